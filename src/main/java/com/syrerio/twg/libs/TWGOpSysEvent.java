package com.syrerio.twg.libs;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * This class logs operating system events, such as exceptions or
 * fatal errors.
 **/

public class TWGOpSysEvent {
    private static boolean jni_avail;
    private static String log_dir;
    private static TWGErrorHandler errorHandler = null;

    static {
        log_dir = null;
        try {
            // A SecurityException is rethrown and fails class initialization. A missing native
            // library only turns off the OS log, and file logging continues.
            jni_avail = TWGEnvironment.loadLibrary("twgerjni");
        } catch (SecurityException x) {
        	throw x;
        } catch (UnsatisfiedLinkError u) {
            jni_avail= false;
        }
        String classname = TWGEnvironment.getErrorHandlerClassName();
        // The handler class must implement TWGErrorHandler and have an accessible no-argument
        // constructor. On any failure errorHandler stays null and the built-in logging is used.
        if (classname != null && !classname.equals("")) {
        	try {
        		Class cls = Class.forName(classname);
        		setErrorHandler((TWGErrorHandler)cls.newInstance());
        	}
        	catch (InstantiationException e) {}
        	catch (IllegalAccessException e) {}
        	catch (ClassNotFoundException e) {}
        	catch (ClassCastException e) {}
        	catch (Throwable t) {
        		//Ignored; the default logging stays in place
        	}
        }
    }

    /**
     * Logs an unhandled exception to the operating system log and
     * to a file.  The file is located in the log directory.
     * @param app the application name associated with the unhandled exception.
     * @param thrd the thread associated with the unhandled exception.
     * @param excpt the unhandled exception.
     **/

    public static void logUnhandledException(String app, Thread thrd, Throwable excpt) {
    	if ( errorHandler != null ) {
    		// An installed handler replaces both the OS log and the error file.
    		errorHandler.handleUnhandledException(app+getAppVersion(), thrd, excpt);
    		return;
    	}
        Date d = new Date();
        String thrdname = thrd.getName();
        String thrdgrp = thrd.getThreadGroup().getName();
        String exptstr = excpt.toString();
        CharArrayWriter trc = new CharArrayWriter();
        PrintWriter trcp = new PrintWriter(trc);
        excpt.printStackTrace(trcp);
        trcp.flush();
        // ServiceThread can add its logical debug stack after the Java stack trace, so both end up
        // in one text block.
        if (thrd instanceof ServiceThread) {
            Vect msgs = ((ServiceThread)thrd).generateDebugStack();
            if (msgs.size()>0) {
                trcp.println("Logical Debug Stack:");
                for (int i=0; i<msgs.size(); ++i) {
                    trcp.println("  "+msgs.elementAt(i));
                }
            }
        }
        String stacktrc = trc.toString();

        if (jni_avail) {
            logUnhandledExceptionToOpSys(app+getAppVersion(), thrdname, thrdgrp, exptstr, stacktrc);
        }

        String errfilename = getOutputFile(app);
        try {
            // Opened in append mode, so the .err file collects every error across runs. Lines end
            // in CRLF whatever the platform.
            FileWriter fw = new FileWriter(errfilename, true);
            fw.write("Unhandled Exception Error:\r\n");
            fw.write("Time: "+d+"\r\n");
            fw.write("Application: "+app+getAppVersion()+"\r\n");
            fw.write("Op Sys: "+System.getProperty("os.name")+"\r\n");
            fw.write("Thread: "+thrdname+"\r\n");
            fw.write("Thread Group: "+thrdgrp+"\r\n");
            fw.write("Exception: "+exptstr+"\r\n");
            fw.write("Stack Trace: "+stacktrc+"\r\n");
            ServiceThread.dumpThreadDebugObjects(fw);
            fw.close();
        }
        catch (IOException iox) {
            System.err.println("Error writing to error log '"+errfilename+"'");
        }
    }

    private native static void logUnhandledExceptionToOpSys(String appName, String threadName, String threadGroup, String exceptionText, String stackTrace);

    /** 
     * Logs an application error to the operating system log and
     * to a file.  The file is located in the log directory.
     * @param app the application name associated with the error.
     * @param errcode the error code associated with the error.
     * @param errmsg the full error message associated with the error.
     **/

    public static void logApplicationError(String app, int errcode, String errmsg) {
        logApplicationError(app, errcode, errmsg, null);
    }

    /** 
     * Logs an application error to the operating system log and
     * to a file.  The file is located in the log directory.
     * @param app the application name associated with the error.
     * @param errcode the error code associated with the error.
     * @param errmsg the full error message associated with the error.
     * @param excpt the exception associated with the error. This is not required
     * and may be null.
     **/

    public static void logApplicationError(String app, int errcode, String errmsg, Throwable excpt) {
    	if ( errorHandler != null ) {
    		// An installed handler replaces both the OS log and the error file.
    		errorHandler.logApplicationError(app+getAppVersion(), errcode, errmsg);
    		return;
    	}
        Date d = new Date();
        String stacktrc = null;
        if (excpt!=null) {
            CharArrayWriter trc = new CharArrayWriter();
            PrintWriter trcp = new PrintWriter(trc);
            excpt.printStackTrace(trcp);
            trcp.flush();
            stacktrc = trc.toString();
        }

        if (jni_avail) {
            logApplicationErrorToOpSys(app+getAppVersion(), errcode, errmsg);
        }

        String errfilename = getOutputFile(app);
        try {
            FileWriter fw = new FileWriter(errfilename, true);
            fw.write("Application Error:\r\n");
            fw.write("Time: "+d+"\r\n");
            fw.write("Application: "+app+getAppVersion()+"\r\n");
            fw.write("Op Sys: "+System.getProperty("os.name")+"\r\n");
            fw.write("Error Code: "+errcode+"\r\n");
            fw.write("Error Message: "+errmsg+"\r\n");
            if (stacktrc!=null)
                fw.write("Stack Trace: "+stacktrc+"\r\n");
            fw.close();
        }
        catch (IOException iox) {
            System.err.println("Error writing to error log '"+errfilename+"'");
        }
    }

    private native static void logApplicationErrorToOpSys(String appName, int errorCode, String errorMessage);
    public static void dumpJVMThreads ()
    {
       if (jni_avail==false)
       {
          // enumerate may fill fewer slots than activeCount reported, so empty entries are skipped
          // below.
          Thread[] t = new Thread[Thread.activeCount()];
          Thread.enumerate(t);
          System.err.println("<< dumpJVMThreads >>");
          for (int i = 0; i < t.length; i++)
          {
             if (t[i] != null)
                System.err.println(t[i]);
          }
          System.err.println("<< dumpJVMThreads - done >>");
       }
       else
       {
          nativeDumpJVMThreads();
       }
    }

    public native static void nativeDumpJVMThreads();

    public static void dumpJVMMonitors ()
    {
       // Without the native library this method does nothing.
       if (jni_avail == true)
       {
          nativeDumpJVMMonitors();
       }
    }

    public native static void nativeDumpJVMMonitors();

    private static String getOutputFile(String app) {
        // '|' is not allowed in Windows file names. For example, app "a|b" writes to
        // <logdir>/a_b.err.
        String app_n = app.replace('|','_');
        // Read lazily and then cached, so setLogDirectory must be called before the first log to
        // take effect.
        if (log_dir==null)
            log_dir = TWGEnvironment.getLogDirectory();
        return log_dir + File.separator + app_n + ".err";
    }

    /** 
     * Sets the output directory that will be used.  By default,
     * the log directory from TWGEnvironment is used.
     * @param logdir the output directory
     **/

    public static void setLogDirectory(String logdir) {
        log_dir = logdir;
    }

    private static String appver = null;

    public static void setAppVersion(String verstr) {
        // A null argument restores the default string built from TWGVersion.
        appver = verstr != null ? verstr : setDefaultAppVersion();
    }

    public static String getAppVersion() {
        // The default is built on first use and cached in appver.
        return appver != null ? appver : setDefaultAppVersion();
    }

    /**
     * The result starts with a space so it can be appended directly to an application name. The
     * digits are read as major = ver / 10^8 and two-digit minor = (ver / 10^6) % 100, then year
     * offset from 1990, month and day. For example, 512000000 gives " (TWGVersion 5.12  build id
     * ...)", and month 0 leaves out the date part.
     */
    private static String setDefaultAppVersion() {
        int ver = TWGVersion.getVersion();
        StringBuffer sb = new StringBuffer(" (TWGVersion ");
        if (ver==-1)
            sb.append("?");
        else {
            sb.append(ver/100000000);
            sb.append(".");
            int min_ver = (ver/1000000) % 100;
            if (min_ver<10)
                sb.append("0");
            sb.append(min_ver);
            sb.append(" ");

            int year = 1990+((ver/10000) % 100);
            int month = (ver/100) % 100;
            if (month>0) {
                int day = ver % 100;
                sb.append(year);
                sb.append("-");
                if (month<10)
                    sb.append("0");
                sb.append(month);
                sb.append("-");
                if (day<10)
                    sb.append("0");
                sb.append(day);
            }
        }
        sb.append(" build id ");
        sb.append(TWGVersion.getBuildId());
        sb.append(")");
        appver = sb.toString();
        return appver;
    }

    /**
     * Test method
     **/

    public static void main(String[] args) {
        if (args.length<1) {
            System.out.println("Usage:");
            System.out.println("TWGOpSysEvent [-ver] [-logexcep] [-logerror]");
            System.exit(1);
        }

        for (int i=0; i<args.length; ++i) {
            if (args[i].equals("-ver")) {
                System.out.println("App version is"+getAppVersion());
            } else if (args[i].equals("-logexcep")) {
                System.out.println("Testing logUnhandledException");
                logUnhandledException("TWGOpSysEvent", Thread.currentThread(), new NullPointerException());
            } else if (args[i].equals("-logerror")) {
                System.out.println("Testing logApplicationError");
                logApplicationError("TWGOpSysEvent", -1, "Test error message");
            }
        }
    }

    /**
     * Takes effect for later log calls. null restores the built-in OS and file logging.
     */
    public static void setErrorHandler(TWGErrorHandler eh) {
    	errorHandler = eh;
    }

}
