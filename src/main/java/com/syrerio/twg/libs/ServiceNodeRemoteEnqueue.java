package com.syrerio.twg.libs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;

/**
 * This interface represents the RMI enqueue on the ServiceNodeLocal
 * object that allows a remote client to enqueue received
 * packets in the service node.
 * 
 */
public interface ServiceNodeRemoteEnqueue extends Remote 
{
	/** Enqueue a buffer.
     * 
     * @param buf  the byte array containing the packet
     * @param start  the start index of the packet in the byte array
     * @param sndrlen the length of the packet that was sent from the remote system
     * @param key this is the secret key necessary to invoke this method.
     */
	void remoteEnqueue(byte [] buf, int start, int sndrlen, byte[] key)
		throws RemoteException, ServiceNodeClosedException,
		ServerNotActiveException;
}
