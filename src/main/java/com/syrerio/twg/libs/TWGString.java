package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class represents one single string data value.
 */
public class TWGString implements DataValue, Serializable
{
    static final long serialVersionUID = -6976756521191979006L;

    // the value
    private String val;

    // constructors
    public TWGString()
    {
        // Defaults to the empty string rather than null.
        this(""); //$NON-NLS-1$
    }

    public TWGString(String v)
    {
        val = v;
    }

    // API methods
    // to get a string representation of the object
    public String toString()
    {
        return val;
    }

    // to get a string representation of the object
    // in the given locale
    public String toNLSString(Locale loc)
    {
        return toString();
    }

    // set/get data
    public void setValue(String v)
    {
        val = v;
    }

    public String getValue()
    {
        return val;
    }

    // writing the data
    public int writeDataValue(byte[] buf, int start)
    {
        return IntelByteBuffer.WriteCompUnicode(buf, val, start);
    }

    public int writeDataValueLength()
    {
        // Uses the same length function that readDataValue uses to advance, so write size and read
        // advance agree for the same string.
        return IntelByteBuffer.GetCompUnicodeLength(val);
    }

    // this method only extracts one value from the buffer
    public int readDataValue(byte[] buf, int start)
    {
        val = IntelByteBuffer.ReadCompUnicode(buf, start);
        // The advance is recomputed from the decoded string, so its encoded length must depend on
        // the string alone.
        return start + IntelByteBuffer.GetCompUnicodeLength(val);
    }

    // this is used internally to identify the kind of value this object stores
    public int getDataValueType()
    {
        return 0;
    }
}
