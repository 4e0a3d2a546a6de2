package com.syrerio.twg.log;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;

/**
 * RMI interface through which a record, as the bytes of a TWGRasMsg, is
 * queued on the log writer.
 */
public interface TWGRemoteLogEnqueue extends Remote
{
   public void remoteEnqueue(byte[] data)
      throws RemoteException, ServerNotActiveException, TWGRemoteLogException;
}
