package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class RubyElementVisitor extends PsiElementVisitor {
  public void visitRubyElement(@NotNull RPsiElement e) { visitElement(e); }
  public void visitRExpression(@NotNull RExpression e) { visitRubyElement(e); }
  public void visitRIdentifier(@NotNull RIdentifier e) { visitRubyElement(e); }
  public void visitRPseudoConstant(@NotNull RPseudoConstant e) { visitRExpression(e); }
  public void visitRGlobalVariable(@NotNull RGlobalVariable e) { visitRExpression(e); }
  public void visitRSymbol(@NotNull RSymbol e) { visitRExpression(e); }
  public void visitRStringLiteral(@NotNull RStringLiteral e) { visitRExpression(e); }
  public void visitRDStringLiteral(@NotNull RStringLiteral e) { visitRStringLiteral(e); }
  public void visitRStrings(@NotNull RStrings e) { visitRExpression(e); }
  public void visitRWords(@NotNull RWords e) { visitRExpression(e); }
  public void visitRSymbols(@NotNull RWords e) { visitRWords(e); }
  public void visitRDWords(@NotNull RWords e) { visitRWords(e); }
  public void visitRDSymbols(@NotNull RWords e) { visitRSymbols(e); }
  public void visitRIntegerConstant(@NotNull RIntegerConstant e) { visitRExpression(e); }
  public void visitRFloatConstant(@NotNull RFloatConstant e) { visitRExpression(e); }
  public void visitRArray(@NotNull RArray e) { visitRExpression(e); }
  public void visitRAssocList(@NotNull RAssocList e) { visitRExpression(e); }
  public void visitRAssocKey(@NotNull RAssocKey e) { visitRubyElement(e); }
  public void visitRArrayIndexing(@NotNull RArrayIndexing e) { visitRExpression(e); }
  public void visitRArrayToArguments(@NotNull RArrayToArguments e) { visitRubyElement(e); }
  public void visitRCall(@NotNull RCall e) { visitRubyElement(e); }
  public void visitRLambdaCall(@NotNull RLambdaCall e) { visitRCall(e); }
  public void visitRDotReference(@NotNull RDotReference e) { visitRExpression(e); }
  public void visitRCodeBlock(@NotNull RCodeBlock e) { visitRubyElement(e); }
  public void visitRLambda(@NotNull RLambda e) { visitRExpression(e); }
  public void visitRMethod(@NotNull RMethod e) { visitRubyElement(e); }
  public void visitRSingletonMethod(@NotNull RSingletonMethod e) { visitRMethod(e); }
  public void visitRClass(@NotNull RClass e) { visitRubyElement(e); }
  public void visitRModule(@NotNull RModule e) { visitRubyElement(e); }
}
