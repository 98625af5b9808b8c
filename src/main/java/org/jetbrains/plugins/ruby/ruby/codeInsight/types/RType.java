/*
 * Marker interface for inferred types; REmptyType is one implementation.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.types;

public interface RType {
}
