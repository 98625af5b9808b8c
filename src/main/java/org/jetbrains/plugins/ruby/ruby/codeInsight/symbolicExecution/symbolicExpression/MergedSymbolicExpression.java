/*
 * A symbolic expression standing for several possible values where control flows join, holding its
 * child expressions. Its retained size counts itself and every node below it. Serialization stores
 * the children by id only, so deserialization needs them already present in the id map.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class MergedSymbolicExpression extends SymbolicExpressionBase {
  private final @NotNull List<SymbolicExpression> myChildren;

  public MergedSymbolicExpression(@NotNull IdSupplier id, @NotNull List<SymbolicExpression> children) {
    super(id);
    // The children list is kept as passed, not copied.
    myChildren = children;
  }

  @Override
  public int getRetainedSize() {
    // Example: merging two leaf variables gives 1 + 1 + 1 = 3.
    return 1 + myChildren.stream().mapToInt(SymbolicExpression::getRetainedSize).sum();
  }

  @Override
  public @NotNull List<SymbolicExpression> getChildren() {
    return myChildren;
  }

  @Override
  public @NotNull SymbolicExpressionSerializationHelper<MergedSymbolicExpression> getSerializationHelper() {
    return SerializationHelper.INSTANCE;
  }

  public enum SerializationHelper implements SymbolicExpressionSerializationHelper<MergedSymbolicExpression> {
    INSTANCE;

    @Override
    public void serialize(@NotNull MergedSymbolicExpression expression, @NotNull StubOutputStream outputStream) throws IOException {
      outputStream.writeVarInt(expression.getId());
      // Layout: own id, child count, each child id, then the attributes; deserialize reads them in
      // this same order.
      outputStream.writeVarInt(expression.myChildren.size());
      for (SymbolicExpression child : expression.myChildren) {
        outputStream.writeVarInt(child.getId());
      }
      expression.serializeAttributes(outputStream);
    }

    @Override
    public MergedSymbolicExpression deserialize(@NotNull StubInputStream inputStream, @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression)
      throws IOException {
      int id = inputStream.readVarInt();
      List<SymbolicExpression> children = new ArrayList<>();
      for (int count = inputStream.readVarInt(); count > 0; count--) {
        // A child id that is absent from the map adds null, since Map.get returns null for a
        // missing key.
        children.add(id2SymbolicExpression.get(inputStream.readVarInt()));
      }
      MergedSymbolicExpression merged = new MergedSymbolicExpression(() -> id, children);
      merged.deserializeAttributes(inputStream);
      return merged;
    }
  }
}
