/*
 * Gives each Ruby element one symbolic expression, computed on the first request and then cached
 * per element, while evaluation updates the context's local memory. An assignment passes on its
 * value's expression and stores it under the target name, and an identifier reading a known local
 * reuses its stored expression. Other elements get a fresh variable, which is bound to the name
 * for declarations and parameters.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.LocalSymbolicVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class SymbolicExpressionProviderImpl implements SymbolicExpressionProvider {
    private final Map<RPsiElement, SymbolicExpression> myExpressions = new HashMap<>();
    /**
     * Counts up from the first free id; each createSymbolicVariable call takes the next one.
     */
    private int myNextId = SymbolicExpressionProviderCore.FIRST_AVAILABLE_SYMBOLIC_EXPRESSION_ID;

    @Override
    public @NotNull SymbolicExpression getSymbolicExpression(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context) {
        // Once cached, an element is not evaluated again in later contexts, so its memory writes
        // happen only on the first visit.
        SymbolicExpression expression = myExpressions.get(element);
        if (expression == null) {
            expression = evaluate(element, context);
            myExpressions.put(element, expression);
        }
        return expression;
    }

    private @NotNull SymbolicExpression evaluate(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context) {
        SymbolicExecutionContext.LocalMemory memory = context.getLocalMemory();
        // For an assignment the last child is the value and the first RPsiElement child is the
        // target; only an identifier target is stored, but the value's expression is returned
        // either way.
        if (element.getNode().getElementType() == RubyElementTypes.ASSIGNMENT && element.getLastChild() instanceof RPsiElement value) {
            SymbolicExpression expression = getSymbolicExpression(value, context);
            if (PsiTreeUtil.getChildOfType(element, RPsiElement.class) instanceof RIdentifier target) {
                memory.writeLocalValue(target.getText(), expression);
            }
            return expression;
        }
        // a block or lambda ends at its own instruction
        memory.restore(element);
        // the parameters of a block that a call binds are hidden before the call binds them
        RBlockCall call = element instanceof RPossibleCall possibleCall ? RBlockCallNavigator.getByCall(possibleCall) : null;
        RBlockArgumentList arguments = call == null ? null : call.getBlock().getBlockArguments();
        // Each parameter is hidden under the block itself, so restoring the block puts back the
        // outer values of those names.
        if (arguments != null) arguments.getArguments().forEach(argument -> memory.hide(call.getBlock(), argument.getName()));
        boolean declaration = element instanceof RIdentifier identifier && RubyPsiUtilCore.isDeclaration(identifier);
        boolean parameter = element instanceof RIdentifier identifier && RubyUsageAnalyzerCore.isParameter(identifier);
        RPsiElement scope = ScopeUtilCore.getScopeElement(element);
        // A parameter of some other scope is not own, so it skips the memory read below and gets a
        // fresh variable.
        boolean own = parameter && RubyUsageAnalyzerCore.getParameterScope(element) == scope;
        // a block's or lambda's parameters, and the names first assigned in it, are its own
        if (ScopeUtilCore.hasParentScopeHolder(scope) && (own || declaration && memory.readLocalValue(element.getText()) == null)) {
            // Example: outer x holds v1; hide saves v1 under the scope and removes x, so the
            // block's x gets a fresh variable, and restoring the scope puts v1 back.
            memory.hide(scope, element.getText());
        }
        // a for or rescue variable takes a new value
        SymbolicExpression local = element instanceof RIdentifier && !declaration && parameter == own ? memory.readLocalValue(element.getText()) : null;
        if (local != null) return local;
        SymbolicExpression expression = createSymbolicVariable();
        if (declaration || parameter) memory.writeLocalValue(element.getText(), expression);
        return expression;
    }

    @Override
    public @NotNull SymbolicExpression createSymbolicVariable() {
        int id = myNextId++;
        // The id is captured in a final local, so the supplier keeps returning it after myNextId
        // moves on.
        return new LocalSymbolicVariableImpl(() -> id);
    }
}
