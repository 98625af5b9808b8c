package org.jetbrains.plugins.ruby.ruby.lang.psi;

/** A file holding one expression that is resolved at the context of the element it was created for. */
public interface RubyExpressionCodeFragment extends RFile {
}
