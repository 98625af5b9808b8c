/*
 * Adds the method data read from YARD to parameter lookup: return type, yield parameter types,
 * deprecation, option entries and overload signatures, plus a return type chosen for a given call.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public interface YARDMethodData extends MethodParameterTypesData {
  @NotNull SerializableType getReturnType();

  @NotNull List<SerializableType> getYieldParamTypes();

  boolean isDeprecated();

  @NotNull List<OptionInfo> getOptions();

  @NotNull List<ROverloadSyntheticSignature> getOverloads();

  /**
   * Takes the call's arguments and optional block, so the result can depend on which overload they
   * fit.
   */
  @NotNull SerializableType evaluateReturnType(@NotNull List<? extends RPsiElement> args, @Nullable RCodeBlock block, @NotNull Project project);
}
