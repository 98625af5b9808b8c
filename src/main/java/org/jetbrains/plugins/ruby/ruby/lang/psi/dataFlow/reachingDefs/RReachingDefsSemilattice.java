/*
 * Join operation of the reaching-definitions analysis. merge combines the maps arriving from
 * several predecessors into one map keyed by name. eq tells the analysis whether a map has stopped
 * changing.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs;

import com.intellij.codeInsight.dataflow.map.DFAMap;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public final class RReachingDefsSemilattice {
  private RReachingDefsSemilattice() {}

  public static @NotNull DFAMap<ScopeVariable> merge(@NotNull List<DFAMap<ScopeVariable>> ins) {
    // A single input is returned as the same object, so eq can match it by identity. An empty list
    // skips this and yields an empty map.
    if (ins.size() == 1) return ins.get(0);
    DFAMap<ScopeVariable> out = new DFAMap<>();
    for (DFAMap<ScopeVariable> in : ins) {
      for (ScopeVariable v : in.values()) {
        ScopeVariable o = out.get(v.getName());
        if (o == null) {
          // The first input map to mention a name supplies its entry.
          out.put(v.getName(), v);
        }
        else if (o.isSame(v) && !o.equals(v)) {
          Collection<RPsiElement> declarations = new HashSet<>(o.getDeclarations());
          declarations.addAll(v.getDeclarations());
          out.put(v.getName(), new ScopeVariableImpl(v.getName(), o.getType() == Type.METHOD_PARAMETER, o.getScope(), declarations,
                                                     o.getFirstDeclaration(), o.isSet() || v.isSet(), o.isUsed() || v.isUsed()));
        }
      }
    }
    return out;
  }

  public static boolean eq(@NotNull DFAMap<ScopeVariable> a, @NotNull DFAMap<ScopeVariable> b) {
    // The identity check is a shortcut; otherwise the maps are compared by their name-to-variable
    // contents.
    return a == b || a.toMap().equals(b.toMap());
  }
}
