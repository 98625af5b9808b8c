/*
 * Pairs a Ruby method definition with the visibility call that wraps it inline, if there is one,
 * such as a method defined directly as the argument of a visibility call. The static factory
 * accepts either side as the anchor: a visibility call or a method. It resolves the other side and
 * returns null when no method can be found. Instances are immutable holders of the two elements.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyVisibilityCallType;

public final class RMethodWithPossibleInlineVisibilityModifier {
  @NotNull private final RMethod myMethod;
  @Nullable private final RCall myVisibilityCall;

  private RMethodWithPossibleInlineVisibilityModifier(@NotNull RMethod method, @Nullable RCall call) {
    myMethod = method;
    myVisibilityCall = call;
  }

  @NotNull
  @Contract(pure = true)
  public RMethod getMethod() {
    return myMethod;
  }

  @Nullable
  @Contract(pure = true)
  public RCall getVisibilityCall() {
    return myVisibilityCall;
  }

  @Nullable
  public static RMethodWithPossibleInlineVisibilityModifier from(@Nullable PsiElement anchor) {
    final RCall visibilityCall;
    final RMethod method;
    // A visibility call anchor counts only if it has a direct RMethod child among its arguments;
    // otherwise method stays null and the factory returns null.
    if (anchor instanceof RCall && ((RCall)anchor).getCallType() instanceof RubyVisibilityCallType) {
      visibilityCall = (RCall)anchor;
      method = PsiTreeUtil.getChildOfType(visibilityCall.getCallArguments(), RMethod.class);
    }
    else if (anchor instanceof RMethod) {
      method = (RMethod)anchor;
      // Only the nearest enclosing RCall is checked, so a method whose closest call is not a
      // visibility call gets a null visibility call.
      final RCall possibleVisibilityModifierCall = PsiTreeUtil.getParentOfType(anchor, RCall.class);
      if (possibleVisibilityModifierCall != null && possibleVisibilityModifierCall.getCallType() instanceof RubyVisibilityCallType) {
        visibilityCall = possibleVisibilityModifierCall;
      }
      else {
        visibilityCall = null;
      }
    }
    else {
      method = null;
      visibilityCall = null;
    }

    return method != null ? new RMethodWithPossibleInlineVisibilityModifier(method, visibilityCall) : null;
  }
}
