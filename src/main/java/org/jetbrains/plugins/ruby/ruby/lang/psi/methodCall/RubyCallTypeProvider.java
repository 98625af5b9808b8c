/*
 * Extension point for supplying call types; each implementation adds its own to the registry it is
 * given.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import com.intellij.openapi.extensions.ExtensionPointName;

import org.jetbrains.annotations.NotNull;

public interface RubyCallTypeProvider {
  ExtensionPointName<RubyCallTypeProvider> EP_NAME = ExtensionPointName.create("org.jetbrains.plugins.ruby.callTypeProvider");

  void registerCallTypes(@NotNull RubyCallTypeRegistry registry);
}
