/*
 * Reads big-endian primitives, counted arrays and length-prefixed strings from a byte array, in
 * the layout TWGByteArrayOutputStr writes. Multi-byte values are assembled one byte at a time from
 * super.read(), and a negative result there becomes ArrayIndexOutOfBoundsException. Each array
 * reader takes a signed short count first and returns null for a negative count, and readUTF does
 * the same with its byte count.
 */
package com.syrerio.twg.libs;

import java.io.UTFDataFormatException;

public class TWGByteArrayInputStr extends ByteArrayInputStr {
  private static int SIZEOF_INT = 4;
  private static int SIZEOF_SHORT = 2;

  public TWGByteArrayInputStr(byte[] buffer) {
    super(buffer);
  }
  public TWGByteArrayInputStr(byte[] buffer, int offset, int length) {
    super(buffer, offset, length);
  }
  public boolean readBoolean() {
    int buffer = 0;
    buffer = super.read();
    if (buffer < 0) {
        throw new ArrayIndexOutOfBoundsException();
      }
    return buffer != 0;
  }
  public double readDouble() {
    return (double)Double.longBitsToDouble(readLong());
  }
  public double[] readDoubleArray() {
    short length = 0;
    double value[] = null;
    // A count of 0 yields an empty array, while a negative count, such as the prefix FF FF read as
    // -1, yields null.
    length = readShort();
    if (length >= 0) {
      value = new double[length];
      for (int i = 0; i < length; i++) {
        value[i] = readDouble();
      }
    }
    return value;
  }
  public float readFloat() {
    return (float)Float.intBitsToFloat(readInt());
  }
  public float[] readFloatArray() {
    short length = 0;
    float value[] = null;
    length = readShort();
    if (length >= 0) {
      value = new float[length];
      for (int i = 0; i < length; i++) {
        value[i] = readFloat();
      }
    }
    return value;
  }
  public int readInt() {
    int buffer = 0;
    int value = 0;
    for (int i = 0; i < SIZEOF_INT; i++) {
      buffer = super.read();
      if (buffer < 0) {
        throw new ArrayIndexOutOfBoundsException();
      }
      // Shifts earlier bytes up so the first byte read ends as the most significant: bytes 01 02
      // 03 04 give 0x01020304.
      value = ((value << 8) + buffer);
    }
    return value;
  }
  public int[] readIntArray() {
    short length = 0;
    int value[] = null;
    length = readShort();
    if (length >= 0) {
      value = new int[length];
      for (int i = 0; i < length; i++) {
        value[i] = readInt();
      }
    }
    return value;
  }
  public long readLong() {
    // Java evaluates operands left to right, so the first int read is the high word; masking the
    // second stops its sign bit from subtracting 2^32 from the result.
    return (
      ((long)readInt() << 32) +
      (readInt() & 0xFFFFFFFFL)
    );
  }
  public long[] readLongArray() {
    short length = 0;
    long value[] = null;
    length = readShort();
    if (length >= 0) {
      value = new long[length];
      for (int i = 0; i < length; i++) {
        value[i] = readLong();
      }
    }
    return value;
  }
  public short readShort() {
    int buffer = 0;
    short value = 0;
    for (int i = 0; i < SIZEOF_SHORT; i++) {
      buffer = super.read();
      if (buffer < 0) {
        throw new ArrayIndexOutOfBoundsException();
      }
      // The cast keeps the result a signed 16-bit value, so bytes FF FF read as -1.
      value = (short)((value << 8) + buffer);
    }
    return value;
  }
  public String readUTF() throws UTFDataFormatException {
    int buffer[] = { 0, 0, 0 }, bytes = 0, length = 0;
    char value[] = null;
    // The prefix counts encoded bytes, not characters; since each character consumes at least one
    // byte, a char array of that size is large enough.
    bytes = readShort();
    if (bytes >= 0) {
      value = new char[bytes];
      while (bytes > 0) {
        buffer[0] = super.read() & 0xFF;
        // The high nibble picks the form: 0 to 7 is a one-byte character, 12 or 13 starts a
        // two-byte one, 14 a three-byte one, and anything else throws UTFDataFormatException.
        switch (buffer[0] >> 4) {
          case 0:
          case 1:
          case 2:
          case 3:
          case 4:
          case 5:
          case 6:
          case 7:
            value[length] = (char)(buffer[0]);
            length++;
            bytes--;
            break;
          case 12:
          case 13:
            // Two-byte example: C3 A9 gives (0x03 << 6) | 0x29 = 0xE9.
            buffer[1] = super.read() & 0xFF;
            value[length] = (char)(
              ((buffer[0] & 0x1F) << 6) |
              ((buffer[1] & 0x3F) << 0)
            );
            length++;
            bytes -= 2;
            break;
          case 14:
            buffer[1] = super.read() & 0xFF;
            buffer[2] = super.read() & 0xFF;
            value[length] = (char)(
              ((buffer[0] & 0x0F) << 12) |
              ((buffer[1] & 0x3F) << 6) |
              ((buffer[2] & 0x3F) << 0)
            );
            length++;
            bytes -= 3;
            break;
          default:
            throw new UTFDataFormatException();
        }
      }
    }
    return (value != null) ? new String(value, 0, length) : null;
  }
}
