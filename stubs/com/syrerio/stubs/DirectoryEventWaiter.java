/*
 * STAND-IN for the operating system's event queue (the native waiter that
 * reads a named OS message queue, not part of this code base).  The queue
 * named in ExternalEvent.start(queueName) is the directory
 * <temp data directory>/<queueName> (made on start).  Each file put there is
 * one event: its first 10 characters are the event type, the bytes after them
 * the event data.  The waiter takes the files in name order, hands each event
 * to ExternalEvent.receiveEvent (which passes it to the listener added for its
 * type) and deletes the file.  Files whose names start with "." are left alone,
 * so a writer can write ".name" and then rename it to "name".
 * Named by the setting -Dtwg.exteventwaiter.class=com.syrerio.stubs.DirectoryEventWaiter
 */
package com.syrerio.stubs;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.libs.extevent.ExternalEvent;
import com.syrerio.twg.libs.extevent.ExternalEventWaiter;
import com.syrerio.twg.libs.extevent.ExternalEventWaiterException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DirectoryEventWaiter implements ExternalEventWaiter, Runnable
{
	private File queue;
	private WatchService watcher;
	private Thread thread;
	private volatile boolean running;

	public void start(String queueName) throws ExternalEventWaiterException
	{
		queue = new File(TWGEnvironment.getTempDataDirectory(), queueName);
		queue.mkdirs();
		try
		{
			watcher = FileSystems.getDefault().newWatchService();
			queue.toPath().register(watcher, StandardWatchEventKinds.ENTRY_CREATE);
		}
		catch (IOException | UnsupportedOperationException e)
		{
			throw new ExternalEventWaiterException("Cannot wait on queue " + queue + ": " + e);
		}
		running = true;
		thread = new Thread(this, "External event waiter " + queueName);
		thread.setDaemon(true);
		thread.start();
	}

	public void terminate()
	{
		running = false;
		try
		{
			watcher.close();
			thread.join(5000);
		}
		catch (IOException | InterruptedException e)
		{
			// the thread ends on its own
		}
	}

	public void run()
	{
		try
		{
			while (running)
			{
				String[] names = queue.list();
				if (names != null)
				{
					Arrays.sort(names);
					for (String name : names)
						if (running && !name.startsWith("."))
							deliver(new File(queue, name));
				}
				WatchKey key = watcher.poll(1, TimeUnit.SECONDS);
				if (key != null)
				{
					key.pollEvents();
					key.reset();
				}
			}
		}
		catch (ClosedWatchServiceException | InterruptedException e)
		{
			// terminated
		}
	}

	private void deliver(File event)
	{
		byte[] bytes;
		try
		{
			bytes = Files.readAllBytes(event.toPath());
		}
		catch (IOException e)
		{
			return; // gone or unreadable: not an event
		}
		event.delete();
		int typeLength = Math.min(10, bytes.length);
		String type = new String(bytes, 0, typeLength, StandardCharsets.ISO_8859_1);
		ExternalEvent.receiveEvent(type, bytes, typeLength, bytes.length - typeLength);
	}
}
