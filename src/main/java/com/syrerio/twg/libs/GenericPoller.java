/*
 * Polls GenericWaiter objects on one shared daemon thread. wait queues a waiter; the thread takes
 * the node whose popTime has come, asks whether it is done, and requeues it one interval later if
 * not. waiters is a linked list kept ascending by popTime and guarded by the instance monitor,
 * which insert notifies so the sleeping thread rechecks the head.
 */
package com.syrerio.twg.libs;

import java.util.Date;

public class GenericPoller implements Runnable {
	public static final int INFINITE=-1;
	
	private static GenericPoller me=new GenericPoller();
	protected Thread myThread;
	private waitNode waiters=null;
	private GenericPoller(){
		myThread=new ServiceThread(this);
		myThread.setDaemon(true);
		myThread.start();
		myThread.setName("poller");
	}
	public static void wait(GenericWaiter waiter,int interval,int retries) {
		me.insert(waiter,interval,retries);
	}
	public void run() {
		waitNode node;
		// The isDone call runs outside the monitor, so waiter callbacks do not hold up inserts.
		if (Thread.currentThread()==myThread) {
			while(true) {
				node=getNext();
				if (node.isDone()) {
					node=null;
				} else {
					insert(node);
				}
			}
		}
	}
	private synchronized void insert(GenericWaiter waiter,int interval,int retries) {
		insert(new waitNode(waiter,interval,retries));
	}
	private synchronized void insert(waitNode newNode) {
		waitNode prev,walk;

		prev=null;
		walk=waiters;
		newNode.popTime=(new Date()).getTime()+newNode.interval;
		// Equal popTimes go after existing nodes, so ties are served in arrival order.
		while(walk!=null&&walk.popTime<=newNode.popTime) {
			prev=walk;
			walk=walk.next;
		}

		if (prev==null) {
			newNode.next=waiters;
			waiters=newNode;
		} else {
			newNode.next=prev.next;
			prev.next=newNode;
		}

		this.notify();
	}
	private synchronized waitNode getNext() {
		waitNode node;
		long now;

		node=null;

		while(node==null) {
			node=waiters;
			if (node==null) {
				try {
					this.wait();
				} catch(InterruptedException ex) {}
			} else {
				now=(new Date()).getTime();
				// Sleeps only until the head is due; a notify from insert can end the wait early,
				// after which the head is re-read.
				if (now<node.popTime) {
					now=node.popTime-now;
					node=null;
					try {
						this.wait(now);
					} catch(InterruptedException ex) {}
				} else {
					waiters=node.next;

					node.next=null;
				}
			}
		}
		return(node);
	}
	private class waitNode {
		waitNode next;
		GenericWaiter waiter;
		long popTime;
		int interval;
		int retries;

		public waitNode(GenericWaiter waiter,int interval,int retries) {
			this.next=null;
			this.waiter=waiter;
			// An interval of 0 means 1000 ms.
			this.interval=(interval==0) ? 1000 : interval;
			this.retries=retries;
		}
		/**
		 * @return true if caller no longer cares about status
		 */
		public boolean isDone() {
			boolean flag;
			boolean done;

			flag=waiter.isDone();
			// With a finite retry count, each poll uses one retry; when the waiter is done or the
			// retries reach zero, done is told whether the waiter finished by itself.
			done=flag|((retries==INFINITE) ? false : (--retries==0));
			if (done) waiter.done(flag);
			return(done);
		}
	}
}
