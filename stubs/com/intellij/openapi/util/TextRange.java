// Stand-in for the host platform: a text range
package com.intellij.openapi.util;

public class TextRange {
  private final int myStart, myEnd;
  /**
   * Takes any pair; the platform throws for a negative start or an end before the start.
   */
  private TextRange(int start, int end) { myStart = start; myEnd = end; }
  public static TextRange create(int start, int end) { return new TextRange(start, end); }
  public int getStartOffset() { return myStart; }
  public int getEndOffset() { return myEnd; }
  public int getLength() { return myEnd - myStart; }
  public TextRange shiftRight(int delta) { return new TextRange(myStart + delta, myEnd + delta); }
  public String substring(String text) { return text.substring(myStart, myEnd); }
  public String replace(String original, String replacement) { return original.substring(0, myStart) + replacement + original.substring(myEnd); }
  public boolean equals(Object o) { return o instanceof TextRange r && r.myStart == myStart && r.myEnd == myEnd; }
  public int hashCode() { return myStart + 31 * myEnd; }
  public String toString() { return "(" + myStart + "," + myEnd + ")"; }
}
