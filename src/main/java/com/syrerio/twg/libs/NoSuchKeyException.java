package com.syrerio.twg.libs;

/** 
*	Non TWGException to indicate no key exists.
*/

public class NoSuchKeyException extends Exception
{
	/** Constructor without message. */	
	public NoSuchKeyException()
	{
		// This extends Exception directly, so it is checked and must be declared.
		super();
	}

	/**	Constructor with message. */
	public NoSuchKeyException(String msg)
	{
		super(msg);
	}

}
