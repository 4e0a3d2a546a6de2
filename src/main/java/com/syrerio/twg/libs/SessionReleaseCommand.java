package com.syrerio.twg.libs;

/**
 * Internal command that sets the session release flag with a session
 * wait time of -1.
 */
public class SessionReleaseCommand extends ServiceNodeInternalCommand {


  
  /**
   * Create a new SessionReleaseCommand object.
   */
  public SessionReleaseCommand() {
    super(0L);
    SetSessionMode((byte) 1);
    // A wait time of -1 accompanies release. Keep both constructors' settings identical, since
    // only the listener differs.
    SetSessionWaitTime(-1);
    SetSessionRelease(true);
    return;
  }


  /**
   * Create a new SessionReleaseCommand object with a CommandCompleteListener.
   */
  public SessionReleaseCommand(CommandCompleteListener ccl) {
    super(0L, ccl);
    SetSessionMode((byte) 1);
    SetSessionWaitTime(-1);
    SetSessionRelease(true);
    return;
  }

}
