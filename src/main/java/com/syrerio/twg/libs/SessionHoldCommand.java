package com.syrerio.twg.libs;

/**
 * Internal command that sets the session hold flag.
 */
public class SessionHoldCommand extends ServiceNodeInternalCommand {


  
  /**
   * Create a new SessionHoldCommand object.
   */
  public SessionHoldCommand() {
    super(0L);
    // Session mode is set to 1 before the hold flag. Both constructors must keep these settings
    // identical.
    SetSessionMode((byte) 1);
    SetSessionHold(true);
    return;
  }


  /**
   * Create a new SessionHoldCommand object with a CommandCompleteListener.
   */
  public SessionHoldCommand(CommandCompleteListener ccl) {
    super(0L, ccl);
    SetSessionMode((byte) 1);
    SetSessionHold(true);
    return;
  }

}
