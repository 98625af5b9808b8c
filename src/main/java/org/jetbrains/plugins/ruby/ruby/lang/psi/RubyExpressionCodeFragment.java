/*
 * Declares a Ruby file type for expression code fragments, with no added members.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi;

public interface RubyExpressionCodeFragment extends RFile {
}
