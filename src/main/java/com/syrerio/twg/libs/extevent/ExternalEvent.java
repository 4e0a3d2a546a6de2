package com.syrerio.twg.libs.extevent;

import com.syrerio.twg.libs.TWGEnvironment;

import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

/**
 * A mechanism for passing events between applications.
 *
 * This class provides a mechanism for applications to pass event messages.
 *
 * ExternalEvents have String types, 10 characters long. A number of system-defined types are
 * defined for system events.
 */

public class ExternalEvent extends EventObject {
  /**
    An error event.
  */
  public static final String          EVENT_TYPE_ERROR = "ERROR     ";
  /**
    A started event.
  */
  public static final String          EVENT_TYPE_STARTED  = "STARTED   ";

  /**
   * Null when the event was built with no data or with a length of 0 or less.
   */
  private byte[] data;     // Service data of this event.
  /**
   * The single active waiter: null until start succeeds, and again after terminate.
   */
  public static ExternalEventWaiter eventWaiter = null;
  /**
   * Maps a 10-character event type to its one listener. A second addListener for the same type
   * replaces the first.
   */
  public static Hashtable listeners = new Hashtable();

  /**
    Constructor.
    @param eventType The event type.
  */
  public ExternalEvent(String eventType) {
    // The event type becomes the EventObject source.
    super(eventType);
  }

  /**
    Constructor.
    @param eventType The message type.
    @param indata The message data.
    @param offset The offset into indata to start from.
    @param length The length of data to copy from indata.
  */
  public ExternalEvent(String eventType, byte[] indata, int offset, int length) {
    super(eventType);
    // A non-positive length leaves data null instead of an empty array.
    if (length > 0) {
      data = new byte[length];
      // Copies the bytes, so the caller may reuse indata after the constructor returns.
      System.arraycopy(indata, offset, data, 0, length);
    }
  }

  /**
    Return the custom data for this message.
    @return The custom data.
  */
  public byte[] getData() {
    return data;
  }


  /**
    Start receiving events.
  */
  public static void start(String queueName) throws BadExternalEventWaiterImplException, ExternalEventWaiterException {
    // Once a waiter is running, later calls do nothing, whatever queue name they pass.
    if (eventWaiter == null) {
      //  Use ExternalEventWaiter class name from configuration.

      try {
        // The class must implement ExternalEventWaiter and have an accessible no-argument
        // constructor. A failed cast is not wrapped in BadExternalEventWaiterImplException.
        Class cls = Class.forName(TWGEnvironment.getExternalEventWaiterClassName());
        ExternalEventWaiter waiter = (ExternalEventWaiter)cls.newInstance();
        waiter.start(queueName);
        // Stored only after start succeeds, so a failed start can be retried.
        eventWaiter = waiter;
      }
      catch (ClassNotFoundException e) {
        throw new BadExternalEventWaiterImplException(e.toString());
      }
      catch (IllegalAccessException e) {
        throw new BadExternalEventWaiterImplException(e.toString());
      }
      catch (InstantiationException e) {
        throw new BadExternalEventWaiterImplException(e.toString());
      }
    }
  }

  /**
    Stop receiving events.
  */
  public static void terminate() {
    // Clearing the field lets start load and start a waiter again.
    if (eventWaiter != null) {
      eventWaiter.terminate();
      eventWaiter = null;
    }
  }

  /**
    Adds a listener for events of specified type.
    @param eventType The event type this listener is interested in.
    @param listener The listener to which events will be delivered.
  */
  public static void addListener(String eventType, ExternalEventListener listener) throws InvalidExternalEventTypeException {
    // Types are fixed-width: shorter names are padded with spaces, as in the constants.
    if(eventType.length() != 10)
      throw new InvalidExternalEventTypeException("Event type string length must be 10");
    listeners.put(eventType, listener);
  }

  /**
    Removes a specified listener for events of specified type (if any).
    @param eventType The event the listener is currently listening for.
    @param listener The listener that was receiving the events.
  */
  public static void removeListener(String eventType, ExternalEventListener listener) {
    // The entry for the type is removed whichever listener is passed.
    listeners.remove(eventType);
  }

  /**
    Deliver an event to the listener, if any, registered for its type.
    @param eventType The type of the event, used to locate the listener.
    @param data The event data.
    @param offset The offset into the event data.
    @param length The length of the event data.
  */
  public static void receiveEvent(String eventType, byte[] data, int offset, int length) {
    // Delivery happens on the calling thread, to at most one listener per type. Events with no
    // listener are dropped.
    ExternalEventListener l = (ExternalEventListener)listeners.get(eventType);
    if (l == null) {
      // No listener, we currently ignore these events.
      Enumeration events = listeners.keys();
      while (events.hasMoreElements()) {
        String listenerEventType = (String)events.nextElement();
      }
    }
    else {
      l.receiveExternalEvent(new ExternalEvent(eventType, data, offset, length));
    }
  }

}
