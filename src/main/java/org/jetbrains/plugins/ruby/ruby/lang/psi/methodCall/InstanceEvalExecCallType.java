/*
 * Call type for instance eval and exec calls: its data is the anonymous FQN, followed by the
 * receiver's name when there is one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.navigation.NavigationItem;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;

public class InstanceEvalExecCallType extends AnonymousDefiningCallType {
  public InstanceEvalExecCallType(@NotNull String commandName) {
    super(commandName);
  }

  @Override
  public @NotNull List<FQN> getCallData(@NotNull RPossibleCall call) {
    final String receiverName = ObjectUtils.doIfNotNull(call.getReceiver(), NavigationItem::getName);
    // The copy is needed because the parent returns a single-element list that cannot take the
    // added receiver FQN.
    final var fqns = new ArrayList<>(super.getCallData(call));
    // The receiver goes after the anonymous name, so getScopeContext still reads the anonymous FQN
    // first.
    return receiverName == null ? fqns : ContainerUtil.addAll(fqns, FQN.of(receiverName));
  }
}
