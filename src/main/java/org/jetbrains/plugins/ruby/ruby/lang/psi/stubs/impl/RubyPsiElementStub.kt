/*
 * Base stub for Ruby PSI elements, passing its parent stub and element type to StubBase.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl

import com.intellij.psi.PsiElement
import com.intellij.psi.stubs.StubBase
import com.intellij.psi.stubs.StubElement
import com.intellij.psi.tree.IElementType

/**
 * The nullable element type is also exposed as a public property.
 */
abstract class RubyPsiElementStub<Psi: PsiElement>(parentStub: StubElement<*>?,
                                                   val elementType: IElementType?): StubBase<Psi>(parentStub, elementType)
