package com.syrerio.twg.libs;

/**
 * An exception to be thrown when a service node is discovered to not be
 * implemented properly.
 * 
 */

public class BadServiceNodeImplException extends ServiceNodeException
{

	/**
	 * A constructor for the bad service node exception that extends the basic
	 * service node exception class.
	 */
	public BadServiceNodeImplException()
	{
		super();
	}

	/**
	 * A constructor for the bad service node exception that extends the basic
	 * service node exception class.
	 * 
	 * @param s
	 *            the string describing the error
	 */
	public BadServiceNodeImplException(String s)
	{
		// The message is passed unchanged to ServiceNodeException; this class adds no state.
		super(s);
	}

}
