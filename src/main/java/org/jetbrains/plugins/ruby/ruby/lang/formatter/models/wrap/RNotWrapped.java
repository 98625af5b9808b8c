package org.jetbrains.plugins.ruby.ruby.lang.formatter.models.wrap;

/**
 * This wrap never explicitly set wrapping and won't let to autowrap its items
 * Wrapping can only occur when some other wraps are applied
 */
public interface RNotWrapped {

}
