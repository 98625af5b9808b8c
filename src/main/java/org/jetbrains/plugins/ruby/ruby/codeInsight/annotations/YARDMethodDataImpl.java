/*
 * Holds one method's YARD data in final fields, keeping parameter and return types in an
 * RSignature built by the constructor. Parameter and return lookups delegate to that signature,
 * and the block type is built on demand from the yield parameter types. evaluateReturnType walks
 * the overload signatures in order to pick a return type for one call, and falls back to the
 * method's own return type.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;
import com.intellij.util.ThreeState;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableProcType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class YARDMethodDataImpl implements YARDMethodData {
  @NotNull private final RSignature mySignature;
  private final boolean myDeprecated;
  @NotNull private final List<OptionInfo> myOptions;
  @NotNull private final List<SerializableType> myYieldParamTypes;
  @NotNull private final List<ROverloadSyntheticSignature> myOverloads;

  /**
   * The lists are stored as passed, so later changes a caller makes to them show through the
   * getters.
   */
  public YARDMethodDataImpl(@NotNull List<RSignature.TypedArgument> paramTypes, @NotNull SerializableType returnType, boolean deprecated,
                            @NotNull List<OptionInfo> options, @NotNull List<SerializableType> yieldParamTypes,
                            @NotNull List<ROverloadSyntheticSignature> overloads) {
    mySignature = new RSignature(paramTypes, returnType);
    myDeprecated = deprecated;
    myOptions = options;
    myYieldParamTypes = yieldParamTypes;
    myOverloads = overloads;
  }

  @Override
  public @Nullable SerializableType getParameterType(@NotNull String name) {
    return mySignature.getParameterType(name);
  }

  @Override
  public @Nullable SerializableType getBlockType() {
    // With no yield types there is no block type; otherwise this builds a proc type taking those
    // types, with an EMPTY return type.
    return myYieldParamTypes.isEmpty() ? null : new SerializableProcType(myYieldParamTypes, SerializableTypeUtil.EMPTY);
  }

  @Override
  public @NotNull SerializableType getReturnType() {
    return mySignature.getReturnType();
  }

  @Override
  public @NotNull List<SerializableType> getYieldParamTypes() {
    return myYieldParamTypes;
  }

  @Override
  public boolean isDeprecated() {
    return myDeprecated;
  }

  @Override
  public @NotNull List<OptionInfo> getOptions() {
    return myOptions;
  }

  @Override
  public @NotNull List<ROverloadSyntheticSignature> getOverloads() {
    return myOverloads;
  }

  @Override
  public @NotNull SerializableType evaluateReturnType(@NotNull List<? extends RPsiElement> args, @Nullable RCodeBlock block, @NotNull Project project) {
    // The first overload answering YES wins at once, and only the first UNSURE one is kept as a
    // fallback. For example, overloads answering NO, UNSURE a, UNSURE b give a's return type, and
    // with no YES or UNSURE the method's own type is used.
    ROverloadSyntheticSignature maybe = null;
    for (ROverloadSyntheticSignature overload : myOverloads) {
      // A new list is needed because isMatch takes a List of RPsiElement, which the wildcard list
      // cannot be passed as.
      final ThreeState state = overload.isMatch(project, new ArrayList<>(args), block);
      if (state == ThreeState.YES) return overload.getYardMethodData().getReturnType();
      if (state == ThreeState.UNSURE && maybe == null) maybe = overload;
    }
    return maybe != null ? maybe.getYardMethodData().getReturnType() : getReturnType();
  }
}
