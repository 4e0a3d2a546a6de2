package com.syrerio.twg.libs;

import java.util.Hashtable;

/**
 * The library's serializable hash table: the java.util.Hashtable API.
 */
public class HashTbl extends Hashtable
{
	static final long serialVersionUID = 1L;

	public HashTbl()
	{
		super();
	}
}
