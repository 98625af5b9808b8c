package org.jetbrains.plugins.ruby.ruby.lang.formatter.models;

import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.indent.RIndentCOMPSTMT;
import org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap.RWrapCOMPSTMT;

/**
 * Use this wrap to indicate that some statements should be
 * indented and wrapped in certain way
 */
public interface RWrapAndIndentCOMPSTMT extends RWrapCOMPSTMT, RIndentCOMPSTMT {
}
