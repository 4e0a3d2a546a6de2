package com.syrerio.twg.log;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.rmi.RemoteException;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;

/**
 *
 * <p>Class:  TWGRemoteLogDefaultImpl</p>
 *
 * This class is used as a default implementation of a remote logging client.
 * It is used by the remote factory to return an object that can be used to
 * send logging data to a logging service.  The logging is
 * sent in the form of a byte array representation of a TWGRasMsg object.
 *
 *
 */

public class TWGRemoteLogDefaultImpl extends UnicastRemoteObject implements TWGRemoteLog,
   TWGRemoteLogEnqueue
{
   static boolean                localWriter;
   static TWGRemoteLogOpen       remoteFactory;
   TWGLogImpl                    log;
   TWGRemoteLogEnqueue           remoteLog;
   String                        rmi_name;
   static byte[]                 localkey;

   /**
    * Static and shared by every instance. It must run before the constructor for that constructor
    * to take the remote branch.
    */
   public static void initialize (TWGRemoteLogOpen rf, byte[] key)
      throws TWGRemoteLogException
   {
      remoteFactory = rf;
      localkey = key;
   }


   /**
    * Sets exactly one of log and remoteLog. With a factory, remoteLog is used; without one, only
    * log is used.
    */
   public TWGRemoteLogDefaultImpl (TWGLogImpl impl)
      throws RemoteException, TWGRemoteLogException
   {
      if (remoteFactory != null) {
         // log is at remote factory
         try {
            remoteLog = remoteFactory.remoteOpen(impl.name(), localkey);
         } catch (ServerNotActiveException e) {
            String err = "Failed to open remote log"+e;
            System.out.println(err);
            throw new RemoteException(err);
         }
      } else {
         // log is local
         log = impl;
      }
   }

   /**
    * Valid only on the remote branch. Failures are printed and the message is dropped without
    * reaching the caller.
    */
   public void write(byte[] data)
   {
      try {
         remoteLog.remoteEnqueue(data);
      } catch (RemoteException e) {
         System.out.println("Remote log write exception: "+e);
      } catch (ServerNotActiveException e) {
         System.out.println("Remote log write exception: "+e);
      } catch (TWGRemoteLogException e) {
         System.out.println("Remote log write exception: "+e);
      }
   }

   /**
    * Valid only on the local branch, where log is set. Decode failures are rethrown as
    * TWGRemoteLogException.
    */
   public void remoteEnqueue(byte[] data)
      throws RemoteException,ServerNotActiveException,TWGRemoteLogException
   {
      try {
         TWGRasMsg msg = new TWGRasMsg(data);

         log.enqueueLogMsg(msg);
      } catch (UTFDataFormatException e) {
         System.out.println("Exception: "+e);
         throw new TWGRemoteLogException(e.toString());
      } catch (IOException e) {
         System.out.println("Exception: "+e);
         throw new TWGRemoteLogException(e.toString());
      }
   }

}
