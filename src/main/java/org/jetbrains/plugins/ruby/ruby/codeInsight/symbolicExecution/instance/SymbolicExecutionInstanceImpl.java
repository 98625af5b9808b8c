/*
 * Sets up symbolic execution with empty local memory and a single ConstantStringInferenceComponent
 * bound to the record's provider. Copy and join act on the memory and on each component in pairs,
 * and fun evaluates each instruction's element before letting every component react to it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance;

import com.intellij.codeInsight.controlflow.Instruction;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.ConstantStringInferenceComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicContextComponent;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExecutionContextImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public record SymbolicExecutionInstanceImpl(@NotNull SymbolicExpressionProvider getMethodContext) implements SymbolicExecutionInstance {
    @Override
    public @NotNull SymbolicExecutionContext initialContext() {
        return new SymbolicExecutionContextImpl(new SymbolicExecutionContext.LocalMemory(),
                                                List.of(new ConstantStringInferenceComponent(getMethodContext)));
    }

    @Override
    public @NotNull SymbolicExecutionContext copy(@NotNull SymbolicExecutionContext context) {
        // Copies the memory and each component, so changes along one branch do not reach the
        // other.
        return new SymbolicExecutionContextImpl(context.getLocalMemory().copy(),
                                                context.getComponents().stream().map(SymbolicContextComponent::copy).toList());
    }

    @Override
    public @NotNull SymbolicExecutionContext join(@NotNull SymbolicExecutionContext first, @NotNull SymbolicExecutionContext second,
                                                  @NotNull SymbolicExpressionProvider methodContext) {
        List<SymbolicContextComponent> components = new ArrayList<>();
        // Components are paired by index, so both contexts must list the same component types in
        // the same order, and second needs at least as many; any extra components in second are
        // dropped.
        for (int i = 0; i < first.getComponents().size(); i++) {
            components.add(first.getComponents().get(i).join(second.getComponents().get(i)));
        }
        return new SymbolicExecutionContextImpl(first.getLocalMemory().join(second.getLocalMemory(), methodContext), components);
    }

    @Override
    public void fun(@NotNull SymbolicExecutionContext context, @NotNull SymbolicExpressionProvider methodContext,
                    @NotNull Instruction instruction) {
        // Evaluating first caches the element's expression and updates memory, so the components
        // then see the state after this instruction; instructions without an RPsiElement only
        // reach the components.
        if (instruction.getElement() instanceof RPsiElement element) {
            methodContext.getSymbolicExpression(element, context);
        }
        for (SymbolicContextComponent component : context.getComponents()) {
            component.fun(context, methodContext, instruction);
        }
    }
}
