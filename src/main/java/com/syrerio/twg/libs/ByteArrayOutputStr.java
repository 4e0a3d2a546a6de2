package com.syrerio.twg.libs;

import java.io.ByteArrayOutputStream;

/**
 * The library's byte array output stream: the java.io.ByteArrayOutputStream API.
 */
public class ByteArrayOutputStr extends ByteArrayOutputStream
{
	public ByteArrayOutputStr()
	{
		super();
	}
	public ByteArrayOutputStr( int size )
	{
		super(size);
	}
}
