package com.syrerio.twg.libs.adapter;

import java.util.Enumeration;

/**
 * An Enumeration that hands on the elements of another one.
 */
public class EnumerationAdapter implements Enumeration
{
	private Enumeration e;

	public EnumerationAdapter( Enumeration e )
	{
		this.e = e;
	}
	public boolean hasMoreElements()
	{
		return e.hasMoreElements();
	}
	public Object nextElement()
	{
		return e.nextElement();
	}
}
