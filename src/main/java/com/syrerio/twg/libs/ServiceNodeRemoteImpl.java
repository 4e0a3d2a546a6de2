package com.syrerio.twg.libs;

/**
 * This is an implementation of ServiceNodeImpl for the remote access modes
 *
 */


public class ServiceNodeRemoteImpl
    extends com.syrerio.twg.libs.ServiceNodeImpl
{
	/** The name of the service node */
	private String sn_name;
	
	/** Records the state of the object as far as connection to the remote service node is concerned*/
	private boolean closed;
	
	/**
	 * Constructor that sets up our initial state
	 * @param name The name of the service node 
	 * @param factory The factory that produced us
	 */
    public ServiceNodeRemoteImpl(
			    String name,
			    com.syrerio.twg.libs.ServiceNodeRemoteImplFactory factory
			    )
    {
		super();

		// Close and SendBuffer cast our_factory back to ServiceNodeRemoteImplFactory, so it must
		// stay that type.
		our_factory = factory;
		sn_name = name;
		closed = false;
    }

	/**
	 * Close the Service Node Connection
	 * @return true if the close succeeded
	 * @exception ServiceNodeClosedException if the Service Node was closed more than once
	 * 
	 */
    public boolean Close() throws com.syrerio.twg.libs.ServiceNodeException
    {
    	if (! closed) {
	    	// cast the ServiceNodeImplFactory to a RemoteFactory
	    	com.syrerio.twg.libs.ServiceNodeRemoteImplFactory f =
				(com.syrerio.twg.libs.ServiceNodeRemoteImplFactory) our_factory;
				
	    	// closed takes the factory's answer, so a false return leaves the node open and Close
	    	// may be retried. A second call after success throws.
	    	closed = f.CloseServiceNode(sn_name);
	    	return (closed);
    	} else {
    		throw new ServiceNodeClosedException();
    	}
	}
	
	/**
	 * Return the service node name
	 * @return the name that this service node is using to represent the remote 
	 * host.
	 * 
	 */
    public String Name()
    {
    	return (sn_name);
    }
    

	/**
	 * Send buf to the remote connection
	 * @param data A buffer of data to send
	 * @param start The start of the data in the buffer
	 * @param length The length of the data in the buffer
	 * @exception ServiceNodeClosedException When the service node has been closed
	 * @exception ServiceNodeException When something bad happens
	 * 
	 */
    public boolean SendBuffer(byte[] data, int start, int length)
    	throws ServiceNodeClosedException, ServiceNodeException
    {
    	// After a successful Close every send throws instead of reaching the factory.
    	if (closed) {
			throw new ServiceNodeClosedException();
    	}
    	
    	com.syrerio.twg.libs.ServiceNodeRemoteImplFactory f =
				(com.syrerio.twg.libs.ServiceNodeRemoteImplFactory) our_factory;
		
    	// data, start and length go to the factory unchanged.
    	return (f.SendBuffer(data, start, length));
    	
    }
}
