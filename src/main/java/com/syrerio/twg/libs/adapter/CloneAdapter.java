package com.syrerio.twg.libs.adapter;

/**
 * Base of the library classes that can be cloned.
 */
public class CloneAdapter implements Cloneable
{
	public CloneAdapter()
	{
	}
}
