package com.syrerio.twg.libs;

import java.util.Locale;

/**
 * A typed data value that can be written to and read from a flat byte buffer
 * (little-endian) and shown in a locale.  The type codes are those of
 * TWGDataValue.makeInstanceByType.
 */
public interface DataValue
{
	/** The value as text for the given locale. */
	public String toNLSString( Locale loc );
	/** Writes the value at start and returns the index after it. */
	public int writeDataValue( byte[] buf, int start );
	/** The number of bytes writeDataValue writes. */
	public int writeDataValueLength();
	/** Reads the value at start and returns the index after it. */
	public int readDataValue( byte[] buf, int start );
	/** The type code of the value. */
	public int getDataValueType();
}
