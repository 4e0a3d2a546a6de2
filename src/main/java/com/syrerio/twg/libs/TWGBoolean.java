package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
  * <pre>
  * Class TWGBoolean
  *
  * The TWGBoolean represents boolean data values sent from/to servers.
  * </pre>
  **/
public class TWGBoolean implements Serializable, DataValue {
    static final long serialVersionUID = 643690984482101283L;

    /** The value of this TWGBoolean. */
    private boolean val;

    /** Construct a TWGBoolean initialized to false. */
    public TWGBoolean() {
	this(false);
    }
    
    /** Construct a TWGBoolean with a given input value.
     *  @param v the initial value
     */
    public TWGBoolean(boolean v) {
	val = v;
    }
    
    /** Return the TWGBoolean as a String. */
    public String toString() {
	return (val ? "true":"false");
    }
    
    /** Return a Localized String of this TWGBoolean.
      * 
      * The current/default locale is used.
      */
    public String toNLSString() {
	return toNLSString(Locale.getDefault());
    }
    
    /** Return a Localized String of this TWGBoolean. 
     * @param loc the Locale to use
     */
    public String toNLSString(Locale loc) {
	// The bundle must resolve to a ListResourceBundle or the cast throws ClassCastException, and
	// it must define both boolean.true and boolean.false.
	ListResourceBundle lrb = (ListResourceBundle) ResourceBundle.getBundle("com.syrerio.twg.libs.LibResources", loc);
	return lrb.getString("boolean."+(val ? "true":"false"));
    }
    
    /** Sets the value.
     * @param v the new value for the TWGBoolean.
     */
    public void setValue(boolean v) {
	val = v;
    }
    
    /** Returns the value.
     *  @return the value of the TWGBoolean object.
     */
    public boolean getValue() {
	return val;
    }

   /**
      * Writes a boolean as a single byte (1 or 0) to the buffer.
      * @param buf the bytes to which the TWGBoolean is written.
      * @param start the index location within buf at which to write.
      * @return int new index into buf, past the last written byte
      */
    public int writeDataValue(byte[] buf, int start) {
        // Written as one byte, 1 for true and 0 for false, matching writeDataValueLength.
        byte b = (val ? (byte)1 : (byte)0);
		return IntelByteBuffer.WriteCHAR(buf, b, start);
    }
    
    /**
      * Returns the number of bytes needed to write a TWGBoolean
      */
    public int writeDataValueLength()
    {
        return 1;
    }
    
   /**
      * Reads a boolean.
      * @param buf the bytes to use when reading the TWGBoolean.
      * @param start the index at which to start reading.
      * @return int the index after the last byte read.
      */
    public int readDataValue(byte[] buf, int start) {
		byte b = IntelByteBuffer.ReadCHAR(buf, start);
		// Any nonzero byte reads as true, not only 1.
		val = (b != 0);
		return (start + 1);
    }
    
    /** Return TML token for the data type */
    public int getDataValueType() {
	// Each DataValue type shown returns its own token: 8 for TWGByte, 10 here, 11 for
	// TWGBooleanArray.
	return 10;
    }
}
