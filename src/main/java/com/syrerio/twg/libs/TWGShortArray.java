/*
 * Holds a growable list of shorts for the link's data values. The backing array val keeps spare
 * capacity beyond the logical length len, and only the first len entries count. Instances
 * serialize as a 4-byte count followed by len shorts written through IntelByteBuffer.
 * readDataValue replaces the backing array with one of exactly the count read, and
 * getDataValueType reports 7.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class represents an array of short data values.
 */
public class TWGShortArray implements DataValue, Serializable
{
    public static final long serialVersionUID = -8377484655964869774L;

    // the data
    private short[] val;
    /**
     * Number of valid entries. val.length is the capacity and is kept at or above len.
     */
    private int len;

    // constants
    private static final int LEN_STEP = 16;

    // constructors
    public TWGShortArray()
    {
        val = new short[LEN_STEP];
        len = 0;
    }

    public TWGShortArray(short[] v, int start, int l)
    {
        // Copies the input, so later changes to the caller's array do not show here. For example,
        // l=3 allocates 19 slots.
        val = new short[l + LEN_STEP];
        len = l;
        System.arraycopy(v, start, val, 0, len);
    }

    public TWGShortArray(short[] v)
    {
        this(v, 0, v.length);
    }

    // API methods
    // this method returns a string rappresentation of the object
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");//$NON-NLS-1$
        for (int i = 0; i < len; i++)
        {
            sb.append(Short.toString(val[i]));
            sb.append(" ");//$NON-NLS-1$
        }
        sb.append("}");//$NON-NLS-1$
        return sb.toString();
    }

    // to get a string representation of the object
    // in the given locale
    public String toNLSString(Locale loc)
    {
        return toString();
    }

    // set/get data
    public short[] getValue()
    {
        // Returns a copy trimmed to len, never the backing array itself.
        short[] v = new short[len];
        System.arraycopy(val, 0, v, 0, len);
        return v;
    }

    public void setValue(short[] v)
    {
        setValue(v, 0, v.length);
    }

    public void setValue(short[] v, int start, int l)
    {
        len = l;
        // Reallocates only when the capacity is too small. Otherwise the buffer is reused, and old
        // entries past l stay but are outside len.
        if (val.length < l)
            val = new short[l + LEN_STEP];
        System.arraycopy(v, start, val, 0, l);
    }

    public short getValueAt(int index)
    {
        return val[index];
    }

    public void removeValueAt(int index)
    {
        if (index < len)
        {
            // Shifts the later entries left by one. For example, removing index 0 from {1,2,3}
            // copies 2 elements and leaves len at 2. Indexes at or past len are ignored.
            System.arraycopy(val, index+1, val, index, len-index-1);
            len -=1;
        }
    }

    public void setValueAt(int index, short newval)
    {
        val[index] = newval;
    }

    public void appendValue(short newval)
    {
        if (len + 1 > val.length)
        {
            // Grows to 3*len/2 plus 16. For example, a full array of 16 grows to 40.
            short[] new_val = new short[3*len/2 + LEN_STEP];
            System.arraycopy(val, 0, new_val, 0, len);
            val = new_val;
        }
        val[len] = newval;
        len++;
    }

    // get/set length
    public int getLength()
    {
        return len;
    }

    public void setLength(int newlen)
    {
        if (newlen > val.length)
        {
            short[] newval = new short[newlen + LEN_STEP];
            System.arraycopy(val, 0, newval, 0, len);
            val = newval;
        }
        // Growing fills the new slots with 0. Shrinking only lowers len.
        for (int i = len; i < newlen; i++)
            val[i] = 0;
        len = newlen;
    }

    // writing the data
    public int writeDataValue(byte[] buf, int start)
    {
        // Writes the count as a 4-byte value and then the elements. The total must equal
        // writeDataValueLength, so 3 elements take 4+3*2 = 10 bytes.
        int off = IntelByteBuffer.WriteLONG(buf, len, start);
        off = IntelByteBuffer.WriteSHORTArray(buf, val, 0, len, off);
        return off;
    }

    public int writeDataValueLength()
    {
        return 4+len*2;
    }

    public int readDataValue(byte[] buf, int start)
    {
        len = IntelByteBuffer.ReadLONG(buf, start);
        int off = 4+start;
        // The returned offset points just past the last short read.
        val = IntelByteBuffer.ReadSHORTArray(buf, off, len);
        return off+len*2;
    }

    // this is used internally to identify the kind of value this object stores
    public int getDataValueType()
    {
        return 7;
    }
}
