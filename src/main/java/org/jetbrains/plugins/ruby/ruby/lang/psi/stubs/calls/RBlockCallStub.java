/*
 * Stub for a block call that keeps its call type and optional qualified-name data, so the kind of
 * call can be answered from the index.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls;

import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.tree.IElementType;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RubyPsiElementStub;

public final class RBlockCallStub extends RubyPsiElementStub<RBlockCall> {
  private final CallData myCallData;

  public RBlockCallStub(@Nullable StubElement<?> parent, @NotNull IElementType elementType, @NotNull CallData callData) {
    super(parent, elementType);
    myCallData = callData;
  }

  public @NotNull CallData getCallData() {
    return myCallData;
  }

  /**
   * Data is null when the type yields no FQN data; the serializer keeps null and an empty list
   * apart.
   */
  public record CallData(@NotNull RubyCallType<?> type, @Nullable List<FQN> data) {
    @SuppressWarnings("unchecked")
    public <T> @Nullable T getData(@NotNull RubyCallType<T> callType) {
      // Identity comparison: data is handed back only to the exact call-type instance that was
      // stored, otherwise null. The cast is unchecked, so the caller's type parameter must match
      // the stored list.
      return callType == type ? (T)data : null;
    }
  }
}
