/*
 * Signals a password that has expired, and because it extends TWGBadPasswordException, any handler
 * that catches bad passwords also catches it.
 */
package com.syrerio.twg.libs;

public class TWGExpiredPasswordException
	extends TWGBadPasswordException
{
	// CONSTRUCTORS
	//-----------------------------------------------------------------------
	public TWGExpiredPasswordException()
	{
		super();
	}
	public TWGExpiredPasswordException( String s )
	{
		super(s);
	}
}
