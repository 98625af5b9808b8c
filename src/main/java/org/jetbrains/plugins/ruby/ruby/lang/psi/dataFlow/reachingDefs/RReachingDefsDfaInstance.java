/*
 * Transfer step of a reaching-definitions analysis over maps from variable name to ScopeVariable.
 * It is paired with RReachingDefsSemilattice, whose merge joins these maps where control flow
 * meets. processInstruction leaves the map untouched for anything except a named identifier that
 * is a parameter or a declaration. For such an identifier it copies the map and records a variable
 * whose only declaration is that identifier.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.dataFlow.reachingDefs;

import com.intellij.codeInsight.controlflow.Instruction;
import com.intellij.codeInsight.dataflow.map.DFAMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.ScopeVariableImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;

public final class RReachingDefsDfaInstance {
  private RReachingDefsDfaInstance() {}

  public static @NotNull DFAMap<ScopeVariable> processInstruction(@NotNull DFAMap<ScopeVariable> in,
                                                                  @NotNull Instruction instruction,
                                                                  @Nullable RPsiElement element) {
    // Non-identifiers and nameless identifiers define nothing. The very same map object is
    // returned, so RReachingDefsSemilattice.eq sees it as unchanged by identity.
    if (!(element instanceof RIdentifier id) || id.getName() == null) return in;
    boolean parameter = RubyUsageAnalyzerCore.isParameter(id);
    // Plain reads also return early; only parameters and declarations write to the map.
    if (!parameter && !RubyPsiUtilCore.isDeclaration(id)) return in;
    String name = id.getName();
    // This is null when no definition of this name reaches this point, which forces a fresh
    // variable below.
    ScopeVariable old = in.get(name);
    RPsiElement scope = parameter ? ScopeUtilCore.getParameterScope(id) : ScopeUtilCore.getScopeElement(id);
    // The map is copied before writing so the incoming map stays unchanged. The old variable's
    // scope and first declaration are kept for any declaration that is not a parameter. They are
    // also kept for a parameter in the old variable's scope, or one whose scope differs from
    // RubyUsageAnalyzerCore's parameter scope. Otherwise a fresh variable is scoped to the
    // identifier itself.
    DFAMap<ScopeVariable> out = new DFAMap<>(in);
    // keep the outer variable's identity, so a block's assignment reaches it; a block/lambda parameter shadows it, a for/rescue variable does not
    out.put(name, old != null && (!parameter || old.getScope() == scope || scope != RubyUsageAnalyzerCore.getParameterScope(id))
                  ? new ScopeVariableImpl(name, old.getType() == Type.METHOD_PARAMETER, old.getScope(), id,
                                          old.getFirstDeclaration(), true, false)
                  : new ScopeVariableImpl(name, parameter, scope, id, id, true, false));
    // The name's declarations now hold only id, so earlier definitions stop reaching later code.
    // For example, x = 1 followed by x = 2 leaves just the second x, with isUsed reset to false.
    return out;
  }
}
