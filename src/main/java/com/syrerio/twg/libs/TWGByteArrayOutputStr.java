/*
 * Writes big-endian primitives, counted arrays and length-prefixed strings into the stream of
 * ByteArrayOutputStr, matching what TWGByteArrayInputStr reads. Each array writer emits the
 * caller's short count and then that many elements, so the count must not exceed the array length.
 * writeUTF sizes a string with the same per-character rule as lengthUTF before writing its bytes.
 */
package com.syrerio.twg.libs;

public class TWGByteArrayOutputStr extends ByteArrayOutputStr {
  private static final int SIZEOF_SHORT = 2;

  /**
   * Returns the encoded byte count plus the two-byte prefix, counting character 0 as two bytes;
   * for A, é and € that is 1+2+3+2 = 8, and null gives 2.
   */
  public static int lengthUTF(String value) {
    int length = 0;
    if (value != null) {
      for(int i = 0; i < value.length(); i++) {
        int character = value.charAt(i);
        if (character >= 0x01 && character <= 0x7F) {
            length++;
          }
        else if (character > 0x07FF) {
            length += 3;
          }
      else
        {
          length += 2;
        }
      }
    }
    return (SIZEOF_SHORT + length);
  }
  public TWGByteArrayOutputStr() {
    super();
  }
  public TWGByteArrayOutputStr(int size) {
    super(size);
  }
  public void writeBoolean(boolean value) {
    // Writes 1 for true and 0 for false; the reader accepts any nonzero byte as true.
    super.write((value) ? 01 : 0);
  }
  public void writeDouble(double value) {
    writeLong(Double.doubleToLongBits(value));
  }
  public void writeDouble(short length, double value[]) {
    writeShort(length);
    for (int i = 0; i < length; i++ ) {
      writeDouble(value[i]);
    }
  }
  public void writeFloat(float value) {
    writeInt(Float.floatToIntBits(value));
  }
  public void writeFloat(short length, float value[]) {
    writeShort(length);
    for (int i = 0; i < length; i++ ) {
      writeFloat(value[i]);
    }
  }
  public void writeInt(int value) {
    // Most significant byte first: 0x01020304 becomes 01 02 03 04.
    super.write((value >>> 24) & 0xFF);
    super.write((value >>> 16) & 0xFF);
    super.write((value >>>  8) & 0xFF);
    super.write((value >>>  0) & 0xFF);
  }
  public void writeInt(short length, int value[]) {
    writeShort(length);
    for (int i = 0; i < length; i++ ) {
      writeInt(value[i]);
    }
  }
  public void writeLong(long value) {
    super.write((int)((value >>> 56) & 0xFF));
    super.write((int)((value >>> 48) & 0xFF));
    super.write((int)((value >>> 40) & 0xFF));
    super.write((int)((value >>> 32) & 0xFF));
    super.write((int)((value >>> 24) & 0xFF));
    super.write((int)((value >>> 16) & 0xFF));
    super.write((int)((value >>>  8) & 0xFF));
    super.write((int)((value >>>  0) & 0xFF));
  }
  public void writeLong(short length, long value[]) {
    writeShort(length);
    for (int i = 0; i < length; i++ ) {
      writeLong(value[i]);
    }
  }
  public void writeShort(short value) {
    super.write((value >>> 8) & 0xFF);
    super.write((value >>> 0) & 0xFF);
  }
  public void writeUTF(String value) {
    int length = 0, string_length = 0;
    if (value != null) {
      for(int i = 0; i < value.length(); i++) {
        int character = value.charAt(i);
        if (character >= 0x01 && character <= 0x7F) {
            length++;
          }
        else if (character > 0x07FF) {
            length += 3;
          }
      else
        {
          length += 2;
        }
      }
      // The byte count goes out ahead of the data as an unsigned 16-bit prefix.
      super.write((length >>> 8) & 0xFF);
      super.write((length >>> 0) & 0xFF);
      for (int i = 0; i < value.length(); i++) {
        int character = value.charAt(i);
        if ((character >= 0x01) && (character <= 0x7F)) {
            super.write(character);
          }
        else if (character > 0x07FF) {
            // Characters above 0x07FF take three bytes, for example 0x20AC becomes E2 82 AC.
            super.write(0xE0 | ((character >> 12) & 0x0F));
            super.write(0x80 | ((character >> 6) & 0x3F));
            super.write(0x80 | (character & 0x3F));
          }
        else
          {
            // Character 0 and values from 0x80 to 0x07FF take two bytes, so 0 becomes C0 80.
            super.write(0xC0 | ((character >> 6) & 0x1F));
            super.write(0x80 | (character & 0x3F));
          }
      }
    }
    else {
      // A null string is written as the prefix FF FF, which readUTF reads as -1 and turns back
      // into null.
      length = -1;
      super.write((length >>> 8) & 0xFF);
      super.write((length >>> 0) & 0xFF);
    }
  }
}
