/*
 * Base for symbolic expressions that gives each one an integer id, which alone decides equality
 * and hashing within the same concrete class. Each expression also carries a small list of
 * key/value attributes. The list is created on the first write and wrapped in a synchronized list.
 * getType checks the type holder first and falls back to a per-subclass type. Subclasses write
 * their own fields, then call serializeAttributes, and reverse that order with
 * deserializeAttributes after construction.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression;

import com.intellij.openapi.util.Pair;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.SymbolicExpressionTypeHolder;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeKey;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeRegistry;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute.AttributeSerializerRegistry;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.RTypeUtilCore;
import org.jetbrains.plugins.ruby.ruby.codeInsight.types.impl.REmptyType;

public abstract class SymbolicExpressionBase implements SymbolicExpression {
  /**
   * Null until the first attribute is set or copied; each key appears at most once because
   * setAttributeValue removes any old entry first.
   */
  @Nullable private List<Pair<AttributeKey<?>, Object>> myStorage;

  private final int myId;

  SymbolicExpressionBase(@NotNull IdSupplier id) {
    myStorage = null;
    myId = id.getId();
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    // Comparing getClass means two different expression kinds with the same id are still unequal.
    if (o == null || getClass() != o.getClass()) return false;

    SymbolicExpressionBase that = (SymbolicExpressionBase)o;

    return myId == that.myId;
  }

  @Override
  public final int hashCode() {
    // The id is both the hash and the basis of equals, so ids must be unique within a class for
    // maps keyed by expressions.
    return myId;
  }

  @Override
  public int getId() {
    return myId;
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + " " + myId;
  }

  @Nullable
  @Override
  public <T> T getAttributeValue(@NotNull AttributeKey<T> attributeKey) {
    if (myStorage != null) {
      Pair<AttributeKey<?>, Object> pair = ContainerUtil.find(myStorage, it -> it.first.equals(attributeKey));
      if (pair != null) {
        // Unchecked cast; the value is correct as long as it was stored through setAttributeValue
        // with the same typed key.
        return (T)pair.second;
      }
    }
    return null;
  }

  @Override
  public <T> void setAttributeValue(@NotNull AttributeKey<T> attributeKey, @NotNull T value) {
    if (myStorage == null) {
      myStorage = Collections.synchronizedList(new SmartList<>());
    }
    // Removing first turns a repeated set into a replace instead of leaving two entries for one
    // key.
    removeAttribute(attributeKey);
    myStorage.add(Pair.create(attributeKey, value));
  }

  @Override
  public <T> void removeAttribute(@NotNull AttributeKey<T> attributeKey) {
    if (myStorage != null) {
      myStorage.removeIf(it -> it.first.equals(attributeKey));
    }
  }

  @NotNull
  protected RType getTypeWithoutHolderCheck(@NotNull SymbolicExpressionTypeHolder holder) {
    // Default for subclasses that have no type of their own; getType only reaches it when the
    // holder gives nothing.
    return REmptyType.INSTANCE;
  }

  @NotNull
  @Override
  public final RType getType(@NotNull SymbolicExpressionTypeHolder holder) {
    // A non-empty type recorded in the holder overrides whatever the expression would compute
    // itself.
    RType forcedType = holder.getTypeForSymbolicExpression(this);
    if (RTypeUtilCore.isNotEmpty(forcedType)) {
      return forcedType;
    }
    return getTypeWithoutHolderCheck(holder);
  }

  public void copyAttributes(@NotNull SymbolicExpressionBase from) {
    // When the source has no attributes this returns without touching the current storage;
    // otherwise the current list is replaced by a copy of the source's list.
    if (from.myStorage == null) return;
    myStorage = Collections.synchronizedList(new SmartList<>(from.myStorage));
  }

  protected void serializeAttributes(@NotNull StubOutputStream outputStream) throws IOException {
    if (myStorage == null) {
      outputStream.writeVarInt(0);
      return;
    }
    // Only registered keys are written, since reading looks keys up by name in AttributeRegistry;
    // the count written is the filtered size, not the full storage size.
    List<Pair<AttributeKey<?>, Object>> registered = ContainerUtil.filter(myStorage, it -> it.first.isRegistered());
    outputStream.writeVarInt(registered.size());
    for (Pair<AttributeKey<?>, Object> pair : registered) {
      outputStream.writeName(pair.first.getName());
      serializeValue(pair.first, pair.second, outputStream);
    }
  }

  protected void deserializeAttributes(@NotNull StubInputStream inputStream) throws IOException {
    int size = inputStream.readVarInt();
    for (int i = 0; i < size; ++i) {
      String name = inputStream.readNameString();
      if (name == null) {
        throw new IOException("readNameString returned null");
      }
      AttributeKey<?> attributeKey = AttributeRegistry.getInstance().getAttributeByName(name);
      if (attributeKey == null) {
        // An unknown name stops reading, since the serializer for its value, and so the number of
        // bytes to skip, cannot be found.
        throw new IllegalStateException("AttributeKey with name " + name + " not found");
      }
      deserializeAndSetValue(inputStream, attributeKey);
    }
  }

  private <T> void deserializeAndSetValue(@NotNull StubInputStream inputStream, AttributeKey<T> attributeKey) throws IOException {
    // Going through setAttributeValue creates the storage if needed and keeps one entry per key.
    setAttributeValue(attributeKey, AttributeSerializerRegistry.getInstance().serializer(attributeKey).deserialize(inputStream));
  }

  private static <T> void serializeValue(AttributeKey<T> key, Object o, StubOutputStream outputStream) throws IOException {
    AttributeSerializerRegistry.getInstance().serializer(key).serialize(o, outputStream);
  }

}
