package com.syrerio.twg.libs;

/**
 * Takes unhandled exceptions and application errors in place of the
 * TWGOpSysEvent log file.
 */
public interface TWGErrorHandler
{
	/**
	 * Each method stands in for writing that report to the log file.
	 */
	public void handleUnhandledException( String app, Thread thrd, Throwable excpt );
	public void logApplicationError( String app, int errcode, String errmsg );
}
