/*
 * Pairs an ordered list of named, typed parameters with a return type, and looks up a parameter's
 * type by name.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.signature;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.serializable.SerializableType;

public class RSignature {
  @NotNull private final List<TypedArgument> myParameterTypes;
  @NotNull private final SerializableType myReturnType;

  public RSignature(@NotNull List<TypedArgument> parameterTypes, @NotNull SerializableType returnType) {
    myParameterTypes = parameterTypes;
    myReturnType = returnType;
  }

  @Nullable
  public SerializableType getParameterType(@NotNull String name) {
    // A linear search in list order, so with duplicate names the first one wins, and an unknown
    // name gives null.
    for (TypedArgument argument : myParameterTypes) {
      if (argument.name.equals(name)) return argument.type;
    }
    return null;
  }

  @NotNull
  public List<TypedArgument> getParameterTypes() {
    return myParameterTypes;
  }

  @NotNull
  public SerializableType getReturnType() {
    return myReturnType;
  }

  @Override
  public String toString() {
    // Prints the list and then the return type, for example [a: T, b: U] -> R.
    return myParameterTypes + " -> " + myReturnType;
  }

  /**
   * One named parameter with its type; both fields are public, final and non-null.
   */
  public static class TypedArgument {
    @NotNull public final String name;
    @NotNull public final SerializableType type;

    public TypedArgument(@NotNull String name, @NotNull SerializableType type) {
      this.name = name;
      this.type = type;
    }

    @Override
    public String toString() {
      return name + ": " + type;
    }
  }
}
