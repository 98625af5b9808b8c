package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValue;
import org.jetbrains.plugins.ruby.ruby.codeInsight.values.StringValueUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

/**
 * Call type whose arguments are read as file paths, such as the arguments of require and load.
 */
public class RubyFileCallType extends StringCallType {
  /**
   * Filesystem limits filenames to 255 bytes, so we can't expect an arg to have more chars
   * (we assume a char in source code encodes to a single byte, even though that is uncertain in utf-8 cases)
   *
   * Subtract 16 bytes - for .rb extension + possible quotes around
   */
  private static final int REQUIRE_ARG_LENGTH_THRESHOLD = 255 - 16;

  public RubyFileCallType(@NonNls final String command) {
    super(command);
  }

  public @NotNull StringValue evaluateArgument(final @NotNull RPsiElement element) {
    // Uses the raw element text as a constant value; nothing in the argument is evaluated.
    return StringValueUtil.createConstantStringValue(element.getText());
  }

  @Override
  public boolean isCompatible(final @NotNull RPossibleCall possibleCall) {
    // A call without arguments, or with any argument too long to be a file name, is not treated as
    // a file call.
    return !possibleCall.getArguments().isEmpty() &&
           possibleCall.getArguments().stream().allMatch(argument -> argument.getTextLength() < REQUIRE_ARG_LENGTH_THRESHOLD);
  }

  @Override
  public @Nullable String getPrefix() {
    return null;
  }
}
