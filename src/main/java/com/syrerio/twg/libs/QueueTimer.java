package com.syrerio.twg.libs;

import java.util.Date;

/**
 * An implemntation of a queue (or elevator, as some would say) that
 * serves up QueueElements in the order of their expected execution time.
 */
public class QueueTimer {
	private QueueServer[]	servers;
	private Thread[] 		threads;
	/**
	 * A doubly linked list ordered by wakeupTime, earliest at qHead. qHead and qTail are either
	 * both null or both set.
	 */
	private timerNode		qHead = null;
	private timerNode		qTail = null;

	/**
	 * Allocates a new timer queue processor such that it will have a single
	 * thread for processing of the queued events.
	 */
	public QueueTimer() {
		this("Generic QueueTimer", 1);
	}

	/**
	 * Allocates a new timer queue processor with the name that appears as part of the thread name.
	 * @param qName The name of the queue/service which this thread services.
	 */
	public QueueTimer(String qName) {
		this(qName, 1);
	}

	/**
	 * Allocates a new timer queue processor with the name that appears as part of the thread name.
	 * @param qName The name of the queue/service which this thread services.
	 * @param threadCount The number of threads that will be running to service elements on the queue.
	 */
	public QueueTimer(String qName, int threadCount) {
		// A zero or negative count becomes one thread.
		if (threadCount <= 0)
			threadCount = 1;
		servers = new QueueServer[threadCount];
		threads = new Thread[threadCount];
		for (int iCnt = 0; iCnt < threadCount; iCnt++) {
			servers[iCnt] = new QueueServer();
			threads[iCnt] = new ServiceThread(servers[iCnt], qName + " <" + (iCnt+1) + " of " + threadCount + ">");
			threads[iCnt].setDaemon(true);
			threads[iCnt].start();
		} // end for
	}

	/**
	 * Aggressively stop all the threads by issuing interrupt calls on them.
	 * This method is called by the Java garbage collector.  It should
	 * NOT be called by the application program.
	 * @exception java.lang.Throwable if any exception is detected.
	 */
	private boolean finalized = false;
	public void finalize() throws Throwable {
		finalized = true;	// so people know we were shutdown.
		for (int ii = 0; ii < threads.length; ii++) {
			if (threads[ii] != null)
				threads[ii].interrupt();
			servers[ii] = null;
			threads[ii] = null;
		}
		timerNode p, pold;
		// Every node is unlinked, so elements still queued are dropped without being processed.
		for (p = qHead; p != null; ) {
			p.prevNode = null;
			p.scElement = null;
			pold = p;
			p = p.nextNode;
			pold.nextNode = null;
		}
		qHead = null;
		qTail = null;
		super.finalize();
	}

	/**
	 * Enqueues an element onto this interval timing queue to be processed after
	 * the specified interval has elapsed.  Note that the delay is a TIME OFFSET
	 * which means "at least <code>tod</code> milliseconds from now."
	 * @param element The element to be enqueued.
	 * @param tod The timer interval.
	 * @param realTime Set to <code>true</code> if <code>tod</code> is an absolute time stamp as opposed
	 * to a relative offset.
	 */
	public void enqueue(QueueElement element, long tod, boolean realTime) {
		// A relative tod is added to the current time, so tod = 5000 enqueued at time T runs no
		// earlier than T + 5000.
		if (realTime)
			enqueue(element, tod);
		else
			enqueue(element, (new Date().getTime() + tod));
	}

	/**
	 * Enqueues an element onto this timing queue to be processed once
	 * the specified time has been reached.
	 * @param element The element to be enqueued.
	 * @param tod The wakeup time.
	 */
	public void enqueue(QueueElement element, Date tod) {
		enqueue(element, tod.getTime());
	}

	/**
	 * Enqueues an element onto this timing queue to be processed once
	 * the specified time has been reached.
	 * @param element The element to be enqueued.
	 * @param tod The wakeup time, as an absolute time stamp in milliseconds.
	 */
	public synchronized void enqueue(QueueElement element, long tod) {
		timerNode newNode = new timerNode(element, tod);
		// The walk starts at the tail, and nodes with an equal wakeupTime stay ahead of the new
		// one. Elements due at the same time therefore run in enqueue order.
		timerNode teWalk = qTail;
		timerNode tePrevWalked = null;
		if (teWalk == null) {
			qHead = newNode;
			qTail = newNode;
		}
		else {
			for ( ; teWalk != null ; ) {
				if (teWalk.wakeupTime > newNode.wakeupTime) {
					tePrevWalked = teWalk;
					teWalk = teWalk.prevNode;
				}
				else
					break;
			}
			// No later node was passed, so the new node is appended at the tail.
			if (tePrevWalked == null) {
				qTail.nextNode = newNode;
				newNode.prevNode = qTail;
				qTail = newNode;
			}
			else {
				// A null teWalk means every node was later, so the new node becomes the head.
				if (teWalk != null) {
					teWalk.nextNode = newNode;
					newNode.prevNode = teWalk;
				}
				else
					qHead = newNode;
				newNode.nextNode = tePrevWalked;
				tePrevWalked.prevNode = newNode;
			}
		}
		// Wakes sleeping servers so they recompute their wait against a head that may now be
		// earlier.
		notifyAll();
	}

	/**
	 * Removes an element from the queue.
	 * @param element to be removed.
	 * @return true if element Removed, otherwise false.
	 */
	public synchronized boolean remove(QueueElement element) {
		boolean elementRemoved = false;
		timerNode teWalk;
		// Matches by reference, and only the first matching node is removed. The removed element
		// is never processed.
		for (teWalk = qHead; teWalk != null && teWalk.scElement != element; teWalk = teWalk.nextNode) ;
		if (teWalk != null) {
			if (teWalk.prevNode == null)
				qHead = teWalk.nextNode;
			else	
				teWalk.prevNode.nextNode = teWalk.nextNode;
			if (teWalk.nextNode == null)
				qTail = teWalk.prevNode;
			else
				teWalk.nextNode.prevNode = teWalk.prevNode;
			teWalk.nextNode = null;
			teWalk.prevNode = null;
			teWalk.scElement = null;
			elementRemoved = true;
		}
		return elementRemoved;
	}

	/**
	 * Removes an element from the queue, blocking until the element arrives
	 * at which time the head element of the queue is returned.
	 * @returns the head node of the queue ready to be processed.
	 */
	private synchronized timerNode dequeue() throws InterruptedException {
		// Blocks until the head is due. wait releases this monitor, so enqueue and remove can run
		// meanwhile.
		timerNode element = null;
		long tod, sleepTime;
		while (element == null) {
			element = qHead;
			if (element == null)
				wait();
			else {
				tod = new Date().getTime();
				if (tod >= element.wakeupTime) {
					qHead = element.nextNode;
					if (qHead == null) 
						qTail = null;
					else
						qHead.prevNode = null;
					element.nextNode = null;
					element.prevNode = null;
				}
				else { // not yet in time...
					// For example, a head due at 10500 with the time now 10000 gives a wait of up
					// to 500 ms. The loop then rereads the head, which may have changed.
					sleepTime  = element.wakeupTime - tod; // calculate time to nap
					element = null; // force loop again if we are woken before timeout occurs.
					wait(sleepTime); // hurry up and wait.
				}
			}
		} // end while
		return element;
	}

	/**
	 * Runs a batch of threads that process elements on this <code>QueueTimer</code>.
	 * Each thread ends when it is interrupted or when the queue has been finalized.
	 */
	private class QueueServer implements Runnable {
		public void run() {
			timerNode element;
			try {
				while (true) {
					element = dequeue();
					// An element taken after finalize is dropped without being processed.
					if (finalized) {
						return; // to end thread
					}
					int debug_index = ServiceThread.pushDebugObject(element.scElement);
					ServiceThread.pushDebugObject("Calling element.scElement.process(QueueElement.QTYPE_TIMER)");
					// Runs outside the queue's monitor, so other servers can take other due
					// elements meanwhile. Any exception other than InterruptedException propagates
					// out of run and ends this thread.
					element.scElement.process(QueueElement.QTYPE_TIMER);
					ServiceThread.popDebugObjectsUpToIndex(debug_index);
					element = null;
				} // end while true
			} //  end try
			catch (InterruptedException ix) {
				return; // just terminate thread
			}
		}
	}

	/**
	 * Just keeps track of when to wake up and the QueueElement to call when
	 * the interval hits.
	 */
	private static class timerNode {
		timerNode nextNode = null;
		timerNode prevNode = null;
		com.syrerio.twg.libs.QueueElement scElement;
		long wakeupTime;

		public timerNode(com.syrerio.twg.libs.QueueElement scElement, long wakeupTime) {
			this.scElement = scElement;
			this.wakeupTime = wakeupTime;
		}
	}
}
