/*
 * Holds one double as a data value of type code 13, written and read as eight bytes through
 * IntelByteBuffer. The default value is 0.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

public class TWGDouble
	implements DataValue, Serializable
{
	// DATA MEMBERS
	//-----------------------------------------------------------------------
	static final long serialVersionUID = -8310437313706690279L;
	private double val;

	// CONSTRUCTORS
	//-----------------------------------------------------------------------

	// Initializer for default object instance.
	public TWGDouble()
		{
		this(0);
		}

	
	public TWGDouble(double v)
		{
		this.val = v;
		}

	
	// ACCESSORS
	//-----------------------------------------------------------------------
	public String toString()
		{
		return Double.toString(this.val);
		}

	public String toNLSString(Locale loc)
		{
		// The locale is ignored, so output matches toString and Double.toString.
		return toString();
		}


	public void setValue(double v)
		{
		this.val = v;
		}


	public double getValue()
		{
		return this.val;
		}

	// OPERATIONS
	//-----------------------------------------------------------------------
	public int writeDataValue(byte[] buf, int start) 
		{
		return IntelByteBuffer.WriteDouble( buf, this.val, start);
		}
	//-----------------------------------------------------------------------
	public int writeDataValueLength() 
		{
		// Matches the eight bytes readDataValue consumes, letting callers size a buffer before
		// writing.
		return 8;
		}
	//-----------------------------------------------------------------------
	public int readDataValue(byte[] buf, int start)
		{
		this.val = IntelByteBuffer.ReadDouble(buf, start);
		// Returns the offset just past the eight bytes consumed.
		return start + 8;
		}
	public int getDataValueType()
		{
		return 13;
		}

}
