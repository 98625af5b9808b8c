/*
 * Holds the serializer for each attribute key; AttributeRegistry.register fills the
 * package-visible map.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public final class AttributeSerializerRegistry {
  private static final AttributeSerializerRegistry INSTANCE = new AttributeSerializerRegistry();
  /**
   * Keys are compared by identity, because AttributeKey does not override equals.
   */
  final Map<AttributeKey<?>, AttributeSerializer<?>> mySerializers = new ConcurrentHashMap<>();

  public static @NotNull AttributeSerializerRegistry getInstance() {
    return INSTANCE;
  }

  @SuppressWarnings("unchecked")
  public <T> @NotNull AttributeSerializer<T> serializer(@NotNull AttributeKey<T> key) {
    return (AttributeSerializer<T>)mySerializers.get(key);
  }

  public interface AttributeSerializer<T> {
    /**
     * The value parameter is a plain Object, so each implementation casts it to T itself.
     */
    void serialize(@NotNull Object value, @NotNull StubOutputStream outputStream) throws IOException;

    T deserialize(@NotNull StubInputStream inputStream) throws IOException;
  }
}
