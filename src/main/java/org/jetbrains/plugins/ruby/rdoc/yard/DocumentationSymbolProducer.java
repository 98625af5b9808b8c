package org.jetbrains.plugins.ruby.rdoc.yard;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;

/**
 * A tag that declares class members in documentation.
 */
public interface DocumentationSymbolProducer {
  @NotNull
  Collection<DocumentationSymbol<?>> createDocumentationSymbols();
}
