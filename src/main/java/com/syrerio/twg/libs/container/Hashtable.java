package com.syrerio.twg.libs.container;

/**
 * The container base of the library's tables: the java.util.Hashtable API.
 */
public class Hashtable extends java.util.Hashtable
{
	static final long serialVersionUID = 1L;

	public Hashtable()
	{
		super();
	}
}
