package com.syrerio.twg.libs;

/**
 * Both methods run on the single poller thread, so a blocking call delays every other waiter.
 */
public interface GenericWaiter {
	/**
	 * @return true to stop polling and call GenericWaiter.done.
	 * false to continue polling.
	 */
	public boolean isDone();
	/**
	 * This method is called when polling of the waiter ends.
	 * @param completed true if the waiter returned done from isDone().
	 * false if the waiter returned false from isDone() but the poller timed
	 * the waiter out because of the retries value passed to wait().
	 */
	public void done(boolean completed);
}
