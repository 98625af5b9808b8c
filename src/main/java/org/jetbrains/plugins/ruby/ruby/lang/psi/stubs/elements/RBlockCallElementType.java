/*
 * Builds, writes and reads block-call stubs. createStub records the call type and, only for FQN
 * call types, the data the element extracts. serialize stores a persistent type id, or null,
 * followed by a length-prefixed list of names. deserialize reverses this and falls back to the
 * unknown type when no id was written, so reads must mirror writes field by field.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.elements;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.FQNCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeRegistry;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.calls.RBlockCallStub;

public class RBlockCallElementType extends IStubElementType<RBlockCallStub, RBlockCall> {
  public RBlockCallElementType(@NotNull String debugName) {
    super(debugName, RubyLanguage.INSTANCE);
  }

  @Override
  public RBlockCall createPsi(@NotNull RBlockCallStub stub) {
    return new RBlockCallImpl(stub);
  }

  @Override
  public @NotNull RBlockCallStub createStub(@NotNull RBlockCall psi, StubElement<?> parentStub) {
    // Data is captured only for FQNCallType; every other type gets null data.
    final RubyCallType<?> type = psi.getCallType();
    return new RBlockCallStub(parentStub, this,
                              new RBlockCallStub.CallData(type, type instanceof FQNCallType fqnType ? psi.getData(fqnType) : null));
  }

  @Override
  public @NotNull String getExternalId() {
    // The id is ruby. prefixed to this element type's debug name, as returned by toString.
    return "ruby." + this;
  }

  @Override
  public void serialize(@NotNull RBlockCallStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    final RubyCallType<?> type = stub.getCallData().type();
    final List<FQN> data = stub.getCallData().data();
    // A non-persistent type writes a null name, which deserialize turns into UnknownRubyCallType,
    // so its real type does not survive the stub.
    dataStream.writeName(type.isPersistent() ? type.getUniqueName() : null);
    // The size is shifted by one so that zero can stand for null: null writes 0, an empty list 1,
    // and three names 4.
    dataStream.writeVarInt(data == null ? 0 : data.size() + 1);
    for (FQN fqn : data == null ? List.<FQN>of() : data) {
      dataStream.writeName(fqn.toString());
    }
  }

  @Override
  public @NotNull RBlockCallStub deserialize(@NotNull StubInputStream dataStream, StubElement<?> parentStub) throws IOException {
    final String id = dataStream.readNameString();
    // Persisted ids resolve through the registry, which also receives this element type.
    final RubyCallType<?> type = id == null ? UnknownRubyCallType.INSTANCE : RubyCallTypeRegistry.getInstance().findByPersistentId(id, this);
    // Reverses the shift: 0 gives -1 and null data, 1 gives an empty list, and 4 reads three
    // names.
    final int size = dataStream.readVarInt() - 1;
    final List<FQN> data = size < 0 ? null : new ArrayList<>();
    for (int i = 0; i < size; i++) {
      data.add(FQN.Builder.fromString(dataStream.readNameString()));
    }
    return new RBlockCallStub(parentStub, this, new RBlockCallStub.CallData(type, data));
  }
}
