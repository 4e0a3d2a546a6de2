/*
 * Keeps a growable list of doubles: val is the backing store and len counts the live elements,
 * with capacity kept at least len. The array constructors and setValue copy the caller's array,
 * and getValue returns a fresh copy of only the live part. The wire form is a four-byte count
 * followed by len eight-byte values, with type code 14.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

public class TWGDoubleArray
	implements DataValue, Serializable
{
	// DATA MEMBERS
	//-----------------------------------------------------------------------
	public static final long serialVersionUID = -9047646940150736594L;
	private double val[];
	private int len;

	private static final int LEN_STEP = 16;
	//-----------------------------------------------------------------------

	// CONSTRUCTORS
	//-----------------------------------------------------------------------

	// Initializer for default object instance.
	public TWGDoubleArray()
		{
		val = new double[LEN_STEP];
		len = 0;
		}

	
	// Initializer 
	//	start - The start index of v to copy into the new array.
	//	l - The len to copy or one more than last index to move.
	public TWGDoubleArray(double v[], int start, int l)
		{
		// Capacity starts LEN_STEP above the copied length, so the first few appends need no
		// reallocation.
		val = new double[l + LEN_STEP];
		len = l;
		System.arraycopy(v, start, val, 0, len);
		}

	
	// Initializer 
	//	v - The initial value for the array.
	public TWGDoubleArray(double v[])
		{
		this(v, 0, v.length);
		}


	// Initializer
	//	v - The initial value for the array.
	public TWGDoubleArray(DoubleValueSet v)
		{
		this(v.AccessValues(), 0, v.Length());
		}

	//-----------------------------------------------------------------------


	// ACCESSORS
	//-----------------------------------------------------------------------
	public String toString()
		{
		StringBuffer sb = new StringBuffer();
		sb.append("{ ");
		for (int i=0; i < len; i++)
			{
			sb.append(Double.toString(val[i]));
			sb.append(" ");
			}
		sb.append("}");
		return sb.toString();
		}

	public String toNLSString(Locale loc)
		{
		return toString();
		}

	public double[] getValue()
		{
		double[] v = new double[len];
		System.arraycopy(val, 0, v, 0, len);
		return v;
		}


	public void setValue(double[] v)
		{
		setValue(v, 0, v.length);
		}


	public void setValue(double[] v, int start, int l)
		{
		len = l;
		// The store is reallocated only when too small, and a larger existing store is reused.
		if (val.length < l)
			val = new double[l + LEN_STEP];
		System.arraycopy(v, start, val, 0, l);
		}


	public double getValueAt(int index)
		{
		return val[index];
		}


	public void removeValueAt(int index)
		{
		// An index at or past len is ignored, and later elements shift left by one.
		if (index < len)
			{
			System.arraycopy(val, index+1, val, index, len-index-1);
			len--;
			}
		}


	public void setValueAt(int index, double newval)
		{
		val[index] = newval;
		}


	public void appendValue(double newval)
		{
		if (len+1 > val.length)
			{
			// Growth is about half again plus LEN_STEP: with len 16 and a full 16-slot store, the
			// new capacity is 3*16/2+16 = 40.
			double[] new_val = new double[3*len/2 + LEN_STEP];
			System.arraycopy(val, 0, new_val, 0, len);
			val = new_val;
			}
		val[len] = newval;
		len++;
		}


	public int getLength()
		{
		return len;
		}


	public void setLength(int newlen)
		{
		if (newlen > val.length)
			{
			double[] newval = new double[newlen + LEN_STEP];
			System.arraycopy(val, 0, newval, 0, len);
			val = newval;
			}
		// Slots between the old and new length are zeroed, so shrinking and then growing exposes
		// zeros rather than old values.
		for (int i=len; i < newlen; i++)
			val[i] = 0;
		len = newlen;
		}

	
	// Writes the element count followed by the elements
	public int writeDataValue(byte[] buf, int start) 
		{
		int off = IntelByteBuffer.WriteLONG(buf,len,start);
		off = IntelByteBuffer.WriteDoubleArray(buf,val,0,len,off);
		return off;
		}
	//-----------------------------------------------------------------------
	public int writeDataValueLength() 
		{
		// For example, three elements take 4 + 3*8 = 28 bytes.
		return 4 + len*8;
		}
	//-----------------------------------------------------------------------
	public int readDataValue(byte[] buf, int start)
		{
		len = IntelByteBuffer.ReadLONG(buf,start);
		int off = 4+start;
		val = IntelByteBuffer.ReadDoubleArray(buf,off,len);
		// The count is read before the elements, and the return is the offset just past the last
		// element.
		return off + len*8;
		}

	public int getDataValueType()
		{
		return 14;
		}
}
