package com.syrerio.twg.libs;

/**
 * Objects that implement this interface are able to dump their state to
 * the debugging strings of a ServiceThread.
 */
public interface ServicePrint {


  /**
   * All ServicePrint objects must implement this function.  The print object
   * should add Strings representing the object state to debugging vector
   * object passed in.
   */
  public abstract void addToDebugStrings(Vect dbgvect, Thread dbgobj) throws Exception;


} // End ServicePrint
