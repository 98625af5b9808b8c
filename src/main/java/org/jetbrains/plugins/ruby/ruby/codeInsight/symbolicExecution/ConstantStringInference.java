/*
 * Infers the constant string value, if any, of one Ruby element. It finds the nearest enclosing
 * control-flow holder that is not a code block, builds that holder's control flow, and runs
 * symbolic execution over the whole graph. The string is then read from the out-context of the
 * element's instruction through its ConstantStringInferenceComponent.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SymbolicExecutionInstanceImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.RControlFlowBuilder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class ConstantStringInference {
    private ConstantStringInference() {
    }

    public static @Nullable StringValue inferConstantString(@NotNull RPsiElement element) {
        PsiElement holder = element;
        // The loop also stops on null, since null is not an RCodeBlock.
        do holder = PsiTreeUtil.getParentOfType(holder, ControlFlowHolder.class);
        while (holder instanceof RCodeBlock);
        if (holder == null) return null;
        RControlFlow flow = RControlFlowBuilder.build((ControlFlowHolder)holder, true);
        Instruction instruction = flow.getInstructionByElement(element);
        // An element with no instruction of its own in the graph gives null.
        if (instruction == null) return null;

        // A single provider serves both the engine and the final lookup, so the expression cached
        // for the element during execution is the one read back.
        SymbolicExpressionProvider provider = new SymbolicExpressionProviderImpl();
        SymbolicExecutionEngine engine = new SymbolicExecutionEngineImpl(InstructionGraphUtilCore.createGraph(flow.getInstructions()),
                                                                         new SymbolicExecutionInstanceImpl(provider));
        engine.performSymbolicExecution();
        SymbolicExecutionContext context = engine.getResult().getInstruction2OutContext().get(instruction);
        return context.getComponent(ConstantStringInferenceComponent.class)
          .getStringRepresentation(provider.getSymbolicExpression(element, context));
    }
}
