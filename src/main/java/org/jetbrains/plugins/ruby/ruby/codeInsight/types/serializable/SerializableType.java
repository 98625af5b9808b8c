/*
 * Marker for storable type descriptions: class, union, proc and empty types.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

public interface SerializableType {
}
