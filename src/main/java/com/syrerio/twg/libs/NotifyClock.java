package com.syrerio.twg.libs;

/**
* Clock that will wake up waiting threads on a certain frequency.
*/

public class NotifyClock implements Runnable {
	private int iInterval;

	private long iNow;

	/**
	 * Threads block on this inner monitor, not on the clock, which run keeps locked.
	 */
	private Waiter iWaiter = new Waiter();

	/** Constructor for new NotifyClock.  Interval defaults to 1 second. */

	public NotifyClock() {
	this(1000);
	}

	/** Constructor for new NotifyClock. 
	@param interval the interval in milliseconds for this clock.
	*/

	public NotifyClock(int interval) {
		setInterval(interval);

		// The daemon thread starts as soon as the object is built and does not keep the JVM alive.
		ServiceThread t = new ServiceThread(this, "Notify Clock");
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The basic notification routine waits on the event for the next
	 * interval between ticks. 
	 * @return tick time in milliseconds.
	 */

	public long nextTick() {
	return iWaiter.nextTick();
    }

    /**
     * Sleeps until each tick boundary of the interval and then wakes
     * the threads waiting for the next tick.
     */

	public synchronized void run() {
		long now = System.currentTimeMillis();

		for (;;) {
			// Ticks fall on multiples of the interval. For example, now = 12345 with a 1000 ms
			// interval gives 13000, and exactly 13000 gives 14000.
			long nextTick = now + iInterval - now % iInterval;

		// The loop sleeps again after an interrupt or an early wake until the boundary has truly
		// passed.
		while (now < nextTick) {
		    try {
			Thread.sleep(nextTick - now);
		    } 
			catch (InterruptedException e) {
		    }
		    now = System.currentTimeMillis();
		}

		// iNow is set before notifying, so woken waiters read this tick's time.
		iNow = now;
		iWaiter.callNotifyAll();
		}
	}

	/* Rounds the interval down to its leading digit times a power of ten,
	   e.g. 1234ms becomes 1000ms. */

	private synchronized void setInterval(int interval) {
	// The sign is dropped before rounding. For example, 4500 becomes 4000, and 5 stays 5.
	interval = Math.abs(interval);
	int i = 10;
	for (; (interval>i); i*=10);
	i /= 10;
	iInterval = i * (interval/i);
    }

    private class Waiter {
	/**
	 * Interrupts are swallowed and the wait resumes, so this returns only after a notify.
	 */
	private synchronized long nextTick() {
	    boolean done = false;
	    while (!done) {
	    try {
	            wait();
		    done = true;
	    } catch (InterruptedException e) {
	    }
	}

	return iNow;
    }

    private synchronized void callNotifyAll() {
	notifyAll();
    }
}

}
