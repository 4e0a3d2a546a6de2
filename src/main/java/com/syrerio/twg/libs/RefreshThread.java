package com.syrerio.twg.libs;

/**
 * This is the base class for refreshing the various twg model objects.
 * The setRefresher() method is used to specify the Refresher to be
 * called every sampleRate ms.
 */
public class RefreshThread
    implements Runnable, RefreshSource {
  private Refresher iRf;
  private NotifyClock iSampleClock;
  private Thread iTd;
  /**
   * Volatile so that a stop call from another thread is seen by the refresh loop.
   */
  private volatile boolean iStopped;

  public RefreshThread(Refresher aRefresher, int sampleRateMs) {
    super();
    iSampleClock = new NotifyClock(sampleRateMs);
    // The refresher is set before the thread starts, so run never sees it unset.
    setRefresher(aRefresher);
    iTd = new ServiceThread(this, "RefreshThread");
    iTd.setDaemon(true);
    iTd.start();
  }

  /**
   * For RefreshSource.
   * Sets the refresher implemention to this.
   */

  public void setRefresher(Refresher aRf) {
    iRf = aRf;
  }

  public void run() {
    while (!iStopped) {
      iSampleClock.nextTick();
      // Checked again after the tick, so a stop during the wait skips that refresh.
      if (!iStopped) iRf.refresh();
    }
  }

  /**
   * stops processing the refresh thread
   */
  public void stop() {
    iStopped = true;
    iTd.interrupt();
  }

  public void setSampleInterval(int interval) {
    // The current clock's nextTick is called in the caller's thread before the new clock replaces
    // it.
    iSampleClock.nextTick();
    iSampleClock = new NotifyClock(interval);
  }

  /**
   * Answers the model used to collect data
   */
  public Refresher getRefresher() {
    return iRf;
  }
}
