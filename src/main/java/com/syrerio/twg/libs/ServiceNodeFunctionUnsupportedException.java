/*
 * ServiceNodeException subtype adding no state; constructors pass straight through to the parent.
 */
package com.syrerio.twg.libs;

public class ServiceNodeFunctionUnsupportedException extends ServiceNodeException {

  public ServiceNodeFunctionUnsupportedException() {
    super();
  }
  public ServiceNodeFunctionUnsupportedException(String s) {
    super(s);
  }
}
