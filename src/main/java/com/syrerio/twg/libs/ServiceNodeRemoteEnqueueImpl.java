package com.syrerio.twg.libs;

import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;

/**
 * This is the implementation of the RMI interface that allows a remote client to
 * enqueue received packets in the service node.
 */
public class ServiceNodeRemoteEnqueueImpl extends UnicastRemoteObject implements ServiceNodeRemoteEnqueue
{
    // The ServiceNodeLocalImpl object for which we will be delivering the packets
	private ServiceNodeLocalImpl my_sn;
    // The RMI object's name in the RMI registry
	private String rmi_name;
    // A secret key for authentication
	private byte[] localkey;
    // The length of the secret key
    private int localkeylen;

	/**
	 * Constructor.
	 * 
     * @param sn the ServiceNodeLocalImpl object for which we will be delivering the packets
     * @param rmi_name The name of the RMI object in the RMI registry
     * @param localkey A secret key for authentication
     * @exception RemoteException If the object can't be registered in the RMI registry
	 */
	ServiceNodeRemoteEnqueueImpl (ServiceNodeLocalImpl sn, String rmi_name, byte[] localkey)
		throws RemoteException
	{
		super();
		my_sn = sn;
		this.rmi_name = rmi_name;
		this.localkey = localkey;
		// The key array is held as given, not copied, and its length is fixed here for every later
		// checkKey call.
		this.localkeylen = localkey.length;

		// Try to register the object in the registry.
		try {
			// rebind replaces any object already bound under this name. On failure only the name
			// is reported and the original cause is dropped.
			ServiceNodeLocalImplFactory.getRmiRegistry().rebind(rmi_name, this);
		} catch (RemoteException re) { 
			throw new RemoteException("Failed to register RMI object name " + rmi_name);
		}
	}

    /**
     * Finalizes the RMI object.  Has no care as to whether or not the object has
     * already been closed.  Just tries to finalize as a safety measure.
     * 
     * @exception Throwable if there is a problem finalizing this object.
     */
	public void finalize() throws Throwable
	{
    	Close();
	}
    
    /**
     * Actually Closes the RMI object. 
     */
    void Close()
    {
		// A null my_sn marks the object closed, so a later finalize after an explicit Close does
		// nothing. Unbind errors are ignored.
		if (my_sn != null) {
			// Close the ServiceNode RMI enqueue methods
			my_sn = null;
			try {
				ServiceNodeLocalImplFactory.getRmiRegistry().unbind(rmi_name);
			} catch (RemoteException re) { 
			} catch (NotBoundException nbe) { 
			}
		}
    }

    /**
     * Checks the secret key wthe client passes matches the one this object generated.
     * 
     * @param key The key to compare with the secret key this RMI object generated.
     * @return Whether or not the keys match.
     */
	private final boolean checkKey(byte[] key) 
	{
		// The length check comes first so the loop never indexes past either array.
		if (key.length != localkeylen) {
			return false;
		}
		for (int i=0; i<localkeylen; i++) {
			if (localkey[i] != key[i]) {
				return false;
			}
		}
		return true;
	}
	
    /**
     * This is the actual method that is invoked on the ServiceNodeLocalImpl.
     * 
     * @param buf     The receive buffer that holds the packet in it from a remote system.
     * @param base    The base value of the buffer.
     * @param sndrlen The length of the packet that was sent from the remote system
     * @param key     The secret key that was passed to allow authentication
     * @exception ServiceNodeClosedException if the ServiceNode to which the RMI connection is currently being sent to is closed.
     */
	public void remoteEnqueue(byte[] buf, int base, int sndrlen, byte[] key)
		throws ServiceNodeClosedException, RemoteException, ServerNotActiveException
	{
		// The key is checked before the closed state, so a caller with a wrong key learns nothing
		// about whether the node is open.
		if (!checkKey(key)) {
			throw new RemoteException("RMI client failed authentication");
		}

		if (my_sn == null) { 
			throw new ServiceNodeClosedException(); 
		}

		// buf, base and sndrlen pass through unchanged, with no bounds check at this point.
		my_sn.EnqueueReceiveBuffer(buf, base, sndrlen);
	}
}
