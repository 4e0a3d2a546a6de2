package com.syrerio.twg.libs;

/**
 * A batch mode element queue processor, which attempts to quickly process elements
 * sent to it. Construct as many as needed, each as fast as possible with various
 * options available.  Enqueue work, typically via <code>Commands</code> and
 * then, when convenient, call the <code>waitForIdle()</code> method to make sure
 * the work has been completed.<p>
 *
 * For most implementations, the end goal is to quickly
 * process and then advance and then periodically wait for the queue to clear.
 */
public class QueueBatch {
	/**
	 * The element queue which is processed by the thread(s) in this object.
	 */
	private ObjectQueue queue;
	/**
	 * The thread(s) which process the queue.
	 */
	private Thread[] threads;
	/**
	 * The <code>QueueServer</code> for each thread.
	 */
	private QueueServer[] servers;

	/**
	 * Used to wait until the queued count drops to zero and to wake such waiters.
	 */
	private Waiter waiter = new Waiter();

	/**
	 * Allocates a new batch queue processor such that it will have a single
	 * thread for processing of the queued events.
	 */
	public QueueBatch() {
		// Defaults to one thread, all threads started at once, and the constructing thread's
		// priority. The idle time of 0 is never read, because it is only used in on-demand mode.
		this("Generic QueueBatch", 1, false, 0, Thread.currentThread().getPriority());
	}

	/**
	 * Allocates a new batch queue processor such that it will have a single
	 * thread for processing of the queued events.
	 * @param qName The name of the queue/service which this thread services.
	 */
	public QueueBatch(String qName) {
		this(qName, 1, false, 0, Thread.currentThread().getPriority());
	}

	/**
	 * Allocates a new batch queue processor with the name that appears as part of the thread name.
	 * @param qName The name of the queue/service which this thread services.
	 * @param threadCount The number of threads that will be running to service elements on the queue.
	 */
	public QueueBatch(String qName, int threadCount) {
		this(qName, threadCount, false, 0, Thread.currentThread().getPriority());
	}

	/**
	 * Allocates a new batch queue processor with the name that appears as part of the thread name.
	 * @param qName The name of the queue/service which this thread services.
	 * @param threadCount The number of threads that will be running to service items on the queue.
	 * @param on_demand Set to <code>true</code> to indicate that threads are to be created on demand and to die
	 * after the idle time has elapsed while the queue is empty.  Set to false to indicate that the
	 * threads should be created immediately and allowed to stay around, blocked on the queue, waiting
	 * for work to arrive.
	 */
	public QueueBatch(String qName, int threadCount, boolean on_demand) {
		// On-demand threads made through this constructor wait 500 ms for work before they end.
		this(qName, threadCount, on_demand, 500, Thread.currentThread().getPriority());
	}

	/**
	 * Allocates a new batch queue processor with the name that appears as part of the thread name.
	 * @param qName The name of the queue/service which this thread services.
	 * @param threadCount The number of threads that will be running to service items on the queue.
	 * @param on_demand Set to <code>true</code> to indicate that threads are to be created on demand and to die
	 * after the idle time has elapsed while the queue is empty.  Set to false to indicate that the
	 * threads should be created immediately and allowed to stay around, blocked on the queue, waiting
	 * for work to arrive.
	 * @param idle_time The time, in milliseconds, an on-demand thread waits for work before it dies.
	 */
	public QueueBatch(String qName, int threadCount, boolean on_demand, int idle_time) {
		this(qName, threadCount, on_demand, idle_time, Thread.currentThread().getPriority());
	}

	/**
	 * Allocates a new batch queue processor with the name that appears as part of the thread name.
	 * @param qName The name of the queue/service which this thread services.
	 * @param threadCount The number of threads that will be running to service items on the queue.
	 * @param on_demand Set to <code>true</code> to indicate that threads are to be created on demand and to die
	 * after the idle time has elapsed while the queue is empty.  Set to false to indicate that the
	 * threads should be created immediately and allowed to stay around, blocked on the queue, waiting
	 * for work to arrive.
	 * @param idle_time The time, in milliseconds, an on-demand thread waits for work before it dies.
	 * @param threadPriority The thread priority for threads in this <code>QueueBatch</code>
	 */
	public QueueBatch(String qName, int threadCount, boolean on_demand, int idle_time, int threadPriority) {
		// Saved so that on-demand threads, which are created later inside enqueue, are given the
		// constructor's thread group rather than the enqueuing caller's.
		our_tg = Thread.currentThread().getThreadGroup();

		die_when_idle = on_demand;
		qname = qName;
		idle_tm = idle_time;
		// Only 1 to 10 is accepted. This matches Thread.MIN_PRIORITY to Thread.MAX_PRIORITY and is
		// checked before any thread starts.
		if (threadPriority > 10 || threadPriority < 1)
			throw new IllegalArgumentException("thread priority");
		thrd_prio = threadPriority;
		queue = new ObjectQueue();
		// A zero or negative count becomes one thread, so the arrays always have at least one
		// slot.
		if (threadCount <= 0)
			threadCount = 1;
		threads = new Thread[threadCount];
		idle_thrd_cnt = 0;
		servers = new QueueServer[threadCount];
		// In on-demand mode both arrays start with every slot null, and enqueue fills them as work
		// arrives.
		if (!die_when_idle) {
			for (int i = 0; i < threadCount; i++) {
				servers[i] = new QueueServer();
				// Thread numbers start at 1, for example "Name <2 of 3>".
				threads[i] = new ServiceThread(servers[i], qName + " <" + (i+1) + " of " + threadCount + ">");
				// Daemon threads do not keep the JVM running once all other threads have ended.
				threads[i].setDaemon(true);
				threads[i].setPriority(thrd_prio);
				threads[i].start();
			}
		}
	}

	// caller determines if exceptions thrown while processing an element are to be caught and ignored.
	private boolean catchProcessingExceptions = false;
	/**
	 * When true, any Exception thrown by an element's process call is dropped and the server
	 * thread goes on to the next element.
	 */
	public void setCatchProcessingExceptions(boolean b) {
		this.catchProcessingExceptions = b;
	}
	/**
	 * Aggressively stop all the threads by issuing interrupt calls on them.
	 * This method is called by the Java garbage collector.  It should NOT be called by the application program.
	 * @exception java.lang.Throwable If any exception is detected
	 */
	private boolean finalized = false;
	/**
	 * The finalized flag is what lets a persistent server thread return when the interrupt wakes
	 * it.
	 */
	public void finalize() throws Throwable {
		finalized = true;	// so people know we were shutdown.
		for (int ii = 0; ii < threads.length; ii++) {
			if (threads[ii] != null)
				threads[ii].interrupt();
			servers[ii] = null;
			threads[ii] = null;
		}
		super.finalize();
	}

	/**
	 * Enqueues an element onto this <code>batchQueue</code> to be processed at the next available time.
	 * @param element The element to be enqueued.
	 */
	public void enqueue(com.syrerio.twg.libs.QueueElement element) {
		// The count is raised before the element becomes visible. Otherwise a server could finish
		// the element first, its decrement would be clamped at zero, and the later increment would
		// leave the count stuck at one.
		incQueuedCount();
		if (die_when_idle) {
			// Servers change idle_thrd_cnt while holding this same monitor, so this comparison
			// sees a consistent idle count.
			synchronized (queue) {
				queue.enqueue(element);
				// A thread is added only when queued elements outnumber idle servers. At most one
				// is added per call, into the first empty slot, and none when every slot is
				// filled.
				if (queue.getQueueLength() > idle_thrd_cnt) {
					for (int ii = 0; ii < threads.length; ii++) {
						if (threads[ii] == null) {
							servers[ii] = new QueueServer();
							threads[ii] = new ServiceThread(our_tg, servers[ii], qname + " <" + (ii+1) + " of " + threads.length + ">");
							threads[ii].setDaemon(true);
							threads[ii].setPriority(thrd_prio);
							threads[ii].start();
							break;
						}
					} // end for
				} // endif
			} // end synchro
		}
		else {
			queue.enqueue(element);
		}
	}

	/**
	 * Removes an element from the queue.
	 * @param element to be removed.
	 * @return true if element Removed, otherwise false.
	 */
	public boolean remove(com.syrerio.twg.libs.QueueElement element) {
		// The count drops only if the element was really removed, but waiters are woken either
		// way.
		boolean found = queue.remove(element);
		if (found)
			decQueuedCount();
		waiter.callNotifyAll();
		return found;
	}

	/**
	 * This counts elements that have been enqueued and not yet finished. It is decremented after
	 * process returns, so elements still being processed are included.
	 */
	private long queuedCount = 0;
	/**
	 * Increments the number of commands that have been queued.
	 */
	public synchronized void incQueuedCount() {
		queuedCount++;
	}

	/**
	 * Decrements the number of commands that have been queued.
	 */
	public synchronized void decQueuedCount() {
		queuedCount--;
		// The value is clamped so that extra decrements never push it below zero.
		if (queuedCount < 0)
			queuedCount = 0;
	}

	/**
	 * Gets the number of commands that are currently queued in this <code>QueueBatch</code>.
	 * @return The number of commands remaining.
	 */
	public synchronized long getQueuedCount() {
		return queuedCount;
	}

	/**
	 * Wait for all queued events to be removed from the queue.  Then return.
	 */
	public void waitForIdle() {
		// Blocks until every enqueued element has been processed or removed. Interrupts do not end
		// the wait.
		waiter.waitForIdle();
	}

	private boolean die_when_idle;
	private String qname;
	private int idle_tm;
	private int idle_thrd_cnt;
	private ThreadGroup our_tg;
	private int thrd_prio = Thread.NORM_PRIORITY;

	/**
	 * Runs a batch of threads that process elements on this <code>QueueBatch</code>.
	 * Each thread, when no longer needed, removes itself from the <code>threads</code>
	 * array and then dies. 
	 */
	public class QueueServer implements Runnable {
		/**
		 * Each pass takes one element, processes it, then lowers the count and wakes anyone in
		 * waitForIdle.
		 */
		public void run() {
			com.syrerio.twg.libs.QueueElement element = null;
			while (true) {
				if (die_when_idle) {
					synchronized (queue) {
						try {
							// Counted as idle while it waits, so enqueue does not start an extra
							// thread for work this one can take.
							idle_thrd_cnt++;
							element = (com.syrerio.twg.libs.QueueElement)queue.dequeue(idle_tm);
						}
						catch (InterruptedException ix) {
							element = null;
						}
						idle_thrd_cnt--;
						// No element means this on-demand thread ends. Its slot is cleared so that
						// enqueue can start a fresh thread there.
						if (element == null) {
							for (int ii = 0; ii < threads.length; ii++) {
								if (threads[ii] == Thread.currentThread()) {
									threads[ii] = null;
									servers[ii] = null;
									break;
								}
							} // endfor
							return;	// end thread
						} // end thread dies
					} // end synchronized
				} // end if must dispose of autonomous thread
				else {
					try {
						// Persistent threads wait on the queue with no time limit.
						element = (com.syrerio.twg.libs.QueueElement)queue.dequeue();
					}
					catch (InterruptedException e) {
						// if we were interrupted then shutdown the thread
						if (finalized) {
							// An interrupt ends a persistent thread only once finalize has set the
							// flag, and its slot is cleared first.
							for (int ii = 0; ii < threads.length; ii++) {
								if (threads[ii] == Thread.currentThread()) 
								{
									threads[ii] = null;
									servers[ii] = null;
									break;
								}
							}
							return;	// end thread
						}
					}
				} // endelse not an autonomous thread
				// Both debug entries pushed here are popped together by index. If
				// catchProcessingExceptions is false, an exception from process propagates out of
				// run and ends this thread.
				int debug_index = ServiceThread.pushDebugObject(element);
				ServiceThread.pushDebugObject("Calling element.process(QueueElement.QTYPE_BATCH)");
				// here is where we process the queue element.
				if (catchProcessingExceptions)
					try { element.process(com.syrerio.twg.libs.QueueElement.QTYPE_BATCH); }
					catch (Exception e) { }
				else
					element.process(com.syrerio.twg.libs.QueueElement.QTYPE_BATCH);
				ServiceThread.popDebugObjectsUpToIndex(debug_index);
				// Decremented only after process returns, which is why waitForIdle also waits for
				// elements that are in progress.
				decQueuedCount();
				waiter.callNotifyAll();
				// Cleared so the finished element is not held while this thread waits for the next
				// one.
				element = null;
			} // endwhile loop
		} // end run
	} // end class QueueServer

	/**
	 * Sets the priority for threads in this <code>QueueBatch</code> object, including
	 * threads that are already running.  Out of range priorities are ignored.
	 * @param priority The priority for the threads.
	 */
	public synchronized void setThreadPriority(int priority) {
		// Out-of-range values are silently ignored here, whereas the constructor throws for them.
		if (priority < Thread.MIN_PRIORITY || priority > Thread.MAX_PRIORITY)
			return;
		thrd_prio = priority;
		try {
			// This applies only to threads alive now. On-demand threads started later read
			// thrd_prio when they are created.
			for (int ii = 0; ii < threads.length; ii++)
				if (threads[ii] != null)
					threads[ii].setPriority(thrd_prio);
		}
		catch (Throwable t) {
			// exceptions from setting the priority are ignored
		}
	}


	/**
	 * Gets the priority for the threads in this <code>QueueBatch</code> object.
	 */
	public synchronized int getThreadPriority() {
		return thrd_prio;
	}

	/**
	 * Gets the number of commands left in this <code>QueueBatch</code> queue.
	 * @return The number of commands.
	 */
	public synchronized long elements() {
		// Same value as getQueuedCount, which includes elements still being processed.
		return queuedCount;
	}

	/**
	 * A monitor separate from this QueueBatch, used only to wait and notify on the count.
	 */
	private class Waiter {
		private synchronized void waitForIdle() {
			// The count is rechecked after every wake, because a notify follows every processed or
			// removed element, not only the last one.
			while (getQueuedCount() != 0) {
				try {
				    wait();
				} catch (InterruptedException e) {}
			}
		}

		private synchronized void callNotifyAll() {
			notifyAll();
		}
	}
}
