package com.syrerio.twg.libs;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * The library's buffered input stream: the java.io.BufferedInputStream API.
 */
public class BufferedInputStr extends BufferedInputStream
{
	public BufferedInputStr( InputStream in )
	{
		super(in);
	}
}
