/*
 * Shared constants for the include, prepend and extend call types, created once and registered by
 * the core provider.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

public interface RubyIncludeExtendCallTypes {
  RubyIncludeExtendCallType INCLUDE_CALL = new RubyIncludeExtendCallType("include");
  RubyIncludeExtendCallType PREPEND_CALL = new RubyIncludeExtendCallType("prepend");
  RubyIncludeExtendCallType EXTEND_CALL = new RubyIncludeExtendCallType("extend");
}
