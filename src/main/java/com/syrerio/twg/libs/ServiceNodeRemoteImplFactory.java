package com.syrerio.twg.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is the remote-version implementation of the ServiceNodeImplFactory object.
 */
public class ServiceNodeRemoteImplFactory extends ServiceNodeImplFactory {

  /**
   * Every remote call goes through this link. The wrappers below turn its IOException and
   * InterruptedException into ServiceNodeException.
   */
  private TWGIPCClientLink          lnk;
  /**
   * Maps the node name returned by the link to its ServiceNodeRemoteImpl. Incoming buffers and
   * command failures are routed by this key.
   */
  private Hashtable                 sntable = new Hashtable();
  /**
   * Listeners for link I/O errors, called in registration order.
   */
  private Vect                      err_listener = new Vect();

  
  
  public ServiceNodeRemoteImplFactory(String link_class, String link_init_string, String host, String user_id, String password)
        throws IOException, TWGInitParmException, TWGLinkNotSupportedException, TWGBadUserIDException, 
               TWGBadPasswordException, UnknownHostException {
    // Any failure while building the link propagates, so a factory never exists without a link.
    // The factory passes itself to the link.
    lnk = new TWGIPCClientLink(link_class, link_init_string, host, user_id, password, this);
    return;
  }


  /** 
   * Generate a new ServiceNodeImpl object.
   */
  public ServiceNodeImpl CreateServiceNode(String name)
         throws ServiceNodeClosedException, ServiceNodeException {
    String      sn_name;
    
    try {
      // A null name from the link means the node could not be created remotely.
      sn_name = lnk.CreateServiceNode(name);
      if (sn_name == null)
        throw new ServiceNodeClosedException("CreateServiceNode() failed");
    } catch (IOException iox) {
      // Only I/O failures reach the error listeners. Interruptions are rethrown without notifying
      // them.
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
    
    // The node is registered only after the remote create succeeds, and it is keyed by the remote
    // name, not the requested one.
    ServiceNodeRemoteImpl    snri = new ServiceNodeRemoteImpl(sn_name, this);
    sntable.put(sn_name, snri);
    return snri;
  }
  
  
  /**
   * Check to see if a ServiceNode name is active in the TWGIPC network.
   * Calls the remote system to check.
   */
  public boolean ConnectionActive(String name) throws ServiceNodeException  {
    try {
      return lnk.ConnectionActive(name);
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }
  
  
  /**
   * Set the global send command timeout for this ServiceNodeImplFactory.
   */
  public void SetGlobalTimeout(int timeout) {
    lnk.SetGlobalTimeout(timeout);
  }


  /**
   * Get the global send command timeout value through the remote link.
   */
  public int GetGlobalTimeout(String client_name, int our_timeout) throws ServiceNodeException { 
    try {
      return lnk.GetGlobalTimeout(client_name, our_timeout);
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }
  
  
  /**
   * Return the current userid of the link.
   */
  public String getUserId() {
    return lnk.getUserId();
  }
  

  /**
   * Report the system name for this Service node, as given by the remote link.
   */
  public String LocalSystemName() throws ServiceNodeException {
    try {
      return lnk.LocalSystemName();
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }


  /**
   * Setting the system name is not supported by the remote factory.
   */
  public void SetLocalSystemName(String name) throws ServiceNodeFunctionUnsupportedException  {
    throw new ServiceNodeFunctionUnsupportedException("SetLocalSystemName() not supported");
  }


  /**
   * Report the MAC Address for this system, as given by the remote link.
   */
  public byte[] LocalMACAddress() throws ServiceNodeException {
    try {
      return lnk.GetMACAddress();
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }

  /**
   * Returns a list holding a single all-zero 6-byte MAC address.
   */
  public byte[][] LocalMacAddressList() {
  	// Unlike LocalMACAddress, this does not consult the remote link.
  	byte[][]  macAddressList = { { 0, 0, 0, 0, 0, 0 } };
  	return( macAddressList );
  }


  /**
   * Report the unique ID for this system, as given by the remote link.
   */
  public byte[] LocalUniqueID() throws ServiceNodeException {
    try {
      return lnk.GetUniqueID();
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }


  /**
   * Registering as a service base is not supported by the remote factory.
   */
  public void RegisterAsServiceBase() throws ServiceNodeFunctionUnsupportedException  {
    throw new ServiceNodeFunctionUnsupportedException("RegisterAsServiceBase() not supported");
  }
  

  /**
   * Returns the TWGIPC feature flags, which represent extended capabilities,
   * as given by the remote link.
   */
  public int GetFeatureFlags() throws ServiceNodeException {
    try {
      return lnk.GetFeatureFlags();
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }
  
  
  /**
   * Setting the feature flags is not supported by the remote factory.
   */
  public void SetFeatureFlags(int flags) throws ServiceNodeFunctionUnsupportedException {
    throw new ServiceNodeFunctionUnsupportedException("SetFeatureFlags() not supported");
  }


  /**
   * Close down a IPC ServiceNode.
   */
  boolean CloseServiceNode(String sn_id_string) throws ServiceNodeException {
    try {
      // The entry is dropped before the remote delete. Even if the link call fails, later
      // deliveries for this name throw ServiceNodeClosedException.
      sntable.remove(sn_id_string);
      return lnk.DeleteServiceNode(sn_id_string);
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    } catch (InterruptedException ix) {
      throw new ServiceNodeException("InterruptedException: " + ix);
    }
  }
  
  
  /**
   * Send buffers to the remote.  These are just enqueued on the link.
   */
  boolean SendBuffer(byte[] buf, int buf_start, int buf_len) throws ServiceNodeException {
    try {
      // This only enqueues, so success does not mean the remote received the data. The method
      // always returns true, and failures arrive as exceptions.
      lnk.EnqueueDataSend(buf, buf_start, buf_len);
    } catch (IOException iox) {
      notifyAllErrorListeners(iox);
      throw new ServiceNodeException("IOException: " + iox);
    }
    return true;
  }  


  /**
   * Deliver incoming data buffers to the appropriate
   * local ServiceNodeRemoteImpl object.
   */
  void DeliverBuffer(byte[] buf, int buf_start, int buf_len) throws ServiceNodeClosedException {
    String           dest;
    int              last_sep;
    
    // The 16-bit field at offset 14 gives the offset, from buf_start, of the zero-terminated
    // destination name.
    dest = IntelByteBuffer.ReadASCIIZ(buf, (buf_start + IntelByteBuffer.ReadSHORT(buf, buf_start + 14)));
    // Only the part after the last "::" is a table key, so "a::b::node" becomes "node". A name
    // without "::" is used whole.
    last_sep = dest.lastIndexOf("::");
    if (last_sep != -1)
      dest = dest.substring(last_sep + 2);
    ServiceNodeRemoteImpl    snri = (ServiceNodeRemoteImpl)sntable.get(dest);
    if (snri == null)
      throw new ServiceNodeClosedException();
    // A node that refuses the buffer is treated the same as an unknown one.
    if (snri.EnqueueReceiveBuffer(buf, buf_start, buf_len))
      return;
    throw new ServiceNodeClosedException();
  }
  
  
  /**
   * Deliver a command failure to the appropriate destination ServiceNodeRemoteImpl object.
   */
  void DeliverCmdFail(byte[] buf, int buf_start, int buf_len) throws ServiceNodeClosedException {
    String              dest;
    
    // The destination name starts at offset 9, after two 32-bit fields at offsets 1 and 5. Unlike
    // DeliverBuffer, it is looked up without stripping any "::" prefix.
    dest = IntelByteBuffer.ReadASCIIZ(buf, (buf_start + 9));
    ServiceNodeRemoteImpl    snri = (ServiceNodeRemoteImpl)sntable.get(dest);
    if (snri == null)
      throw new ServiceNodeClosedException();
    if (snri.EnqueueCommandFail((IntelByteBuffer.ReadULONG(buf, buf_start + 1)), (IntelByteBuffer.ReadULONG(buf, buf_start + 5))))
      return;
    throw new ServiceNodeClosedException();
  }


  /**
   * Shut down the link to the TWGIPC server.
   */
  public void Shutdown() {
    if (lnk != null)
      lnk.Shutdown();
    CloseUp();
  }

  
  /**
   * Close down all ServiceNodeRemoteImpl objects known to this factory.
   */
  public void CloseUp() {
    ServiceNodeRemoteImpl     snri;
    Enumeration               enumeration;
    
    enumeration = sntable.elements();
    while (enumeration.hasMoreElements()) {
      snri = (ServiceNodeRemoteImpl) enumeration.nextElement();
      // Each node is told it is dead before the table is emptied. After this, deliveries for any
      // earlier name throw ServiceNodeClosedException.
      snri.EnqueueServiceNodeDeath();
    }
    sntable.clear();
  }


  /**
   * Register an object to be notified of factory errors.
   * The error listener will be notified via ServiceNodeRemoteListener.serviceNodeFactoryError()
   * when an I/O error occurs on the link.
   */
  public void registerErrorListener(ServiceNodeRemoteListener svr) {
    err_listener.addElement(svr);
  }


  /**
   * Deregister an object notified by a factory error.
   */
  public void deregisterErrorListener(ServiceNodeRemoteListener svr) {
    err_listener.removeElement(svr);
  }


  /**
   * Notify all error listeners of a factory error.
   */
  private void notifyAllErrorListeners(Exception excpt) {
    ServiceNodeRemoteListener    snrl;
    int                          cnt;
    
    // Listeners run synchronously on the failing caller's thread, before that caller's
    // ServiceNodeException is thrown.
    cnt = err_listener.size();
    for (int i = 0; i < cnt; i++) {
      snrl = (ServiceNodeRemoteListener)err_listener.elementAt(i);
      snrl.serviceNodeFactoryError(excpt, this);
    }
    return;
  }

}
