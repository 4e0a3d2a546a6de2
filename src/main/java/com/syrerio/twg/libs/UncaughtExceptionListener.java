package com.syrerio.twg.libs;

/**
 *  UncaughtExceptionListener is an interface containing
 *  callback methods which are invoked when an uncaught
 *  exception occurs.
 */


public interface UncaughtExceptionListener {
    /**
     * Receives the thread that failed and the throwable that ended it.
     */
    void uncaughtException(Thread t, Throwable e);
}
