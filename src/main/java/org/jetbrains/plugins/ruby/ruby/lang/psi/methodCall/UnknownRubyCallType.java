/*
 * Singleton fallback call type, used when a stored block-call stub has no persisted type id.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

public final class UnknownRubyCallType extends EmptyCallType {
  public static final UnknownRubyCallType INSTANCE = new UnknownRubyCallType();

  private UnknownRubyCallType() {
    super("<unknown>");
  }
}
