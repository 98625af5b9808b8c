/*
 * Builds a control-flow graph for the code under a ControlFlowHolder. It walks the PSI tree once
 * and adds one instruction per element after that element's children, placed between an entry and
 * an exit instruction that carry no element. The walk keeps a list of pending ends, which get
 * linked to whatever instruction is added next; branches, loops and rescue clauses save, split and
 * merge that list. Jumps hand their ends to the exit list or to the innermost loop on a stack.
 * Flow then maps elements to instructions and marks the ones reachable from the entry.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.RControlFlow;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;

import static org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes.*;

public final class RControlFlowBuilder {
  /**
   * When true, code blocks are woven into this flow as bodies that may be skipped; when false
   * their contents are not walked and only the block itself becomes an instruction.
   */
  private final boolean myInlineBlocks;
  private final List<Inst> myInstructions = new ArrayList<>();
  /**
   * Open ends: instructions whose successor is whatever add creates next. An empty list means the
   * current point is unreachable.
   */
  private List<Inst> myPending = List.of();
  /**
   * Ends that leave the holder entirely; build links them to the final exit instruction.
   */
  private final List<Inst> myExits = new ArrayList<>();
  /**
   * The innermost enclosing loop or inlined block is on top, and break and next route to it.
   */
  private final Deque<Loop> myLoops = new ArrayDeque<>();

  // start < 0: an inlined block, where next leaves like break
  private record Loop(int start, List<Inst> breaks, List<Inst> nexts) {}

  private RControlFlowBuilder(boolean inlineBlocks) {
    myInlineBlocks = inlineBlocks;
  }

  public static @NotNull RControlFlow build(@NotNull ControlFlowHolder holder, boolean inlineBlocks) {
    RControlFlowBuilder builder = new RControlFlowBuilder(inlineBlocks);
    // Entry instruction, number 0 with no element; reachability is computed from it.
    builder.add(null);
    for (PsiElement child : kids(holder)) {
      // The ScopeHolder case in visit places these children in the enclosing flow, so they are
      // skipped here.
      if (!(child instanceof RSuperClass || child instanceof RClassObject)) builder.visit(child);
    }
    // Normal fall-through and every recorded jump out meet at one exit instruction with no
    // element.
    builder.myPending = concat(builder.myPending, builder.myExits);
    builder.add(null);
    return new Flow(builder.myInstructions);
  }

  private void visit(@Nullable PsiElement e) {
    if (e == null) return;
    IElementType type = PsiUtilCore.getElementType(e);
    List<PsiElement> kids = kids(e);
    while (kids.size() < 3) kids.add(null);
    if (e instanceof RCodeBlock) {
      if (myInlineBlocks) {
        // The ends from before the block are kept so flow can bypass the block entirely.
        List<Inst> skip = myPending;
        Loop body = new Loop(-1, new ArrayList<>(), null);
        myLoops.push(body);
        kids.forEach(this::visit);
        myLoops.pop();
        // After the block, flow continues from its normal end, from any break or next inside it,
        // or from before it.
        myPending = concat(concat(myPending, body.breaks), skip);
      }
    }
    else if (e instanceof ScopeHolder) {
      // Only superclass and class-object children join this flow; the nested body is not walked
      // here.
      for (PsiElement kid : kids) {
        if (kid instanceof RSuperClass || kid instanceof RClassObject) visit(kid);
      }
    }
    else if (type == IF || type == UNLESS || type == TERNARY || type == BOOL_AND || type == BOOL_OR || type == RESCUE_MOD) {
      // An if without else pads to [cond, then, null]: cond and then form a pair and the null
      // visit adds nothing, so the result joins then's end with cond's false edge.
      branches(kids);
    }
    else if (type == IF_MOD || type == UNLESS_MOD) {
      // The modifier form stores the body before the condition; the swap makes the condition run
      // first.
      branches(Arrays.asList(kids.get(1), kids.get(0)));
    }
    else if (type == CASE) {
      IElementType first = PsiUtilCore.getElementType(kids.get(0));
      // A leading child that is not a clause is the case subject, visited once before the clauses.
      if (first != WHEN && first != IN && first != ELSE) visit(kids.remove(0));
      branches(kids);
    }
    else if (type == WHILE || type == UNTIL) {
      loop(kids.get(0), kids.get(1), false);
    }
    else if (type == WHILE_MOD || type == UNTIL_MOD) {
      // A modifier loop whose body is a begin-end block runs the body before the first test.
      loop(kids.get(1), kids.get(0), PsiUtilCore.getElementType(kids.get(0)) == BEGIN_END_BLOCK);
    }
    else if (type == FOR) {
      // The second child is visited once before the loop; the first child is then used as the
      // loop's test.
      visit(kids.get(1));
      loop(kids.get(0), kids.get(2), false);
    }
    else if (type == BODY_STATEMENT) {
      rescues(kids);
    }
    else {
      // Reversed so the right-hand side is visited before the assigned targets.
      if (type == ASSIGNMENT || type == OP_ASGN || type == MULTIPLE_ASSIGNMENT) Collections.reverse(kids);
      kids.forEach(this::visit);
    }
    // Added after its children, so instruction order follows evaluation order.
    add(e);
    if (type == RETURN || type == BREAK || type == NEXT) {
      // return always leaves the holder; break and next go to the innermost loop, or leave the
      // holder when no loop encloses them.
      Loop loop = type == RETURN ? null : myLoops.peek();
      if (loop == null) myExits.addAll(myPending);
      else if (type == NEXT && loop.start >= 0) loop.nexts.addAll(myPending);
      else loop.breaks.addAll(myPending);
      // Clearing the ends leaves code after the jump unreachable unless something else links to
      // it.
      myPending = List.of();
    }
  }

  /**
   * Flattens elsif, when, in and else clauses into their children, then treats the list as
   * condition and body pairs followed by an optional trailing element. Each condition's false ends
   * feed the next condition; each body's ends are collected and joined with what follows the last
   * condition or the trailing element.
   */
  private void branches(List<PsiElement> kids) {
    List<PsiElement> flat = new ArrayList<>();
    for (PsiElement kid : kids) {
      IElementType type = PsiUtilCore.getElementType(kid);
      if (type == ELSIF || type == WHEN || type == IN || type == ELSE) flat.addAll(kids(kid));
      else flat.add(kid);
    }
    List<Inst> ends = new ArrayList<>();
    int i = 0;
    for (; i + 1 < flat.size(); i += 2) {
      visit(flat.get(i));
      List<Inst> otherwise = myPending;
      visit(flat.get(i + 1));
      ends.addAll(myPending);
      // The next pair starts from this condition's ends, which stand for the condition being
      // false.
      myPending = otherwise;
    }
    if (i < flat.size()) visit(flat.get(i));
    myPending = concat(ends, myPending);
  }

  private void loop(PsiElement condition, PsiElement body, boolean bodyFirst) {
    // start is the index of the first instruction the loop adds, and the back edge targets it.
    Loop loop = new Loop(myInstructions.size(), new ArrayList<>(), new ArrayList<>());
    myLoops.push(loop);
    if (bodyFirst) visit(body);
    // next ends from a body that ran first go on to the test.
    myPending = concat(myPending, loop.nexts);
    visit(condition);
    // The test's ends are the loop's normal exit.
    List<Inst> exit = myPending;
    if (!bodyFirst) visit(body);
    myPending = concat(myPending, bodyFirst ? List.of() : loop.nexts);
    // When the loop added no instruction, start equals the size, so nothing is linked and the ends
    // are just dropped.
    jump(loop.start);
    myLoops.pop();
    // After the loop, flow continues from the failed test or from any break.
    myPending = concat(exit, loop.breaks);
  }

  /**
   * kids.get(0) is the protected body; each later child is handled by its element type.
   */
  private void rescues(List<PsiElement> kids) {
    List<Inst> before = myPending;
    int start = myInstructions.size();
    visit(kids.get(0));
    // any body instruction may raise
    List<Inst> ok = myPending, rescued = new ArrayList<>(), body = concat(before, myInstructions.subList(start, myInstructions.size()));
    for (PsiElement kid : kids.subList(1, kids.size())) {
      IElementType type = PsiUtilCore.getElementType(kid);
      // Rescue clauses start from the body list, ensure starts from both normal and rescued ends,
      // and any other child (a padding null too) continues from the normal ends.
      myPending = type == RESCUE_BLOCK ? body : type == ENSURE ? concat(ok, rescued) : ok;
      // Rescued paths now run through this ensure, so they are no longer carried around it.
      if (type == ENSURE) rescued = new ArrayList<>();
      visit(kid);
      // Rescue ends skip later non-ensure children and rejoin at the next ensure or at the end.
      if (type == RESCUE_BLOCK) rescued.addAll(myPending);
      else ok = myPending;
    }
    myPending = concat(ok, rescued);
  }

  private void jump(int target) {
    if (target < myInstructions.size()) myPending.forEach(from -> from.link(myInstructions.get(target)));
    myPending = List.of();
  }

  /**
   * Numbers the instruction by its list index, links every pending end to it and leaves it as the
   * only pending end.
   */
  private void add(@Nullable PsiElement element) {
    Inst instruction = new Inst(myInstructions.size(), element);
    myInstructions.add(instruction);
    for (Inst from : myPending) from.link(instruction);
    myPending = List.of(instruction);
  }

  private static List<PsiElement> kids(PsiElement e) {
    // A fresh mutable list, because visit pads it and the CASE branch removes from it.
    List<PsiElement> kids = new ArrayList<>();
    for (PsiElement child = e.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child instanceof RPsiElement) kids.add(child);
    }
    // a lambda's parameters belong to its body
    if (e instanceof RLambda) kids.removeIf(kid -> !(kid instanceof RCodeBlock));
    if (e instanceof RCodeBlock && e.getParent() instanceof RLambda) {
      for (PsiElement p = e.getPrevSibling(); p != null; p = p.getPrevSibling()) {
        // Walking backwards and inserting at 0 keeps these siblings in source order ahead of the
        // block's own children.
        if (p instanceof RPsiElement) kids.add(0, p);
      }
    }
    return kids;
  }

  /**
   * Always copies, so later additions to a loop's or rescue's list do not change a saved list of
   * ends.
   */
  private static List<Inst> concat(List<Inst> a, List<Inst> b) {
    List<Inst> result = new ArrayList<>(a);
    result.addAll(b);
    return result;
  }

  /**
   * Graph node whose number equals its index in the instruction list; link records each edge on
   * both ends.
   */
  private static final class Inst implements Instruction {
    private final int myNum;
    private final PsiElement myElement;
    private final List<Instruction> mySucc = new ArrayList<>(2);
    private final List<Instruction> myPred = new ArrayList<>(2);

    private Inst(int num, PsiElement element) {
      myNum = num;
      myElement = element;
    }

    private void link(Inst next) {
      mySucc.add(next);
      next.myPred.add(this);
    }

    @Override
    public int num() {
      return myNum;
    }

    @Override
    public @Nullable PsiElement getElement() {
      return myElement;
    }

    @Override
    public @NotNull Collection<Instruction> allSucc() {
      return mySucc;
    }

    @Override
    public @NotNull Collection<Instruction> allPred() {
      return myPred;
    }
  }

  private static final class Flow implements RControlFlow {
    private final Instruction[] myInstructions;
    private final Map<PsiElement, Instruction> myByElement = new HashMap<>();
    private final BitSet myReachable = new BitSet();

    private Flow(List<Inst> instructions) {
      myInstructions = instructions.toArray(new Instruction[0]);
      for (Inst instruction : instructions) {
        if (instruction.myElement != null) myByElement.put(instruction.myElement, instruction);
      }
      // Depth-first walk over successors from the entry; each instruction is marked when first
      // reached and pushed once, so the walk ends.
      Deque<Instruction> todo = new ArrayDeque<>(List.of(myInstructions[0]));
      myReachable.set(0);
      while (!todo.isEmpty()) {
        for (Instruction next : todo.pop().allSucc()) {
          if (!myReachable.get(next.num())) {
            myReachable.set(next.num());
            todo.push(next);
          }
        }
      }
    }

    @Override
    public @NotNull Instruction[] getInstructions() {
      return myInstructions;
    }

    @Override
    public @Nullable Instruction getInstructionByElement(@NotNull PsiElement element) {
      return myByElement.get(element);
    }

    @Override
    public boolean isReachable(@NotNull Instruction instruction) {
      // Works because an instruction's number is also its array index.
      return myReachable.get(instruction.num());
    }
  }
}
