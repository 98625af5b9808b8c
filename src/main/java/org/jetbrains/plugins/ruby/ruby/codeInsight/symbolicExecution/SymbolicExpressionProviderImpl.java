package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.psi.util.PsiTreeUtil;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.LocalSymbolicVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.SymbolicExpression;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class SymbolicExpressionProviderImpl implements SymbolicExpressionProvider {
    private final Map<RPsiElement, SymbolicExpression> myExpressions = new HashMap<>();
    private int myNextId = SymbolicExpressionProviderCore.FIRST_AVAILABLE_SYMBOLIC_EXPRESSION_ID;

    @Override
    public @NotNull SymbolicExpression getSymbolicExpression(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context) {
        SymbolicExpression expression = myExpressions.get(element);
        if (expression == null) {
            expression = evaluate(element, context);
            myExpressions.put(element, expression);
        }
        return expression;
    }

    private @NotNull SymbolicExpression evaluate(@NotNull RPsiElement element, @NotNull SymbolicExecutionContext context) {
        SymbolicExecutionContext.LocalMemory memory = context.getLocalMemory();
        if (element.getNode().getElementType() == RubyElementTypes.ASSIGNMENT && element.getLastChild() instanceof RPsiElement value) {
            SymbolicExpression expression = getSymbolicExpression(value, context);
            if (PsiTreeUtil.getChildOfType(element, RPsiElement.class) instanceof RIdentifier target) {
                memory.writeLocalValue(target.getText(), expression);
            }
            return expression;
        }
        boolean declaration = element instanceof RIdentifier identifier && RubyPsiUtilCore.isDeclaration(identifier);
        SymbolicExpression local = element instanceof RIdentifier && !declaration ? memory.readLocalValue(element.getText()) : null;
        if (local != null) return local;
        SymbolicExpression expression = createSymbolicVariable();
        if (declaration) memory.writeLocalValue(element.getText(), expression);
        return expression;
    }

    @Override
    public @NotNull SymbolicExpression createSymbolicVariable() {
        int id = myNextId++;
        return new LocalSymbolicVariableImpl(() -> id);
    }
}
