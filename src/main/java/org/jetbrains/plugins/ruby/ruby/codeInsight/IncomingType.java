package org.jetbrains.plugins.ruby.ruby.codeInsight;

/** How an actual argument is passed. Stored by constant name: do not rename. */
public enum IncomingType {
  /** `f(a)` */
  PLAIN,
  /** `f(*a)` */
  SPLAT,
  /** `f(k: a)` */
  KEYWORD,
  /** `f(**a)` */
  DOUBLE_SPLAT,
  /** `f(&a)` */
  BLOCK
}
