// Stand-in for the host platform: a control flow instruction
package com.intellij.codeInsight.controlflow;

import com.intellij.psi.PsiElement;
import java.util.Collection;

public interface Instruction {
  int num();
  PsiElement getElement();
  Collection<Instruction> allSucc();
  Collection<Instruction> allPred();
}
