/*
 * Describes an element that may be a method call, with its receiver, arguments and command name.
 * It works out its call type from that name.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;

public interface RPossibleCall extends RPsiElement {
  /**
   * With no command name the result is the unknown-type singleton; otherwise the registry maps the
   * name and this element to a type.
   */
  default @NotNull RubyCallType<?> getCallType() {
    final String command = getCommand();
    return command == null ? UnknownRubyCallType.INSTANCE : RubyCallTypeRegistry.getInstance().getCallType(command, this);
  }

  /**
   * Delegates to the given type, so T is whatever that type extracts from this element.
   */
  default <T, C extends RubyCallType<T>> T getData(@NotNull C type) {
    return type.getCallData(this);
  }

  @NotNull List<RPsiElement> getArguments();

  @Nullable RPsiElement getReceiver();

  @Nullable PsiElement getPsiCommand();

  @Nullable String getCommand();
}
