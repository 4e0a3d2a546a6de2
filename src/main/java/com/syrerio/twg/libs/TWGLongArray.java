package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
 * Wrapper class for a value set of long values.  This class is used
 * by service nodes that need to pack and unpack sets of long
 * values in data streams.  It is able to store and retrieve the
 * long values, and to pack them and unpack them from data streams.
 **/

public class TWGLongArray implements DataValue, Serializable {
	
	/**
	 * Changing this value makes previously serialized TWGLongArray instances fail to deserialize.
	 */
	public static final long serialVersionUID = 1150791843916799756L;

	private long val[];
    /**
     * Only the first len slots of val hold values; the rest is spare capacity so appends need not
     * reallocate every time.
     */
    private int len;
    private static final int LEN_STEP = 16;

    /**
     * Creates a TWGLongArray with a size of 0
     **/

    public TWGLongArray() {
	super();
	val = new long[LEN_STEP];
	len = 0;
    }

    /**
     * Creates a TWGLongArray with the specified long array of values
     * @param v the long array of values.  The values is this array are
     * placed into the new TWGLongArray.  Any future modifications to the
     * source array will not affect this TWGLongArray.
     **/

    public TWGLongArray(long[] v, int start, int l) {
	super();
	// Copies l values starting at v[start] and leaves LEN_STEP spare slots, so later changes to v
	// do not reach this object.
	val = new long[l + LEN_STEP];
	len = l;
	System.arraycopy(v, start, val, 0, len);
    }

    /**
     * Creates a TWGLongArray with the specified long array of values
     * @param v the long array of values.  The values is this array are
     * placed into the new TWGLongArray.  Any future modifications to the
     * source array will not affect this TWGLongArray.
     **/

    public TWGLongArray(long[] v) {
	this(v, 0, v.length);
    }

    /**
     * Creates a TWGLongArray with the specified LongValueSet object
     * @param v the LongValueSet object.  The values is this array are
     * placed into the new TWGLongArray.  Any future modifications to the
     * source array will not affect this TWGLongArray.
     **/

    public TWGLongArray(LongValueSet v) {
	this(v.AccessValues(), 0, v.Length());
    }

    /**
     * @return a String representation of this TWGLongArray
     **/

    public String toString() {
	StringBuffer sb = new StringBuffer();
	sb.append("{ ");
	for (int i=0; i<len; i++) {
	    sb.append(Long.toString(val[i]));
	    sb.append(" ");
	}
	sb.append("}");
	return sb.toString();
    }

    /**
     * @return a String representation of this TWGLongArray according to NLS rules.
     * This method exists for consistency with DataValue, otherwise it will
     * behave as the toString method with no arguments.
     **/

    public String toNLSString(Locale loc) {
	return toString();
    }

    /**
     * @return the value of this TWGLongArray
     **/

    public long[] getValue() {
	// must make a copy of the array so folks can't manipulate our object directly.
	long[] v = new long[len];
	System.arraycopy(val, 0, v, 0, len);
	return v;
    }

    /**
     * Sets the value of this TWGLongArray to the specified array
     * @param v the long array to use
     **/

    public void setValue(long[] v) {
	setValue(v, 0, v.length);
    }

    /**
     * Sets the value of this TWGLongArray to the specified array
     * @param v the long array to use
     **/

    public void setValue(long[] v, int start, int l) {
	len = l;
	// Reallocates only when capacity is too small; otherwise the existing array is reused and
	// slots past l keep their old contents.
	if (val.length < l) {
	    val = new long[l + LEN_STEP];
	}
	System.arraycopy(v, start, val, 0, l);
    }

    /**
     * Gets the value at the specified index of this TWGLongArray
     * @param index the index into the array
     * @return the long value
     **/

    public long getValueAt(int index) {
	return val[index];
    }

    /**
     * Removes the value at the specified index of this TWGLongArray
     * @param index the index into the array
     **/

    public void removeValueAt(int index) {
	if (index < len) {
	    // Shifts the tail left by one. For example, len 5 and index 1 moves val[2..4] to
	    // val[1..3]. An index at or past len changes nothing.
	    System.arraycopy(val, index + 1, val, index, len - index - 1);
	    len--;
	}
    }

    /**
     * Sets the value at the specified index of this TWGLongArray
     * @param index the index into the array
     * @param newval the new long value
     **/

    public void setValueAt(int index, long newval) {
	val[index] = newval;
    }

    /**
     * Appends the new long value to this TWGLongArray, expanding the
     * size of this TWGLongArray by one.  This method intelligently
     * resizes the TWGLongArray, expanding the internal array by
     * large increments so the overall behavior will be fast.
     * @param newval the new long value to append to the array
     **/

    public void appendValue(long newval) {
	// Grows to about one and a half times len plus LEN_STEP. For example, len 16 and capacity 16
	// gives a new capacity of 3*16/2 + 16 = 40.
	if (len + 1 > val.length) {
	    // output array is too small, but we don't know how much smaller.  Force
	    // an enlargement of about 50%
	    long[] new_val = new long[3*len/2 + LEN_STEP];
	    System.arraycopy(val, 0, new_val, 0, len);
	    val = new_val;
	}
	val[len] = newval;
	len++;
    }

    /**
     * Gets the length of this TWGLongArray.  Note that this is the number
     * of long values in the array, not its true size.
     * @return the number of elements in this TWGLongArray
     **/

    public int getLength() {
	return len;
    }

    /**
     * Sets the length of this TWGLongArray, enlarging the internal
     * array if needed.  Elements added beyond the previous length
     * are set to 0.
     * @param newlen the new length of this TWGLongArray
     **/

    public void setLength(int newlen) {
	if (newlen > val.length) {
	    long[] newval = new long[newlen + LEN_STEP];
	    System.arraycopy(val,0,newval,0,len);
	    val = newval;
	}
	// Zeroing is needed because slots past len can still hold values left by removeValueAt or an
	// earlier, longer setValue.
	for (int i=len; i<newlen; i++) {
	    val[i] = 0;
	}
	len = newlen;
    }

    /**
     * Write this TWGLongArray as a data value to the specified byte array.
     * If the byte array is too large, only the first <i>writeDataValueLength()</i>
     * bytes will be written
     * @return The number of bytes written
     * @param buf the byte array to use
     * @param start an index in the byte array where the first 4 bytes should be written
     * @see DataValue#writeDataValue
     **/

    public int writeDataValue(byte[] buf, int start) {
	// The layout is a 4-byte count followed by len 8-byte values, and readDataValue must read it
	// back in the same order.
	int off = IntelByteBuffer.WriteLONG(buf, len, start);
	off = IntelByteBuffer.WriteLong64Array(buf, val, 0, len, off);
	return off;
    }

    /**
     * @return the number of bytes this TWGLongArray will take up, which is 
     * 4 + length * 8.  It should be called by service node database code to
     * determine how many bytes the call to <i>writeDataValue</i>
     * will need.
     **/

    public int writeDataValueLength() {
	// Must match writeDataValue. For example, 3 values take 4 + 3 * 8 = 28 bytes.
	return 4 + len * 8;
    }

    /**
     * Reads the value of this TWGLongArray from a byte array.  Returns
     * the next position in the array where there is new data to
     * store.
     * @return The index of the first byte after the TWGLongArray was read.
     * @param buf the byte array to use
     * @param start an index in the byte array where the first 4 bytes should be read
     * @see DataValue#readDataValue
     **/

    public int readDataValue(byte[] buf, int start) {
	// Replaces both the length and the backing array with what is in the buffer, so earlier
	// contents and spare capacity are discarded.
	len = IntelByteBuffer.ReadLONG(buf, start);
	int off = start + 4;
	val = IntelByteBuffer.ReadLong64Array(buf, off, len);
	off += len * 8;

	return off;
    }

    /**
     * @return the datavalue type for this class.
     **/

    public int getDataValueType() {
	return 3;
    }
}
