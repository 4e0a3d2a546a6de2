/*
 * Accumulates elapsed time for named counters, using the native twgperf counter when the library
 * loads and reports a nonzero frequency, else System.currentTimeMillis at 1000 ticks per second.
 * Each counter joins a static list until close, and printCounters reports that list. Calls go
 * start, any pause and resume pairs, then stop.
 */
package com.syrerio.twg.libs;

import java.util.Vector;

public class PerfCounter
{
	private long perf_freq;
	private long last_start;
	private long total_cnt;
	private int  start_cnt;
	private long accum_total;

	private static Vector counters = new Vector();
	private static boolean native_found;
	private String label;

	/**
	 * A missing library only leaves native_found false; a SecurityException still aborts class
	 * initialization.
	 */
	static
	{
		try
		{
			native_found = false;
			System.loadLibrary("twgperf");
			native_found = true;
		}
		catch (SecurityException x)
		{
			throw x;
		}
		catch (UnsatisfiedLinkError u)
		{
			/* This error happens when the native perf counter stuff isn't available */
		}
	}

	private static native long readPerfCounter();
	private static native long readPerfFreq();

	public PerfCounter(String lbl)
	{
		label = lbl;
		if (native_found)
		{
			perf_freq = readPerfFreq();
			// A zero frequency would divide by zero in getTotalTime, so timing falls back to
			// milliseconds for this and later counters.
			if (perf_freq == 0)
			{
				native_found = false;
				perf_freq = 1000;
			}
		}
		else
		{
			perf_freq = 1000;
		}

		last_start = 0;
		total_cnt = 0;
		start_cnt = 0;
		counters.addElement(this);
	}

	public void close()
	{
		counters.removeElement(this);
	}

	public final void start()
	{
		if (native_found)
			last_start = readPerfCounter();
		else last_start = System.currentTimeMillis();
	}

	public final void stop()
	{
		// Paused spans are added in here: start at 100, pause at 130, resume at 200 and stop at
		// 220 add 20 + 30 = 50 ticks.
		if (native_found)
			total_cnt += readPerfCounter() - last_start + accum_total;
		else
			total_cnt += System.currentTimeMillis() - last_start + accum_total;
		accum_total = 0;
		start_cnt++;
	}

	public final void pause()
	{
		if (native_found)
			accum_total += readPerfCounter() - last_start;
		else
			accum_total += System.currentTimeMillis() - last_start;
	}

	public final void resume()
	{
		if (native_found)
			last_start = readPerfCounter();
		else last_start = System.currentTimeMillis();
	}

	public double getTotalTime()
	{
		// Converts ticks to milliseconds: 500000 ticks at 1000000 per second give 500.0.
		return (1000.0 * total_cnt) / perf_freq;
	}

	public double getAverageTime()
	{
		if (start_cnt > 0)
			return getTotalTime() / start_cnt;
		else return 0.0;
	}

	public int getStartCount()
	{
		return start_cnt;
	}

	public static void printCounters()
	{
		int cnt = counters.size();
		PerfCounter  pc;
		System.out.println("Performance counters:");
		for (int i = 0; i < cnt; i++)
		{
			if ((pc = (PerfCounter) counters.elementAt(i)) != null)
				System.out.println("Counter: " + pc.label + ", Ttotal=" + pc.getTotalTime() + "msec" +
				                   ", Tavg=" + pc.getAverageTime() + "msec" +
				                   ", Ncalls=" + pc.getStartCount() +
				                   ", freq=" + pc.perf_freq + "/sec");
		}
	}
}
