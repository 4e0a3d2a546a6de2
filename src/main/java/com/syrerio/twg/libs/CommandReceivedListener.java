package com.syrerio.twg.libs;

/**
 * Receives the commands sent to a service node.
 */
public interface CommandReceivedListener
{
	/**
	 * Handles a received command; its reply is sent back when the listener
	 * returns, unless the command is a postponed reply.
	 */
	public boolean CommandReceived( ServiceNode sn, Command cmd );
}
