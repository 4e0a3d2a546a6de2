package com.syrerio.twg.libs;

/**
 * A string in the compressed Unicode form of the IPC buffers: each character
 * as one to three bytes (U+0000 as two), then a terminating zero byte.
 */
public class CompUnicodeString
{
	private String value;

	public CompUnicodeString( String s )
	{
		value = s;
	}

	/** The encoded bytes, terminator included. */
	public byte[] getCompUnicode()
	{
		return IntelByteBuffer.GetUTF8(value);
	}

	/** Reads the string that starts at off. */
	public static String readString( byte[] buf, int off )
	{
		return IntelByteBuffer.ReadUTF8(buf, off);
	}

	/** Writes s at off and returns the index after its terminator; null is written as "". */
	public static int writeString( String s, byte[] buf, int off )
	{
		return IntelByteBuffer.WriteUTF8(buf, s, off);
	}

	/** The encoded length of s, terminator included; null counts as "". */
	public static int GetEncodedLength( String s )
	{
		return IntelByteBuffer.GetUTF8Length(s);
	}
}
