package com.syrerio.twg.libs.extevent;

/**
 * Thrown when an external event type string is not valid.
 */

public class InvalidExternalEventTypeException extends ExternalEventWaiterException {
  /**
   * Thrown by ExternalEvent.addListener when a type is not exactly 10 characters.
   */
  public InvalidExternalEventTypeException() {
    super();
  }
  public InvalidExternalEventTypeException(String s) {
    super(s);
  }
}
