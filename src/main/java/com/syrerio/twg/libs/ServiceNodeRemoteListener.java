package com.syrerio.twg.libs;

/**
 * Implement this interface to get notifications of remote ServiceNodeImplFactory
 * errors.  Register this object with the ServiceNodeRemoteImplFactory class to start
 * the notifications coming in.
 */
public interface ServiceNodeRemoteListener {


  /**
   * Implement this to receive ServiceNodeRemoteImplFactory errors.
   */
  public abstract void serviceNodeFactoryError(Exception excpt, ServiceNodeRemoteImplFactory sf_impl);


}
