/*
 * Subtype of TWGLinkNotSupportedException, so handlers for the parent type also catch it.
 */
package com.syrerio.twg.libs;

public class TWGDownlevelConsoleException
	extends TWGLinkNotSupportedException
{
	// CONSTRUCTORS
	//-----------------------------------------------------------------------

	public TWGDownlevelConsoleException()	{	}


	public TWGDownlevelConsoleException( String s )	{	super(s);	}
}
