/*
 * Subtype of TWGBadUserIDException, so handlers for the parent type also catch it.
 */
package com.syrerio.twg.libs;

public class TWGDisabledUserIDException
	extends TWGBadUserIDException
{
	// CONSTRUCTORS
	//-----------------------------------------------------------------------
	public TWGDisabledUserIDException()
	{
		super();
	}
	public TWGDisabledUserIDException( String s )
	{
		super(s);
	}



}
