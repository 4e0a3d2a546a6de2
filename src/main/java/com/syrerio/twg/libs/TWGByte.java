package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
  * <pre>
  * Class TWGByte
  *
  * The TWGByte represents byte data values sent from/to servers.
  * </pre>
  **/
public class TWGByte implements DataValue, Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    static final long serialVersionUID = 7871738585508203213L;

    /** The value of this TWGByte. */
    private byte val;

    /** Construct a TWGByte initialized to 0. */
    public TWGByte() {
	this((byte) 0);
    }
    
    /** Construct a TWGByte with a given input value.
     *  @param v the initial value
     */
    public TWGByte(byte v) {
	val = v;
    }
    
    /** Return the TWGByte as a String. */
    public String toString() {
	return Byte.toString(val);
    }

    /**  Return a Localized String of this TWGByte. (numbers don't need NLS) 
     *  @param loc the Locale to use.
     */
    public String toNLSString(Locale loc) {
    	// The locale is ignored and the plain decimal form is returned.
    	return toString();
    }
    
    /** Sets the value.
     * @param v the new value for the TWGByte.
     */
    public void setValue(byte v) {
	val = v;
    }
    
    /** Returns the value.
     *  @return the value of the TWGByte object.
     */
    public byte getValue() {
		return val;
    }

    /**
      * Writes a TWGByte to the buffer.
      * @param buf the bytes to which the TWGByte is written.
      * @param start the index location within buf at which to write.
      * @return the index after writing the TWGByte.
      */
    public int writeDataValue(byte[] buf, int start) {
		// The signed byte is written unchanged as a single byte, matching writeDataValueLength.
		return IntelByteBuffer.WriteCHAR( buf, val, start );
    }

		/**
		 * Returns the number of bytes it takes to represent the TWGByte
		 */
    public int writeDataValueLength() {
      	return 1;
    }
    
   /**
      * Reads a TWGByte.
      * 
      * @param buf the bytes to use when reading the TWGbyte.
      * @param start the index at which to start reading.
      * @return the start position that was passed in, plus the number of bytes read.
      */
    public int readDataValue(byte[] buf, int start) {
		// Reads exactly one byte, so the returned index is start + 1.
		val = IntelByteBuffer.ReadCHAR( buf, start );
		return start + 1;
    }
    
    /** Return TML token for the data type */
    public int getDataValueType() {
		return 8;
    }
}
