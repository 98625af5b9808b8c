package org.jetbrains.plugins.ruby.ruby.lang.formatter.models.indent;

/**
 * Indicates that this compound statement should be indented in certain way
 */
public interface RIndentCOMPSTMT {

}
