package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.graph.DFSTBuilder;
import com.intellij.util.graph.Graph;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Iterator;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.instance.SymbolicExecutionInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow.InstructionGraphUtilCore;

/**
 * This symbolic execution engine uses DFST n-numbers to find an order to
 * perform symbolic executions. Back edges are skipped, so it works on graphs with cycles too.
 */
final public class SymbolicExecutionEngineImpl implements SymbolicExecutionEngine {
    /**
     * Control flow graph. Wrapped in graph for better iterations.
     */
    @NotNull
    final private Graph<Instruction> myControlFlowGraph;

    /**
     * Instance of user-defined symbolic execution.
     */
    @NotNull
    final private SymbolicExecutionInstance mySymbolicExecution;

    /**
     * Contains symbolic execution result.
     */
    @NotNull
    final private SymbolicExecutionResult myResult;

    /**
     * Mapping: (instruction) --> (n-number).
     * Used to determine back edges.
     */
    @NotNull
    final private Object2IntMap<Instruction> myInstruction2NNumber;

    /**
     * We need a DFST builder to get the iteration order in which symbolic execution is applied to instructions.
     */
    @NotNull
    final private DFSTBuilder<Instruction> myDfsTBuilder;

    public SymbolicExecutionEngineImpl(@NotNull Graph<Instruction> controlFlowGraph,
                                       @NotNull SymbolicExecutionInstance symbolicExecution) {
        myControlFlowGraph = controlFlowGraph;
        mySymbolicExecution = symbolicExecution;
        myResult = new SymbolicExecutionResultImpl(controlFlowGraph.getNodes().size(),
                mySymbolicExecution.getMethodContext());

        myInstruction2NNumber = new Object2IntOpenHashMap<>();
        // Unmapped instructions read as -1, which is lower than every real n-number, so the
        // back-edge filter keeps such predecessors.
        myInstruction2NNumber.defaultReturnValue(-1);

        // The builder is rooted at the graph's entry, so n-number 0 is the entry and each forward
        // edge goes from a lower n-number to a higher one.
        myDfsTBuilder = new DFSTBuilder<>(myControlFlowGraph, InstructionGraphUtilCore.getEntry(myControlFlowGraph));

        // Every n-number from 0 to node count minus 1 is mapped, which assumes the builder numbers
        // every node of the graph.
        for (int i = 0; i < myControlFlowGraph.getNodes().size(); ++i) {
            myInstruction2NNumber.put(myDfsTBuilder.getNodeByNNumber(i), i);
        }
    }

    @NotNull
    @Override
    public SymbolicExecutionResult getResult() {
        return myResult;
    }

    @Override
    public void performSymbolicExecution() {
        performSymbolicExecution(myResult.getInstruction2OutContext(), myResult.getMethodContext());
    }

    private void performSymbolicExecution(@NotNull Map<Instruction, SymbolicExecutionContext> contexts,
                                          @NotNull SymbolicExpressionProvider methodContext) {
        final int instructionsCount = myControlFlowGraph.getNodes().size();

        contexts.put(myDfsTBuilder.getNodeByNNumber(0), mySymbolicExecution.initialContext());

        // Visiting instructions in n-number order means every forward predecessor already has its
        // out context stored when an instruction is reached.
        for (int i = 0; i < instructionsCount; i++) {
            final Instruction instruction = myDfsTBuilder.getNodeByNNumber(i);

            // We want to break execution if the user cancels it.
            ProgressManager.checkCanceled();

            SymbolicExecutionContext instructionContext;

            // Back edges are left out because their source is visited later and has no context
            // yet; this is what lets graphs with cycles run in a single pass.
            Iterator<Instruction> forwardPredecessors = getPredecessorsWithoutBackEdges(instruction);

            if (forwardPredecessors.hasNext()) {
                Instruction firstPredecessor = forwardPredecessors.next();

                if (!forwardPredecessors.hasNext()) {
                    // In case the instruction has only one predecessor,
                    // we should (optionally) copy predecessor (earlier calculated) context if predecessor has multiple successors.
                    SymbolicExecutionContext predecessorContext = contexts.get(firstPredecessor);

                    // When the predecessor has several successors, its context is also read by the
                    // other branches, so each one gets its own copy before fun changes it.
                    if (firstPredecessor.allSucc().size() > 1) {
                        // We can't reuse predecessor context since user's code might change it
                        instructionContext = mySymbolicExecution.copy(predecessorContext);
                    } else {
                        // With a single successor, the context is handed over without copying, so
                        // fun changes the predecessor's stored out context in place.
                        instructionContext = predecessorContext;
                    }
                } else {
                    // Otherwise, we join all incoming paths' contexts using primitive pairwise method.
                    instructionContext = contexts.get(firstPredecessor);
                    // Contexts are joined left to right. For example, predecessors A, B and C give
                    // join(join(A, B), C).
                    while (forwardPredecessors.hasNext()) {
                        Instruction nextPredecessor = forwardPredecessors.next();

                        SymbolicExecutionContext nextContext = contexts.get(nextPredecessor);

                        // A predecessor with no stored context is skipped and does not take part
                        // in the join.
                        if (nextContext != null) {
                            instructionContext = mySymbolicExecution.join(instructionContext, nextContext, methodContext);
                        }
                    }
                }
            } else {
                // If it is an entry node, we should remember the initial (empty) context.
                instructionContext = mySymbolicExecution.initialContext();
            }

            // After we get the instruction context,
            // we can finally apply work logic to it and remember the output context.
            mySymbolicExecution.fun(instructionContext, methodContext, instruction);

            // This replaces the initial context stored earlier for the entry with its computed out
            // context.
            contexts.put(instruction, instructionContext);
        }
    }

    /**
     * Creates iterator on instruction predecessors connected by forward edges.
     *
     * @param instruction Dst of forward edges.
     * @return Iterator through forward predecessors.
     */
    @NotNull
    private Iterator<Instruction> getPredecessorsWithoutBackEdges(@NotNull Instruction instruction) {
        // A predecessor counts as forward only when its n-number is strictly lower than the
        // instruction's. A self-loop has equal numbers, so it is filtered out.
        return ContainerUtil.filterIterator(myControlFlowGraph.getIn(instruction), predecessor ->
                myInstruction2NNumber.getInt(predecessor) < myInstruction2NNumber.getInt(instruction)
        );
    }
}
