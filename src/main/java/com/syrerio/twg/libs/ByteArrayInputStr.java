package com.syrerio.twg.libs;

import java.io.ByteArrayInputStream;

/**
 * The library's byte array input stream: the java.io.ByteArrayInputStream API.
 */
public class ByteArrayInputStr extends ByteArrayInputStream
{
	public ByteArrayInputStr( byte[] buf )
	{
		super(buf);
	}
	public ByteArrayInputStr( byte[] buf, int offset, int length )
	{
		super(buf, offset, length);
	}
}
