/*
 * Local service node endpoint with two modes, chosen from the factory at construction. In native
 * mode it holds a handle from the JNI library and sends through it. In Java mode it routes each
 * send through the factory by picking the hop for the packet's current step. When RMI is enabled,
 * it also exports an RMI receiver under the factory prefix plus its name. Close unregisters the
 * node from the factory once, then releases either the handle or the RMI receiver.
 */
package com.syrerio.twg.libs;

import java.rmi.RemoteException;
import java.rmi.server.UID;

public class ServiceNodeLocalImpl extends ServiceNodeImpl
{
	private String sn_name;
    private boolean is_native;
    private long handle;
    private String rmi_name;
    private boolean closed;

    static {
        // A SecurityException is rethrown and so fails class initialisation, while a missing
        // library is tolerated.
        try {
            TWGEnvironment.loadLibrary("bmjniipc");
        } catch (SecurityException x) {
			throw x;
		} catch (UnsatisfiedLinkError u) {
            // library failed to load; the factory decides whether native calls are used
		}
    }

    private native long OpenServiceNode(String Name);
	private native String GetUniqueName();
    private native boolean CloseServiceNode(long handle);
    private native boolean SendBufferServiceNode(long handle, byte[] buf, int bufOffset,
	    										 int cbLen);

    private ServiceNodeRemoteEnqueueImpl myRmiReceiver;

    public ServiceNodeLocalImpl(String name,
			                    ServiceNodeLocalImplFactory factory)
		throws ServiceNodeClosedException
	{
		our_factory = factory;
        is_native = factory.isNative();
        
        // A null name gets a generated "SvcNode" plus UID name, so unnamed nodes do not collide in
        // the factory's name maps.
        sn_name = (name != null) ? name : 
				"SvcNode" + new UID();
		
		if (is_native) {
			handle = OpenServiceNode(sn_name);
            // A zero handle means the native open failed, and the node is never constructed.
            if (handle == 0) {
                throw new ServiceNodeClosedException();
            }
        } else {
        	if (factory.isExternalVMAccessible()) {
        		// The bound name must match the prefix plus name that the factory's lookups build.
        		rmi_name = factory.getRmiPrefix() + sn_name;
        		try {
        			myRmiReceiver = new ServiceNodeRemoteEnqueueImpl(this, rmi_name,
        					factory.getLocalKey());
        		} catch (RemoteException e) {
            		throw new ServiceNodeClosedException("Failed to create RMI server: " + e);
        		}
        	}
        }
	}


 	public boolean Close()
		throws ServiceNodeException {
 		// The closed flag makes Close run once; later calls skip the body and return true.
 		if (!closed) {
	 		closed = true;
			((ServiceNodeLocalImplFactory)our_factory).CloseServiceNode(sn_name);
        	if (is_native) {
				boolean rc = true;

				if (handle != 0) {
					rc = CloseServiceNode(handle);
					// The handle is cleared so it cannot be closed twice.
					handle = 0;
				}
				return rc;
	 		} else {
	 			if (((ServiceNodeLocalImplFactory)our_factory).isExternalVMAccessible()) {
	 				myRmiReceiver.Close();
	 				myRmiReceiver = null;
	 			}
			}
 		}
		return true;
	}

 	@Override
    public String Name() { return sn_name; }
 	
 	public String getRmiName() {
 		return rmi_name;
 	}

	public boolean isNative() {
		return is_native;
	}

	//
	//  Send the buffer.
	//

    @Override
    public boolean SendBuffer(byte[] buf, int bufOffset, int cbLen)
		throws ServiceNodeClosedException,
		ServiceNodeException
	{
		if (closed) {
			throw new ServiceNodeClosedException();
		}

        if (is_native) {
        	if (!SendBufferServiceNode(handle, buf, bufOffset, cbLen)) {
        		throw new ServiceNodeException();
        	} else {
        		return true;
        	}
        } else {
        	// Worked example: dest "A::B::C" at step 1. The loop finds "::" at 1, so sep becomes
        	// 3. The next "::" is at 4, so the hop is "B". The step is then written back as 2
        	// before the buffer is handed to the factory.
        	CmdPacket cmd = new CmdPacket(buf, bufOffset);
        	String dest = cmd.ReadASCIIZ(cmd.DestAddrOff());
        	int step_num = cmd.StepNum();
        	
        	// pick the "::"-separated hop for the current step
        	int next_sep = 0, sep = 0;
        	for (int i=0; i < step_num; ++i) {
        		next_sep = dest.indexOf("::", sep);
        		// When no separator remains, sep stops moving, so steps past the end keep
        		// selecting the last hop; for example, "A::B" at step 5 gives "B".
        		if (next_sep > 0) {
        			sep = next_sep + 2;
        		}
        	}

        	next_sep = dest.indexOf("::", sep);
        	if (next_sep < 0) {
        		dest = dest.substring(sep);
        	} else {
        		dest = dest.substring(sep, next_sep);
        	}

        	++step_num;
        	cmd.SetStepNum(step_num);
        	return ((ServiceNodeLocalImplFactory)our_factory).SendBuffer(dest, buf, bufOffset, cbLen);
        }
	}

	/**
	 * Renames the current thread after this node, then delegates to the base enqueue.
	 */
	private boolean DoEnqueueReceiveBuffer(byte [] buf, int offset, int cbLen) {
		Thread.currentThread().setName("LocalServiceNodeCallback:" + sn_name);
	    return EnqueueReceiveBuffer(buf, offset, cbLen);
	}

}
