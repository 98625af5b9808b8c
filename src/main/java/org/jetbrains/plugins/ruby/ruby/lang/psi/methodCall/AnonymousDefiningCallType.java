/*
 * Gives each anonymous class or module defining call a made-up FQN that depends only on the call's
 * text range and text, so the same call at the same place always gets the same name. getCallData
 * stores that name as the call's only data. The getScopeContext methods read it back from a live
 * call or a stub. The static helpers recognise such names by their marker prefix and tell a module
 * from a class by the letter after it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.google.common.base.Charsets;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public class AnonymousDefiningCallType extends FQNCallType implements RubyCallTypeWithScopeContext {
  @NlsSafe public static final String ANONYMOUS_FQN_START = "$$ANON";
  @NlsSafe public static final String ANONYMOUS_CLASS = "$C";
  @NlsSafe public static final String ANONYMOUS_MODULE = "$M";
  /**
   * URL-safe Base64 without padding keeps the encoded part free of '+', '/' and '='.
   */
  private static final Base64.Encoder ENCODER = Base64.getUrlEncoder().withoutPadding();

  public AnonymousDefiningCallType(@NotNull String commandName) {
    super(commandName);
  }

  /**
   * Every block call stub is indexed here, while ClassModuleCallType turns this off.
   */
  public boolean shouldIndex(@NotNull RBlockCallStub rBlockCallStub) {
    return true;
  }

  @Override
  public @NotNull List<FQN> getCallData(@NotNull RPossibleCall call) {
    return Collections.singletonList(FQN.Builder.fromString(getAnonymousClassName(call)));
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    return true;
  }


  /**
   * Picks the marker letter in the generated name; a subclass returning false gets the module
   * marker.
   */
  protected boolean isClass() {
    return true;
  }

  // Name derived from the text range and text of the defining call
  private @NotNull String getAnonymousClassName(@NotNull RPsiElement psi) {
    // For a block call the name comes from the call without its block, so both forms of one call
    // give the same FQN.
    final PsiElement call = psi instanceof RBlockCall bc ? bc.getCall() : psi;
    // A range hash of 3 and a text hash of 5 give (3 << 15) ^ 5 = 98309; the digits "98309" are
    // encoded, giving "$$ANON$C" plus the encoding plus "$$".
    return String.format("%s%s%s$$", ANONYMOUS_FQN_START, isClass() ? ANONYMOUS_CLASS : ANONYMOUS_MODULE,
                         ENCODER.encodeToString(Integer.toString(
                           (call.getTextRange().hashCode() << 15) ^ call.getText().hashCode()).getBytes(Charsets.US_ASCII)));
  }

  @Override
  public @NotNull FQN getScopeContext(@NotNull RPossibleCall call) {
    // Falls back to FQN.INVALID when the call has no stored FQN.
    return ContainerUtil.getFirstItem(call.getData(this), FQN.INVALID);
  }

  @Override
  public @NotNull FQN getScopeContext(@NotNull RBlockCallStub callStub) {
    return ContainerUtil.getFirstItem(callStub.getCallData().getData(this), FQN.INVALID);
  }

  public static boolean isAnonymousFQN(@NotNull FQN fqn) {
    return fqn.getShortName().startsWith(ANONYMOUS_FQN_START);
  }

  public static Type getFQNType(@NotNull FQN fqn) {
    // Any name that lacks the module marker, even one that is not anonymous, is reported as CLASS.
    return fqn.getShortName().startsWith(ANONYMOUS_FQN_START + ANONYMOUS_MODULE) ? Type.MODULE : Type.CLASS;
  }
}
