package org.jetbrains.plugins.ruby.ruby.codeInsight.completion;

import com.intellij.openapi.util.Key;

/**
 * Holds only the key used to mark the reference under completion; the private constructor stops
 * instantiation.
 */
public final class ReferenceCompletionUtilCore {
    private ReferenceCompletionUtilCore() {
    }

    /**
     * Marks references that were directly used at the moment of code completion.
     */
    public static final Key<Boolean> REFERENCE_BEING_COMPLETED = Key.create("Ruby.ReferenceBeingCompleted");
}
