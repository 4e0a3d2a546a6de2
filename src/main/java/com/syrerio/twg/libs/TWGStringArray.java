/*
 * Holds a growable list of strings, using the same capacity and length scheme as the short array.
 * It can be built from a plain array, a StringValueSet or a Vect, whose elements are stored as
 * their toString text. Serialization writes a 4-byte count followed by each string in
 * IntelByteBuffer's CompUnicode form. writeDataValueLength sums the encoded sizes so callers can
 * size the buffer before writing, and getDataValueType reports 1.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class represents an array of string data values.
 */
public class TWGStringArray implements DataValue, Serializable
{
    public static final long serialVersionUID = 2218131637830273776L;

    // the data
    private String[] val;
    private int len;

    // constants
    private static final int LEN_STEP = 16;

    // constructors
    public TWGStringArray()
    {
        val = new String[LEN_STEP];
        len = 0;
    }

    public TWGStringArray(String[] v, int start, int l)
    {
        val = new String[l + LEN_STEP];
        len = l;
        System.arraycopy(v, start, val, 0, len);
    }

    public TWGStringArray(String[] v)
    {
        this(v, 0, v.length);
    }

    public TWGStringArray(StringValueSet v)
    {
        // Takes the first Length() entries of the array returned by AccessValues().
        this(v.AccessValues(), 0, v.Length());
    }

    public TWGStringArray(Vect v)
    {
        // Each element is stored through toString, so non-string elements become their text form.
        len = v.size();
        val = new String[len + LEN_STEP];
        for (int i = 0; i < len; i++)
            val[i] = v.elementAt(i).toString();
    }

    // API methods
    // this method returns a string rappresentation of the object
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("{ ");//$NON-NLS-1$
        for (int i = 0; i < len; i++)
        {
            // Each entry is quoted, so {"a","b"} prints as { 'a' 'b' }.
            sb.append("'");//$NON-NLS-1$
            sb.append(val[i]);
            sb.append("' ");//$NON-NLS-1$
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
    public String[] getValue()
    {
        // Returns a copy of the first len references, never the backing array itself.
        String[] v = new String[len];
        System.arraycopy(val, 0, v, 0, len);
        return v;
    }

    public void setValue(String[] v)
    {
        setValue(v, 0, v.length);
    }

    public void setValue(String[] v, int start, int l)
    {
        len = l;
        if (val.length < l)
            val = new String[l + LEN_STEP];
        System.arraycopy(v, start, val, 0, l);
    }

    public String getValueAt(int index)
    {
        return val[index];
    }

    public void removeValueAt(int index)
    {
        if (index < len)
        {
            // Shifts the later entries left by one. Indexes at or past len are ignored.
            System.arraycopy(val, index+1, val, index, len-index-1);
            len -=1;
        }
    }

    public void setValueAt(int index, String newval)
    {
        val[index] = newval;
    }

    public void appendValue(String newval)
    {
        if (len + 1 > val.length)
        {
            // Grows to 3*len/2 plus 16 when the array is full.
            String[] new_val = new String[3*len/2 + LEN_STEP];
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
            String[] newval = new String[newlen + LEN_STEP];
            System.arraycopy(val, 0, newval, 0, len);
            val = newval;
        }
        // New slots hold empty strings rather than null.
        for (int i = len; i < newlen; i++)
            val[i] = ""; //$NON-NLS-1$
        len = newlen;
    }

    // writing the data
    public int writeDataValue(byte[] buf, int start)
    {
        int off = IntelByteBuffer.WriteLONG(buf, len, start);
        for (int i = 0; i < len; i++)
            off = IntelByteBuffer.WriteCompUnicode(buf, val[i], off);
        return off;
    }

    public int writeDataValueLength()
    {
        // Must equal what writeDataValue writes: 4 bytes for the count plus each string's encoded
        // size.
        int l = 4;
        for (int i = 0; i < len; i++)
            l += IntelByteBuffer.GetCompUnicodeLength(val[i]);
        return l;
    }

    public int readDataValue(byte[] buf, int start)
    {
        len = IntelByteBuffer.ReadLONG(buf, start);
        int off = 4+start;
        // Replaces the backing array with exactly len slots and no spare, so the next append grows
        // it.
        val = new String[len];
        for (int i = 0; i < len; i++)
        {
            val[i] = IntelByteBuffer.ReadCompUnicode(buf, off);
            // Advances by the encoded size recomputed from the decoded string, which is how the
            // next string's offset is found.
            off += IntelByteBuffer.GetCompUnicodeLength(val[i]);
        }
        return off;
    }

    // this is used internally to identify the kind of value this object stores
    public int getDataValueType()
    {
        return 1;
    }
}
