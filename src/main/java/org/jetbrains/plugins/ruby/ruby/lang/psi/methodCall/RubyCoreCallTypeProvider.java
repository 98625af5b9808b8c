/*
 * Registers the built-in Ruby call types with the registry in a single call. Shared constants
 * cover require, load, the eval forms, raise, throw, send, include and similar, and fresh
 * instances cover visibility, attr, Struct.new and Class/Module new. The two new-types for Class
 * and Module differ only by the name passed as receiver, so both their compatibility check and
 * their unique names depend on that name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

import static org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypesCore.*;
import static org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyIncludeExtendCallTypes.*;

public final class RubyCoreCallTypeProvider implements RubyCallTypeProvider {
  @Override
  public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
    // Attr and visibility instances differ only by command name, which is also what keeps their
    // unique names distinct.
    registry.registerCallTypes(REQUIRE_CALL, REQUIRE_RELATIVE_CALL, LOAD_CALL, AUTOLOAD_AT_CALL,
                               CLASS_EVAL, MODULE_EVAL, INSTANCE_EVAL, INSTANCE_EXEC, INCLUDED_DO,
                               RAISE_CALL, FAIL_CALL, THROW_CALL, CATCH_CALL, SEND_CALL,
                               INCLUDE_CALL, PREPEND_CALL, EXTEND_CALL,
                               new RubyVisibilityCallType(PRIVATE_COMMAND), new RubyVisibilityCallType(PUBLIC_COMMAND),
                               new RubyVisibilityCallType(PROTECTED_COMMAND),
                               new RubyAttrCallType("attr_reader"), new RubyAttrCallType("attr_writer"),
                               new RubyAttrCallType("attr_accessor"), new RubyAttrCallType("attr"),
                               new StructNewCallType(), new NewCallType("Class"), new NewCallType("Module"));
  }

  private static final class NewCallType extends ClassModuleCallType {
    NewCallType(@NotNull String receiver) {
      super("new", receiver);
    }

    @Override
    public boolean isCompatible(@NotNull RPossibleCall call) {
      // A new call matches only when its receiver carries this type's presentation name, so new on
      // any other receiver is not taken for it.
      return RubyCallTypeRegistry.hasReceiverWithName(call, getPresentationName());
    }

    @Override
    protected boolean isClass() {
      // Since the only registered instances are built with Class and Module, false here means the
      // Module variant.
      return "Class".equals(getPresentationName());
    }

    @Override
    public @NotNull String getUniqueName() {
      // The suffix keeps the Class and Module variants apart, since both share the class and the
      // command new; the Class one ends in .Class.
      return super.getUniqueName() + "." + getPresentationName();
    }
  }
}
