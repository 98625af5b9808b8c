/*
 * Builds the annotation data the Ruby plugin attaches to a method from its YARD comment tags, its
 * comment text, a preceding Sorbet sig and an ActiveSupport deprecation call. createFromPsi is the
 * entry point for a method: it gathers the YARD part, the Sorbet signature and the Rails flag,
 * then wraps them in MethodAnnotationDataImpl. The YARD part is assembled by
 * createYARDDataFromYardTagsAndPsiHelp, which runs one small extractor per tag kind over the same
 * tag list. Overload directives reuse that assembly on their own child tags, so each overload gets
 * a nested YARDMethodData. The class holds no state; every method is static.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rdoc.RDocConstants;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOptionTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDOverloadDirective;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDParamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YARDYieldparamTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardYieldTag;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.base.YARDTypedTag;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.ROverloadSyntheticSignatureImpl;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RubyCommentsHelper;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableTypeUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RMethodWithPossibleInlineVisibilityModifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.OptionInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.RContainerBase;
import org.jetbrains.plugins.ruby.sorbet.SorbetSigParser;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class AnnotationsHelperCore {

  private AnnotationsHelperCore() {
  }

  /**
   * Each extractor filters the same tag list independently, so tag order only matters within one
   * kind. Deprecation is the one value read from the raw comment text rather than from the tags.
   */
  @NotNull
  public static YARDMethodData createYARDDataFromYardTagsAndPsiHelp(List<YARDTag> yardTags, String psiHelp) {
    return new YARDMethodDataImpl(
      getYARDParamTypes(yardTags),
      getCommentReturnType(yardTags),
      findDeprecationInYARD(psiHelp),
      getOptionInfos(yardTags),
      getYieldParamInfo(yardTags),
      getROverloadSyntheticSignatures(yardTags)
    );
  }

  private static List<RSignature.TypedArgument> getYARDParamTypes(@NotNull List<YARDTag> yardTags) {
    return yardTags.stream()
                   .filter(it -> it instanceof YARDParamTag)
                   .map(it -> new RSignature.TypedArgument(((YARDParamTag)it).getName(), ((YARDParamTag)it).getType()))
                   .collect(Collectors.toList());
  }

  @NotNull
  private static SerializableType getCommentReturnType(@NotNull List<YARDTag> yardTags) {
    return RubyCommentsHelper.getYARDReturnType(yardTags);
  }

  /**
   * Uses find, so the pattern may match anywhere in the text, not only at its start.
   */
  private static boolean findDeprecationInYARD(@NotNull String commentsText) {
    return RDocConstants.DEPRECATED_PATTERN.matcher(commentsText).find();
  }

  @NotNull
  public static List<SerializableType> getYieldParamInfo(@NotNull List<YARDTag> tags) {
    List<SerializableType> types = tags.stream()
      .mapMulti(StreamUtil.select(YARDYieldparamTag.class))
      .map(YARDTypedTag::getType)
      .toList();
    if (!types.isEmpty()) return types;

    /*
    Cases like
    ```
    # @yield
    ```
    */
    return tags.stream()
      .mapMulti(StreamUtil.select(YardYieldTag.class))
      .findFirst()
      .stream()
      .flatMap(it -> it.getVariableNames().stream())
      .map(ignored -> SerializableTypeUtil.EMPTY)
      .toList();
  }

  /**
   * The overload's own argument list supplies the parameters, and its nested tags supply the
   * types.
   */
  @NotNull
  public static ROverloadSyntheticSignature getROverloadSyntheticSignature(@NotNull YARDOverloadDirective tag) {
    List<ArgumentInfo> argumentInfos = tag.getArguments().getArgumentInfos();
    // No comment text is available for an overload, so an empty string is passed as the text
    // searched for deprecation.
    YARDMethodData methodData = createYARDDataFromYardTagsAndPsiHelp(tag.getChildTags(), "");
    return new ROverloadSyntheticSignatureImpl(argumentInfos, methodData);
  }

  @NotNull
  public static List<ROverloadSyntheticSignature> getROverloadSyntheticSignatures(@NotNull List<YARDTag> tags) {
    return tags.stream()
           .mapMulti(StreamUtil.select(YARDOverloadDirective.class))
           .map(AnnotationsHelperCore::getROverloadSyntheticSignature)
           .collect(Collectors.toList());
  }

  /**
   * Option tags without a located PSI element are dropped, because OptionInfo needs that element
   * to point at the option.
   */
  @NotNull
  private static List<OptionInfo> getOptionInfos(@NotNull List<YARDTag> yardTags) {
    return StreamEx.of(yardTags)
             .select(YARDOptionTag.class)
             .filter(optionTag -> optionTag.getPsiElement() != null)
             .map(optionTag -> new OptionInfo(
               optionTag.getName(),
               optionTag.getOptionName(),
               optionTag.getPsiElement(),
               optionTag.isRequired()))
             .collect(Collectors.toList());
  }

  /**
   * YARD data may come back null when the method has no comment. Even then, the Sorbet and Rails
   * parts are still looked up.
   */
  @NotNull
  public static MethodAnnotationData createFromPsi(@NotNull RMethod psi) {
    final YARDMethodData yardData = createYARDDataFromPsi(psi);
    final RSignature sorbetSignature = findSorbetSignature(psi);
    final boolean railsDeprecation = findRailsDeprecationFromPsi(psi);
    return createAnnotationData(yardData, railsDeprecation, sorbetSignature);
  }

  @NotNull
  public static MethodAnnotationData createAnnotationData(@Nullable YARDMethodData yardMethodData, boolean railsDeprecation, @Nullable RSignature sorbetSignature) {
    return new MethodAnnotationDataImpl(yardMethodData, railsDeprecation, sorbetSignature);
  }

  /**
   * A null comment means there is nothing to parse, so no YARD data is built at all. A present
   * comment always produces a YARDMethodData, even if it has no tags.
   */
  @Nullable
  private static YARDMethodData createYARDDataFromPsi(@NotNull RMethod psi) {
    final String psiHelp = RubyCommentsUtilCore.getPsiHelpWithoutLeadingSharps(psi);
    if (psiHelp == null) {
      return null;
    }

    List<YARDTag> yardTags = psi.getYARDTags();
    return createYARDDataFromYardTagsAndPsiHelp(yardTags, psiHelp);
  }

  /**
   * Checks only whether the body text begins with the warn call; a warn call placed later in the
   * body does not count. The cast assumes every RMethod is an RContainerBase.
   */
  private static boolean findRailsDeprecationFromPsi(@NotNull RMethod psi) {
    return StringUtil.startsWith(((RContainerBase)psi).getBody().getText(), "ActiveSupport::Deprecation.warn");
  }

  public static RSignature findSorbetSignature(@NotNull RMethod psi) {
    // For a definition like `private def foo`, the sig sits before the visibility call, not before
    // the def. So the search starts from that call when there is one, otherwise from the method
    // itself.
    var anchor = Optional.ofNullable(RMethodWithPossibleInlineVisibilityModifier.from(psi))
      .<RPsiElement>map(RMethodWithPossibleInlineVisibilityModifier::getVisibilityCall)
      .orElse(psi);
    // Only the nearest preceding Ruby PSI sibling is tried. If it is not a sig, the parser's
    // result decides, and no earlier sibling is examined.
    final PsiElement element = PsiTreeUtil.getPrevSiblingOfType(anchor, RPsiElement.class);
    return element != null ? SorbetSigParser.parse(element) : null;
  }

  /**
   * Convenience overload for callers with no Rails deprecation information; the flag is fixed to
   * false.
   */
  @NotNull
  public static MethodAnnotationData createAnnotationData(@Nullable YARDMethodData yardMethodData, @Nullable RSignature sorbetSignature) {
    return createAnnotationData(yardMethodData, false, sorbetSignature);
  }
}
