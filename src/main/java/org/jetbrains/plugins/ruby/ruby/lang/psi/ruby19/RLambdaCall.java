/*
 * Call that adds an optional delimiter element and an isCall flag on top of the arguments RCall
 * exposes.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public interface RLambdaCall extends RCall {
  @Nullable PsiElement getDelimiter();

  boolean isCall();
}
