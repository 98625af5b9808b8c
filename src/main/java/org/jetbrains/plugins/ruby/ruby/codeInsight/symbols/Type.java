/*
 * Enumerates symbol kinds: containers, fields, accessors, locals and parameters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols;

public enum Type {
  CLASS, MODULE, CLASS_FIELD, INSTANCE_FIELD, FIELD_READER, FIELD_WRITER, LOCAL_VARIABLE, METHOD_PARAMETER
}
