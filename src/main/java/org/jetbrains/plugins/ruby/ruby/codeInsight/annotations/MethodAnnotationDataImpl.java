/*
 * Immutable answer object that merges a method's Sorbet signature with its YARD comment data. Each
 * type query tries the Sorbet signature first and falls back to the YARD data. When neither source
 * has an answer, a query returns an empty value, null or EMPTY. Any of the sources may be null. A
 * Sorbet block is recognised as a proc type in the last signature parameter, and the yield queries
 * use it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.project.Project;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.ProcType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

public class MethodAnnotationDataImpl implements MethodAnnotationData {
  @Nullable private final YARDMethodData myYARDMethodData;
  private final boolean myRailsDeprecationValue;
  @Nullable private final RSignature mySorbetSignature;

  public MethodAnnotationDataImpl(@Nullable YARDMethodData data, boolean railsDeprecationValue, @Nullable RSignature sorbetSignature) {
    myYARDMethodData = data;
    myRailsDeprecationValue = railsDeprecationValue;
    mySorbetSignature = sorbetSignature;
  }

  /**
   * If a Sorbet signature exists but does not know the name, the mapped value is null. The
   * Optional then becomes empty and the YARD lookup still runs. So a parameter typed only in YARD
   * is still found.
   */
  @Nullable
  public SerializableType getParameterType(@NotNull String parameterName) {
    return Optional.ofNullable(getSorbetSignature())
            .map(signature -> signature.getParameterType(parameterName))
            .orElseGet(() -> Optional.ofNullable(getYARDMethodData()).map(it -> it.getParameterType(parameterName)).orElse(null));
  }

  /**
   * The block is first looked up by name as an ordinary parameter, which lets a Sorbet signature
   * typing the block argument win. Failing that, or when the name is null, the YARD block type is
   * used.
   */
  @Nullable
  public SerializableType getBlockParameterType(@Nullable String blockParameterName) {
    var typeByName = Optional.ofNullable(blockParameterName).map(this::getParameterType).orElse(null);
    if (typeByName != null) return typeByName;
    return ObjectUtils.doIfNotNull(getYARDMethodData(), MethodParameterTypesData::getBlockType);
  }

  @NotNull
  public List<SerializableType> getYieldParameterTypes() {
    return Optional.ofNullable(getYieldTypesFromSorbet(getSorbetSignature()))
      .orElseGet(
        () -> Optional.ofNullable(getYARDMethodData())
          .map(YARDMethodData::getYieldParamTypes)
          .orElse(Collections.emptyList())
      );
  }

  /**
   * Only Sorbet supplies this; YARD data is never consulted, so without a Sorbet block proc the
   * result is null.
   */
  @Nullable
  public SerializableType getYieldReturnType() {
    return getYieldReturnTypeFromSorbet(getSorbetSignature());
  }

  /**
   * A Sorbet signature whose return type is null falls through to YARD, the same way as a missing
   * signature.
   */
  @Override
  @NotNull
  public SerializableType getReturnType() {
    return Optional.ofNullable(getSorbetSignature())
      .map(RSignature::getReturnType)
      .orElseGet(
        () -> Optional.ofNullable(getYARDMethodData())
          .map(YARDMethodData::getReturnType)
          .orElse(SerializableTypeUtil.EMPTY)
      );
  }

  @Override
  @Nullable
  public YARDMethodData getYARDMethodData() {
    return myYARDMethodData;
  }

  /**
   * A Sorbet return type is returned as declared, and the arguments and block are ignored. Only
   * the YARD data evaluates the type against the actual call.
   */
  @NotNull
  public SerializableType evaluateReturnType(@NotNull List<? extends RPsiElement> arguments, @Nullable RCodeBlock block, @NotNull Project project) {
    return Optional.ofNullable(getSorbetSignature())
      .map(RSignature::getReturnType)
      .orElseGet(
        () -> Optional.ofNullable(getYARDMethodData())
          .map(data -> data.evaluateReturnType(arguments, block, project))
          .orElse(SerializableTypeUtil.EMPTY)
      );
  }

  /**
   * Data built here comes only from the method itself, never from a super method.
   */
  public final boolean doesContainInformationInheritedFromSuper() {
    return false;
  }

  @Override
  public boolean getRailsDeprecationValue() {
    return myRailsDeprecationValue;
  }

  @Nullable
  public RSignature getSorbetSignature() {
    return mySorbetSignature;
  }

  @Nullable
  private static List<SerializableType> getYieldTypesFromSorbet(@Nullable RSignature signature) {
    final ProcType<SerializableType> blockType = getBlockProcType(signature);
    return blockType != null ? blockType.getParameterTypes() : null;
  }

  @Nullable
  private static SerializableType getYieldReturnTypeFromSorbet(@Nullable RSignature signature) {
    final ProcType<SerializableType> blockType = getBlockProcType(signature);
    return blockType != null ? blockType.getReturnType() : null;
  }

  /**
   * Only the last parameter is checked. For a signature (a: Integer, blk: proc) the proc is
   * returned, but for (blk: proc, a: Integer) the result is null.
   */
  @Nullable
  private static ProcType<SerializableType> getBlockProcType(@Nullable RSignature signature) {
    if (signature == null) return null;

    final RSignature.TypedArgument lastItem = ContainerUtil.getLastItem(signature.getParameterTypes());
    return (lastItem != null && (lastItem.type instanceof ProcType))
           ? (ProcType<SerializableType>)lastItem.type
           : null;
  }

  @Override
  public String toString() {
    return "MethodAnnotationDataImpl{" +
           "myYARDMethodData=" + myYARDMethodData +
           ", myRailsDeprecationValue=" + myRailsDeprecationValue +
           ", mySorbetSignature=" + mySorbetSignature +
           '}';
  }
}
