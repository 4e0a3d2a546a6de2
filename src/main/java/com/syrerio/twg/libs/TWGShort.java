package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
 * This class represents one single short data value.
 */
public class TWGShort implements DataValue, Serializable
{
    static final long serialVersionUID = -5173151840849573229L;

    // the value
    private short val;

    // constructors
    public TWGShort()
    {
        // Defaults to 0.
        this((short)0);
    }

    public TWGShort(short v)
    {
        val = v;
    }

    // API methods
    // to get a string representation of the object
    public String toString()
    {
        return Short.toString(val);
    }

    // to get a string representation of the object
    // in the given locale
    public String toNLSString(Locale loc)
    {
        return toString();
    }

    // set/get data
    public void setValue(short v)
    {
        val = v;
    }

    public short getValue()
    {
        return val;
    }

    // writing the data
    public int writeDataValue(byte[] buf, int start)
    {
        return IntelByteBuffer.WriteSHORT(buf, val, start);
    }

    /**
     * Must equal the 2 bytes readDataValue advances past, so values packed in sequence are read
     * back at the right offsets.
     */
    public int writeDataValueLength()
    {
        return 2;
    }

    // this method only extracts one value from the buffer
    public int readDataValue(byte[] buf, int start)
    {
        val = IntelByteBuffer.ReadSHORT(buf, start);
        return start+2;
    }

    // this is used internally to identify the kind of value this object stores
    public int getDataValueType()
    {
        // Type code for this class. Each DataValue class shown here returns a different one.
        return 6;
    }
}
