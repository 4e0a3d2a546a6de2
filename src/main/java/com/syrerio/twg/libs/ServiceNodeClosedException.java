/*
 * ServiceNodeException subtype with no extra state; constructors defer to the parent.
 */
package com.syrerio.twg.libs;

public class ServiceNodeClosedException extends ServiceNodeException {

  public ServiceNodeClosedException() {
    super();
  }
  public ServiceNodeClosedException(String s) {
    super(s);
  }
}
