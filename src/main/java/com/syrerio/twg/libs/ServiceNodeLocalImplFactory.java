/*
 * Chooses once per class load between the native IPC library and a pure-Java implementation. In
 * native mode, each query and setting is delegated to a native method. In Java mode, nodes are
 * kept in a static name map, so every factory in the JVM routes to them. Names not found locally
 * are looked up in an RMI registry on a fixed port, with stubs cached per factory. A 16-byte key
 * is read from, or created into, a file in the data directory and sent with each remote enqueue.
 * The RMI registry and key setup happen at most once per JVM.
 */
package com.syrerio.twg.libs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.ServerNotActiveException;
import java.security.SecureRandom;
import java.util.Hashtable;

public class ServiceNodeLocalImplFactory extends ServiceNodeImplFactory
{
    public final static int TWG_RMI_REGISTRY_PORT = 14248;
    public final static String FILENAME_LOCAL_IPC_KEY =
            TWGEnvironment.getDataDirectory() + File.separator + "localipc.key";
    public final static int LOCAL_IPC_KEY_LEN = 16;

    public static final int FEATURE_FLAGS_REQUIRE_USER_APPROVAL_FOR_SCREEN = 0x10;
    public static final int FEATURE_FLAGS_WAKEUPONLAN = 0x20;
	public static final int FEATURE_FLAGS_ADDUNKNOWNAGENTS = 0x40;

    /**
     * Set only by the static initialiser, so every factory in the JVM uses the same mode.
     */
    private static boolean useNative = false;
    /**
     * Static, so setExternalVMAccessible changes the mode for later node constructions and sends
     * in all factories.
     */
    static boolean rmi_disabled = TWGEnvironment.isRMIDisabled();
    static boolean rmi_initialized = false;
    static byte[] localkey = new byte[LOCAL_IPC_KEY_LEN];
    static Registry rmiRegistry;

    static {
        try {
            useNative = TWGEnvironment.loadLibrary("bmjniipc");
        } catch (SecurityException se) {
            throw se;
		} catch (UnsatisfiedLinkError ule) {
            // library not available; the Java implementation is used
        }
    }

    private Hashtable myNodes = new Hashtable();
    /**
     * Static, unlike myNodes, which is why a node created by one factory is reachable from
     * SendBuffer and ConnectionActive on any other.
     */
    private static Hashtable ourNodes = new Hashtable();

    /**
     * Per-factory cache of remote stubs keyed by destination name; it stays null in native mode.
     */
    private Hashtable cachedNodes;
    private ServiceNodeLocalProperties props;

    // We use the RMI registry to allow multiple JVMs to communicate
    public static Registry getRmiRegistry() {
    	if (rmiRegistry == null) {
	        try {
	            // Creating the registry fails if the port is already bound, so the code then falls
	            // back to the existing registry. If both attempts fail, rmiRegistry stays null and
	            // the next call tries again.
	            rmiRegistry = LocateRegistry.createRegistry(TWG_RMI_REGISTRY_PORT);
	        } catch (RemoteException e) {
	            try {
	                rmiRegistry = LocateRegistry.getRegistry(TWG_RMI_REGISTRY_PORT);
	            } catch (RemoteException e2) {}   // we tried...
	        }
	    }
    	return rmiRegistry;
    }

    public ServiceNodeLocalImplFactory()
    {
    	// Java-mode state is built only when the native library is unavailable.
    	if (!useNative) {
    		cachedNodes = new Hashtable();
    		props = new ServiceNodeLocalProperties();
    		props.initializeDefaults();
    		
	        if (isExternalVMAccessible() && !rmi_initialized) {
	        	// Set before the work so later constructions skip it, even if the key file cannot
	        	// be read or written.
	        	rmi_initialized = true;
	        	getRmiRegistry();
	        	try {
	                FileInputStream fi = new FileInputStream(FILENAME_LOCAL_IPC_KEY);
	                fi.read(localkey);
	                fi.close();
	            } catch (IOException iox) {
	                // no stored key yet: create and save a new one
	                localkey = new byte[LOCAL_IPC_KEY_LEN];
	                new SecureRandom().nextBytes(localkey);
	                IntelByteBuffer.WriteLong64(localkey, System.currentTimeMillis(), 0);
	                try {
	                    FileOutputStream fo = new FileOutputStream(FILENAME_LOCAL_IPC_KEY);
	                    fo.write(localkey);
	                    fo.close();
	                } catch (IOException ex) {
	                }
	            }
	        }
    	}
    }

    @Override
    public ServiceNodeImpl CreateServiceNode(String name)
            throws ServiceNodeClosedException, ServiceNodeException
    {
        ServiceNodeLocalImpl snli = new ServiceNodeLocalImpl(name, this);
		// Reread because a null name is replaced with a generated one; a repeated name replaces
		// the earlier entry in both maps.
		name = snli.Name();
		myNodes.put(name, snli);
		ourNodes.put(name, snli);
		return (ServiceNodeImpl)snli;
    }

	boolean CloseServiceNode(String name)
		throws ServiceNodeException
	{
		ourNodes.remove(name);
		myNodes.remove(name);
		return true;
	}
	
    @Override
    public boolean ConnectionActive(String system) {
    	if (useNative) {
    		return nativeConnectionActive(system);
    	} else {
        	// Java mode checks the local map first, then the registry under the "SN:" prefix; any
        	// lookup exception counts as not active.
        	ServiceNodeLocalImpl snli = (ServiceNodeLocalImpl)ourNodes.get(system);
    		if (snli != null) {
    			return true;
    		} else {
    			if (isExternalVMAccessible()) {
    				ServiceNodeRemoteEnqueue targetnode = null;
    				try {
    					targetnode = (ServiceNodeRemoteEnqueue)rmiRegistry.lookup(getRmiPrefix() + system);
    				} catch (Exception e) {
    					return false;
    				}
    				if (targetnode == null) {
    					return false;
    				} else {
    					return true;
    				}
    			} else {
    				return false;
    			}
    		}
    	}
    }

    @Override
    public void SetGlobalTimeout(int timeout_seconds)
    {
    	if (useNative) {
    		nativeSetGlobalTimeout(timeout_seconds);
    	} else {
			props.setGlobalTimeout(timeout_seconds);
    	}
    }

    @Override
    public int GetGlobalTimeout(String system, int timeout_seconds)
    {
    	if (useNative) {
    		return nativeGetGlobalTimeout(system, timeout_seconds);
    	} else {
    		// In Java mode, the caller's value is returned unchanged and the system name is
    		// ignored.
    		return timeout_seconds;
    	}
    }

    @Override
    public String LocalSystemName()
    {
    	if (useNative) {
    		return nativeLocalSystemName();
    	} else {
    		return props.getSystemName();
    	}
    }

    String getRmiPrefix() {
    	// Used both when nodes bind themselves and when looking them up, so the two must agree.
    	return "SN:";
    }
    
    byte[] getLocalKey() {
    	return localkey;
    }
    
    /**
     * Only deletes the file; the in-memory key stays in use until a later process start generates
     * a new one.
     */
    public static void resetLocalKey() {
    	if (!useNative) {
    		File file = new File(FILENAME_LOCAL_IPC_KEY);
    		file.delete();
    	}
    }

    public boolean isExternalVMAccessible() {
    	return !rmi_disabled;
    }

    public static void setExternalVMAccessible(boolean enabled) {
    	rmi_disabled = !enabled;
    }
    
    public boolean isNative() {
    	return useNative;
    }

    @Override
    public void SetLocalSystemName(String sysname)
    {
    	if (useNative) {
    		nativeSetLocalSystemName(sysname);
    	} else {
    		props.setSystemName(sysname);
    	}
    }

    @Override
    public byte[] LocalMACAddress()
    {
    	if (useNative) {
    		return nativeLocalMACAddress();
    	} else {
    		return props.getMACAddress();
    	}
    }

    @Override
    public byte[][] LocalMacAddressList() {
    	if (useNative) {
        	// Return only one MAC address
        	byte[][] macAddresses = new byte[1][6];
    	    byte[] mac_addr = nativeLocalMACAddress();
    	    System.arraycopy(mac_addr, 0, macAddresses[0], 0, 6);
    	    return macAddresses;
    	} else {
    		return props.getMACAddressList();
    	}
    }

    @Override
    public byte[] LocalUniqueID()
    {
    	if (useNative) {
    		return nativeLocalUniqueID();
    	} else {
    		return props.getUniqueID();
    	}
    }

    @Override
    public void RegisterAsServiceBase()
    {
 	   // Does nothing in Java mode.
 	   if (useNative) {
		   nativeRegisterAsServiceBase();
	   }
    }

    @Override
    public int GetFeatureFlags()
    {
    	if (useNative) {
    		return nativeGetFeatureFlags();
    	} else {
    		return props.getFeatureFlags();
    	}
    }

    @Override
    public void SetFeatureFlags(int flags)
    {
    	if (useNative) {
    		nativeSetFeatureFlags(flags);
    	} else {
    		props.setFeatureFlags(flags);
    	}
    }

    /**
     * Routing order: first a node in this JVM, then a cached stub, then a fresh registry lookup.
     * If the cached stub fails, it is dropped and a lookup is tried. An unknown name (NotBound or
     * null) returns false, while registry errors are thrown.
     */
    boolean SendBuffer(String dest, byte[] buf, int bufOffset, int cbLen) throws ServiceNodeException, ServiceNodeClosedException {
        ServiceNodeImpl sn = (ServiceNodeImpl)ourNodes.get(dest);
        if (sn != null) {
            // Always reports success once the local node is found, whatever the enqueue returns.
            sn.EnqueueReceiveBuffer(buf, bufOffset, cbLen);
            return true;
		} else {
			if (!isExternalVMAccessible()) {
				return false;
			}

            ServiceNodeRemoteEnqueue targetnode =
                    (ServiceNodeRemoteEnqueue)cachedNodes.get(dest);

            if (targetnode != null) {
                boolean enqueued = false;
                try {
                    targetnode.remoteEnqueue(buf, bufOffset, cbLen, localkey);
                    enqueued = true;
                } catch (RemoteException e) {
                } catch (ServerNotActiveException e) {
                } catch (ServiceNodeException e) {
                }
                if (enqueued) {
                    return true;
                } else {
                    cachedNodes.remove(dest);
                }
            }

            Exception excep = null;
            try {
                targetnode = (ServiceNodeRemoteEnqueue) rmiRegistry.lookup(getRmiPrefix() + dest);

                if (targetnode == null) {
                    return false;
                }

                cachedNodes.put(dest, targetnode);
            } catch (NotBoundException e) {
                return false;
            } catch (RemoteException e) {
                throw new ServiceNodeException("RMI registry lookup error: " + e);
            } catch (ClassCastException e) {
                throw new ServiceNodeException("RMI registry lookup error: " + e);
            }

            try {
                targetnode.remoteEnqueue(buf, bufOffset, cbLen, localkey);
                return true;
            } catch (RemoteException e) {
                excep = e;
            } catch (ServerNotActiveException e) {
                excep = e;
            } catch (ServiceNodeException e) {
                excep = e;
            }

            // After a fresh stub fails, its registry entry is removed, so later sends to that name
            // return false instead of retrying it; the original error is then thrown.
            cachedNodes.remove(dest);
            try {
                rmiRegistry.unbind(getRmiPrefix() + dest);
            } catch (RemoteException e) {
                throw new ServiceNodeException("Error attempting to unbind \"" + dest + 
                        "\" after remoteEnqueue error: " + e);
            } catch (NotBoundException e) {
                throw new ServiceNodeException("Error attempting to unbind \"" + dest + 
                        "\" after remoteEnqueue error: " + e);
            }
            throw new ServiceNodeException("RMI error from remoteEnqueue \"" + 
                    dest + "\": " + excep);
        }
	}

    // native methods

    //
    // Test to see if a connection to "destination" is active.
    //
    private native boolean nativeConnectionActive(String dest);

    //
    // Set global timeout for all sendrecv operations.
    //
    private native void nativeSetGlobalTimeout(int secs);

    //
    // Get current global timeout value
    //
    private native int nativeGetGlobalTimeout(String destname, int maxtimeout);

    // Get the local system name.
    private native String nativeLocalSystemName();

    //
    // Set local ServiceNode system name.
    //
    private native void nativeSetLocalSystemName(String sysname);

    //
    //  Get the MAC address of the local system.
    //
    private native byte[] nativeLocalMACAddress();

    //
    //  Get the unique ID of the local system.
    //
    private native byte[] nativeLocalUniqueID();

    //
    //  Register this server node as a client of the ServiceBase Service.
    //
    private native void nativeRegisterAsServiceBase();

    //
    //  Get and set the feature flags.
    //
    private native int nativeGetFeatureFlags();
    private native void nativeSetFeatureFlags(int ffv);

}
