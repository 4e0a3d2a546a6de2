package com.syrerio.twg.log;

/**
 *
 * <p>Interface:  TWGRasLogger.java</p>
 *
 * <p> This interface is used as a means to create alternate implementations used
 * to log trace and error messages.
 */


public interface TWGRasLogger {
	// Tracing
	   /**
	    * Put trace point at "entry" into a module or procedure
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param name the name of the module or procedure being entered
	    * @see TWGRas
	    */
	   public abstract void formatEntry(long component, String name);

	   /**
	    * Put trace point at "entry" into a module or procedure ("High Priority")
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param name the name of the module or procedure being entered
	    * @see TWGRas
	    */
	   public abstract void formatEntryH(long component, String name);

	   /**
	    * Put trace point at "entry" and at "exit" into a module or procedure
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param name the name of the module or procedure being entered
	    * @see TWGRas
	    */
	   public abstract void formatEntryExit(long component, String name);

	   /**
	    * Put trace point at "entry" and at "exit" into a module or procedure ("High Priority")
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param name the name of the module or procedure being entered
	    * @see TWGRas
	    */
	   public abstract void formatEntryExitH(long component, String name);

	   /**
	    * Put trace point at "exit" from a module or procedure
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param name the name of the module or procedure whose code is exited
	    * @see TWGRas
	    */
	   public abstract void formatExit(long component, String name);

	   /**
	    * Put trace point at "exit" from a module or procedure ("High Priority")
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param name the name of the module or procedure whose code is exited
	    * @see TWGRas
	    */
	   public abstract void formatExitH(long component, String name);


	// Debug messages
	   /**
	    * Writes the specified string to the trace.
	    * If debug is inactive, return immediately.
	    * @param component the component that specifies  which components's trace point will be taken
	    * @param message the message to use in the trace
	    * @see TWGRas
	    */
	   public abstract void formatDebug(long component, String message);

	   /**
	    * Writes the specified string to the trace if "high priority" is active.
	    * If debug is inactive, return immediately.
	    * @param component the component that specifies which debug parameters to look at to
	    * determine if this trace point will be taken
	    * @param message the message to use in the trace
	    * @see TWGRas
	    */
	   public abstract void formatDebugH(long component, String message);

	   /**
	    * Writes the specified string to the trace along with a stack trace of the exception.
	    * This is useful for tracing messages that provide additional detail to an exception.
	    * If debug is inactive, return immediately.
	    * @param component the component that specifies which debug parameters to look at to
	    * determine if this trace point will be taken
	    * @param message the message to use in the trace
	    * @param exception the exception to process and write to the trace
	    * @see TWGRas
	    */
	   public abstract void formatDebug(long component, String message, java.lang.Throwable exception);

	   /**
	    * Writes the specified string to the trace along with a stack trace of the exception ("High Priority").
	    * This is useful for tracing messages that provide additional detail to an exception.
	    * If debug is inactive, return immediately.
	    * @param component the component that specifies which debug parameters to look at to
	    * determine if this trace point will be taken
	    * @param message the message to use in the trace
	    * @param exception the exception to process and write to the trace
	    * @see TWGRas
	    */
	   public abstract void formatDebugH(long component, String message, java.lang.Throwable exception);

	   
	   

	// Error Trace
	   /**
	    * Writes the specified string to the trace.  This method
	    * always takes it's trace point.
	    * @param component the component the message belongs to
	    * @param message the message to write to the trace
	    * @see TWGRas
	    */
	   public abstract void formatError(long component, String message);

	   /**
	    * Writes the specified string to the trace along with a stack trace of the exception
	    * This is useful for tracing messages that provide additional detail to an exception.
	    * @param component the component the message belongs to
	    * @param message the message to use in the trace
	    * @param exception the exception to process and write to the trace
	    * @see TWGRas
	    */
	   public abstract void formatError(long component, String message, java.lang.Throwable exception);
	   
	   
	   
	// Hex Dump
	   /**
	    * Writes the data to the trace file as a Hex Dump.
	    * If debug is inactive, return immediately.
	    * @param component
	    * @param message modifies the dump header
	    * @param data the data to write out as a hex dump
	    * @param length specifies how much of the data buffer to dump
	    */
	   public abstract void formatDump(long component, String message, byte[] data, int length);

	   /**
	    * Writes the data to the trace file as a Hex Dump ("High Priority")
	    * If debug is inactive, return immediately.
	    * @param component
	    * @param message modifies the dump header
	    * @param data the data to write out as a hex dump
	    * @param length specifies how much of the data buffer to dump
	    */
	   public abstract void formatDumpH(long component, String message, byte[] data, int length);
	   
	   /**
	    * Takes the same long component value as the format methods, plus an int type. TWGRasWriter
	    * treats type bit 4 as debug.
	    */
	   public abstract boolean traceOn(long component , int type );

	   /**
	    * Components are a long and types an int. These are the widths TWGRasConfigProperties
	    * persists and TWGRasWatchCommand packs into its 12-byte buffer.
	    */
	   public abstract long getComponents();

	   /**
	    * Takes the same long component value that the format methods take.
	    */
	   public abstract void setComponent(long component);

	   /**
	    * Counterpart of setComponent, with the same long component value.
	    */
	   public abstract void unsetComponent(long component);

	   /**
	    * Types are an int, unlike the long used for components.
	    */
	   public abstract int getTypes();

	   /**
	    * Takes the same int type value that traceOn takes.
	    */
	   public abstract void setType(int type);

	   /**
	    * Counterpart of setType, with the same int type value.
	    */
	   public abstract void unsetType(int type);
	   
	   /**
	    * TWGRasConfigProperties defaults its size setting to 2048 when none is stored.
	    */
	   public abstract void setMaxFileSize(int size) ;
	   
	   public abstract void updateParms() ;
	   
	   public void term ();
	   
}
