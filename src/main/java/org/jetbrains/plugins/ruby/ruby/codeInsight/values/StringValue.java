/*
 * A statically known string value that format reduces toward a textual form.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.values;

import org.jetbrains.annotations.NotNull;

public interface StringValue {
  @NotNull StringValue format();
}
