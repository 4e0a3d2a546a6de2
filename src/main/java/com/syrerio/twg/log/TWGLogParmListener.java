package com.syrerio.twg.log;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;

/**
 * RMI interface used to update tracing parms
 *
 */
public interface TWGLogParmListener extends Remote
{
    /**
     * Updates the trace enablement, categories and level
     */
    public void updateLogParms( boolean enabled, long categories, int level)
	throws RemoteException, ServerNotActiveException;
}
