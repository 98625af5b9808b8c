package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.LocalSymbolicVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;

/**
 * Holds the special symbolic expression IDs and provides several special expressions.
 */
public final class SymbolicExpressionProviderCore {

    /**
     * Invalid expression ID.
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static final int INVALID_ID = 0;

    /**
     * Static counter of current ID for special types.
     */
    private static int ourGlobalCurId = 0;

    /**
     * The IDs are assigned in declaration order during class initialization, starting at 1, so
     * none of them equals INVALID_ID, which is 0. Reordering these lines changes every value.
     */
    private static final int INVALID_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;
    private static final int EMPTY_METHOD_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;

    public static final int TRUE_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;
    public static final int FALSE_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;
    private static final int NIL_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;
    private static final int BLOCK_GIVEN_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;

    /**
     * The first ID after the special ones, so IDs handed out from it never collide with a special expression.
     */
    public static final int FIRST_AVAILABLE_SYMBOLIC_EXPRESSION_ID = ++ourGlobalCurId;

    /**
     * Symbolic variable standing for whether a block is given.
     */
    public static final SymbolicExpression BLOCK_GIVEN_SYMBOLIC_EXPRESSION =
            new LocalSymbolicVariableImpl(() -> BLOCK_GIVEN_SYMBOLIC_EXPRESSION_ID);

    /**
     * Symbolic expression of a NIL value.
     */
    public static final SymbolicExpression NIL_SYMBOLIC_EXPRESSION =
            new LocalSymbolicVariableImpl(() -> NIL_SYMBOLIC_EXPRESSION_ID);

    /**
     * Symbolic expression of a method with no evaluated symbolic expressions, i.e. that
     * can have any symbolic expressions.
     */
    public static final SymbolicExpression EMPTY_METHOD_SYMBOLIC_EXPRESSION =
            new LocalSymbolicVariableImpl(() -> EMPTY_METHOD_SYMBOLIC_EXPRESSION_ID);

    /**
     * Symbolic expression standing for an invalid expression.
     */
    public static final SymbolicExpression INVALID_SYMBOLIC_EXPRESSION =
            new LocalSymbolicVariableImpl(() -> INVALID_SYMBOLIC_EXPRESSION_ID);

    /**
     * Private constructor: this class only holds constants and is never instantiated.
     */
    private SymbolicExpressionProviderCore() {
    }
}
