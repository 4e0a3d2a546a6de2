package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.util.Date;

/**
 * This specialized thread has the ability to trap uncaught exceptions, and
 * keeps a stack of debug objects per thread.
 */
public class ServiceThread extends Thread {
  
  
  /**
   * Default group for ServiceThreads built without an explicit group. Its handler decides what an
   * uncaught exception does.
   */
  private static ServiceThreadGroup svc_tg = new ServiceThreadGroup();
  /**
   * Shared by all threads and used only as the label when logging unhandled exceptions.
   */
  private static String             appname = "_unknown_";
  /**
   * Per-thread stack of debug objects, with the last element on top.
   */
  private              Vect         debug_object_stack;
  
  
  private static class ServiceThreadGroup extends ThreadGroup {
  
    protected ServiceThreadGroup() {
      super("ServiceThreadGroup");
      return;
    }
      
    public void uncaughtException(Thread thrd, Throwable excpt) {
      // ThreadDeath goes to the default handler, which stays silent for it. Stopping threads
      // through shutdown() therefore causes no report and no exit.
      if (excpt instanceof ThreadDeath) {
        super.uncaughtException(thrd, excpt);
      } else {
        System.err.println("Uncaught exception in thread " + thrd);
        excpt.printStackTrace(System.err);
        // The trace is printed and logged before any exit, so it survives termination.
        TWGOpSysEvent.logUnhandledException(appname, thrd, excpt);
        // Only halt the JVM when not running in a shared VM.
        if (!TWGEnvironment.isSharedVM()) {
          System.err.println("Terminating JVM due to exception");
          System.exit(-1);
        }
      }
      return;
    }
      
  } // End ThreadGroup static class
  

  /**
   * Create a new ServiceThread object in the service thread group.
   */
  public ServiceThread(Runnable thr_obj) {
    super(svc_tg, thr_obj);
    debug_object_stack = new Vect();
    return;
  }
  
  
  /**
   * Create a new ServiceThread for the passed in ThreadGroup.
   */
  public ServiceThread(ThreadGroup thr_grp, Runnable runnable) {
    // Threads given another group do not use the ServiceThreadGroup handler and are not stopped by
    // shutdown().
    super(thr_grp, runnable);
    debug_object_stack = new Vect();
    return;
  }
  
  
  /**
   * Create a new ServiceThread object with a given name in the
   * service thread group.
   */
  public ServiceThread(Runnable thr_obj, String thr_name) {
    super(svc_tg, thr_obj, thr_name);
    debug_object_stack = new Vect();
    return;
  }
  
  
  /**
   * Create a new ServiceThread for the passed in ThreadGroup with a given name.
   */
  public ServiceThread(ThreadGroup thr_grp, Runnable runnable, String thr_name) {
    super(thr_grp, runnable, thr_name);
    debug_object_stack = new Vect();
    return;
  }
  
  
  /**
   * Create a new ServiceThread object with a given name in the
   * service thread group.
   */
  public ServiceThread(String thr_name) {
    super(svc_tg, thr_name);
    debug_object_stack = new Vect();
    return;
  }
  
  
  /**
   * Set the application name string used when logging unhandled exceptions.
   */
  public static void setApplicationName(String facility) {
    appname = facility;
    return;
  }


  /**
   * Get the application name string, or "_unknown_" if it's unset.
   */
  public static String getApplicationName() {
    return(appname);
  }


  /**
   * Stop all threads in the service thread group.
   */
  public static void shutdown() {
    try {
      // A SecurityException leaves the group's threads running, with no report.
      svc_tg.stop();
    } catch (SecurityException sx) {
      // Ignored.
    }
    return;
  }


  /**
   * Return a Vect object containing a set of String objects representing
   * this thread's current debug object stack, topmost first.
   */
  public Vect generateDebugStack() {
    Object     o;
    Vect       msgs = new Vect();
    // Walks from the end so the most recently pushed object comes first.
    for (int i = (debug_object_stack.size() - 1); i >= 0; i--) {
      try {
        o = debug_object_stack.elementAt(i);
        if (o instanceof ServicePrint)
          ((ServicePrint)o).addToDebugStrings(msgs, this);
        else
          msgs.addElement(o.toString());
      } catch (Exception x) {
        // A failing object yields one marker line and does not stop the remaining ones.
        msgs.addElement("<<Error generating debug print - " + x + ">>");
      }
    }
    return(msgs);
  }


  /**
   * Push a debug object onto this thread's stack.  Returns its index.
   */
  public int pushDebugObjectToThread(Object debug_obj) {
    debug_object_stack.addElement(debug_obj);
    // Passing the returned index to popDebugObjectsUpToIndex removes this object and everything
    // above it. The first push returns 0.
    return(debug_object_stack.size() - 1);
  }


  /**
   * Pop the last debug object from this thread's stack.  If the stack
   * is empty, nothing gets popped.  The popped object or null is returned.
   */
  public Object popDebugObjectFromThread() {
    Object    o = null;
    try {
      // Exceptions are swallowed, so an empty stack yields null rather than an error.
      o = debug_object_stack.lastElement();
      debug_object_stack.setSize(debug_object_stack.size() - 1);
    } catch (Exception x) {
      // Do nothing
    }
    return(o);
  }
  
  
  /**
   * Pop the last N objects on the stack for a thread, down to a level
   * specified by the index value.
   */
  public void popDebugObjectsUpToIndexFromThread(int index) {
    // Leaves exactly index objects, so index 2 keeps the bottom two.
    debug_object_stack.setSize(index);
    return;
  }
  

  /**
   * Replace the topmost object on the stack with a new one, or push it
   * if the stack is empty.
   */
  public void popPushDebugObjectsOnThread(Object new_obj) {
    int    i = debug_object_stack.size();
    // An empty stack gets the object pushed, so the stack never shrinks here.
    if (i > 0)
      debug_object_stack.setElementAt(new_obj, i - 1);
    else
      debug_object_stack.addElement(new_obj);
    return;
  }


  /**
   * Push a debug object onto the current thread's stack if it's a
   * ServiceThread.  Otherwise -1 is returned.
   */
  public static int pushDebugObject(Object debug_obj) {
    Thread     t = Thread.currentThread();
    // -1 marks a non-ServiceThread. Handing -1 to popDebugObjectsUpToIndex on such a thread does
    // nothing.
    if (t instanceof ServiceThread)
      return(((ServiceThread)t).pushDebugObjectToThread(debug_obj));
    else
      return(-1);
  }


  /**
   * Pop the previously-pushed debug object from the current thread.
   * If the current thread is not a ServiceThread, then we return null.
   */
  public static Object popDebugObject() {
    Thread     t = Thread.currentThread();
    if (t instanceof ServiceThread)
      return(((ServiceThread)t).popDebugObjectFromThread());
    else
      return(null);
  }


  /**
   * Pop N objects from the current thread's debug object stack.  The number
   * of objects left will be index.
   */
  public static void popDebugObjectsUpToIndex(int index) {
    Thread     t = Thread.currentThread();
    if (t instanceof ServiceThread)
      ((ServiceThread)t).popDebugObjectsUpToIndexFromThread(index);
    return;
  }


  /**
   * Replace the topmost debug object on the current thread's stack.
   */
  public static void popPushDebugObjects(Object new_obj) {
    Thread t = Thread.currentThread();
    if (t instanceof ServiceThread)
      ((ServiceThread)t).popPushDebugObjectsOnThread(new_obj);
    return;
  }

  /**
   * Dump out all threads and the debug objects of each ServiceThread.
   */
  public static void dumpThreadDebugObjects(PrintStream stream) {
    // Thread.enumerate fills only the current thread's group and its subgroups, and it drops
    // threads past the array length. Empty slots stay null and are skipped.
    Thread[]    t = new Thread[Thread.activeCount()];
    Vect        debmsg;
    Thread.enumerate(t);
    stream.println("<< dumpThreadDebugObjects() - time=" + new Date() + " >>");
    for (int i = 0; i < t.length; i++) {
      if (t[i] instanceof ServiceThread) {
        stream.println("ServiceThread: " + t[i]);
        debmsg = ((ServiceThread)t[i]).generateDebugStack();
        for (int j = 0; j < debmsg.size(); j++)
          stream.println("  " + debmsg.elementAt(j));
      } else if (t[i] != null)
        stream.println("Thread: " + t[i]);
    }
    stream.println("<< dumpThreadDebugObjects() - done >>");
    return;
  }


  /**
   * Dump out all threads and the debug objects of each ServiceThread
   * to a Writer object.
   */
  public static void dumpThreadDebugObjects(Writer stream) throws IOException {
    // The fifty spare slots leave room for threads started between activeCount() and enumerate().
    Thread[]    t = new Thread[Thread.activeCount() + 50];
    Vect        debmsg;
    Thread.enumerate(t);
    // Lines here end in CRLF, unlike the PrintStream version.
    stream.write("<< dumpThreadDebugObjects() - time=" + new Date() + " >>\r\n");
    for (int i = 0; i < t.length; i++) {
      if (t[i] instanceof ServiceThread) {
        stream.write("ServiceThread: " + t[i] + "\r\n");
        debmsg = ((ServiceThread)t[i]).generateDebugStack();
        for (int j = 0; j < debmsg.size(); j++)
          stream.write("  " + debmsg.elementAt(j) + "\r\n");
      } else if (t[i] != null)
        stream.write("Thread: " + t[i] + "\r\n");
    }
    stream.write("<< dumpThreadDebugObjects() - done >>\r\n");
    return;
  }


} // End ServiceThread
