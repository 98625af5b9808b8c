// Stand-in for the host platform: a list
package com.intellij.util;

import java.util.*;

public class SmartList<E> extends ArrayList<E> {
  public SmartList() {}
  public SmartList(Collection<? extends E> elements) { super(elements); }
}
