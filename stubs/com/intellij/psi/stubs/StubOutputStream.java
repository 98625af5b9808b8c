// Stand-in for the host platform: stub output stream
package com.intellij.psi.stubs;

import java.io.*;

public class StubOutputStream extends DataOutputStream {
  public StubOutputStream(OutputStream out) { super(out); }

  public void writeName(String name) throws IOException {
    writeBoolean(name != null);
    if (name != null) writeUTF(name);
  }

  public void writeVarInt(int value) throws IOException {
    for (; (value & ~0x7F) != 0; value >>>= 7) write(value & 0x7F | 0x80);
    write(value);
  }
}
