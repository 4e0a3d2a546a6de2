package com.syrerio.twg.log;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;

/**
 * RMI interface of the log writer's factory: opens a log for another process
 * and registers it for trace parameter updates.
 */
public interface TWGRemoteLogOpen extends Remote
{
   public TWGRemoteLogEnqueue remoteOpen(String name, byte[] key)
      throws RemoteException, TWGRemoteLogException, ServerNotActiveException;

   public void registerLogParmListener(TWGLogParmListener l)
      throws RemoteException, ServerNotActiveException, TWGRemoteLogException;
}
