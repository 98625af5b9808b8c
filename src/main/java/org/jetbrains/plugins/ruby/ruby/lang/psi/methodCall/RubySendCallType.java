package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

/**
 * `send(:include, M)`: the data is the message name, then the paths of the other arguments.
 */
public class RubySendCallType extends FQNCallType {
  public RubySendCallType() {
    super("send");
  }
}
