// Stand-in for the host platform: stub input stream
package com.intellij.psi.stubs;

import java.io.*;

public class StubInputStream extends DataInputStream {
  public StubInputStream(InputStream in) { super(in); }
  public String readNameString() throws IOException { return readBoolean() ? readUTF() : null; }

  public int readVarInt() throws IOException {
    int value = 0, shift = 0, b;
    do {
      b = readUnsignedByte();
      value |= (b & 0x7F) << shift;
      shift += 7;
    }
    while ((b & 0x80) != 0);
    return value;
  }
}
