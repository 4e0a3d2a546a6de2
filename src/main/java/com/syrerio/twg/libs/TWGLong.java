package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
 * Wrapper class for a long value.  This class is used
 * by service nodes that need to pack and unpack long values in
 * data streams.
 **/


public class TWGLong implements DataValue, Serializable {

	/**
	 * Changing this value makes previously serialized TWGLong instances fail to deserialize.
	 */
	static final long serialVersionUID = -2397734139256940133L;

	private long val;

    /**
     * Creates a TWGLong with a long value of zero.
     **/

    public TWGLong() {
	this(0L);
    }

    /**
     * Creates a TWGLong with the specified long value.
     * @param v the value of this TWGLong
     **/

    public TWGLong(long v) {
	val = v;
    }

    /**
     * @return a String representation of this TWGLong
     **/

    public String toString() {
	return Long.toString(val);
    }

    /**
     * @return a String representation of this TWGLong according to NLS rules.
     * This method exists for consistency with DataValue, otherwise it will
     * behave as the toString method with no arguments.
     **/

    public String toNLSString(Locale loc) {
	return toString();
    }

    /**
     * Sets the value of this TWGLong
     * @param v the long value to use
     **/

    public void setValue(long v) {
	val = v;
    }

    /**
     * Gets the  value of this TWGLong
     * @return the long value of this TWGLong
     **/

    public long getValue() {
	return val;
    }

    /**
     * Write this TWGLong as a data value to the specified byte array.
     * If the byte array is too large, only the first <i>writeDataValueLength()</i>
     * bytes will be written
     * @return The number of bytes written
     * @param buf the byte array to use
     * @param start an index in the byte array where the 8 bytes should be written
     * @see DataValue#writeDataValue
     **/

    public int writeDataValue(byte[] buf, int start) {
	// Always writes 8 bytes, which matches writeDataValueLength and the start + 8 returned by
	// readDataValue.
	return IntelByteBuffer.WriteLong64(buf, val, start);
    }

    /**
     * @return 8, the number of bytes this TWGLong will take up.
     * It should be called by service node database code to determine
     * how many bytes the call to <i>writeDataValue</i> will need.
     **/

    public int writeDataValueLength() {
	return 8;
    }

    /**
     * Reads the value of this TWGLong from a byte array.  Returns
     * the next position in the array where there is new data to
     * store.
     * @return The index of the first byte after the TWGLong was read.
     * @param buf the byte array to use
     * @param start an index in the byte array where the 8 bytes should be read
     * @see DataValue#readDataValue
     **/

    public int readDataValue(byte[] buf, int start) {
	val = IntelByteBuffer.ReadLong64(buf, start);
	// Advances by exactly 8 bytes, the same width written by writeDataValue, so several values can
	// be read back from one buffer in sequence.
	return start + 8;
    }

    /**
     * @return the datavalue type for this class.
     **/

    public int getDataValueType() {
	// Each DataValue class here returns its own code: 2 here, 3 for TWGLongArray and 17 for
	// TWGNLSString.
	return 2;
    }
}
