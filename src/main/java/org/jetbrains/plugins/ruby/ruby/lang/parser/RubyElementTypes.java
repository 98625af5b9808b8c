/*
 * Defines the node types the Ruby parser gives to tree elements, each bound to the Ruby language.
 * Most constants are plain IElementType instances made by the private type helper, while GLOBAL
 * and BLOCK_CALL are built from their own element type classes. The parser compares these
 * constants by identity when it closes markers and when it checks the type of the last completed
 * node, so each one exists exactly once.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.elements.RBlockCallElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.elements.RGlobalVariableElementType;

public interface RubyElementTypes {
  /**
   * COMPSTMT is a statement sequence: the file body, nested bodies and interpolations.
   * INVALID_STATEMENT wraps a statement that has stray tokens after it on the same line.
   */
  IElementType COMPSTMT = type("COMPSTMT");
  IElementType INVALID_STATEMENT = type("INVALID_STATEMENT");
  IElementType BODY_STATEMENT = type("BODY_STATEMENT");

  /**
   * COLON2 is a qualified constant such as A::B and COLON3 a top-level one such as ::B. FNAME
   * wraps a plain method name after def, alias or undef, or inside a symbol.
   */
  IElementType IDENTIFIER = type("IDENTIFIER");
  IElementType CONSTANT = type("CONSTANT");
  IElementType COLON2 = type("COLON2");
  IElementType COLON3 = type("COLON3");
  /**
   * Built through RGlobalVariableElementType instead of the type helper, and declared with that
   * class.
   */
  RGlobalVariableElementType GLOBAL = new RGlobalVariableElementType("GLOBAL");
  IElementType INSTANCE_VARIABLE = type("INSTANCE_VARIABLE");
  IElementType CLASS_VARIABLE = type("CLASS_VARIABLE");
  IElementType PSEUDO_CONSTANT = type("PSEUDO_CONSTANT");
  IElementType FNAME = type("FNAME");
  IElementType OPERATION = type("OPERATION");

  IElementType INTEGER = type("INTEGER");
  IElementType FLOAT = type("FLOAT");
  /**
   * STRINGS groups adjacent literals on one line. HEREDOC is only the opener, and its text follows
   * later as a separate HEREDOC_BODY. EXPR_SUBST is one #{...} section.
   */
  IElementType STRING = type("STRING");
  IElementType DSTRING = type("DSTRING");
  IElementType XSTRING = type("XSTRING");
  IElementType STRINGS = type("STRINGS");
  IElementType HEREDOC = type("HEREDOC");
  IElementType HEREDOC_BODY = type("HEREDOC_BODY");
  IElementType EXPR_SUBST = type("EXPR_SUBST");
  IElementType WORDS = type("WORDS");
  IElementType SYMBOLS = type("SYMBOLS");
  IElementType DWORDS = type("DWORDS");
  IElementType DSYMBOLS = type("DSYMBOLS");
  IElementType REGEXP = type("REGEXP");
  IElementType SYMBOL = type("SYMBOL");
  IElementType ARRAY = type("ARRAY");
  /**
   * ASSOC_LIST is a hash literal or a run of key-value arguments, ASSOC is one pair, and ASSOC_KEY
   * is a label key such as a: in a: 1.
   */
  IElementType ASSOC_LIST = type("ASSOC_LIST");
  IElementType ASSOC = type("ASSOC");
  IElementType ASSOC_KEY = type("ASSOC_KEY");

  IElementType ARRAY_INDEXING = type("ARRAY_INDEXING");
  /**
   * ARRAY_TO_ARGUMENTS and BLOCK_TO_ARGUMENTS are the * and & argument forms. LAMBDA_CALL is the
   * .() form, and BLOCK_CALL is a call with a brace or do block attached.
   */
  IElementType ARRAY_TO_ARGUMENTS = type("ARRAY_TO_ARGUMENTS");
  IElementType KEYWORD_SPLAT = type("KEYWORD_SPLAT");
  IElementType BLOCK_TO_ARGUMENTS = type("BLOCK_TO_ARGUMENTS");
  IElementType CALL = type("CALL");
  IElementType DOT_REFERENCE = type("DOT_REFERENCE");
  IElementType LIST_OF_EXPRESSIONS = type("LIST_OF_EXPRESSIONS");
  RBlockCallElementType BLOCK_CALL = new RBlockCallElementType("BLOCK_CALL");
  IElementType BRACE_CODE_BLOCK = type("BRACE_CODE_BLOCK");
  IElementType DO_CODE_BLOCK = type("DO_CODE_BLOCK");
  IElementType BLOCK_ARGUMENT_LIST = type("BLOCK_ARGUMENT_LIST");
  IElementType LAMBDA = type("LAMBDA");
  IElementType LAMBDA_CALL = type("LAMBDA_CALL");
  IElementType SUPER = type("SUPER");
  IElementType YIELD = type("YIELD");

  /**
   * PREDEFINED_ARGUMENT has a default value, ARRAY_ARGUMENT is *rest, HASH_ARGUMENT is **opts and
   * FORWARD_ARGUMENT is a bare .... CLASS_OBJECT wraps the receiver of def obj.x or the object of
   * class << obj.
   */
  IElementType ARGUMENT_LIST = type("ARGUMENT_LIST");
  IElementType ARGUMENT = type("ARGUMENT");
  IElementType PREDEFINED_ARGUMENT = type("PREDEFINED_ARGUMENT");
  IElementType ARRAY_ARGUMENT = type("ARRAY_ARGUMENT");
  IElementType KEYWORD_ARGUMENT = type("KEYWORD_ARGUMENT");
  IElementType HASH_ARGUMENT = type("HASH_ARGUMENT");
  IElementType BLOCK_ARGUMENT = type("BLOCK_ARGUMENT");
  IElementType FORWARD_ARGUMENT = type("FORWARD_ARGUMENT");
  IElementType METHOD = type("METHOD");
  IElementType SINGLETON_METHOD = type("SINGLETON_METHOD");
  IElementType CLASS_OBJECT = type("CLASS_OBJECT");
  IElementType CLASS = type("CLASS");
  IElementType SUPER_CLASS = type("SUPER_CLASS");
  IElementType OBJECT_CLASS = type("OBJECT_CLASS");
  IElementType MODULE = type("MODULE");
  IElementType ALIAS = type("ALIAS");
  IElementType UNDEF = type("UNDEF");

  IElementType IF = type("IF");
  IElementType ELSIF = type("ELSIF");
  IElementType ELSE = type("ELSE");
  IElementType UNLESS = type("UNLESS");
  IElementType WHILE = type("WHILE");
  IElementType UNTIL = type("UNTIL");
  IElementType FOR = type("FOR");
  IElementType CASE = type("CASE");
  IElementType WHEN = type("WHEN");
  IElementType IN = type("IN");
  IElementType BEGIN_END_BLOCK = type("BEGIN_END_BLOCK");
  IElementType RESCUE_BLOCK = type("RESCUE_BLOCK");
  IElementType ENSURE = type("ENSURE");
  /**
   * The _MOD types are trailing modifiers such as a if b. RESCUE_MOD also wraps an assignment
   * value followed by rescue.
   */
  IElementType IF_MOD = type("IF_MOD");
  IElementType UNLESS_MOD = type("UNLESS_MOD");
  IElementType WHILE_MOD = type("WHILE_MOD");
  IElementType UNTIL_MOD = type("UNTIL_MOD");
  IElementType RESCUE_MOD = type("RESCUE_MOD");
  IElementType TERNARY = type("TERNARY");
  IElementType RETURN = type("RETURN");
  IElementType BREAK = type("BREAK");
  IElementType NEXT = type("NEXT");
  IElementType REDO = type("REDO");
  IElementType RETRY = type("RETRY");

  IElementType ASSIGNMENT = type("ASSIGNMENT");
  IElementType OP_ASGN = type("OP_ASGN");
  IElementType MULTIPLE_ASSIGNMENT = type("MULTIPLE_ASSIGNMENT");
  IElementType MLHS = type("MLHS");
  IElementType BINARY_EXPRESSION = type("BINARY_EXPRESSION");
  IElementType BOOL_AND = type("BOOL_AND");
  IElementType BOOL_OR = type("BOOL_OR");
  IElementType NOT = type("NOT");
  IElementType UNARY = type("UNARY");
  IElementType DEFINED = type("DEFINED");
  IElementType RANGE = type("RANGE");
  IElementType PARENTHESIZED = type("PARENTHESIZED");

  /**
   * Creates an element type owned by the Ruby language instance.
   */
  private static IElementType type(String name) {
    return new IElementType(name, RubyLanguage.INSTANCE);
  }
}
