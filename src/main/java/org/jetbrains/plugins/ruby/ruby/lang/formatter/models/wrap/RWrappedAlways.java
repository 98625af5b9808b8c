package org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap;

/**
 * Indicates that this element must be wrapped by its parent
 */
public interface RWrappedAlways {

}
