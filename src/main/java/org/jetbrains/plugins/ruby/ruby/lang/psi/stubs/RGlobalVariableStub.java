/*
 * Index-time snapshot of a global variable holding only its name, so the name can be read without
 * parsing the file.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.stubs;

import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.StubElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.stubs.impl.RubyPsiElementStub;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;

public class RGlobalVariableStub extends RubyPsiElementStub<RGlobalVariable> {
  /**
   * Fixed at construction; written and read back by the global-variable element type's serializer.
   */
  private final String myName;

  public RGlobalVariableStub(StubElement<?> parent, @NotNull IStubElementType<?, ?> elementType, @NotNull String name) {
    super(parent, elementType);
    myName = name;
  }

  public @NotNull String getName() {
    return myName;
  }
}
