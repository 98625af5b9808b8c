/*
 * Immutable record tying an argument name and an option name to a PSI element and a required flag.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public record OptionInfo(@NotNull String argumentName, @NotNull String optionName, @NotNull PsiElement element, boolean required) {
}
