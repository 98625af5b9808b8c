/*
 * Process-wide map from attribute names to their keys. Registering a key also stores its
 * serializer in the serializer registry.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbolicExecution.symbolicExpression.attribute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AttributeRegistry {
  private static final AttributeRegistry INSTANCE = new AttributeRegistry();
  private final Map<String, AttributeKey<?>> myKeys = new ConcurrentHashMap<>();

  public static @NotNull AttributeRegistry getInstance() {
    return INSTANCE;
  }

  /**
   * Registering a second key under the same name replaces the name entry, but the serializer
   * stored for the older key stays in place.
   */
  public <T> void register(@NotNull AttributeKey<T> key, @NotNull AttributeSerializerRegistry.AttributeSerializer<T> serializer) {
    AttributeSerializerRegistry.getInstance().mySerializers.put(key, serializer);
    myKeys.put(key.getName(), key);
  }

  public @Nullable AttributeKey<?> getAttributeByName(@NotNull String name) {
    return myKeys.get(name);
  }
}
