/*
 * Describes what is known about one method's types: parameter, block parameter and yield types,
 * the return type, a return type evaluated at a call site, optional YARD data, and a Rails
 * deprecation flag.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public interface MethodAnnotationData {
  @Nullable SerializableType getParameterType(@NotNull String parameterName);

  @Nullable SerializableType getBlockParameterType(@Nullable String blockParameterName);

  @NotNull List<SerializableType> getYieldParameterTypes();

  @Nullable SerializableType getYieldReturnType();

  @NotNull SerializableType getReturnType();

  /**
   * Takes the call's arguments, optional block and project, so unlike getReturnType the result can
   * vary from call to call.
   */
  @NotNull SerializableType evaluateReturnType(@NotNull List<? extends RPsiElement> arguments, @Nullable RCodeBlock block, @NotNull Project project);

  @Nullable YARDMethodData getYARDMethodData();

  boolean getRailsDeprecationValue();
}
