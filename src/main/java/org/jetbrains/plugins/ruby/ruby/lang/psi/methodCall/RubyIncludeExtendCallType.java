/*
 * Call type that gives each argument of a call as an FQN, marked with an include icon. getCallData
 * returns nothing for a lone receiverless call at file level inside a code block, unless that
 * block belongs to an eval or exec call. Both helper checks look up the same nearest control-flow
 * holder. isCompatible turns down any call that is itself an argument of an enclosing call, before
 * the superclass check runs.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.icons.AllIcons;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ControlFlowHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RNameUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class RubyIncludeExtendCallType extends FQNCallType {

  public RubyIncludeExtendCallType(@NonNls String commandName) {
    super(commandName);
    withIcon(() -> AllIcons.Nodes.Include);
  }

  @Override
  @NotNull
  public List<FQN> getCallData(@NotNull RPossibleCall call) {
    // A receiverless, single-argument call whose nearest holder is a code block and whose
    // container is the file yields an empty list, except inside an eval or exec block.
    if (isTopLevelCallInRBlockCall(call) && !isEvalOrExecBlockCall(call)) {
      return Collections.emptyList();
    }
    return ContainerUtil.map(call.getArguments(), arg -> {
      // An anonymous-defining block call passed as an argument gives its FQN with nesting. Any
      // other argument gives the path built from its name, one entry per argument, kept in order.
      return arg instanceof RBlockCall && ((RBlockCall)arg).getCallType() instanceof AnonymousDefiningCallType
             ? ((RBlockCall)arg).getFQNWithNesting()
             : RNameUtilCore.getPath(arg);
    });
  }

  @Override
  public boolean isCompatible(@NotNull RPossibleCall possibleCall) {
    // Passing true skips the call itself, so only a real ancestor call is found.
    RPossibleCall parentCall = PsiTreeUtil.getParentOfType(possibleCall, RPossibleCall.class, true);
    return (parentCall == null || !parentCall.getArguments().contains(possibleCall)) && super.isCompatible(possibleCall);
  }

  private static boolean isTopLevelCallInRBlockCall(@NotNull RPossibleCall call) {
    ControlFlowHolder holder = PsiTreeUtil.getParentOfType(call, ControlFlowHolder.class);
    return holder instanceof RCodeBlock &&
           call.getReceiver() == null &&
           call.getParentContainer() instanceof RFile &&
           call.getArguments().size() == 1;
  }

  private static boolean isEvalOrExecBlockCall(@NotNull RPossibleCall call) {
    // This does the same holder lookup as isTopLevelCallInRBlockCall. When the holder is not a
    // code block, it is null and no block call is searched for.
    RCodeBlock codeBlock = ObjectUtils.tryCast(PsiTreeUtil.getParentOfType(call, ControlFlowHolder.class), RCodeBlock.class);
    RBlockCall blockCall = ObjectUtils.doIfNotNull(codeBlock, RBlockCallNavigator::getByBlock);
    return blockCall != null &&
           RubyCallTypesCore.isEvalOrExec(blockCall.getCallType());
  }
}
