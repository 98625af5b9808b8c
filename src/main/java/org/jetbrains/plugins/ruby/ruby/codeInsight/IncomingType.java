package org.jetbrains.plugins.ruby.ruby.codeInsight;

// stored by constant name: do not rename
public enum IncomingType {
  PLAIN,
  SPLAT,
  KEYWORD,
  DOUBLE_SPLAT,
  BLOCK
}
