package com.syrerio.twg.log;

import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;
import com.syrerio.twg.libs.TWGEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * <p>Class:  TWGRemoteLogDefaultImplFactory</p>
 *
 * This class is used as a default implementation of a remote log factory.  This
 * class is used by TWGRAS to
 * create remote logging clients that can be used to send data to a remote
 * logging subsystem.
 *
 */

public class TWGRemoteLogDefaultImplFactory  extends UnicastRemoteObject
   implements TWGRemoteLogFactory, TWGRemoteLogOpen, TWGLogParmListener
{
   static boolean                localWriter;
   static Registry               rmiRegistry;
   static Hashtable              logs = new Hashtable();
   static TWGRemoteLogOpen       remoteFactory;
   static final String           FACTORY_NAME = "TWGRemoteLogFactory";
   public final static String    FILENAME_LOG_KEY = TWGEnvironment.getTempDataDirectory()+
                                                    File.separator +"log.key";
   public final static int       LOG_KEY_LEN=16;
   TWGLogImpl                    log;
   TWGRemoteLogEnqueue           remoteLog;
   boolean                       ending;
   boolean                       registeredForParmUpdates;
   String                        rmi_name;
   byte[]                        localkey;
   int                           localkeylen;
   Vector                        parmListeners = new Vector();

   public boolean isPrepend4()
   {
      return(false);
   }

   /**
    * Keys of a different length never match; a null key throws NullPointerException.
    */
   private final boolean checkKey(byte[] key)
   {
      if (key.length!=localkeylen) return(false);
      for (int i=0;i<localkeylen;i++)
         if (localkey[i]!=key[i]) return(false);
      return(true);
   }

   /**
    * Runs close, so only the local writer unbinds its name.
    */
   public void finalize() throws Throwable
   {
      close();
      super.finalize();
   }

   /**
    * Only the local writer unbinds, and any unbind failure is ignored.
    */
   public void close()
	{
      if (!localWriter) return;
      try { 
         rmiRegistry.unbind(rmi_name); 
      } catch(Exception e) {}
      System.out.println("Deregistered RMI name: "+rmi_name);
	}

   public TWGRemoteLogDefaultImplFactory() throws RemoteException
   {
      super();
   }

   /**
    * The local writer pushes its current settings to every listener and removes any listener whose
    * call throws. A non-local factory instead registers with the writer once.
    */
   public void updateParms() 
   {
      if (localWriter)
      {
         // we're the local parm writer - send parms to all parm listeners 
         boolean sysout=TWGRas.getSysout();
         long    components=TWGRas.getComponents();
         int     types=TWGRas.getTypes();
         for (Enumeration em = parmListeners.elements();em.hasMoreElements();)
         {
            TWGLogParmListener li = (TWGLogParmListener)(em.nextElement());
            try {
               li.updateLogParms(sysout,components,types);
            } catch (RemoteException e) {
               TWGRas.error(4194304L,"Error updating log parms",e);
               parmListeners.removeElement(li);
            } catch (ServerNotActiveException e) {
               TWGRas.error(4194304L,"Error updating log parms",e);
               parmListeners.removeElement(li);
            }
         }
      } else {
         // we're a listener - register with the writer to receive the parms
         if (!registeredForParmUpdates) {
            // The flag is set before the call, so a registration that fails is not attempted
            // again.
            registeredForParmUpdates = true;
            try {
               remoteFactory.registerLogParmListener(this);
            } catch (RemoteException e) {
               TWGRas.error(4194304L,"Error updating log parms",e);
            } catch (ServerNotActiveException e) {
               TWGRas.error(4194304L,"Error updating log parms",e);
            } catch (TWGRemoteLogException e) {
               TWGRas.error(4194304L,"Error updating log parms",e);
            }
         }
      }
   }

   /**
    * Sends the current settings at once. The listener is added only if that first push succeeds.
    */
   public void registerLogParmListener(TWGLogParmListener l) throws RemoteException, 
      ServerNotActiveException, TWGRemoteLogException
   {
      TWGRas.debug(4194304L,"Register log parm listener "+l);
      try {
         l.updateLogParms(TWGRas.getSysout(),TWGRas.getComponents(),TWGRas.getTypes());
         parmListeners.addElement(l);
      } catch (RemoteException e) {
         TWGRas.error(4194304L,"Error updating log parms",e);
      } catch (ServerNotActiveException e) {
         TWGRas.error(4194304L,"Error updating log parms",e);
      }
   }

   /**
    * Applies settings pushed from the local writer to this process.
    */
   public void updateLogParms(boolean sysout, long components, int types) throws
      RemoteException,ServerNotActiveException
   {
      TWGRas.debug(4194304L,"Update log parms sysout="+sysout+
                                         " components="+components+
                                         " types="+types);
      try {
         // A NullPointerException here is printed and not returned to the remote caller.
         TWGRas.updateParms(sysout,components,types);
      }
      catch (NullPointerException e)
      {
    	  TWGOutput.println("updateLogParms exception: "+e);
    	  e.printStackTrace();
      }
   }

   /**
    * Must run before create, because the non-local branch installs the factory and key that
    * TWGRemoteLogDefaultImpl needs.
    */
   public void initialize(boolean lw) throws TWGRemoteLogException
   {
      localWriter = lw;
      rmiRegistry = ServiceNodeLocalImplFactory.getRmiRegistry();

      // On local side, delete the log access key file so we don't accidentally
      // use an old key
      if (localWriter)
      {
         // Deleting first makes the read below fail on the writer side, so the writer always makes
         // a new key. Clients reuse the writer's file.
         File file = new File(FILENAME_LOG_KEY);
         file.delete();
      }

      // Generate a random LOG_KEY_LEN byte key for access to the logging system.
      // A file holds the key so that the clients on the local node can read it.

      boolean key_ok = false;
      localkey = new byte[LOG_KEY_LEN];

      // Try reading key file

      try {
         FileInputStream fi = new FileInputStream(FILENAME_LOG_KEY);
         // A client that finds no file creates its own key. That key will not match the writer's,
         // so its remoteOpen calls are rejected.
         fi.read(localkey);
         fi.close();
         key_ok = true;
      } catch (IOException iox) {}

      // If read failed, generate new key and write out to key file.
      
      if (!key_ok)
      {
         System.out.println("Generating new remote log access key");
         new SecureRandom().nextBytes(localkey);
         // Bytes 0 to 7 are overwritten with the current time, so only bytes 8 to 15 of the 16
         // stay random.
         IntelByteBuffer.WriteLong64(localkey,System.currentTimeMillis(),0);
         try {
            FileOutputStream fo = new FileOutputStream(FILENAME_LOG_KEY);
            fo.write(localkey);
            fo.close();
         } catch (IOException e) {
            // On failure the writer keeps using the key held in memory, but clients cannot read it
            // from the file.
            System.out.println("Error creating log key file: "+e);
         }
      }

      // Localize the length of the key for speed
      
      localkeylen = localkey.length;

      // Register or lookup RMI service
   
      rmi_name = "LOGFACT:"+FACTORY_NAME;

      // The writer binds "LOGFACT:TWGRemoteLogFactory", and rebind replaces any earlier binding.
      // Clients look up that same name.
      if (localWriter)
      {
         try {
            rmiRegistry.rebind(rmi_name, this);
            System.out.println("Registered RMI name: "+rmi_name);
         } catch (RemoteException e) {
            String err = "Failed to register RMI name "+rmi_name+": "+e;
            System.out.println(err);
            throw new TWGRemoteLogException(err);
         }
      } else {
         try {  
            remoteFactory = (TWGRemoteLogOpen) rmiRegistry.lookup(rmi_name);
            TWGRemoteLogDefaultImpl.initialize(remoteFactory,localkey);
         } catch (RemoteException e) {
            String err = "Failed to lookup factory: "+e;
            System.out.println(err);
            throw new TWGRemoteLogException(err);
         } catch (NotBoundException e) {
            String err = "Failed to lookup factory: "+e;
            System.out.println(err);
            throw new TWGRemoteLogException(err);
         }
      }
   }

   /**
    * Stored under impl.name(), which replaces any earlier log with that name.
    */
   public TWGRemoteLog create(TWGLogImpl impl) throws TWGRemoteLogException
   {
      try {
         TWGRemoteLog rmtlog = new TWGRemoteLogDefaultImpl(impl);

         // Put log object into hash table

         logs.put(impl.name(),rmtlog);

         return rmtlog;
      } catch (RemoteException e) {
         String err = "TWGRemoteLogDefaultImpl.create() exception: "+e;
         System.out.println(err);
         throw new TWGRemoteLogException(err);
      }
   }

   /**
    * Checks the key before anything else. An unknown name makes a new TWGLog and returns its
    * implementation's remote log.
    */
   public TWGRemoteLogEnqueue remoteOpen(String name, byte[] key)
      throws RemoteException, TWGRemoteLogException, ServerNotActiveException
   {
      TWGRas.entry(4194304L,"remoteOpen");
      // Open a remote logging session based on the supplied key.
      if (!checkKey(key))
      {
         System.out.println("Rejecting RMI client on host \""+RemoteServer.getClientHost()+
                            "\" failed authentication - attempted access to : "+rmi_name);
         throw new RemoteException("RMI client failed authentication");
      }
      // Retrieve the remote log based on the name.
      // NOTE: It's possible that we are loading an already created log - this is ok.
      // It may also be possible to load a log that has no correspondent on this system.
      // In this case, we have to create a log
      TWGRemoteLogEnqueue impl = (TWGRemoteLogEnqueue) logs.get(name);
      if (impl == null) {
         TWGLog log = new TWGLog(name);
         impl = (TWGRemoteLogEnqueue) log.getLogImpl().getRemoteLog();
      }
      TWGRas.exit(4194304L,"remoteOpen");
      return impl;
   }
}
