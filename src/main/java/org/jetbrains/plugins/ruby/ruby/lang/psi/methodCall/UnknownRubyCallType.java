package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

/**
 * The type of a call that no registered type matches; it carries no data.
 */
public final class UnknownRubyCallType extends EmptyCallType {
  public static final UnknownRubyCallType INSTANCE = new UnknownRubyCallType();

  private UnknownRubyCallType() {
    super("<unknown>");
  }
}
