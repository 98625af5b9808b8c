/*
 * Wraps an array of control-flow instructions in a graph view and finds that graph's entry. Each
 * instruction's own predecessor and successor collections supply the graph's edges.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlFlow;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.util.graph.Graph;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class InstructionGraphUtilCore {
  private InstructionGraphUtilCore() {
  }

  public static @NotNull Graph<Instruction> createGraph(@NotNull Instruction[] instructions) {
    // List.of copies the array into an unmodifiable list and throws on null entries, so later
    // changes to the array are not seen.
    List<Instruction> nodes = List.of(instructions);
    return new Graph<>() {
      @Override
      public @NotNull Collection<Instruction> getNodes() {
        return nodes;
      }

      @Override
      public @NotNull Iterator<Instruction> getIn(Instruction node) {
        return node.allPred().iterator();
      }

      @Override
      public @NotNull Iterator<Instruction> getOut(Instruction node) {
        return node.allSucc().iterator();
      }
    };
  }

  public static @NotNull Instruction getEntry(@NotNull Graph<Instruction> graph) {
    // The entry is the node with the lowest number; an empty graph makes Collections.min throw
    // NoSuchElementException.
    return Collections.min(graph.getNodes(), Comparator.comparingInt(Instruction::num));
  }
}
