package com.syrerio.twg.libs;

/**
* Base exception object for ServiceNode classes.
*/


public class ServiceNodeException extends Exception {

  /**
   * A checked exception, so methods that throw it must declare it.
   */
  public ServiceNodeException() {
    super();
  }
  public ServiceNodeException(String s) {
    super(s);
  }
}
