package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
  * <pre>
  * Class TWGBooleanArray
  *
  * The TWGBooleanArray represents boolean array data values sent from/to servers.
  * The DataValue implementation has been tailored to use a bitmap.
  * </pre>
  **/
public class TWGBooleanArray implements DataValue, Serializable {
	static final long serialVersionUID = -8679640208092958147L;
	/**
	 * Only the first len entries are values; the rest is spare capacity.
	 */
	private boolean[] val;
	private int len;
	private static final int LEN_STEP = 16; // used to allocate space

	/**
	 * default constructor
	 */
	public TWGBooleanArray() {
	    	val = new boolean[LEN_STEP];
	    	len = 0;
	}

	/**
	 * Construct a TWGBooleanArray using an input value.
	 * @param v the initial values
	 * @param offset the index into v to start from
	 * @param bytevallen the number of values to copy
	 */
	public TWGBooleanArray(boolean[] v,int offset,int bytevallen) {
	    	// makes a local array with spare room and does a copy
	    	val = new boolean[bytevallen+LEN_STEP];
	    	// Keeps 16 spare slots so a few appendValue calls need no new allocation.
	    	len = bytevallen;
	    	System.arraycopy(v, offset, val, 0, len);
	}

	/**
	 * Construct a TWGBooleanArray using an input value.
	 * @param v the initial values
	 */
	public TWGBooleanArray(boolean[] v) {
	    	this( v, 0, v.length );
	}

	/** Return the TWGBooleanArray as a String. */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		for (int i=0; i<len; i++) {
	    	    sb.append((val[i]?"true":"false"));
	    	    sb.append(" ");
		}
		sb.append("}");
		return sb.toString();
	}

   /** Return the TWGBooleanArray as a String in NLS translation */
   public String toNLSString(Locale loc) {
       ListResourceBundle lrb =
	    (ListResourceBundle) ResourceBundle.getBundle("com.syrerio.twg.libs.LibResources", loc);

        String falselit = lrb.getString("boolean.false");
        String truelit  = lrb.getString("boolean.true");
	    StringBuffer sb = new StringBuffer();
        
		sb.append("{ ");
		for (int i=0; i<len; i++) {
	    	    sb.append((val[i]?truelit:falselit));
	    	    sb.append(" ");
		}
		sb.append("}");
		return sb.toString();
   }
   
   /** Return a Localized String of this TWGBooleanArray
      * 
      * The current/default locale is used.
      */
    public String toNLSString() {
	return toNLSString(Locale.getDefault());
    }

	/**
	 * returns values in array.
	 * @return the TWGBooleanArray value.
	 */
	public boolean[] getValue() {
			boolean[] v = new boolean[len];
	    	System.arraycopy(val, 0, v, 0, len);
	    	return v;
	}

	/**sets values in array.
	 * @param v the new value for the TWGBooleanArray.
	 */
	public void setValue(boolean[] v) {
	    	setValue(v, 0, v.length);
	}

	/** Sets the boolean array value.
	 * @param newval the value for the TWGBooleanArray.
	 * @param offset the index into newval to start from
	 * @param bytevallen the length to copy
	 */
	public void setValue(boolean[] newval,int offset,int bytevallen) {
	    	// A larger input reallocates with 16 spare slots; a shorter one reuses the current
	    	// array, whose slots past len are ignored.
	    	this.len = bytevallen;
			if (val.length < bytevallen) {
				val = new boolean[bytevallen+LEN_STEP];
			}
			System.arraycopy(newval, offset, val, 0, bytevallen);
	}

	/** Access to array elements.
	 * @param indx index of element to access
	 * @return value at index indx
	 */
	public boolean getValueAt(int indx) {
	    return val[indx];
	}

	/** Remove element of array at index.
	 * 
	 * shifts down all array elements above index.
	 *
	 * @param indx index of element to access
	 */
	public void removeValueAt(int indx) {
	    if (indx < len) {
		System.arraycopy(val, indx+1, val, indx, len-indx-1);
		len--;
	    }
	}

	/** Set a value at index indx.
	 * @param indx index of element to set
	 * @param v value of element to set
	 */
	public void setValueAt(int indx, boolean v) {
	    val[indx] = v;
	}

	/** Insert a value at end of the array.
	 * @param v value to add to array
	 */
	public void appendValue(boolean v) {
		if ( (len+1) > val.length ) {
			// With len 0 and an empty array, as after reading a zero-length value, this gives 16
			// slots; otherwise growth is half again plus 16.
			boolean[] new_val = new boolean[((3*len)/2) + LEN_STEP ];
			System.arraycopy(val,0,new_val,0,len);
			val = new_val;
		}
		val[len] = v;
	    	len++;
	}

	/** Return the number of elements in the array */
	public int getLength() {
		return len;
	}

	/** Set the number of elements in the array; new elements are false.
	 * @param l the new number of elements for the array
	 */
	public void setLength(int l) {
	    // Only a length beyond the capacity reallocates, and shrinking just lowers len; entries
	    // from the old len up are cleared because a shrink or remove can leave true values there.
	    if (l > val.length) {
		boolean[] newval = new boolean[l+LEN_STEP];
		System.arraycopy(val, 0, newval, 0, len);
		val = newval;
	    }
	    for (int i=len; i<l; i++)
		val[i] = false;
	    len = l;
	}

   /**
      * Writes a boolean array as its length followed by a bitmap to the buffer.
      * @param buf the bytes to which the TWGBooleanArray is written.
      * @param start the index location within buf at which to write.
      * @return the index after writing the DataValue.
      */
    public int writeDataValue(byte[] buf, int start) {
			// Layout is a 4-byte count, then ceil(len/8) bytes with value i in bit i%8 of byte
			// i/8; e.g. 10 values take 4 + 2 = 6 bytes.
			int off = IntelByteBuffer.WriteLONG( buf, len, start );

			byte[] bytes = new byte[( len + 7 ) / 8];
			for ( int i = 0; i < len; i++ ) {
				if (val[i]) {
					bytes[i/8] |= 1 << (i%8);
				}
			}
			off = IntelByteBuffer.WriteCHARArray( buf, bytes, 0, (len+7)/8, off );
			return off;
    }

		/**
		 * Return the number of bytes required to write the boolean array data
		 */
    public int writeDataValueLength()
    {
        // Must equal the bytes writeDataValue produces so callers can size the buffer in advance.
        return 4+ 1 * ((len+7)/8);
    }

   /**
      * Reads a boolean bitmap into an array.
      * @param buf the bytes to use when reading the data value.
      * @param start the index at which to start reading.
      * @return the index after the last byte read.
      */
    public int readDataValue(byte[] buf, int start) {
			int n = IntelByteBuffer.ReadLONG( buf, start );
			int off = start + 4;
			// Checked in long arithmetic so n + 7 cannot overflow for counts near
			// Integer.MAX_VALUE; a negative or oversized count is rejected before any allocation.
			if ( n < 0 || ( n + 7L ) / 8 > (long) buf.length - off ) {
				throw new ArrayIndexOutOfBoundsException( n );
			}
			len = n;

			byte[] bytes = IntelByteBuffer.ReadCHARArray( buf, off, ( len + 7 ) / 8 );
			// The array is sized exactly to len, with no spare slots.
			val = new boolean[len];
			for ( int i = 0; i < len; i++ ) {
				val[i] = (bytes[i/8] & (1<<(i%8))) != 0;
			}
			off += 1*((len+7)/8);
			return off;
    }

    /** Return TML token for the data type */
    public int getDataValueType() {
	return 11;
    }

}
