package com.syrerio.twg.libs;

/**
 * An implementation of a QueueElement used to drive scheduled refresh requests.
 * This class calls the <code>refresh()</code> method of the <code>Refresher</code>
 * object submitted to it.  This allows differing kinds of processing to be done
 * on a Refresh event basis.  Typical examples is the <code>refresh</code> method
 * issues a command to communicate with managed devices to retrieve their values,
 * or the refresh method issues commands to transmit to managed devices so they can
 * update themselves.
 */
public class RefreshQueueElement implements QueueElement {
  private Refresher iRefresher;

  /** constructs a new <code>RefreshQueueElement</code> with the
   * specified refresher.
   */
  public RefreshQueueElement(Refresher aRf) {
    iRefresher = aRf;
  }

  /**
   * 
   * This method simply calls the <code>refresh()</code> method of its
   * associated <code>Refresher</code>.  The type parameter is ignored.
   *
   * @param type not used
   */
  public void process(int type) {
    // Runs on whichever queue thread processes this element. The type is ignored, so timer and
    // batch queues behave alike.
    iRefresher.refresh();
  }
}
