package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** Writes and reads a node of one kind; children are referenced by id and must be in the map when it is read. */
public interface SymbolicExpressionSerializationHelper<T extends SymbolicExpression> {
  void serialize(@NotNull T expression, @NotNull StubOutputStream outputStream) throws IOException;

  T deserialize(@NotNull StubInputStream inputStream,
                @NotNull Map<Integer, SymbolicExpression> id2SymbolicExpression) throws IOException;

  /** A node's kind tag is the index of its helper here; tags are stored, so only append. */
  List<SymbolicExpressionSerializationHelper<?>> HELPERS = List.of(SymbolicCallImpl.SymbolicCallSerializationHelper.INSTANCE,
                                                                   LocalSymbolicVariableImpl.SerializationHelper.INSTANCE,
                                                                   MergedSymbolicExpression.SerializationHelper.INSTANCE);

  /** Writes each distinct node (by id) of the tree once, children before parents, each after its kind tag. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static void writeTree(@NotNull SymbolicExpression root, @NotNull StubOutputStream outputStream) throws IOException {
    Map<Integer, SymbolicExpression> nodes = new LinkedHashMap<>();
    collect(root, nodes);
    outputStream.writeVarInt(nodes.size());
    for (SymbolicExpression node : nodes.values()) {
      SymbolicExpressionSerializationHelper helper = node.getSerializationHelper();
      outputStream.writeVarInt(HELPERS.indexOf(helper));
      helper.serialize(node, outputStream);
    }
  }

  /** Reads a tree written by writeTree and returns its root. */
  static @NotNull SymbolicExpression readTree(@NotNull StubInputStream inputStream) throws IOException {
    Map<Integer, SymbolicExpression> id2SymbolicExpression = new HashMap<>();
    SymbolicExpression node = null;
    for (int count = inputStream.readVarInt(); count > 0; count--) {
      node = HELPERS.get(inputStream.readVarInt()).deserialize(inputStream, id2SymbolicExpression);
      id2SymbolicExpression.put(node.getId(), node);
    }
    return node;
  }

  private static void collect(@NotNull SymbolicExpression expression, @NotNull Map<Integer, SymbolicExpression> nodes) {
    if (nodes.containsKey(expression.getId())) return;
    for (SymbolicExpression child : expression.getChildren()) {
      collect(child, nodes);
    }
    nodes.put(expression.getId(), expression);
  }
}
