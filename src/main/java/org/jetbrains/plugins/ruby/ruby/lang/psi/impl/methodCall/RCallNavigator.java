/*
 * Static lookups climbing from an element to the call it takes part in.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

public final class RCallNavigator {
  private RCallNavigator() {
  }

  public static @Nullable RCall getByRArgument(@Nullable PsiElement element) {
    final PsiElement list = element == null ? null : element.getParent();
    final RCall call = PsiTreeUtil.getParentOfType(list, RCall.class);
    // Requires the element's direct parent to be the very list that getCallArguments returns; a
    // null element gives null.
    return call != null && list.equals(call.getCallArguments()) ? call : null;
  }

  public static @Nullable RPossibleCall getRealCall(@NotNull PsiElement element) {
    // A non-receiver child of a reference is replaced by that reference. If the result is an
    // RCall's command, the call is returned; otherwise the element itself is returned when it is a
    // possible call.
    if (element.getParent() instanceof RReference ref && !element.equals(ref.getReceiver())) {
      element = ref;
    }
    if (element.getParent() instanceof RCall call && element.equals(call.getPsiCommand())) {
      return call;
    }
    return element instanceof RPossibleCall call ? call : null;
  }
}
