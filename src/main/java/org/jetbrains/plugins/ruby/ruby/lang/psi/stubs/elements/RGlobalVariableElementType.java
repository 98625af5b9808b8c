/*
 * Element type that turns global-variable elements into name-only stubs and back. createStub
 * copies the element's name, serialize writes that single name, and deserialize reads it back, so
 * the write and read order must stay matched. createPsi builds a stub-backed element from a loaded
 * stub, letting the variable be used without reparsing.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.elements;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.variables.RGlobalVariableImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.RGlobalVariableStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public class RGlobalVariableElementType extends IStubElementType<RGlobalVariableStub, RGlobalVariable> {
  public RGlobalVariableElementType(@NotNull String debugName) {
    super(debugName, RubyLanguage.INSTANCE);
  }

  @Override
  public RGlobalVariable createPsi(@NotNull RGlobalVariableStub stub) {
    return new RGlobalVariableImpl(stub);
  }

  @Override
  public @NotNull RGlobalVariableStub createStub(@NotNull RGlobalVariable psi, StubElement<?> parentStub) {
    return new RGlobalVariableStub(parentStub, this, psi.getName());
  }

  @Override
  public @NotNull String getExternalId() {
    // The external id is ruby. prefixed to this element type's debug name, as returned by
    // toString.
    return "ruby." + this;
  }

  @Override
  public void serialize(@NotNull RGlobalVariableStub stub, @NotNull StubOutputStream dataStream) throws IOException {
    // One name per stub; any added field needs a matching read in deserialize, in the same order.
    dataStream.writeName(stub.getName());
  }

  @Override
  public @NotNull RGlobalVariableStub deserialize(@NotNull StubInputStream dataStream, StubElement<?> parentStub) throws IOException {
    return new RGlobalVariableStub(parentStub, this, dataStream.readNameString());
  }
}
