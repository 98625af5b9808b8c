package org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap;

/**
 * Indicates that this compound statement should be wrapped in certain way
 */
public interface RWrapCOMPSTMT {

}
