/*
 * Keeps a growable byte sequence in a backing array whose capacity is larger than the logical
 * length len, with the bytes past len left as slack. Mutators grow the array by LEN_STEP or by
 * half again as needed. The data is written as a length prefix through IntelByteBuffer followed by
 * the raw bytes. readDataValue reads that layout back, checking the stated length against the
 * remaining buffer first.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

public class TWGByteArray implements DataValue, Serializable {

    static final long serialVersionUID = 2201027693757590226L;
    private byte val[];
    private int len;
    private static final int LEN_STEP = 16;

    public TWGByteArray() {
        val = new byte[LEN_STEP];
        len = 0;
    }

    public TWGByteArray(byte val[], int start, int len) {
        // Adds LEN_STEP of spare capacity so the first appends need no reallocation.
        this.val = new byte[(len + LEN_STEP)];
        this.len = len;
        System.arraycopy(val, start, this.val, 0, this.len);
    }

    public TWGByteArray(byte val[]) {
        this(val, 0, val.length);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");
        for (int i = 0; i < len; i++) {
            sb.append(Byte.toString(val[i]));
            sb.append(" ");
        }
        sb.append("}");
        return sb.toString();
    }

    public String toNLSString(Locale loc) {
        return toString();
    }

    public byte[] getValue() {
        byte newVal[] = new byte[len];
        System.arraycopy(val, 0, newVal, 0, len);

        return newVal;
    }

    public void setValue(byte new_val[]) {
        setValue(new_val, 0, new_val.length);
    }

    /**
     * Reuses the current array when it is large enough, so old bytes past l remain as slack; only
     * a too-small array is replaced, with LEN_STEP spare.
     */
    public void setValue(byte new_val[], int start, int l) {
        len = l;
        if (val.length < len)
            val = new byte[len + LEN_STEP];

        System.arraycopy(new_val, start, val, 0, len);
    }

    public byte getValueAt(int i) {
        return val[i];
    }

    /**
     * Shifts the bytes after i one place left; an index at or past len leaves everything
     * unchanged.
     */
    public void removeValueAt(int i) {
        if (i < len) {
            System.arraycopy(val, i + 1, val, i, len - i - 1);
            len--;
        }
    }

    public void setValueAt(int i, byte newval) {
        val[i] = newval;
    }

    public void appendValue(byte newval) {
        if (len + 1 > val.length) {
            // Grows to one and a half times the length plus LEN_STEP, so a full 16-byte array
            // becomes 40 bytes.
            byte new_val[] = new byte[3 * len / 2 + LEN_STEP];
            System.arraycopy(val, 0, new_val, 0, len);
            val = new_val;
        }

        val[len] = newval;
        len++;
    }

    public int getLength() {
        return len;
    }

    public void setLength(int new_len) {
        if (new_len > val.length) {
            byte newval[] = new byte[new_len + LEN_STEP];
            System.arraycopy(val, 0, newval, 0, len);
            val = newval;
        }

        // Zero-fills only the newly exposed slots; shrinking just lowers len and keeps the old
        // bytes as slack.
        for (int i = len; i < new_len; i++)
            val[i] = (byte) '\0';

        len = new_len;
    }

    public int writeDataValue(byte byte_buf[], int byte_offset) {
        int current_offset = IntelByteBuffer.WriteLONG(byte_buf, len,
                                                       byte_offset);
        current_offset = IntelByteBuffer.WriteCHARArray(byte_buf, val, 0, len,
                                                        current_offset);
        return current_offset;
    }

    public int writeDataValueLength() {
        // 4-byte length prefix followed by one byte per element
        return (1 * len + 4);
    }

    public int readDataValue(byte byte_buf[], int byte_offset) {
        int new_len = IntelByteBuffer.ReadLONG(byte_buf, byte_offset);
        int current_offset = byte_offset + 4;
        // Rejects a negative length or one larger than the bytes left after the four-byte prefix:
        // with a 10-byte buffer and offset 0 the limit is 6.
        if (new_len < 0 || new_len > byte_buf.length - current_offset) {
            throw new ArrayIndexOutOfBoundsException();
        }
        val = IntelByteBuffer.ReadCHARArray(byte_buf, current_offset, new_len);
        len = new_len;
        // Returns the offset just past the last byte read, so reads of consecutive values can be
        // chained.
        current_offset += (1 * len);
        return current_offset;
    }

    public int getDataValueType() {
        return 9;
    }
}
