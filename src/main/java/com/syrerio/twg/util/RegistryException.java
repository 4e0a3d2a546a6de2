package com.syrerio.twg.util;

/**
 * Provides registry access exceptions
 */
public class RegistryException extends java.lang.Exception
{
	/**
	 * Constructs a <code>RegistryException</code>
	 */
	public RegistryException()
	{}
	/**
	 * Constructs a <code>RegistryException</code> with specified detail message
	 * @param		string	the detailed message (which is saved for later retrieval)
	 *						by the <code>Throwable.getMessage()</code> method.
	 */
	public RegistryException(String string)
	{super(string);}
}
