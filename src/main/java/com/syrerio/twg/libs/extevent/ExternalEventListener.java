package com.syrerio.twg.libs.extevent;

import java.util.EventListener;

/**
 * Basic listener interface for external events.
 */

public interface ExternalEventListener extends EventListener {

/**
  Process an external event.
  @param event The event to process.
*/
public void receiveExternalEvent(ExternalEvent event);

}
