package com.syrerio.twg.libs;

/**
 * The interface for objects which can be placed into the queueing systems in the
 * event scheduling classes: <code>EventQueue</code>, <code>ScheduledCommand</code>,
 * <code>QueueTimer</code>, and <code>QueueBatch</code>.
 */
public interface QueueElement {
	/**
	 * Passed to process so an element can tell which queue is driving it: QueueTimer passes
	 * QTYPE_TIMER and QueueBatch passes QTYPE_BATCH.
	 */
	public static final int QTYPE_TIMER = 0;
	public static final int QTYPE_BATCH = 1;
	/**
	 * A QueueElement implementer should specify exactly what this means when it is called.
	 * <dl><dd>
	 * For example, one implementation of <code>ScheduledCommand</code> tries
	 * to resend the command to a <code>Device</code>.<dl><dd>
	 * @param type The type of queueing system which is driving the QueueElement.
	 */
	public void process(int type);
}
