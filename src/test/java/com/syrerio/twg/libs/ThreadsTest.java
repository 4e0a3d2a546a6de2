/*
 * Exercises QueueBatch, QueueTimer, NotifyClock, GenericPoller and ReadWriteMux in short timed
 * scenarios. Work that runs on other threads is awaited through CountDownLatch with a 10-second
 * bound, or through waitForIdle. Results collected on those threads go into synchronized lists or
 * arrays that are read only after the wait.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Threads, queues and timers. */
public class ThreadsTest
{
	@Test
	public void queueBatchProcessesEveryElementBeforeIdle()
	{
		// Runs the same check once with onDemand false and once with true.
		for (boolean onDemand : new boolean[] { false, true })
		{
			QueueBatch batch = new QueueBatch("batch", 3, onDemand, 200);
			List<Integer> done = Collections.synchronizedList(new ArrayList<>());
			for (int i = 0; i < 100; i++)
			{
				final int n = i;
				// Each element records n * 10 plus the type it is called with; for example,
				// element 99 records 990 plus that type.
				batch.enqueue(type -> done.add(n * 10 + type));
			}
			// Returns only after all 100 elements have run: the list then has 100 entries and
			// nothing is left queued.
			batch.waitForIdle();
			assertEquals(100, done.size());
			assertTrue(done.contains(990 + QueueElement.QTYPE_BATCH));
			assertEquals(0, batch.getQueuedCount());
		}
	}

	@Test
	public void queueTimerRunsElementsInTimeOrder() throws Exception
	{
		QueueTimer timer = new QueueTimer("timer");
		List<String> order = Collections.synchronizedList(new ArrayList<>());
		CountDownLatch last = new CountDownLatch(1);
		long now = System.currentTimeMillis();
		// The entries are enqueued out of order; the result a, b, c shows that they run by due
		// time, not by enqueue order.
		timer.enqueue(type -> { order.add("c"); last.countDown(); }, now + 600);
		timer.enqueue(type -> order.add("a"), 100, false);
		QueueElement dropped = type -> order.add("dropped");
		timer.enqueue(dropped, 150, false);
		timer.enqueue(type -> order.add("b"), now + 400);
		// remove returns true for an element that is still pending, and that element never runs.
		assertTrue(timer.remove(dropped));
		assertTrue(last.await(10, TimeUnit.SECONDS));
		assertEquals("[a, b, c]", order.toString());
		// The last element did not run before its due time.
		assertTrue(System.currentTimeMillis() >= now + 600);
	}

	@Test
	public void notifyClockTicksOnIntervalBoundaries()
	{
		NotifyClock clock = new NotifyClock(234); // rounded down to 200 ms
		long first = clock.nextTick(), second = clock.nextTick();
		// Each tick lies in a later 200 ms slot than the one before: for example, ticks at 1000
		// and 1200 fall in slots 5 and 6.
		assertTrue(second / 200 > first / 200);
	}

	@Test
	public void genericPollerEndsOnDoneOrRetries() throws Exception
	{
		CountDownLatch ended = new CountDownLatch(2);
		boolean[] completed = new boolean[2];
		int[] polls = new int[2];
		for (int i = 0; i < 2; i++)
		{
			final int n = i;
			GenericPoller.wait(new GenericWaiter() {
				// Waiter 0 reports done on its third poll; for waiter 1 the condition is always
				// false, so it ends only when the polls run out.
				public boolean isDone() { return ++polls[n] == 3 && n == 0; }
				public void done(boolean c) { completed[n] = c; ended.countDown(); }
			}, 20, 5);
		}
		assertTrue(ended.await(10, TimeUnit.SECONDS));
		assertTrue(completed[0]);
		assertEquals(3, polls[0]);
		assertFalse(completed[1]);
		// Waiter 1 ended with done(false) after 5 polls, the last argument given to wait.
		assertEquals(5, polls[1]);
	}

	@Test
	public void readWriteMuxHoldsANestedWriteLockUntilTheLastRelease() throws Exception
	{
		ReadWriteMux mux = new ReadWriteMux();
		mux.requestWriteAccess();
		mux.requestWriteAccess();
		// Two requests and one release leave one nested write hold, so the lock is still held.
		mux.releaseWriteAccess();
		CountDownLatch read = new CountDownLatch(1);
		Thread reader = new Thread(() -> {
			try
			{
				mux.requestReadAccess();
				read.countDown();
				mux.releaseReadAccess();
			}
			catch (InterruptedException e)
			{
			}
		});
		reader.start();
		// The reader stays blocked for 300 ms while the write hold remains.
		assertFalse(read.await(300, TimeUnit.MILLISECONDS));
		// The last release frees the lock, and the reader gets in.
		mux.releaseWriteAccess();
		assertTrue(read.await(10, TimeUnit.SECONDS));
	}
}
