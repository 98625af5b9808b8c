/*
 * Parses a method signature string into an ordered list of argument names with their kinds, and
 * keeps the raw text for display.
 */
package org.jetbrains.plugins.ruby.rdoc;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.ArgumentInfo;

public class DocumentationMethodSymbolArguments {
  @NotNull private final String myText;
  @NotNull private final List<ArgumentInfo> myArgumentInfos = new ArrayList<>();

  public DocumentationMethodSymbolArguments(@NotNull String text) {
    myText = text;
    // Drops a trailing block and one leading and trailing parenthesis, so "(a, b = 1) { |x| }"
    // becomes "a, b = 1".
    final String list = text.replaceFirst("\\s*\\{[^}]*}$", "").replaceAll("^\\(|\\)$", "");
    int depth = 0, start = 0;
    for (int i = 0; i <= list.length(); i++) {
      // A virtual comma past the end flushes the last argument, and commas inside brackets do not
      // split, so "a, b = [1, 2]" yields two arguments.
      final char c = i < list.length() ? list.charAt(i) : ',';
      if ("([{".indexOf(c) >= 0) depth++;
      if (")]}".indexOf(c) >= 0) depth--;
      if (c == ',' && depth == 0) {
        addArgument(list.substring(start, i).trim());
        start = i + 1;
      }
    }
  }

  private void addArgument(@NotNull String text) {
    // Empty pieces, such as from "()" or a trailing comma, add nothing.
    if (text.isEmpty()) return;
    // Strips leading * and & and everything from the first colon or equals sign, so "**opts" gives
    // "opts" and "b = 1" gives "b".
    final String name = text.replaceAll("^[*&]+|\\s*[:=].*$", "");
    final ArgumentInfo.Type type;
    if (text.startsWith("&")) type = ArgumentInfo.Type.BLOCK;
    else if (text.startsWith("**")) type = ArgumentInfo.Type.HASH;
    else if (text.startsWith("*")) type = ArgumentInfo.Type.ARRAY;
    else if (text.matches("\\w+:\\s*")) type = ArgumentInfo.Type.KEYREQ;
    else if (text.matches("\\w+:.*")) type = ArgumentInfo.Type.KEY;
    else if (text.contains("=")) type = ArgumentInfo.Type.PREDEFINED;
    else type = ArgumentInfo.Type.SIMPLE;
    myArgumentInfos.add(new ArgumentInfo(name, type));
  }

  @NotNull
  public List<ArgumentInfo> getArgumentInfos() {
    return myArgumentInfos;
  }

  @Override
  public String toString() {
    return myText;
  }
}
