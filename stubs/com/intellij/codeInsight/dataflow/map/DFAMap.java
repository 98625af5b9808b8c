// Stand-in for the host platform: a data-flow state
package com.intellij.codeInsight.dataflow.map;

import java.util.*;

public class DFAMap<V> extends HashMap<String, V> {
  public DFAMap() {}
  public DFAMap(DFAMap<V> other) { super(other); }
  public Map<String, V> toMap() { return this; }
}
