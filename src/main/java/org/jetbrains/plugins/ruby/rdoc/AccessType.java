/*
 * Lists how a documented attribute can be accessed: read only, write only, or both.
 */
package org.jetbrains.plugins.ruby.rdoc;

public enum AccessType {
  READER, WRITER, ACCESSOR
}
