package com.syrerio.twg.libs;

/**
An adapter class that allows subclasses to wrap and re-export native methods and 
synchronization primitives defined in java.lang.Object.<p>
Subclasses cannot override the final synchronization primitives defined in
java.lang.Object.  An aggregated object cannot easily be used in this case.
This adapter class wraps these primitives so they can be re-exported by subclasses.
<br>
<i><b>Warning</b><br>
Subclasses that use the synchronization primitives should not make their 
built in mutexes public because a malicious java.lang.Thread could 
conceivably notify and then immediately resume itself since it was the 
synchronization primitives that caused it to wake up from its waiting state.</i>
*/
public class WaitAdapter
{

//
//  Public interface
//
	public WaitAdapter() { }

	/**
	Wrap and re-export java.lang.Object method
	*/
	public final synchronized long callWait() throws InterruptedException
	{
		return callWait(0L, 0);
	}

	/**
	Wrap and re-export java.lang.Object method
	*/
	public final synchronized long callWait(long ms) throws InterruptedException
	{
		return callWait(ms, 0);
	}

	/**
	Wrap and re-export java.lang.Object method; returns the elapsed milliseconds
	*/
	public final synchronized long callWait(long ms, int ns) throws InterruptedException
	{
		// Elapsed time is wall-clock, so a system clock change can skew it.
		long entryTime = System.currentTimeMillis();
		// Holding the monitor through synchronized is required, or wait throws
		// IllegalMonitorStateException. A zero timeout waits until notified, and the call can
		// return early, so callers should recheck their condition in a loop.
		wait(ms,ns);
		return (System.currentTimeMillis() - entryTime);
	}

	/**
	Wrap and re-export java.lang.Object method
	*/
	public final synchronized void callNotify()
	{
		notify();
	}

	/**
	Wrap and re-export java.lang.Object method
	*/
	public final synchronized void callNotifyAll()
	{
		notifyAll();
	}

}
