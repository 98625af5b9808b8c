// Stand-in for the host platform: a graph
package com.intellij.util.graph;

import java.util.*;

public interface Graph<Node> {
  Collection<Node> getNodes();
  Iterator<Node> getIn(Node n);
  Iterator<Node> getOut(Node n);
}
