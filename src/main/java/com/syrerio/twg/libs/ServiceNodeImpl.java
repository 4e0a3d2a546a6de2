/*
 * Abstract base for one service node endpoint: subclasses send buffers outward, while incoming
 * data, command failures and node-death notices are passed on to the ServiceNode attached through
 * SetServiceNode. Until a node is attached, each of the three enqueue methods returns false. They
 * also return false when the attached node reports it is closed, so false covers both cases.
 */
package com.syrerio.twg.libs;

abstract public class ServiceNodeImpl
{
	private ServiceNode svcnode;

    protected ServiceNodeImplFactory our_factory;

	abstract public boolean SendBuffer(byte[] buf, int offset, int cbLen)
		throws ServiceNodeClosedException, 
		       ServiceNodeException ;

	public boolean EnqueueReceiveBuffer(final byte [] buf, final int offset, final int len) {
		boolean rc = true;
		if (svcnode != null) {
			try {
				svcnode.EnqueueReceiveBuffer(buf, offset, len);
			}
			catch (ServiceNodeClosedException x) {
				rc = false;
			}
		}
		else {
			rc = false;
		}
		return rc;
	}

	/**
	 * Same false-on-missing-or-closed rule as EnqueueReceiveBuffer; the cmd_id and rc values are
	 * passed through unchanged.
	 */
	public boolean EnqueueCommandFail(long cmd_id, long rc) {
		boolean retc = true;
		if(svcnode != null) {
			try {
				svcnode.EnqueueCommandFail(cmd_id, rc);
			} catch (ServiceNodeClosedException x) {
				retc = false;
			}
		} else {
			retc = false;
		}
		return retc;
	}

	public boolean EnqueueServiceNodeDeath() {
		boolean retc = true;
		if(svcnode != null) {
			try {
				svcnode.EnqueueServiceNodeDeath();
			} catch (ServiceNodeClosedException x) {
				retc = false;
			}
		} else {
			retc = false;
		}
		return retc;
	}

	/**
	 * Package-private, so only code in this package can attach the node that the enqueue methods
	 * forward to.
	 */
	void SetServiceNode(ServiceNode sn) {
		svcnode = sn;
	}

	abstract public boolean Close() throws ServiceNodeException;
	abstract public String Name();

	public ServiceNodeImplFactory GetFactory() { return our_factory;}
}
