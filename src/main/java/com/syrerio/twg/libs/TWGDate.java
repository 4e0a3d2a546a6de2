/*
 * Wraps a Date as a data value that serializes to eight bytes holding its millisecond time through
 * IntelByteBuffer. It reports type code 12, which TWGDataValue maps back to this class. The Date
 * constructor and setValue copy the incoming Date, while getValue hands out the held instance
 * itself. The default constructor holds the time of construction.
 */
package com.syrerio.twg.libs;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TWGDate
	implements DataValue, Serializable
{
	// DATA MEMBERS
	//-----------------------------------------------------------------------
	static final long serialVersionUID = 112654681732230433L;
	private Date val;
	//-----------------------------------------------------------------------

	// CONSTRUCTORS
	//-----------------------------------------------------------------------

	// Initializer for default object instance.
	public TWGDate()
		{
		this.val = new Date();
		}


	// Initializer 
	//
	//		v - the date to copy
	public TWGDate(Date v)
		{
		this.val = new Date(v.getTime());
		}

	
	// ACCESSORS
	//-----------------------------------------------------------------------
	public String toString()
		{
		return this.val.toString();
		}

	public String toNLSString(Locale loc)
		{
		Calendar c = Calendar.getInstance(loc);
		c.setTime(val);
		// Passing through the Calendar keeps the same instant, and the output uses the locale's
		// medium date and medium time styles.
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, loc).format(c.getTime());
		}


	public void setValue(Date v)
		{
		this.val = new Date(v.getTime());
		}


	public Date getValue()
		{
		return this.val;
		}


	// OPERATIONS
	//-----------------------------------------------------------------------
	public int writeDataValue(byte[] buf, int start) 
		{
		long v = this.val.getTime();
		return IntelByteBuffer.WriteLong64(buf, v, start);
		}
	//-----------------------------------------------------------------------
	public int writeDataValueLength() 
		{
		return 8;
		}
	//-----------------------------------------------------------------------
	public int readDataValue(byte[] buf, int start)
		{
		long v = IntelByteBuffer.ReadLong64(buf,start);
		this.val = new Date(v);
		// Returns the offset just past the eight bytes read, so callers can chain reads of
		// consecutive values.
		return start + 8;
		}

	public int getDataValueType()
		{
		return 12;
		}
}
