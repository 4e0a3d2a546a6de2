/*
 * Abstract factory that creates ServiceNodeImpl endpoints by name and answers questions about the
 * local system: whether a connection is active, timeouts, system name, MAC and unique ID, and
 * feature flags. Several setters declare ServiceNodeFunctionUnsupportedException, so an
 * implementation may refuse them.
 */
package com.syrerio.twg.libs;

abstract public class ServiceNodeImplFactory
{
	abstract public ServiceNodeImpl CreateServiceNode(String name)
		throws ServiceNodeClosedException, 
		       ServiceNodeException;
	abstract public boolean ConnectionActive(String system)
		throws ServiceNodeException;

	abstract public void SetGlobalTimeout(int seconds)
		throws ServiceNodeException ;
	/**
	 * Takes both a system name and a caller-supplied maximum; how they combine is left to each
	 * implementation.
	 */
	abstract public int GetGlobalTimeout(String system, int maxtimeout)
		throws ServiceNodeException;
	abstract public String LocalSystemName()
		throws ServiceNodeException;
	abstract public void SetLocalSystemName(String name)
		throws ServiceNodeFunctionUnsupportedException,
		       ServiceNodeException;
	abstract public byte[] LocalMACAddress()
		throws ServiceNodeException;
	abstract public byte[][] LocalMacAddressList()
		throws ServiceNodeException;
	abstract public byte[] LocalUniqueID()
		throws ServiceNodeException;
	abstract public void RegisterAsServiceBase()
		throws ServiceNodeFunctionUnsupportedException,
		       ServiceNodeException;
	abstract public int GetFeatureFlags()
		throws ServiceNodeException;
	abstract public void SetFeatureFlags(int ffv)
		throws ServiceNodeFunctionUnsupportedException,
		       ServiceNodeException;
}
