/*
 * Visitor for Ruby PSI in which each visit method, by default, forwards to the method for a more
 * general type, ending at visitRubyElement and then the platform's visitElement. Overriding one
 * method therefore also catches its subtypes unless they are overridden too. For example,
 * visitRSingletonMethod falls back to visitRMethod, then visitRContainer, then visitRubyElement.
 * Elements enter the chain from acceptRuby, as RIdentifierImpl does by calling visitRIdentifier.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.visitors;

import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RIntegerConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RExpressionSubstitution;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStrings;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RLambdaCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RPseudoConstant;

public class RubyElementVisitor extends PsiElementVisitor {
  /**
   * Root of the chain: every other default ends here, so an override of this method sees any Ruby
   * element that no more specific override handled.
   */
  public void visitRubyElement(@NotNull RPsiElement e) { visitElement(e); }
  public void visitRContainer(@NotNull RContainer e) { visitRubyElement(e); }
  /**
   * Files are containers, so container handling also runs for files unless visitRFile is
   * overridden.
   */
  public void visitRFile(@NotNull RFile e) { visitRContainer(e); }
  public void visitRExpression(@NotNull RExpression e) { visitRubyElement(e); }
  public void visitRCompoundStatement(@NotNull RCompoundStatement e) { visitRubyElement(e); }
  /**
   * Possible calls go straight to visitRubyElement, not visitRExpression, even when the element is
   * also an expression.
   */
  public void visitRPossibleCall(@NotNull RPossibleCall e) { visitRubyElement(e); }
  /**
   * Identifiers fall back through the possible-call chain, so an override of visitRExpression
   * alone does not see them.
   */
  public void visitRIdentifier(@NotNull RIdentifier e) { visitRPossibleCall(e); }
  public void visitRConstant(@NotNull RConstant e) { visitRExpression(e); }
  public void visitRFName(@NotNull RFName e) { visitRubyElement(e); }
  public void visitRPseudoConstant(@NotNull RPseudoConstant e) { visitRExpression(e); }
  public void visitRGlobalVariable(@NotNull RGlobalVariable e) { visitRExpression(e); }
  public void visitRSymbol(@NotNull RSymbol e) { visitRExpression(e); }
  public void visitRStringLiteral(@NotNull RStringLiteral e) { visitRExpression(e); }
  /**
   * Takes the same type as visitRStringLiteral; a separate entry point lets element classes
   * dispatch this variant on its own while still defaulting to string literal handling.
   */
  public void visitRDStringLiteral(@NotNull RStringLiteral e) { visitRStringLiteral(e); }
  public void visitRStrings(@NotNull RStrings e) { visitRExpression(e); }
  public void visitRWords(@NotNull RWords e) { visitRExpression(e); }
  public void visitRSymbols(@NotNull RWords e) { visitRWords(e); }
  public void visitRDWords(@NotNull RWords e) { visitRWords(e); }
  /**
   * Fallbacks differ here: visitRDSymbols goes to visitRSymbols and then visitRWords, while
   * visitRDWords goes straight to visitRWords.
   */
  public void visitRDSymbols(@NotNull RWords e) { visitRSymbols(e); }
  public void visitRExpressionSubstitution(@NotNull RExpressionSubstitution e) { visitRubyElement(e); }
  public void visitRIntegerConstant(@NotNull RIntegerConstant e) { visitRExpression(e); }
  public void visitRFloatConstant(@NotNull RFloatConstant e) { visitRExpression(e); }
  public void visitRArray(@NotNull RArray e) { visitRExpression(e); }
  public void visitRAssocList(@NotNull RAssocList e) { visitRExpression(e); }
  /**
   * Assocs and their keys are not routed as expressions, unlike the assoc list.
   */
  public void visitRAssoc(@NotNull RAssoc e) { visitRubyElement(e); }
  public void visitRAssocKey(@NotNull RAssocKey e) { visitRubyElement(e); }
  public void visitRArrayIndexing(@NotNull RArrayIndexing e) { visitRExpression(e); }
  public void visitRArrayToArguments(@NotNull RArrayToArguments e) { visitRubyElement(e); }
  /**
   * Calls, lambda calls and block calls all fall back to visitRPossibleCall, never to
   * visitRExpression.
   */
  public void visitRCall(@NotNull RCall e) { visitRPossibleCall(e); }
  public void visitRLambdaCall(@NotNull RLambdaCall e) { visitRCall(e); }
  public void visitRReference(@NotNull RReference e) { visitRExpression(e); }
  /**
   * Dot references use reference handling rather than the possible-call chain.
   */
  public void visitRDotReference(@NotNull RDotReference e) { visitRReference(e); }
  public void visitRListOfExpressions(@NotNull RListOfExpressions e) { visitRubyElement(e); }
  public void visitRBlockCall(@NotNull RBlockCall e) { visitRPossibleCall(e); }
  public void visitRCodeBlock(@NotNull RCodeBlock e) { visitRubyElement(e); }
  public void visitRBlockArgumentList(@NotNull RBlockArgumentList e) { visitRubyElement(e); }
  public void visitRArgument(@NotNull RArgument e) { visitRubyElement(e); }
  public void visitRLambda(@NotNull RLambda e) { visitRExpression(e); }
  /**
   * Methods are containers; singleton methods fall back to methods first.
   */
  public void visitRMethod(@NotNull RMethod e) { visitRContainer(e); }
  public void visitRSingletonMethod(@NotNull RSingletonMethod e) { visitRMethod(e); }
  /**
   * A class object goes straight to visitRubyElement, not to container handling.
   */
  public void visitRClassObject(@NotNull RClassObject e) { visitRubyElement(e); }
  /**
   * Classes, object classes and modules fall back to container handling.
   */
  public void visitRClass(@NotNull RClass e) { visitRContainer(e); }
  public void visitRSuperClass(@NotNull RSuperClass e) { visitRubyElement(e); }
  public void visitRObjectClass(@NotNull RObjectClass e) { visitRContainer(e); }
  public void visitRModule(@NotNull RModule e) { visitRContainer(e); }
  public void visitRForStatement(@NotNull RForStatement e) { visitRExpression(e); }
  public void visitRRescueBlock(@NotNull RRescueBlock e) { visitRubyElement(e); }
}
