package com.syrerio.twg.libs;

/**
 * This class implements a simple thread-safe object queue.
 */
public class ObjectQueue {

    /**
     * Singly linked node; dequeue and remove null both fields once a node is unlinked.
     */
    private static class ObjectQueueItem {

	Object object;
	ObjectQueueItem next;

	ObjectQueueItem(Object o) {
	    object = o;
	}
    }

    /**
     * The head of the local queue.
     */
    private ObjectQueueItem queue_head = null;

    /**
     * The tail of the local queue.
     */
    private ObjectQueueItem queue_tail = null;

    /**
     * The length of the local queue.
     */
    private int queue_len = 0;
    

    /**
     * Make an empty object queue.
     */
    public ObjectQueue() {
    }

    /**
     * Enqueue an object on the tail of the queue.
     * @param obj The object to queue.
     */
    public synchronized void enqueue(Object obj) {

	ObjectQueueItem oqi = new ObjectQueueItem(obj);
	// Head and tail are null together, so an empty queue is detected by the head alone.
	if (queue_head == null) {
	    queue_head = oqi;
	} else {
	    queue_tail.next = oqi;
	}
	queue_tail = oqi;
	queue_len++;
	// Each enqueue adds exactly one item, so waking one waiting consumer is enough.
	notify();

    }

    /**
     * Enqueue an object at the head of the queue.
     * @param obj The object to queue.
     */
    public synchronized void enqueueHead(Object obj) {

	ObjectQueueItem oqi = new ObjectQueueItem(obj);
	// A null tail means the queue was empty; the new node's next stays null.
	if (queue_tail == null) {
	    queue_tail = oqi;
	} else {
	    oqi.next = queue_head;
	}
	queue_head = oqi;
	queue_len++;
	// Wakes one consumer blocked in dequeue, as enqueue does.
	notify();

    }

    /**
     * Dequeue an object from the queue.
     * This blocks until an object becomes available.
     * @return The first object on the queue
     */
    public synchronized Object dequeue() throws InterruptedException {
	// A timeout of zero selects the wait-forever branch.
	return dequeue(0);
    }

    /**
     * Dequeue an object from the queue.
     * This blocks until an object becomes available or timeout milliseconds
     * occur.
     * @param timeout The longest to block.
     * @return The first object on the queue, or null if it timed out.
     */
    public synchronized Object dequeue(int timeout) throws InterruptedException {

	// wait for an object
	if (timeout <= 0) {
	    // Looping re-checks after each wakeup, so a woken thread waits again if another consumer
	    // took the item.
	    while(queue_head == null) {
		wait();
	    }
	} else {
	    // Waits at most once; if the head is still empty afterwards, null is returned, whether or
	    // not the full timeout has passed.
	    if (queue_head == null) {
		wait(timeout);
	    }
	    if (queue_head == null) {
		return null;
	    }
	}

	// remove that object from the head of the list
	ObjectQueueItem oqi = queue_head;
	Object o			= oqi.object;
	queue_head		= oqi.next;
	// Unlinked node drops its references so it no longer holds the returned object.
	oqi.next		= null;
	oqi.object	= null;
	  
	// replace tail with null if needed
	if (queue_head == null) {
	    // Keeps the rule that head and tail are null together, which enqueue relies on.
	    queue_tail = null;
	}
	queue_len--;
	  
	return o;

    }

    /**
     * Return the first object on the queue.
     * @return The first object on the queue, or null if
     * there are no objects on the queue.
     */
    public synchronized Object peek() {
	return (queue_head != null) ? queue_head.object : null;
    }

    /**
     * Remove a particlar object from the queue.
     * @param obj The object to remove.
     * @return True if the object was in the queue,
     * false if it wasn't.
     */
    public synchronized boolean remove(Object obj) {

	boolean		elementRemoved  = false;
	ObjectQueueItem oqiWalk		= null;
	ObjectQueueItem oqiWalkPrev	= null;

	// Walk until we find the object to remove
	// or reach the end of the list
	for (oqiWalk = queue_head; oqiWalk != null; oqiWalk=oqiWalk.next) {
	    // Matches by identity, not equals(), and removes only the first occurrence.
	    if (oqiWalk.object == obj) {
		break;
	    } else {
		oqiWalkPrev = oqiWalk;
	    }
	}

	// If we found the object
	if (oqiWalk != null) {
	    
	    // Remove it from the linked list
	    if (queue_head == oqiWalk) {
		queue_head = oqiWalk.next;
	    } else {
		oqiWalkPrev.next = oqiWalk.next;
	    } 
	    if (queue_tail == oqiWalk) {
		// When the tail is removed, its predecessor becomes the tail; for a one-item queue that
		// predecessor is null, emptying both ends.
		queue_tail = oqiWalkPrev;
	    }

	    oqiWalk.next	= null;
	    oqiWalk.object	= null;
	    queue_len--;
	    elementRemoved = true;
	}

	return elementRemoved;
    }

    /**
     * Get the length of the queue
     * @return The length of the queue
     */
    public synchronized int getQueueLength() {
	return queue_len;
    }
}
