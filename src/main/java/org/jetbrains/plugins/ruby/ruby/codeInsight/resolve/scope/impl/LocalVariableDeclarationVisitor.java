/*
 * Gathers, per name, the first identifier in one scope holder that declares a local variable, a
 * parameter or a numbered block parameter. Traversal is recursive but stops at nested classes,
 * modules, methods, singleton methods, blocks and lambdas, whose identifiers belong to their own
 * holders. The map is filled while elements are visited and read afterwards through
 * getDeclarationsMap. isNumberedParameter is static and is also called by
 * ScopeUtilCore.getLocalVariable.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import com.intellij.util.ObjectUtils;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.usages.RubyUsageAnalyzerCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.methodCall.RCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.controlStructures.RLambda;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

public final class LocalVariableDeclarationVisitor extends RubyRecursiveElementVisitor
{
  /**
   * Maps each name to the first qualifying identifier visited; getDeclarationsMap returns this
   * same map object, not a copy.
   */
  private final Map<String, RIdentifier> myDeclarationsMap = new HashMap<>();
  private final ScopeHolder myHolder;

  public LocalVariableDeclarationVisitor(@NotNull ScopeHolder holder)
  {
    myHolder = holder;
  }

  @Override
  public void visitRIdentifier(@NotNull RIdentifier identifier) {
      String name = identifier.getName();
      // The first entry wins, so with a = 1 followed by a = 2 only the first a is kept.
      if (myDeclarationsMap.containsKey(name)) return;

      if (RubyPsiUtilCore.isDeclaration(identifier) || RubyUsageAnalyzerCore.isParameter(identifier) || isNumberedParameter(myHolder, identifier)) {
          myDeclarationsMap.put(name, identifier);
      }
  }

  // nested scopes are not descended into
  @Override
  public void visitRClass(@NotNull RClass rClass)
  {
  }

  @Override
  public void visitRModule(@NotNull RModule rModule)
  {
  }

  @Override
  public void visitRObjectClass(@NotNull RObjectClass rObjectClass)
  {
  }

  @Override
  public void visitRMethod(@NotNull RMethod rMethod)
  {
  }

  @Override
  public void visitRSingletonMethod(@NotNull RSingletonMethod rsMethod)
  {
  }


  /**
   * Blocks and lambdas are also skipped, so their own numbered parameters such as _1 never enter
   * the outer holder's map.
   */
  @Override
  public void visitRCodeBlock(@NotNull RCodeBlock codeBlock) {
  }

  @Override
  public void visitRLambda(@NotNull RLambda rLambda) {
  }

  public Map<String, RIdentifier> getDeclarationsMap() {
    return myDeclarationsMap;
  }

  /**
   * Holds only for an identifier with a numbered-parameter name, used inside a code-block holder,
   * at Ruby 2.7 or later.
   */
  public static boolean isNumberedParameter(@NotNull ScopeHolder scopeHolder, @NotNull RIdentifier identifier) {
      CharSequence text = identifier.getNode().getChars();
      if (!RIdentifier.isNumberedParameterName(text) || !(scopeHolder instanceof RCodeBlock)) {
          return false;
      }

      if (RubyPsiUtilCore.getLanguageLevel(identifier).isLessThan(LanguageLevel.RUBY27)) {
          return false;
      }
      // The name it counts only from Ruby 3.4, while _1 style names need only 2.7.
      if ("it".contentEquals(text) && RubyPsiUtilCore.getLanguageLevel(identifier).isLessThan(LanguageLevel.RUBY34)) {
          return false;
      }
      // An identifier that is explicitly declared or listed as a parameter is ordinary, not
      // implicit.
      if (RubyPsiUtilCore.isDeclaration(identifier) || RubyUsageAnalyzerCore.isParameter(identifier)) {
          return false;
      }

      // Holds only when the identifier is itself its real call, or the block call built on that
      // call; a null call yields null, which never equals the identifier, so the result is false.
      RPossibleCall call = RCallNavigator.getRealCall(identifier);
      return (ObjectUtils.coalesce(RBlockCallNavigator.getByCall(call), call) == identifier);
  }
}
