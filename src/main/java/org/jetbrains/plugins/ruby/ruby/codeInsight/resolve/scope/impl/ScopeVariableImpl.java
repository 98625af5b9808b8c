/*
 * Holds what scope analysis knows about one variable in one scope: its name, the scope element,
 * its declarations, the first declaration, a derived kind, whether it is assigned and whether it
 * has been read. Every field except the used flag is fixed at construction, and the kind is
 * computed there from the name and the parameter flag. setUsed is the one mutator. equals and
 * hashCode read every field except the first declaration, while isSame compares only the name and
 * the identity of the scope.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.impl;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.scope.ScopeVariable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;

public class ScopeVariableImpl implements ScopeVariable {
  private final String                  myName;                  // name
  private final RPsiElement             myScope;                 // scope
  private final Collection<RPsiElement> myDeclarations;          // declarations
  private final RPsiElement             myFirstDeclaration;      // first declaration
  private final Type                    myType;
  private final boolean                 mySet;                   // could set
  /**
   * The only field that changes after construction; it can only go from false to true, through
   * setUsed.
   */
  private boolean                       myUsed;                  // has been used

  public ScopeVariableImpl(@NotNull final String name,
                           final boolean isParameterInScope,
                           @Nullable final RPsiElement scope,
                           @Nullable final Collection<RPsiElement> declarations,
                           @Nullable final RPsiElement firstDeclaration,
                           final boolean set,
                           final boolean used) {
    myName = name;

    // define type on the fly
    final boolean isField = myName.startsWith("@");
    // The parameter flag takes precedence over the name, so even "@x" becomes METHOD_PARAMETER
    // when isParameterInScope is true.
    if (isParameterInScope) {

      myType = Type.METHOD_PARAMETER;
    }
    else {
      // The "@@" test sits inside the "@" test: "@@total" gives CLASS_FIELD, "@total" gives
      // INSTANCE_FIELD and "total" gives LOCAL_VARIABLE.
      myType = isField ? (myName.startsWith("@@") ? Type.CLASS_FIELD : Type.INSTANCE_FIELD) : Type.LOCAL_VARIABLE;
    }

    myScope = scope;
    myDeclarations = declarations;
    myFirstDeclaration = firstDeclaration;
    mySet = set;
    myUsed = used;
  }

  /**
   * Convenience form for a single declaration, which is wrapped in an immutable one-element set,
   * so the collection returned by getDeclarations cannot be added to.
   */
  public ScopeVariableImpl(@NotNull final String name,
                           final boolean isParameterInScope,
                           @Nullable final RPsiElement scope,
                           @Nullable final RPsiElement declaration,
                           @Nullable final RPsiElement firstDeclaration,
                           final boolean set,
                           final boolean used) {
    this(name, isParameterInScope, scope, Collections.singleton(declaration), firstDeclaration, set, used);
  }

  @Override
  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  @NotNull
  public Collection<RPsiElement> getDeclarations() {
    return myDeclarations;
  }

  @Override
  public Type getType() {
    return myType;
  }

  @Override
  public RPsiElement getScope() {
    return myScope;
  }

  @Override
  @NotNull
  public RPsiElement getFirstDeclaration() {
    return myFirstDeclaration;
  }

  @Override
  public boolean isSet() {
    return mySet;
  }

  @Override
  public boolean isUsed() {
    return myUsed;
  }

  /**
   * Because equals and hashCode both read the used flag, calling this changes the instance's
   * equality and hash code.
   */
  @Override
  public void setUsed() {
    myUsed = true;
  }

  /**
   * Matches only other ScopeVariableImpl instances and compares name, scope, kind, declarations
   * and both flags; the first declaration is not compared.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof ScopeVariableImpl)) return false;

    final ScopeVariableImpl that = (ScopeVariableImpl)o;

    if (myName != null ? !myName.equals(that.myName) : that.myName != null) return false;
    if (myScope != null ? !myScope.equals(that.myScope) : that.myScope != null) return false;
    if (myType != null ? !myType.equals(that.myType) : that.myType != null) return false;
    if (myDeclarations != null ? !myDeclarations.equals(that.myDeclarations) : that.myDeclarations != null) return false;

    return mySet == that.mySet && myUsed == that.myUsed;
  }

  /**
   * Looser than equals: accepts any ScopeVariable and needs only an equal name and the very same
   * scope object, ignoring declarations, kind and flags.
   */
  @Override
  public boolean isSame(final ScopeVariable other) {
    if (other == null) return false;
    return myName.equals(other.getName()) && myScope == other.getScope();
  }

  /**
   * Mixes the same fields that equals compares, using 31 as the multiplier for the object fields
   * and 3 for the two flags.
   */
  @Override
  public int hashCode() {
    int result = myName != null ? myName.hashCode() : 0;
    result = 31 * result + (myScope != null ? myScope.hashCode() : 0);
    result = 31 * result + (myDeclarations != null ? myDeclarations.hashCode() : 0);
    result = 31 * result + (myType != null ? myType.hashCode() : 0);
    result = 3 * result + (mySet ? 1 : 0);
    result = 3 * result + (myUsed ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Scope Variable: " + myName;
  }
}
