/*
 * Server-side dispatcher for the one remote operation, remoteEnqueue. It checks the call's hash
 * and reads the four arguments from the call stream, with a filter that admits only byte arrays.
 * It then passes them to the implementation and opens a normal result stream with nothing written.
 * Exceptions thrown by remoteEnqueue leave dispatch unchanged.
 */
package com.syrerio.twg.libs;

public final class ServiceNodeRemoteEnqueueImpl_Skel implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
        new java.rmi.server.Operation("void remoteEnqueue(byte[], int, int, byte[])")
    };
    
    private static final long interfaceHash = 4574092399878681770L;

    // Only byte arrays are accepted as serialized arguments of remoteEnqueue
    private static final java.io.ObjectInputFilter paramFilter = new java.io.ObjectInputFilter() {
	// A null class means the check is about depth, references or stream size rather than a class,
	// so UNDECIDED leaves that decision to other filters.
	public java.io.ObjectInputFilter.Status checkInput(java.io.ObjectInputFilter.FilterInfo info) {
	    Class c = info.serialClass();
	    if (c == null) {
		return java.io.ObjectInputFilter.Status.UNDECIDED;
	    }
	    return (c == byte[].class)
		? java.io.ObjectInputFilter.Status.ALLOWED
		: java.io.ObjectInputFilter.Status.REJECTED;
	}
    };
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws Exception
    {
	// A negative opnum means the caller picks the method by its hash. A non-negative opnum carries
	// the interface hash, which must match this class's value.
	if (opnum < 0) {
	    if (hash == -8460465415354682842L) {
		opnum = 0;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != 4574092399878681770L) {
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	    }
	}
	
	ServiceNodeRemoteEnqueueImpl server = (ServiceNodeRemoteEnqueueImpl) obj;
	
	switch (opnum) {
	case 0: {
	    byte[] $param_arrayOf_byte_1;
	    int $param_int_2;
	    int $param_int_3;
	    byte[] $param_arrayOf_byte_4;

	    try {
		java.io.ObjectInput in = call.getInputStream();
		// The filter can only be installed on an ObjectInputStream; any other ObjectInput is read
		// without it.
		if (in instanceof java.io.ObjectInputStream) {
		    ((java.io.ObjectInputStream) in).setObjectInputFilter(paramFilter);
		}
		// Reads must follow the stub's write order: array, int, int, array.
		$param_arrayOf_byte_1 = (byte[]) in.readObject();
		$param_int_2 = in.readInt();
		$param_int_3 = in.readInt();
		$param_arrayOf_byte_4 = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    
	    server.remoteEnqueue($param_arrayOf_byte_1, $param_int_2, $param_int_3, $param_arrayOf_byte_4);
		
	    try {
		// True marks a normal return; the method is void, so nothing more is written.
		call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
    
    public java.rmi.server.Operation[] getOperations()
    {
	// A clone keeps callers from altering the shared static array.
	return (java.rmi.server.Operation[]) operations.clone();
    }
}
