/*
 * Serializes a graph of symbolic expressions to stub streams and rebuilds it. writeTree flattens
 * the graph in post-order, so each node comes after its children. It writes the node count and
 * then, for each node, its helper's index in HELPERS followed by the helper's payload. readTree
 * reads the nodes back in the same order and passes each helper the id map filled so far, so
 * children can be resolved by id.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public interface SymbolicExpressionSerializationHelper<T extends SymbolicExpression> {
  void serialize(@NotNull T expression, @NotNull StubOutputStream outputStream) throws IOException;

  T deserialize(@NotNull StubInputStream inputStream,
                @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException;

  // a helper's index is stored: only append
  List<SymbolicExpressionSerializationHelper<?>> HELPERS = List.of(SymbolicCallImpl.SymbolicCallSerializationHelper.INSTANCE,
                                                                   LocalSymbolicVariableImpl.SerializationHelper.INSTANCE,
                                                                   MergedSymbolicExpression.SerializationHelper.INSTANCE);

  @SuppressWarnings({"unchecked", "rawtypes"})
  static void writeTree(@NotNull SymbolicExpression root, @NotNull StubOutputStream outputStream) throws IOException {
    // A LinkedHashMap keeps the post-order produced by collect, and readTree depends on that
    // order.
    Map<Integer, SymbolicExpression> nodes = new LinkedHashMap<>();
    collect(root, nodes);
    outputStream.writeVarInt(nodes.size());
    for (SymbolicExpression node : nodes.values()) {
      SymbolicExpressionSerializationHelper helper = node.getSerializationHelper();
      outputStream.writeVarInt(HELPERS.indexOf(helper));
      helper.serialize(node, outputStream);
    }
  }

  static @NotNull SymbolicExpression readTree(@NotNull StubInputStream inputStream) throws IOException {
    Map<Integer, SymbolicExpression> id2SymbolicExpression = new HashMap<>();
    SymbolicExpression node = null;
    for (int count = inputStream.readVarInt(); count > 0; count--) {
      node = HELPERS.get(inputStream.readVarInt()).deserialize(inputStream, id2SymbolicExpression);
      id2SymbolicExpression.put(node.getId(), node);
    }
    // The last node read is the root, because collect adds the root only after everything beneath
    // it.
    return node;
  }

  private static void collect(@NotNull SymbolicExpression expression, @NotNull Map<Integer, SymbolicExpression> nodes) {
    // Skipping ids already seen writes shared subexpressions once and ends recursion on repeated
    // nodes.
    if (nodes.containsKey(expression.getId())) return;
    for (SymbolicExpression child : expression.getChildren()) {
      collect(child, nodes);
    }
    nodes.put(expression.getId(), expression);
  }
}
