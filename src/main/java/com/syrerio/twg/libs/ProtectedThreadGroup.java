package com.syrerio.twg.libs;

/**
 * This is a thread group that traps unexpected exceptions for the threads
 * in the group, logging the error and/or destroying the thread group
 * in question.
 *
 */
public class ProtectedThreadGroup extends ThreadGroup
{
    private UncaughtExceptionListener listener;

    /**
     * Named after the current thread and created as a child of that thread's group.
     */
    public ProtectedThreadGroup()
    {
        this(Thread.currentThread().getName());
    }

    public ProtectedThreadGroup(String name)
    {
        this(Thread.currentThread().getThreadGroup(), name);
    }

    public ProtectedThreadGroup(ThreadGroup parent, String name)
    {
        super(parent, name);
    }

    /**
     * Set a listener to be notified of the first uncaught exception.
     */
    public void SetUncaughtExceptionListener(UncaughtExceptionListener listener)
    {
    	this.listener = listener;
    }

    /**
     * ThreadDeath gets default handling. Other errors are logged; a VirtualMachineError exits the
     * JVM with -1, anything else notifies the listener and then stops and destroys the whole
     * group.
     */
    public void uncaughtException(Thread thrd, Throwable excpt)
    {
        if (excpt instanceof ThreadDeath)
            super.uncaughtException(thrd, excpt);
        else
        {
        	// Always log the exception.
        	TWGOpSysEvent.logUnhandledException(getName(), thrd, excpt);

			// if it's a VM error, get out of here right away
			if (excpt instanceof VirtualMachineError)
			{
				System.exit(-1);
			}
			else
			{
	        	// Fire off any registered listener...
	        	if (listener != null)
	        	{
	        		// Cleared before the call so only the first uncaught exception reaches the
	        		// listener.
	        		UncaughtExceptionListener tempListener = listener;
	        		listener = null;
	        		tempListener.uncaughtException(thrd, excpt);
	        	}

				// Terminate the current thread group
	        	stop();
				destroy();
			}
        }
    }
}
