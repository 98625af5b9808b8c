/*
 * Describes one alternative signature of a method, built from a parameter list and method data
 * taken from YARD, and decides whether a given call can match it. isMatch first maps the call
 * arguments onto the parameters. It then checks that a block is passed exactly when the method
 * data lists yield types, and only after that asks the type utility service to compare argument
 * types.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.ArgMapping;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.YARDMethodData;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public final class ROverloadSyntheticSignatureImpl implements ROverloadSyntheticSignature {
  @NotNull
  private final List<ArgumentInfo> myParameterInfo;
  @NotNull
  private final YARDMethodData myYARDMethodData;

  public ROverloadSyntheticSignatureImpl(@NotNull List<ArgumentInfo> parameterInfo, @NotNull YARDMethodData yardMethodData) {
    myParameterInfo = parameterInfo;
    myYARDMethodData = yardMethodData;
  }

  @NotNull
  public List<ArgumentInfo> getParametersInfo() {
    return myParameterInfo;
  }

  @Override
  @NotNull
  public YARDMethodData getYardMethodData() {
    return myYARDMethodData;
  }

  @Override
  @NotNull
  public ThreeState isMatch(@NotNull Project project, @NotNull List<RPsiElement> arguments, @Nullable RCodeBlock block) {
    // A null mapping means the arguments cannot be laid out over the parameters, and any reported
    // argument problem also rejects the match.
    final Map<ArgumentInfo, ArgMapping.MappingRange> argMapping = ArgMapping.get(myParameterInfo, arguments);
    if (argMapping != null && ArgMapping.getArgumentsProblems(myParameterInfo, arguments, argMapping).isEmpty()) {
      // True when exactly one of "no block" and "no yield types" holds. A blockless call to a
      // method that yields gives NO. No block and no yield types gives false and passes.
      final boolean blockMismatchesYields = (block == null) ^ myYARDMethodData.getYieldParamTypes().isEmpty();
      if (blockMismatchesYields) {
          return ThreeState.NO;
      }
        // With no arguments mapped there are no types to compare, so the match is certain.
        if (argMapping.isEmpty()) {
            return ThreeState.YES;
        }

      // The type comparison gives the final answer, which may be any of the three states.
      return RTypeUtilService.instance().getState(project, myYARDMethodData, arguments, argMapping);
    }

    return ThreeState.NO;
  }

  @Override
  public String toString() {
    return "ROverloadSyntheticSignatureImpl{" +
           "myParameterInfo=" + myParameterInfo +
           ", myYARDMethodData=" + myYARDMethodData +
           '}';
  }
}
