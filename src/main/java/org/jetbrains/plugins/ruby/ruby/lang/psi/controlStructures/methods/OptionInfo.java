package org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * One key of an options-hash parameter (`@option opts [Type] :key`).
 */
public record OptionInfo(@NotNull String argumentName, @NotNull String optionName, @NotNull PsiElement element, boolean required) {
}
