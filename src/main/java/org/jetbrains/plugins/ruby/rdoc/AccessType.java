package org.jetbrains.plugins.ruby.rdoc;

/**
 * Access mode of a documented attribute; ACCESSOR gives both a reader and a writer.
 */
public enum AccessType {
  READER, WRITER, ACCESSOR
}
