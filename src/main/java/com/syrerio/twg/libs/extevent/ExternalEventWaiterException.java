package com.syrerio.twg.libs.extevent;

/**
 * Base for exceptions raised by the external event mechanism.
 */

public class ExternalEventWaiterException extends Exception {
  /**
   * Checked base class, so callers can catch every event mechanism failure in one clause.
   */
  public ExternalEventWaiterException() {
    super();
  }
  public ExternalEventWaiterException(String s) {
    super(s);
  }
}
