/*
 * Application-level service that reports a file's Ruby language level. A level forced per file
 * through registerFileLanguageLevel takes priority. Otherwise the latest level is used.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.Service;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;

@Service
public class RubyLanguageLevelServiceBase {
  /**
   * Weak keys let an entry disappear once its file is no longer referenced. The synchronized
   * wrapper guards access, because the static register and the instance reads share one map.
   */
  private static final Map<VirtualFile, LanguageLevel> ourForcedLevels = Collections.synchronizedMap(new WeakHashMap<>());

  public static @NotNull RubyLanguageLevelServiceBase getInstance() {
    return ApplicationManager.getApplication().getService(RubyLanguageLevelServiceBase.class);
  }

  /**
   * The map is static, so the level applies to every caller; registering the same file again
   * replaces its level.
   */
  public static void registerFileLanguageLevel(@NotNull VirtualFile file, @NotNull LanguageLevel level) {
    ourForcedLevels.put(file, level);
  }

  public @NotNull LanguageLevel getLanguageLevel(@Nullable VirtualFile file) {
    // A null file and a file with no forced level both fall through to LanguageLevel.latest().
    final LanguageLevel level = file == null ? null : ourForcedLevels.get(file);
    return level != null ? level : LanguageLevel.latest();
  }
}
