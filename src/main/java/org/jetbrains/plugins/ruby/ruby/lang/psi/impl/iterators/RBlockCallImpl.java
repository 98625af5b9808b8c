/*
 * Models a call with an attached code block, built from a parsed tree or a stub. Call details are
 * delegated to the RPossibleCall child, while the call type and nested name rely on stub data when
 * present.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.StubBasedPsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RVariableBase;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeWithScopeContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RBlockCallImpl extends RVariableBase<RBlockCallStub> implements RBlockCall, StubBasedPsiElement<RBlockCallStub> {
  public RBlockCallImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub constructor: the element is built from stub data alone, tagged with the BLOCK_CALL
   * element type, without a parsed tree.
   */
  public RBlockCallImpl(@NotNull RBlockCallStub stub) {
    super(stub, RubyElementTypes.BLOCK_CALL);
  }

  @Override
  public @NotNull RPossibleCall getCall() {
    // Relies on a direct RPossibleCall child being present; getCommand, getReceiver and
    // getArguments use it without a null check.
    return PsiTreeUtil.getChildOfType(this, RPossibleCall.class);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Overrides accept itself; non-Ruby visitors fall through to the inherited handling.
    if (visitor instanceof RubyElementVisitor) {
      ((RubyElementVisitor)visitor).visitRBlockCall(this);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  public @NotNull RCodeBlock getBlock() {
    return PsiTreeUtil.getChildOfType(this, RCodeBlock.class);
  }

  @Override
  public @NotNull RubyCallType<?> getCallType() {
    // getGreenStub yields the stub while one is held, so the type comes from stored call data;
    // otherwise the interface default computes it.
    final RBlockCallStub stub = getGreenStub();
    return stub != null ? stub.getCallData().type() : RBlockCall.super.getCallType();
  }

  @Override
  public @NotNull FQN getFQNWithNesting() {
    // Call types without a scope context give FQN.INVALID.
    if (!(getCallType() instanceof RubyCallTypeWithScopeContext type)) return FQN.INVALID;
    final List<String> path = new ArrayList<>(type.getScopeContext(this).asList());
    // Walks outward, prepending each class or module name as split by FQN.Builder.fromString, so
    // outer names come first; other containers are skipped. Example: context [x] in class C in
    // module M gives [C, x], then [M, C, x].
    for (RContainer container = getParentContainer(); container != null; container = container.getParentContainer()) {
      if (container instanceof RClass || container instanceof RModule) {
        path.addAll(0, FQN.Builder.fromString(container.getName()).asList());
      }
    }
    return FQN.Builder.create(path, true);
  }

  @Override
  public @Nullable String getCommand() {
    return getCall().getCommand();
  }

  @Override
  public @Nullable PsiElement getPsiCommand() {
    final RPossibleCall call = getCall();
    // A reference call is itself the command; any other call is asked for its own.
    return call instanceof RReference ? call : call.getPsiCommand();
  }

  @Override
  public @Nullable RPsiElement getReceiver() {
    return getCall().getReceiver();
  }

  @Override
  public @NotNull List<RPsiElement> getArguments() {
    return getCall().getArguments();
  }

  @Override
  public @Nullable String getName() {
    return null;
  }
}
