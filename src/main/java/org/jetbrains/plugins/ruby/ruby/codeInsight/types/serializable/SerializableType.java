package org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable;

/**
 * A storable type description: a class, a union, or EMPTY for no information. Equal descriptions are equal objects.
 */
public interface SerializableType {
}
