package com.syrerio.twg.libs;

import java.util.Vector;

/**
 * The library's growable array: the java.util.Vector API.
 */
public class Vect extends Vector
{
	static final long serialVersionUID = 1L;

	public Vect()
	{
		super();
	}
	public Vect( int initialCapacity )
	{
		super(initialCapacity);
	}
}
