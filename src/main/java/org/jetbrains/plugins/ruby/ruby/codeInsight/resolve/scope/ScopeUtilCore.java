/*
 * Finds which scope a Ruby PSI element belongs to and which local variable a name refers to from a
 * given place. findScopeHolder climbs to the nearest ScopeHolder but reroutes several cases:
 * expression fragments and console files go through their context, elements inside a lambda go to
 * the lambda's body block, and receivers and superclasses go to the outer holder. getScope reads
 * the scope of that holder. getLocalVariable starts from a name map gathered for a holder and
 * keeps an entry only if it sits before the anchor and the language level allows it.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope;

import com.intellij.codeInsight.completion.CompletionUtil;
import com.intellij.codeInsight.dataflow.map.DFAMap;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.console.RubyLanguageConsoleUtil;
import org.jetbrains.plugins.ruby.ruby.RubyDataKeys;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl.LocalVariableDeclarationVisitor;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyExpressionCodeFragment;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RForStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RRescueBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RArgument;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RClassObject;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RSuperClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.methods.arguments.RPredefinedArgumentNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class ScopeUtilCore {

    /**
     * Scope does not contain any declarations.
     */
    public static final DFAMap<ScopeVariable> EMPTY_SCOPE = new DFAMap<>();

    private ScopeUtilCore() {}

    /**
     * Returns the nearest strict ancestor that is a ScopeHolder, a code block or a lambda, or null
     * when none encloses the element.
     */
    public static RPsiElement getScopeElement(PsiElement element) {
        return PsiTreeUtil.getParentOfType(element, ScopeHolder.class, RCodeBlock.class, RLambda.class);
    }

    /**
     * Begins with the analyzer's parameter scope, then climbs past for loops and rescue blocks, so
     * their variables resolve to the element that encloses them; the loop stops on null.
     */
    public static RPsiElement getParameterScope(RPsiElement element) {
        RPsiElement scopeElement = RubyUsageAnalyzerCore.getParameterScope(element);
        while (scopeElement instanceof RForStatement || scopeElement instanceof RRescueBlock) {
            scopeElement = getScopeElement(scopeElement);
        }
        return scopeElement;
    }

    /**
     * Finds local variable visible from place.
     *
     * @param scopeHolder          PSI element representing a scope where variable is declared.
     * @param anchorElement         PSI element to be used to check location.
     * @param name                 Variable name.
     * @param implicitDeclarations Pre-gathered implicit variable declarations
     * @return Declared variable or {@code null} if nothing found.
     */
    @Nullable
    public static PsiElement getLocalVariable(@NotNull final ScopeHolder scopeHolder,
                                              @NotNull PsiElement anchorElement,
                                              @NotNull String name,
                                              @NotNull Map<String, PsiElement> implicitDeclarations) {
        //try to locate variable within a scope
        PsiElement implicitDeclaration = implicitDeclarations.get(name);
        // A missing name gives null, and so does a numbered block parameter such as _1 of this
        // holder, so implicit block parameters are not returned as local variables here.
        if (implicitDeclaration == null || implicitDeclaration instanceof RIdentifier && LocalVariableDeclarationVisitor.isNumberedParameter(scopeHolder, (RIdentifier) implicitDeclaration)) {
            return null;
        }

        PsiElement anchor = anchorElement;
        // Walks up through getContext until the anchor is in the holder's file, so an anchor
        // inside a code fragment is measured against its real context element.
        while (anchor != null && !anchor.getContainingFile().equals(scopeHolder.getContainingFile())) {
            anchor = anchor.getContext();
        }
        if (anchor == null) {
            // no context inside the holder's file
            return implicitDeclaration;
        }
        // The copyable console offset defaults to -1 when absent; with an offset such as 40, the
        // anchor becomes the first descendant whose text starts at 40 or later, or stays unchanged
        // if there is none.
        Integer offset = ObjectUtils.coalesce(anchor.getCopyableUserData(RubyDataKeys.RUBY_CONSOLE_CONTEXT_OFFSET_KEY), -1);
        if (offset >= 0) {
            anchor = ObjectUtils.coalesce(
                ContainerUtil.find(
                    PsiTreeUtil.findChildrenOfType(anchor, PsiElement.class),
                    child -> child.getTextOffset() >= offset),
                anchor);
        }
        // The declaration must come before the anchor, so a use that precedes the first assignment
        // does not resolve.
        if (!RubyPsiUtilCore.isBefore(implicitDeclaration, anchor)) return null;
        // before Ruby 2.7 a parameter is not visible inside its own default value
        RArgument argument = RPredefinedArgumentNavigator.getByDeclaredElement(implicitDeclaration);
        // With a non-strict ancestor check, an anchor that is the default value itself also
        // counts; for def m(a = a) at Ruby 2.6 the inner a gives null.
        if (argument != null &&
            PsiTreeUtil.isAncestor(argument.getValue(), anchor, false) &&
            RubyPsiUtilCore.getLanguageLevel(anchor).isLessThan(LanguageLevel.RUBY27)) return null;
        return implicitDeclaration;
    }

    /**
     * An invalid element gives null; the fragment and console branches recurse on their context
     * element, with CompletionUtil mapping a completion copy back to its original first.
     */
    @Nullable
    public static ScopeHolder findScopeHolder(@NotNull PsiElement element) {
        if (!element.isValid())
            return null;
        if (element instanceof RubyExpressionCodeFragment) {
            return ObjectUtils.doIfNotNull(CompletionUtil.getOriginalOrSelf(element).getContext(), ScopeUtilCore::findScopeHolder);
        }
        if (element instanceof RFile && RubyLanguageConsoleUtil.isInLanguageConsole(element)) {
            return ObjectUtils.doIfNotNull(RubyLanguageConsoleUtil.getLanguageConsoleContext(element), ScopeUtilCore::findScopeHolder);
        }
        // For ->(x) { x } inside a method, the lambda lies strictly within the method, so x is
        // given the lambda's body block rather than the method; the body block itself skips this
        // step.
        ScopeHolder parent = PsiTreeUtil.getParentOfType(element, ScopeHolder.class);
        // a lambda's parameters belong to the scope of its body
        RLambda lambda = PsiTreeUtil.getParentOfType(element, RLambda.class);
        RCodeBlock body = lambda == null ? null : PsiTreeUtil.getChildOfType(lambda, RCodeBlock.class);
        if (body != null && body != element && PsiTreeUtil.isAncestor(parent, lambda, true)) return body;
        // receivers and superclasses belong to the enclosing scope
        if (parent instanceof RSingletonMethod &&
            PsiTreeUtil.getParentOfType(element, RClassObject.class) == ((RSingletonMethod) parent).getClassObject())
            return PsiTreeUtil.getParentOfType(parent, ScopeHolder.class);
        // In class A < B, an element inside B is matched to the superclass and moved to the holder
        // around the class, which may be null.
        if (parent instanceof RClass) {
            RSuperClass superClass = ((RClass) parent).getPsiSuperClass();
            if (superClass != null && PsiTreeUtil.getParentOfType(element, RSuperClass.class) == superClass)
                return PsiTreeUtil.getParentOfType(parent, ScopeHolder.class);
        }
        // In class << obj, an element inside obj is matched to the object expression and is
        // likewise moved out to the holder enclosing the singleton class.
        if (parent instanceof RObjectClass &&
            PsiTreeUtil.getParentOfType(element, RClassObject.class) == ((RObjectClass) parent).getObject()) {
            return PsiTreeUtil.getParentOfType(parent, ScopeHolder.class);
        }
        return parent;
    }

    /**
     * Null when findScopeHolder finds no holder, for example for an invalid element.
     */
    @Nullable
    public static Scope getScope(@NotNull RPsiElement element) {
        ScopeHolder scopeHolder = findScopeHolder(element);
        return scopeHolder != null ? scopeHolder.getScope() : null;
    }

    /**
     * Checks only the element's own type and does not walk the tree: true for code blocks, lambdas
     * and expression code fragments.
     */
    public static boolean hasParentScopeHolder(@NotNull PsiElement element) {
        return element instanceof RCodeBlock || element instanceof RLambda || element instanceof RubyExpressionCodeFragment;
    }

}
