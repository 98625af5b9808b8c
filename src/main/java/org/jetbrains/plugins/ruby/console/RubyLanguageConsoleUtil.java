/*
 * Tells whether a PSI element lies in a language console, by reading a context element stored as
 * copyable user data on its containing file.
 */
package org.jetbrains.plugins.ruby.console;

import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RubyLanguageConsoleUtil {
  private RubyLanguageConsoleUtil() {}

  public static final Key<PsiElement> CONSOLE_CONTEXT_KEY = Key.create("RUBY_CONSOLE_CONTEXT");

  public static boolean isInLanguageConsole(@NotNull PsiElement element) {
    return element.getContainingFile().getCopyableUserData(CONSOLE_CONTEXT_KEY) != null;
  }

  public static @Nullable PsiElement getLanguageConsoleContext(@NotNull PsiElement element) {
    PsiElement file = element.getContainingFile();
    PsiElement context = file.getCopyableUserData(CONSOLE_CONTEXT_KEY);
    // A file whose stored context is the file itself still counts as a console, but here it yields
    // null, so callers only get a distinct outer context.
    return context == file ? null : context;
  }
}
