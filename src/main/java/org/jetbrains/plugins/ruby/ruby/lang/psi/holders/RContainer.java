/*
 * Ruby PSI element that is also a ScopeHolder; RClass, RObjectClass, RMethod and RModule extend
 * it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.holders;

import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RContainer extends RPsiElement, ScopeHolder {
}
