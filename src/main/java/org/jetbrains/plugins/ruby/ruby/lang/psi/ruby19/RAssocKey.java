/*
 * Ruby element that also carries a name through PsiNamedElement.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19;

import com.intellij.psi.PsiNamedElement;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public interface RAssocKey extends RPsiElement, PsiNamedElement {
}
