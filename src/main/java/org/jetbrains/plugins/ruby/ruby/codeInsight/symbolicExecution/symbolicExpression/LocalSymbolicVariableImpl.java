/*
 * A leaf symbolic variable known only by its id, with no children and a retained size of one. Its
 * serialization helper writes the id as a variable-length int followed by the base attributes, and
 * reads them back in that same order.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LocalSymbolicVariableImpl extends SymbolicExpressionBase {
  public LocalSymbolicVariableImpl(@NotNull IdSupplier id) {
    super(id);
  }

  @Override
  public int getRetainedSize() {
    // Counts as one node when the sizes of merged expressions are summed.
    return 1;
  }

  @Override
  public @NotNull List<? extends SymbolicExpression> getChildren() {
    return List.of();
  }

  @Override
  public @NotNull SymbolicExpressionSerializationHelper<LocalSymbolicVariableImpl> getSerializationHelper() {
    return SerializationHelper.INSTANCE;
  }

  public enum SerializationHelper implements SymbolicExpressionSerializationHelper<LocalSymbolicVariableImpl> {
    INSTANCE;

    @Override
    public void serialize(@NotNull LocalSymbolicVariableImpl expression, @NotNull StubOutputStream outputStream) throws IOException {
      outputStream.writeVarInt(expression.getId());
      expression.serializeAttributes(outputStream);
    }

    @Override
    public LocalSymbolicVariableImpl deserialize(@NotNull StubInputStream inputStream, @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression)
      throws IOException {
      int id = inputStream.readVarInt();
      LocalSymbolicVariableImpl variable = new LocalSymbolicVariableImpl(() -> id);
      variable.deserializeAttributes(inputStream);
      return variable;
    }
  }
}
