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

  public RefreshThread(Refresher aRefresher, int sampleRateMs) {
    super();
    iSampleClock = new NotifyClock(sampleRateMs);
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
    for (; ; ) {
      iSampleClock.nextTick();
      iRf.refresh();
    }
  }

  /**
   * stops processing the refresh thread
   */
  public void stop() {
    iTd.stop();
  }

  public void setSampleInterval(int interval) {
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
