package com.syrerio.twg.libs;

/**
 * Told when an asynchronously sent command has completed.
 */
public interface CommandCompleteListener
{
	public void CommandComplete( Command cmd );
}
