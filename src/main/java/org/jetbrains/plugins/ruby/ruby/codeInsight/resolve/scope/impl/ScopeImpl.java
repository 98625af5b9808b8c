package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInsight.dataflow.map.DFAMap;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.Scope;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs.RReachingDefsDfaInstance;
import org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs.RReachingDefsSemilattice;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RPredefinedArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public class ScopeImpl implements Scope {
  private final ScopeHolder myHolder;
  private final RControlFlow myFlow;

  @Nullable private List<DFAMap<ScopeVariable>> myCachedScopeVariables = null; //value computed during second traverse
  @NotNull private final NotNullLazyValue<Map<String, PsiElement>> myCachedLocalVariableDeclarations;
  //data from the first traverse:

  @Nullable private List<DFAMap<ScopeVariable>> myFirstTraverseResult = null;
  /**
   * Set bits mark instructions whose state is settled; this is kept only between the two passes
   * and cleared once the second pass finishes.
   */
  @Nullable private BitSet myInstructionsProcessingState = null;

  public ScopeImpl(ScopeHolder holder) {
    myHolder = holder;
    // Declarations are collected lazily on first use, while the control flow is fetched at
    // construction.
    myCachedLocalVariableDeclarations = NotNullLazyValue.createValue(() -> myHolder.getVariableDeclarations());
    myFlow = myHolder.getControlFlow();
  }

  /**
   * @param anchorElement - the element so that control flow reached it during its traverse.
   * @return The list of scope variables which was declared on the time of control flow
   * visited the <code>anchorElement</code> for the first time(in particular, if anchor is in the loop).
   */
  @NotNull
  public Collection<ScopeVariable> getDeclaredVariables(@NotNull final PsiElement anchorElement) {
    computeScopeVariables();
    int instructionNum = elementToInstructionNum(anchorElement);
    if (instructionNum < 0) {
      return Collections.emptyList();
    }
    return myCachedScopeVariables.get(instructionNum).values();
  }

  @Override
  public @Nullable ScopeVariable getDeclaredVariable(@NotNull PsiElement anchorElement, @NotNull String name) {
    computeScopeVariables();
    int instructionNum = elementToInstructionNum(anchorElement);
    if (instructionNum < 0) {
      return null;
    }
    return myCachedScopeVariables.get(instructionNum).get(name);
  }

  @Nullable
  public ScopeVariable getDeclaredVariable(@NotNull Instruction anchorInstruction, @NotNull String name) {
    computeScopeVariables();
    int instructionNum = anchorInstruction.num();
    // Rejects an instruction beyond this flow or whose element does not match this flow's
    // instruction at the same index, for example one from another scope's flow.
    if (instructionNum >= myFlow.getInstructions().length || myFlow.getInstructions()[instructionNum].getElement() != anchorInstruction.getElement()) { //for safety
      return null;
    }
    return myCachedScopeVariables.get(instructionNum).get(name);
  }

  private int elementToInstructionNum(@NotNull PsiElement element) {
    final Instruction anchorInstruction = myFlow.getInstructionByElement(element);
    return anchorInstruction == null ? -1 : anchorInstruction.num();
  }

  @NotNull
  public List<DFAMap<ScopeVariable>> computeScopeVariables() {
    // A code block's scope depends on the state of its enclosing scope, so the outer scope is
    // computed first. Its traversal normally fills this block's cache, and the standalone
    // computation runs only if it did not.
    if (myHolder instanceof RCodeBlock) {
      RContainer container = myHolder.getParentContainer();
      Objects.requireNonNull(container, "element should have a parent container");
      ScopeImpl outerScope = (ScopeImpl)container.getScope();
      outerScope.computeScopesIfAbsent();
      if (myCachedScopeVariables == null) {
        computeScopesIfAbsent();
      }
    }
    else {
      computeScopesIfAbsent();
    }
    return myCachedScopeVariables;
  }

  @Override
  @Nullable
  public PsiElement getLocalVariable(@NotNull PsiElement anchorElement, @NotNull String name) {
    return ScopeUtilCore.getLocalVariable(myHolder, anchorElement, name, myCachedLocalVariableDeclarations.getValue());
  }

  public List<PsiElement> getLocalVariables(@NotNull PsiElement scope, @NotNull PsiElement anchor) {
    Map<String, PsiElement> declarations = myCachedLocalVariableDeclarations.getValue();
    return ContainerUtil.filter(declarations.values(), element -> {
      // Numbered parameters are reported only by getNumberedParameters.
      if (element instanceof RIdentifier identifier && LocalVariableDeclarationVisitor.isNumberedParameter(myHolder, identifier)) {
        return false;
      }
      if (!RubyPsiUtilCore.isBefore(element, anchor)) {
        return false;
      }
      // Before Ruby 2.7, an argument is not visible inside its own value expression.
      if (RubyPsiUtilCore.getLanguageLevel(anchor).isLessThan(LanguageLevel.RUBY27)) {
        RArgument argument = RPredefinedArgumentNavigator.getByDeclaredElement(element);
        if (argument != null && PsiTreeUtil.isAncestor(argument.getValue(), anchor, false)) {
          return false;
        }
      }

      return true;
    });
  }

  @Override
  public @NotNull List<RIdentifier> getNumberedParameters(@NotNull PsiElement scope) {
    Map<String, PsiElement> declarations = myCachedLocalVariableDeclarations.getValue();
    return declarations.values().stream()
      .mapMulti(StreamUtil.select(RIdentifier.class))
      .filter(r -> LocalVariableDeclarationVisitor.isNumberedParameter(myHolder, r))
      .toList();
  }

  public Map<String, ScopeVariable> getOuterScopeVariables() {
    List<DFAMap<ScopeVariable>> scopeVariables = computeScopeVariables();
    // Returns the state after instruction 0, or an empty map when the flow has no instructions.
    return scopeVariables.isEmpty() ? Collections.emptyMap() : scopeVariables.get(0).toMap();
  }

  @NotNull
  public List<String> getScopeVariableNames(@NotNull PsiElement anchorElement) {
    final Map<String, PsiElement> allVariablesInScope = myCachedLocalVariableDeclarations.getValue();
    return allVariablesInScope.entrySet().stream()
      .filter(entry -> entry.getValue().getTextOffset() <= anchorElement.getTextOffset())
      .map(Map.Entry::getKey)
      .toList();
  }

  @NotNull
  public List<String> getAllScopeVariableNames() {
    return List.copyOf(myCachedLocalVariableDeclarations.getValue().keySet());
  }

  @NotNull
  public Map<String, ScopeVariable> getAllDeclaredVariables() {
    computeScopeVariables();
    // Uses the state after the last instruction; an empty flow would throw here.
    return myCachedScopeVariables.get(myFlow.getInstructions().length - 1).toMap();
  }

  /**
   * Synchronized so that concurrent readers wait for one computation instead of repeating it. The
   * first pass records states without back edges; the second pass reuses them and re-evaluates
   * only the instructions left open.
   */
  private synchronized void computeScopesIfAbsent() {
    //resolves the case when we have multiple readers
    //in this situation computing for the first one still goes and one that is second, return the result immediately.
    if (myCachedScopeVariables == null) {
      //1. compute result to find the backward gotos
      traverse(ScopeUtilCore.EMPTY_SCOPE, false);
      //myCachedScopeVariables == null here
      //2. compute the actual result, and this traverse caches the scopes.
      traverse(ScopeUtilCore.EMPTY_SCOPE, true); //caches the value into myCachedScopeVariables
    }
  }

  /**
   * Traverses control flow of this scope and of nested code blocks which hold their own scopes.
   *
   * @param isSecondTraverse
   *        represents if we are in the first traverse to process all the regions:
   *        code inside code blocks and loop exprs, or we are in the second traverse,
   *        where we already know the regions and thus we do not have to go inside the blocks
   *        since they will be processed inside the loop.
   * @param initialState
   *        initial state with which we enter this scope, last block hierarchy scope should be in it.
   * @return Map containing all the variables visible or declared at the end of this scope. Such variables belongs to hierarchy of scopes.
   */
  @NotNull
  private DFAMap<ScopeVariable> traverse(@NotNull DFAMap<ScopeVariable> initialState, boolean isSecondTraverse) {
    // Both passes cache per scope, so a repeated call returns the stored exit state even if
    // initialState differs from the one first used. An empty cached list falls through to a fresh
    // traversal.
    if (isSecondTraverse && myCachedScopeVariables != null) {
      DFAMap<ScopeVariable> lastItem = ContainerUtil.getLastItem(myCachedScopeVariables);
      if (lastItem != null) {
        return lastItem;
      }
    }
    else if (!isSecondTraverse && myFirstTraverseResult != null) {
      DFAMap<ScopeVariable> lastItem = ContainerUtil.getLastItem(myFirstTraverseResult);
      if (lastItem != null) {
        return lastItem;
      }
    }

    DFAMap<ScopeVariable> currentInstructionState = new DFAMap<>(initialState);

    final Instruction[] instructions = myFlow.getInstructions();
    final int cfgLength = instructions.length;
    List<DFAMap<ScopeVariable>> instructionsStates;
    BitSet instructionsProcessingState;
    if (isSecondTraverse) {
      // Reusing processing state from first traverse.
      instructionsStates = new ArrayList<>(Objects.requireNonNull(myFirstTraverseResult));
      // A set bit means the first-pass state of that instruction is kept and the instruction is
      // skipped in this pass. Only bits cleared below or in computeInboundState force
      // reprocessing.
      instructionsProcessingState = Objects.requireNonNull(myInstructionsProcessingState);
      // The stored first-pass state of instruction 0 came from the earlier initial state; if the
      // new entry state differs, instruction 0 must be reprocessed.
      if (!RReachingDefsSemilattice.eq(currentInstructionState, instructionsStates.get(0))) {
        instructionsProcessingState.clear(0);
      }
    }
    else {
      instructionsStates = new ArrayList<>(cfgLength);
      // In the first pass no bit is set before its own index is visited, so every instruction is
      // processed and states are appended strictly in index order.
      instructionsProcessingState = new BitSet(cfgLength);
    }

    for (int i = 0; i < cfgLength; ++i) {
      ProgressManager.checkCanceled();
      // A skipped instruction keeps its first-pass state in instructionsStates.
      if (instructionsProcessingState.get(i)) continue;
      final Instruction instruction = instructions[i];
      RPsiElement element = (RPsiElement)instruction.getElement();
      DFAMap<ScopeVariable> inboundState = computeInboundState(instruction, instructionsStates, isSecondTraverse, instructionsProcessingState);
      if (inboundState != null) {
        currentInstructionState = inboundState;
      }
      if (element instanceof RCodeBlock) {
        ScopeImpl codeBlockScope = (ScopeImpl)((RCodeBlock)element).getScope();
        // The nested scope runs with the current outer state as its initial state, which also
        // fills that block's own caches for the same pass.
        DFAMap<ScopeVariable> codeBlockExitState = codeBlockScope.traverse(currentInstructionState, isSecondTraverse);
        currentInstructionState = mergeCodeBlockExitState(currentInstructionState, codeBlockExitState, (RCodeBlock)element);
      }
      else {
        currentInstructionState = RReachingDefsDfaInstance.processInstruction(currentInstructionState, instruction, element);
      }
      if (isSecondTraverse) {
        boolean hasChanged = !RReachingDefsSemilattice.eq(instructionsStates.get(i), currentInstructionState);
        if (hasChanged) {
          instructionsStates.set(i, currentInstructionState);
          // Clearing successor bits re-queues them, but only successors with a higher index are
          // revisited within this loop.
          for (Instruction nextInstruction : instruction.allSucc()) {
            instructionsProcessingState.clear(nextInstruction.num());
          }
        }
      }
      else {
        instructionsStates.add(currentInstructionState);
      }
    }
    if (isSecondTraverse) {
      myCachedScopeVariables = instructionsStates;
      myFirstTraverseResult = null;
      myInstructionsProcessingState = null;
    }
    else {
      myCachedScopeVariables = null;
      myFirstTraverseResult = instructionsStates;
      myInstructionsProcessingState = instructionsProcessingState;
    }
    // Requires a non-empty control flow; the last instruction's state is taken as this scope's
    // exit state.
    return instructionsStates.get(cfgLength - 1);
  }

  @NotNull
  private static DFAMap<ScopeVariable> mergeCodeBlockExitState(@NotNull DFAMap<ScopeVariable> currentState,
                                                               @NotNull DFAMap<ScopeVariable> codeBlockExitState,
                                                               @NotNull RCodeBlock codeBlock) {
    PsiElement codeBlockScope = codeBlock.getParent();
    if (!(codeBlockScope instanceof RLambda)) {
      // Outside a lambda, codeBlockScope stays null, so variables whose scope is null are dropped
      // from the outer state.
      codeBlockScope = null;
    }

    DFAMap<ScopeVariable> newState = new DFAMap<>();
    // The result is built only from variables visible before the block, so names first declared
    // inside the block never reach the outer state.
    for (ScopeVariable currentStateVariable : currentState.values()) {
      String variableName = currentStateVariable.getName();
      ScopeVariable blockVariable = codeBlockExitState.get(variableName);
      if (currentStateVariable.getScope() == codeBlockScope) {
        continue;
      }

      // A variable that is the same in both states keeps its outer identity but gains the
      // declarations made inside the block.
      if (currentStateVariable.isSame(blockVariable)) {
        final Collection<RPsiElement> declarations = new HashSet<>(currentStateVariable.getDeclarations());
        declarations.addAll(blockVariable.getDeclarations());
        currentStateVariable = new ScopeVariableImpl(variableName,
                                                     currentStateVariable.getType() == Type.METHOD_PARAMETER,
                                                     currentStateVariable.getScope(),
                                                     declarations,
                                                     currentStateVariable.getFirstDeclaration(),
                                                     true,
                                                     false);
      }

      newState.put(variableName, currentStateVariable);
    }

    return newState;
  }

  @Nullable
  private DFAMap<ScopeVariable> computeInboundState(@NotNull Instruction instruction,
                                                    @NotNull List<DFAMap<ScopeVariable>> instructionsStates,
                                                    boolean addBackEdges,
                                                    @NotNull BitSet instructionProcessingState) {
    // calc current variables as merge of variables of all predecessors
    Iterable<? extends Instruction> directPreviousInstructions = instruction.allPred();
    List<DFAMap<ScopeVariable>> previousInstructionsStates = new ArrayList<>();
    int instructionNum = instruction.num();
    boolean isCodeBlock = instruction.getElement() instanceof RCodeBlock;
    // An entry instruction keeps whatever state precedes it; null tells the caller not to replace
    // it.
    if (!directPreviousInstructions.iterator().hasNext()) { // No predecessors.
      instructionProcessingState.set(instructionNum);
      return null;
    }
    // In the second pass a code block header merges its own previous state, so the back edge from
    // the block can only add to it.
    if (addBackEdges && isCodeBlock) {
      previousInstructionsStates.add(instructionsStates.get(instructionNum));
    }
    for (Instruction directPreviousInstruction : directPreviousInstructions) {
      // In case of code block instruction we would like to merge state from exiting edge (predecessor of current instruction)
      // with previous undefined state (current in DfaInstance) and let merging procedure figure out new info from to merge.
      if ((!addBackEdges && directPreviousInstruction.num() >= instructionNum) ||
          !myFlow.isReachable(directPreviousInstruction)) {
        isCodeBlock = true;
        continue;
      }
      previousInstructionsStates.add(instructionsStates.get(directPreviousInstruction.num()));
    }
    // If instruction has any direct predecessors, it should be only inner code block and it is responsibility of
    // enclosing code block (from the header instruction) to process their back edges.
    instructionProcessingState.set(instructionNum, !isCodeBlock);

    return RReachingDefsSemilattice.merge(previousInstructionsStates);
  }
}
