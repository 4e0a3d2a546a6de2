package com.syrerio.twg.libs.extevent;

/**
 * Base for classes that receive events from a queue.
 */

public interface ExternalEventWaiter {
/**
  Start receiving events.
*/
public void start(String queueName) throws ExternalEventWaiterException;

/**
  Stop receiving events.
*/
public void terminate();

}
