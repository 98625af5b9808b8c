// Stand-in for the host platform: a logger
package com.intellij.openapi.diagnostic;

public class Logger {
  private final String myName;
  private Logger(String name) { myName = name; }
  public static Logger getInstance(Class<?> cls) { return new Logger(cls.getName()); }
  public void warn(String message) { System.err.println("WARN " + myName + ": " + message); }
  public boolean assertTrue(boolean value) { return assertTrue(value, "Assertion failed"); }
  public boolean assertTrue(boolean value, Object message) {
    if (!value) System.err.println("ERROR " + myName + ": " + message);
    return value;
  }
}
