/*
 * Checks ExternalEvent: start throws when the waiter class cannot be loaded, and addListener
 * refuses a type that is not 10 characters long. With a directory-based waiter, each file placed
 * in the queue directory becomes an event for the listeners of its type. Each file holds a
 * 10-character type followed by the data. terminate runs in finally so the waiter stops even when
 * a check fails.
 */
package com.syrerio.twg.libs.extevent;

import static org.junit.Assert.*;

import com.syrerio.twg.libs.TWGEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Events from the queue (stand-in waiter) reach the listeners added by type. */
public class ExternalEventTest
{
	/**
	 * Writes under a dot-prefixed name and then renames, so the file appears under its final name
	 * only after all its content is written.
	 */
	private static void put(File queue, String name, String event) throws Exception
	{
		File hidden = new File(queue, "." + name);
		Files.write(hidden.toPath(), event.getBytes("ISO-8859-1"));
		assertTrue(hidden.renameTo(new File(queue, name)));
	}

	@Test
	public void eventsReachTheListenersOfTheirType() throws Exception
	{
		// The waiter class is read from this property when start runs; a class that cannot be
		// loaded makes start throw BadExternalEventWaiterImplException.
		System.setProperty("twg.exteventwaiter.class", "com.syrerio.stubs.NoSuchWaiter");
		try
		{
			ExternalEvent.start("testqueue");
			fail("missing waiter class accepted");
		}
		catch (BadExternalEventWaiterImplException e)
		{
		}
		try
		{
			ExternalEvent.addListener("SHORT", event -> { });
			fail("type of 5 characters accepted");
		}
		catch (InvalidExternalEventTypeException e)
		{
			assertEquals("Event type string length must be 10", e.getMessage());
		}

		LinkedBlockingQueue<ExternalEvent> started = new LinkedBlockingQueue<>(), custom = new LinkedBlockingQueue<>();
		ExternalEvent.addListener(ExternalEvent.EVENT_TYPE_STARTED, started::add);
		ExternalEvent.addListener("BACKUPDONE", custom::add);
		File queue = new File(TWGEnvironment.getTempDataDirectory(), "testqueue");
		// Removes files left in the queue directory by an earlier run.
		for (String old : queue.exists() ? queue.list() : new String[0])
			new File(queue, old).delete();
		System.setProperty("twg.exteventwaiter.class", "com.syrerio.stubs.DirectoryEventWaiter");
		ExternalEvent.start("testqueue");
		try
		{
			// "UNHEARD" padded to ten characters is a type with no listener; the test only checks
			// that its file is taken off the directory.
			put(queue, "1", "UNHEARD   nobody listens");
			// "BACKUPDONE" fills all ten characters, so the data starts at character 10:
			// "/srv/data 42".
			put(queue, "2", "BACKUPDONE/srv/data 42");
			// A type with nothing after it yields an event whose data is null.
			put(queue, "3", "STARTED   ");
			ExternalEvent backup = custom.poll(10, TimeUnit.SECONDS);
			assertEquals("BACKUPDONE", backup.getSource());
			assertEquals("/srv/data 42", new String(backup.getData(), "ISO-8859-1"));
			ExternalEvent start = started.poll(10, TimeUnit.SECONDS);
			assertEquals(ExternalEvent.EVENT_TYPE_STARTED, start.getSource());
			assertNull(start.getData());
			// All three files, including the one with no listener, have been taken off the
			// directory.
			assertEquals(0, queue.list().length);
		}
		finally
		{
			ExternalEvent.terminate();
		}
	}
}
