package org.jetbrains.plugins.ruby.ruby.lang.findUsages;

/**
 * Indicates that this is a fake Ruby PsiElement representing e.g. variable
 */
public interface RubySearchableFakePsiElement {
    /**
     * Implementors are treated as not read/write accessible unless they override this.
     */
    default boolean isReadWriteAccessible() {
        return false;
    }
}
