// Stand-in for the host platform: DFS numbering of a graph
package com.intellij.util.graph;

import java.util.*;

public class DFSTBuilder<Node> {
  private final List<Node> myByNumber = new ArrayList<>();

  public DFSTBuilder(Graph<Node> graph, Node entry) {
    Set<Node> visited = new HashSet<>();
    List<Node> roots = new ArrayList<>(List.of(entry));
    roots.addAll(graph.getNodes());
    for (Node root : roots) {
      if (!visited.add(root)) continue;
      List<Node> postOrder = new ArrayList<>();
      Deque<Map.Entry<Node, Iterator<Node>>> stack = new ArrayDeque<>();
      stack.push(Map.entry(root, graph.getOut(root)));
      while (!stack.isEmpty()) {
        Iterator<Node> out = stack.peek().getValue();
        if (out.hasNext()) {
          Node next = out.next();
          if (visited.add(next)) stack.push(Map.entry(next, graph.getOut(next)));
        }
        else postOrder.add(stack.pop().getKey());
      }
      Collections.reverse(postOrder);
      myByNumber.addAll(postOrder);
    }
  }

  public Node getNodeByNNumber(int n) { return myByNumber.get(n); }
}
