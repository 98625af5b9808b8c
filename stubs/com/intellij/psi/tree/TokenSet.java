// Stand-in for the host platform: a set of element types
package com.intellij.psi.tree;

import java.util.*;

public final class TokenSet {
  private final Set<IElementType> myTypes;
  private TokenSet(IElementType... types) { myTypes = new HashSet<>(Arrays.asList(types)); }
  public static TokenSet create(IElementType... types) { return new TokenSet(types); }
  public boolean contains(IElementType type) { return myTypes.contains(type); }
}
