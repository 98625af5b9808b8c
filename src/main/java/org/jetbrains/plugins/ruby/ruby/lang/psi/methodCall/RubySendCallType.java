/*
 * FQN call type matched against the send command.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

public class RubySendCallType extends FQNCallType {
  public RubySendCallType() {
    super("send");
  }
}
