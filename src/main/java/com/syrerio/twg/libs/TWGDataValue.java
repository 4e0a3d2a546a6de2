package com.syrerio.twg.libs;

/**
 * Maps numeric type codes to DataValue classes. Each code must equal the class's getDataValueType,
 * for example 12 for TWGDate, 13 for TWGDouble and 14 for TWGDoubleArray.
 */
public class TWGDataValue
{
	/**
	 *  This class is a factory object that allows the application to ask for
	 *  and receive an object that supports the DataValue interface using
	 *  an enumerated type. 
	 */

	// CONSTRUCTORS
	//-----------------------------------------------------------------------
	public TWGDataValue()
	{
	}

	// OPERATIONS
	//-----------------------------------------------------------------------
	/** 
	 *  Makes an instance of the class for type "t", or null for an unknown type. 
	 */
	public static DataValue makeInstanceByType(int t)
	{
		DataValue dv = null;
		// Codes outside 0-19 give null.
		switch (t) {
			case 0: dv = new TWGString();break;
			case 1: dv = new TWGStringArray();break;
			case 2: dv = new TWGLong();break;
			case 3: dv = new TWGLongArray();break;
			case 4: dv = new TWGInteger();break;
			case 5: dv = new TWGIntegerArray();break;
			case 6: dv = new TWGShort();break;
			case 7: dv = new TWGShortArray();break;
			case 8: dv = new TWGByte();break;
			case 9: dv = new TWGByteArray();break;
			case 10: dv = new TWGBoolean();break;
			case 11: dv = new TWGBooleanArray();break;
			case 12: dv = new TWGDate();break;
			case 13: dv = new TWGDouble();break;
			case 14: dv = new TWGDoubleArray();break;
			case 15: dv = new TWGFloat();break;
			case 16: dv = new TWGFloatArray();break;
			case 17: dv = new TWGNLSString();break;
			case 18: dv = new TWGLocaleSpecificString();break;
			case 19: dv = new TWGFormattedString();break;
		}
		return dv;
	}
	/** 
	 *  Makes an instance of the class for type "t" and calls its
	 *  "readDataValue" method. 
	 */
	public static DataValue makeAndInitInstanceByType(int t, byte[] buf, int off)
	{
		// Returns null without reading for an unknown type. The offset returned by readDataValue
		// is not passed on.
		DataValue dv = makeInstanceByType(t);
		if (dv!=null)
			dv.readDataValue(buf,off);
		return dv;
	}

}
