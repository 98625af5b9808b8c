/*
 * Contract for objects that turn themselves into a collection of documentation symbols.
 */
package org.jetbrains.plugins.ruby.rdoc.yard;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.DocumentationSymbol;

public interface DocumentationSymbolProducer {
  @NotNull
  Collection<DocumentationSymbol<?>> createDocumentationSymbols();
}
