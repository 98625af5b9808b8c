package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.psi.tree.IElementType;

import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.elements.RBlockCallElementType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.elements.RGlobalVariableElementType;

/**
 * Composite node types the parser builds. Comments give the children in order: composite children
 * by type, tokens quoted; `expr` is any expression node, `?` optional, `*` repeated. Tokens of a
 * construct (keywords, brackets, commas, operators) stay leaves of its node.
 */
public interface RubyElementTypes {
  /** statements; `;` leaves around them (newlines are whitespace leaves) */
  IElementType COMPSTMT = type("COMPSTMT");
  /** a statement followed on its line by what cannot follow it: the statement, then an error element */
  IElementType INVALID_STATEMENT = type("INVALID_STATEMENT");
  /** COMPSTMT, RESCUE_BLOCK*, ELSE?, ENSURE? (def, class, module, begin, do-block bodies) */
  IElementType BODY_STATEMENT = type("BODY_STATEMENT");

  // names and variables: each holds its one token
  /** local variable or receiver-less call without arguments: `foo`, `foo?`, `_1`, `it`; also method names after `.` */
  IElementType IDENTIFIER = type("IDENTIFIER");
  IElementType CONSTANT = type("CONSTANT");
  /** `A::B`: expr, "::", CONSTANT */
  IElementType COLON2 = type("COLON2");
  /** `::A`: "::", CONSTANT */
  IElementType COLON3 = type("COLON3");
  /** `$a`, `$1`, `$&` */
  RGlobalVariableElementType GLOBAL = new RGlobalVariableElementType("GLOBAL");
  IElementType INSTANCE_VARIABLE = type("INSTANCE_VARIABLE");
  IElementType CLASS_VARIABLE = type("CLASS_VARIABLE");
  /** nil true false self __FILE__ __LINE__ __ENCODING__ */
  IElementType PSEUDO_CONSTANT = type("PSEUDO_CONSTANT");
  /** method name: name token(s) (`foo`, `foo?`, `foo=`, `Foo`, keyword) or one OPERATION */
  IElementType FNAME = type("FNAME");
  /** operator used as a method name (`+`, `[]`, `<=>`, `!`, `+@`): the operator token(s) */
  IElementType OPERATION = type("OPERATION");

  // literals
  IElementType INTEGER = type("INTEGER");
  IElementType FLOAT = type("FLOAT");
  /** single-quoted / %q / `?c`: begin, content tokens, end */
  IElementType STRING = type("STRING");
  /** double-quoted / %Q: begin, (content token | EXPR_SUBST)*, end */
  IElementType DSTRING = type("DSTRING");
  /** backticks / %x: as DSTRING */
  IElementType XSTRING = type("XSTRING");
  /** adjacent literals `"a" 'b'`: (STRING | DSTRING)* */
  IElementType STRINGS = type("STRINGS");
  /** `<<ID`, `<<-ID`, `<<~ID`: the start token; its HEREDOC_BODY follows the constructs ended on that line (usually
   *  the next sibling of the statement), else it sits in the construct still open there (e.g. between arguments) */
  IElementType HEREDOC = type("HEREDOC");
  /** heredoc lines after the line of its start: (content token | EXPR_SUBST)*, end-marker token */
  IElementType HEREDOC_BODY = type("HEREDOC_BODY");
  /** `#{ }`: "#{", COMPSTMT, "}" */
  IElementType EXPR_SUBST = type("EXPR_SUBST");
  /** %w: begin, content tokens (one per word, whitespace leaves between), end */
  IElementType WORDS = type("WORDS");
  /** %i: as WORDS */
  IElementType SYMBOLS = type("SYMBOLS");
  /** %W: begin, (content token | EXPR_SUBST)*, end */
  IElementType DWORDS = type("DWORDS");
  /** %I: as DWORDS */
  IElementType DSYMBOLS = type("DSYMBOLS");
  /** begin, (content token | EXPR_SUBST)*, end (with flags) */
  IElementType REGEXP = type("REGEXP");
  /** ":", FNAME | STRING | DSTRING (`:a`, `:a=`, `:+`, `:'a b'`, `:"a#{b}"`) */
  IElementType SYMBOL = type("SYMBOL");
  /** "[", (expr ","?)*, "]" */
  IElementType ARRAY = type("ARRAY");
  /** hash: "{", (ASSOC | KEYWORD_SPLAT ","?)*, "}"; without braces for trailing `k: v` call arguments */
  IElementType ASSOC_LIST = type("ASSOC_LIST");
  /** ASSOC_KEY ":" expr? | (STRING|DSTRING) ":" expr | expr "=>" expr */
  IElementType ASSOC = type("ASSOC");
  /** the `key` of `key:` (the ":" is outside) */
  IElementType ASSOC_KEY = type("ASSOC_KEY");

  // calls
  /** expr, "[", LIST_OF_EXPRESSIONS, "]" */
  IElementType ARRAY_INDEXING = type("ARRAY_INDEXING");
  /** "*", expr? */
  IElementType ARRAY_TO_ARGUMENTS = type("ARRAY_TO_ARGUMENTS");
  /** "**", expr? */
  IElementType KEYWORD_SPLAT = type("KEYWORD_SPLAT");
  /** "&", expr? */
  IElementType BLOCK_TO_ARGUMENTS = type("BLOCK_TO_ARGUMENTS");
  /** command (IDENTIFIER | CONSTANT | DOT_REFERENCE), "("?, LIST_OF_EXPRESSIONS, ")"? ; `foo()` has an empty list */
  IElementType CALL = type("CALL");
  /** receiver expr, delimiter ("." | "&." | "::"), IDENTIFIER | CONSTANT (the called name) */
  IElementType DOT_REFERENCE = type("DOT_REFERENCE");
  /** arguments / indexes / values: expr ("," expr)*; items may be ARRAY_TO_ARGUMENTS, BLOCK_TO_ARGUMENTS, ASSOC_LIST */
  IElementType LIST_OF_EXPRESSIONS = type("LIST_OF_EXPRESSIONS");
  /** call-like (CALL | IDENTIFIER | CONSTANT | DOT_REFERENCE | SUPER | YIELD | LAMBDA_CALL | BLOCK_CALL), BRACE_CODE_BLOCK | DO_CODE_BLOCK */
  RBlockCallElementType BLOCK_CALL = new RBlockCallElementType("BLOCK_CALL");
  /** "{", BLOCK_ARGUMENT_LIST?, COMPSTMT, "}" */
  IElementType BRACE_CODE_BLOCK = type("BRACE_CODE_BLOCK");
  /** "do", BLOCK_ARGUMENT_LIST?, BODY_STATEMENT, "end" */
  IElementType DO_CODE_BLOCK = type("DO_CODE_BLOCK");
  /** "|", arguments (as in ARGUMENT_LIST, MLHS for `(a, b)`), (";" ARGUMENT*)?, "|"; or the one token "||" */
  IElementType BLOCK_ARGUMENT_LIST = type("BLOCK_ARGUMENT_LIST");
  /** "->", ARGUMENT_LIST?, BRACE_CODE_BLOCK | DO_CODE_BLOCK */
  IElementType LAMBDA = type("LAMBDA");
  /** `f.(x)`: receiver expr, delimiter ("." | "&." | "::"), "(", LIST_OF_EXPRESSIONS, ")" */
  IElementType LAMBDA_CALL = type("LAMBDA_CALL");
  /** "super", ("("? LIST_OF_EXPRESSIONS ")"?)? */
  IElementType SUPER = type("SUPER");
  /** "yield", ("("? LIST_OF_EXPRESSIONS ")"?)? */
  IElementType YIELD = type("YIELD");

  // definitions
  /** "("?, arguments separated by ",", ")"? (def and lambda parameters) */
  IElementType ARGUMENT_LIST = type("ARGUMENT_LIST");
  /** `a`: IDENTIFIER */
  IElementType ARGUMENT = type("ARGUMENT");
  /** `a = 1`: IDENTIFIER, "=", expr */
  IElementType PREDEFINED_ARGUMENT = type("PREDEFINED_ARGUMENT");
  /** `*r`: "*", IDENTIFIER? */
  IElementType ARRAY_ARGUMENT = type("ARRAY_ARGUMENT");
  /** `k:`, `k: 1`: IDENTIFIER, ":", expr? */
  IElementType KEYWORD_ARGUMENT = type("KEYWORD_ARGUMENT");
  /** `**o`, `**nil`: "**", IDENTIFIER? */
  IElementType HASH_ARGUMENT = type("HASH_ARGUMENT");
  /** `&b`: "&", IDENTIFIER? */
  IElementType BLOCK_ARGUMENT = type("BLOCK_ARGUMENT");
  /** `...`: the token */
  IElementType FORWARD_ARGUMENT = type("FORWARD_ARGUMENT");
  /** "def", FNAME, ARGUMENT_LIST?, BODY_STATEMENT, "end"; endless: "def", FNAME, ARGUMENT_LIST?, "=", BODY_STATEMENT */
  IElementType METHOD = type("METHOD");
  /** "def", CLASS_OBJECT, "." , FNAME, then as METHOD */
  IElementType SINGLETON_METHOD = type("SINGLETON_METHOD");
  /** receiver of `def obj.m` or object of `class << obj`: expr */
  IElementType CLASS_OBJECT = type("CLASS_OBJECT");
  /** "class", CONSTANT | COLON2 | COLON3, SUPER_CLASS?, BODY_STATEMENT, "end" */
  IElementType CLASS = type("CLASS");
  /** "<", expr */
  IElementType SUPER_CLASS = type("SUPER_CLASS");
  /** `class << x`: "class", "<<", CLASS_OBJECT, BODY_STATEMENT, "end" */
  IElementType OBJECT_CLASS = type("OBJECT_CLASS");
  /** "module", CONSTANT | COLON2 | COLON3, BODY_STATEMENT, "end" */
  IElementType MODULE = type("MODULE");
  /** "alias", FNAME | SYMBOL | GLOBAL, same */
  IElementType ALIAS = type("ALIAS");
  /** "undef", (FNAME | SYMBOL) ("," ...)* */
  IElementType UNDEF = type("UNDEF");

  // control structures
  /** "if", expr, "then"?, COMPSTMT, ELSIF*, ELSE?, "end" */
  IElementType IF = type("IF");
  /** "elsif", expr, "then"?, COMPSTMT */
  IElementType ELSIF = type("ELSIF");
  /** "else", COMPSTMT */
  IElementType ELSE = type("ELSE");
  /** "unless", expr, "then"?, COMPSTMT, ELSE?, "end" */
  IElementType UNLESS = type("UNLESS");
  /** "while", expr, "do"?, COMPSTMT, "end" */
  IElementType WHILE = type("WHILE");
  /** as WHILE */
  IElementType UNTIL = type("UNTIL");
  /** "for", IDENTIFIER | MLHS (loop variables), "in", expr, "do"?, COMPSTMT, "end" */
  IElementType FOR = type("FOR");
  /** "case", expr?, (WHEN | IN)*, ELSE?, "end" */
  IElementType CASE = type("CASE");
  /** "when", LIST_OF_EXPRESSIONS, "then"?, COMPSTMT */
  IElementType WHEN = type("WHEN");
  /** pattern clause "in", expr (the pattern, parsed as an expression), "then"?, COMPSTMT */
  IElementType IN = type("IN");
  /** "begin", BODY_STATEMENT, "end" */
  IElementType BEGIN_END_BLOCK = type("BEGIN_END_BLOCK");
  /** "rescue", LIST_OF_EXPRESSIONS? (exception classes), ("=>" target expr)?, "then"?, COMPSTMT */
  IElementType RESCUE_BLOCK = type("RESCUE_BLOCK");
  /** "ensure", COMPSTMT */
  IElementType ENSURE = type("ENSURE");
  /** modifiers: statement, keyword, expr */
  IElementType IF_MOD = type("IF_MOD");
  IElementType UNLESS_MOD = type("UNLESS_MOD");
  IElementType WHILE_MOD = type("WHILE_MOD");
  IElementType UNTIL_MOD = type("UNTIL_MOD");
  IElementType RESCUE_MOD = type("RESCUE_MOD");
  /** expr, "?", expr, ":", expr */
  IElementType TERNARY = type("TERNARY");
  /** keyword, value? (expr, or LIST_OF_EXPRESSIONS for `return a, b`) */
  IElementType RETURN = type("RETURN");
  IElementType BREAK = type("BREAK");
  IElementType NEXT = type("NEXT");
  /** the keyword alone */
  IElementType REDO = type("REDO");
  IElementType RETRY = type("RETRY");

  // assignments and operators
  /** target (IDENTIFIER | variable | CONSTANT | COLON2 | DOT_REFERENCE | ARRAY_INDEXING), "=", value (expr or LIST_OF_EXPRESSIONS) */
  IElementType ASSIGNMENT = type("ASSIGNMENT");
  /** target, op-assign token (`+=`, `||=`, ...), value */
  IElementType OP_ASGN = type("OP_ASGN");
  /** MLHS, "=", value (expr or LIST_OF_EXPRESSIONS); `a,` alone: MLHS then an error element */
  IElementType MULTIPLE_ASSIGNMENT = type("MULTIPLE_ASSIGNMENT");
  /** targets separated by "," (may end with ","); items are targets, ARRAY_TO_ARGUMENTS, or "(" MLHS ")" */
  IElementType MLHS = type("MLHS");
  /** expr, operator token, expr: arithmetic, bitwise, shift, comparison, equality, match */
  IElementType BINARY_EXPRESSION = type("BINARY_EXPRESSION");
  /** expr, "&&" | "and", expr */
  IElementType BOOL_AND = type("BOOL_AND");
  /** expr, "||" | "or", expr */
  IElementType BOOL_OR = type("BOOL_OR");
  /** "!" | "not", expr */
  IElementType NOT = type("NOT");
  /** "-" | "+" | "~", expr */
  IElementType UNARY = type("UNARY");
  /** "defined?", expr */
  IElementType DEFINED = type("DEFINED");
  /** expr?, ".." | "...", expr? */
  IElementType RANGE = type("RANGE");
  /** "(", COMPSTMT, ")" */
  IElementType PARENTHESIZED = type("PARENTHESIZED");

  private static IElementType type(String name) {
    return new IElementType(name, RubyLanguage.INSTANCE);
  }
}
