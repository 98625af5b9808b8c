/*
 * Builds the PSI element for each parsed AST node. A static table maps element types to
 * constructor references and is filled once when the class loads. createPsiElement looks up the
 * node's element type and applies the matching constructor to the node. Types not in the table
 * fall back to RPsiElementImpl, so every node gets some PSI element. Several element types share
 * one implementation class, which then tells them apart by element type where it needs to, as
 * RStringLiteralImpl and RWordsImpl do in their visitor dispatch.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.parser.PsiElementFactory;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.assoc.RAssocImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.RForStatementImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.classes.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.modules.RModuleImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.names.RSuperClassImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.ruby19.controlStructures.RLambdaImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.*;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.RAssocKeyImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.impl.RLambdaCallImpl;

import static org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.*;

public class PsiElementFactoryImpl implements PsiElementFactory {
  /**
   * Filled only by register in the static block below, and only read afterwards.
   */
  private static final Map<IElementType, Function<ASTNode, PsiElement>> FACTORIES = new HashMap<>();

  static {
    // Each call binds one constructor to one or more types; registering a type twice would let the
    // later call win.
    register(RCompoundStatementImpl::new, COMPSTMT);
    register(RIdentifierImpl::new, IDENTIFIER);
    register(RConstantImpl::new, CONSTANT);
    register(RReferenceImpl::new, COLON2, COLON3);
    register(RDotReferenceImpl::new, DOT_REFERENCE);
    register(RGlobalVariableImpl::new, GLOBAL);
    register(RPseudoConstantImpl::new, PSEUDO_CONSTANT);
    register(RFNameImpl::new, FNAME);
    register(ROperationImpl::new, OPERATION);
    register(RIntegerConstantImpl::new, INTEGER);
    register(RFloatConstantImpl::new, FLOAT);
    // STRING and DSTRING share a class; RStringLiteralImpl picks the visitor method by element
    // type.
    register(RStringLiteralImpl::new, STRING, DSTRING);
    register(RStringsImpl::new, STRINGS);
    register(RExpressionSubstitutionImpl::new, EXPR_SUBST);
    // RWordsImpl's acceptRuby maps each of these four types to its own visitor method.
    register(RWordsImpl::new, WORDS, SYMBOLS, DWORDS, DSYMBOLS);
    register(RSymbolImpl::new, SYMBOL);
    register(RArrayImpl::new, ARRAY);
    register(RAssocListImpl::new, ASSOC_LIST);
    register(RAssocImpl::new, ASSOC);
    register(RAssocKeyImpl::new, ASSOC_KEY);
    register(RArrayIndexingImpl::new, ARRAY_INDEXING);
    register(RArrayToArgumentsImpl::new, ARRAY_TO_ARGUMENTS);
    register(RCallImpl::new, CALL);
    register(RListOfExpressionsImpl::new, LIST_OF_EXPRESSIONS);
    register(RBlockCallImpl::new, BLOCK_CALL);
    register(RCodeBlockImpl::new, BRACE_CODE_BLOCK, DO_CODE_BLOCK);
    register(RBlockArgumentListImpl::new, BLOCK_ARGUMENT_LIST);
    register(RLambdaImpl::new, LAMBDA);
    register(RLambdaCallImpl::new, LAMBDA_CALL);
    // All six argument kinds build the same class and differ only in their element type.
    register(RArgumentImpl::new, ARGUMENT, PREDEFINED_ARGUMENT, ARRAY_ARGUMENT, KEYWORD_ARGUMENT, HASH_ARGUMENT, BLOCK_ARGUMENT);
    register(RMethodImpl::new, METHOD);
    register(RSingletonMethodImpl::new, SINGLETON_METHOD);
    register(RClassObjectImpl::new, CLASS_OBJECT);
    register(RClassImpl::new, CLASS);
    register(RSuperClassImpl::new, SUPER_CLASS);
    register(RObjectClassImpl::new, OBJECT_CLASS);
    register(RModuleImpl::new, MODULE);
    register(RForStatementImpl::new, FOR);
    register(RRescueBlockImpl::new, RESCUE_BLOCK);
  }

  /**
   * The varargs allow several types per call; each type is put separately, overwriting any earlier
   * binding.
   */
  private static void register(@NotNull Function<ASTNode, PsiElement> factory, IElementType @NotNull ... types) {
    for (IElementType type : types) {
      FACTORIES.put(type, factory);
    }
  }

  @Override
  public @NotNull PsiElement createPsiElement(@NotNull ASTNode node) {
    // For example, a COLON3 node builds an RReferenceImpl, while an unregistered type builds an
    // RPsiElementImpl with the base behaviour.
    return FACTORIES.getOrDefault(node.getElementType(), RPsiElementImpl::new).apply(node);
  }
}
