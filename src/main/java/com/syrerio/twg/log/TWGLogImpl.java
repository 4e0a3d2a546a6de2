/*
 * Writes binary log records for one named log, either to local files or to a remote sink. The
 * static initialize() decides for the whole process whether instances write locally and whether a
 * remote log factory is loaded, and it must run before any instance is built, because the
 * constructor reads both. In local mode, write() and writeData() time-stamp each message and
 * enqueue it, and a daemon thread started by the constructor dequeues it and appends it to the
 * .log file, wrapping to .bak once the file grows past maxFileSize. Otherwise messages are
 * serialized and handed to the remote log. The writer thread, wrap() and clearAllMessages() all
 * synchronize on the instance, so file writes and file swaps do not interleave.
 */
package com.syrerio.twg.log;

import com.syrerio.twg.libs.ObjectQueue;
import com.syrerio.twg.libs.ServiceThread;
import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.libs.TWGOpSysEvent;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Implements the logging functionality
 *
 */
public class TWGLogImpl implements Runnable
{
	static TWGRemoteLogFactory remoteLogFactory=null;
	/**
	 * Read once at class load; a null name leaves remote logging off for every instance.
	 */
	static String remoteLogClassName = TWGEnvironment.getRemoteLogFactoryClassName();
	static boolean localWriter = false;
	TWGRemoteLog remoteLog;
	static boolean remoteLogPrepend4 = false;

	
	
	public static void initialize(int serverType)
	{
	    // Values 4 and -2 turn on local writing; the flag is static and never reset here, so it
	    // applies to every instance constructed afterwards.
	    if (serverType == 4 ||
		    serverType == -2)
		localWriter = true;
		
		
		// The factory is loaded unless no class name is configured, or serverType is -2 and the
		// agent IPC is not externally accessible.
		if (remoteLogClassName!=null &&
			!(
				(serverType == -2)
					&&
				(!TWGEnvironment.isAgentIPCExternalVMAccessible()))
		)
		{
			// Any load, instantiation or init failure is swallowed and leaves remoteLogFactory
			// null, so later instances get no remote log and non-local writes are dropped.
			try
			{
				Class cl = Class.forName(remoteLogClassName);
				TWGRemoteLogFactory factory = (TWGRemoteLogFactory)cl.newInstance();
				factory.initialize(localWriter);
				// Assigned only after factory.initialize returns, so a factory whose initialize
				// throws is never used.
				remoteLogFactory = factory;
			}
			catch(ClassNotFoundException e)
			{
			}
			catch(IllegalAccessException e)
			{
			}
			catch(InstantiationException e)
			{
			}
			catch(TWGRemoteLogException e)
			{
			}
			// When true, toByteArray puts a zero int (four bytes) before each serialized record
			// sent remotely.
			if (remoteLogFactory != null) remoteLogPrepend4 = remoteLogFactory.isPrepend4();
		}
		
	}
	
	public TWGRemoteLog getRemoteLog(){
		return remoteLog;
	}
	
    TWGLogListener listener = null;

    String logName;
    int maxFileSize;
    String logPath, bakPath, defPath;
    RandomAccessFile raf, defineFile;
    long svc_time, wrap_time;

    ObjectQueue lq;
    Thread writerThread;

    /** @param logPathPrefix (e.g. "c:\pit\trace3\") */
    public TWGLogImpl(
            String logPathPrefix,
            String logName,
            long categories,
            int level,
            int maxFileSize,
            int bufferSize)
    {
        this.logName = logName;
        this.maxFileSize = maxFileSize;
        // Paths are plain concatenation, so the prefix must end with a separator: prefix
        // "/var/log/" and name "TWGRas" give "/var/log/TWGRas.log", ".bak" and ".def".
        logPath = new StringBuffer().append(logPathPrefix).append(logName).append(".log").toString();
        bakPath = new StringBuffer().append(logPathPrefix).append(logName).append(".bak").toString();
        defPath = new StringBuffer().append(logPathPrefix).append(logName).append(".def").toString();

        // The queue and writer thread exist only in local mode; close() and enqueueLogMsg() use lq
        // and so need this mode. The daemon flag keeps the writer from holding the JVM open.
        if (localWriter)
        {
		lq = new ObjectQueue();
		writerThread = new Thread(this, new StringBuffer().append("Log writer ").append(logName).toString());
		writerThread.setDaemon(true);
		writerThread.start();
	}
	try
	{
		// A failing create leaves remoteLog null, and non-local writes are then silently dropped.
		if (remoteLogFactory!=null) remoteLog = remoteLogFactory.create(this);
	}
	catch(Exception e)
	{}
    }

    public void run()
    {
        // TWGRas logs start fresh each time the writer starts: .log, .bak and .def are removed.
        if (logName.startsWith("TWGRas"))
            delete();

        // Opens raf on the writer thread; for a TWGRas log this enqueues a header message, which
        // becomes the first item the loop below writes.
        startAppending();
        boolean done=false;
        int writes = 0;
        // The outer loop re-enters after an InterruptedException from dequeue, so interrupts do
        // not stop the writer; only the close marker or an IOException end it.
        while (!done)
        {
            try
            {
                while (!done)
                {
                    TWGLogMsg msg = (TWGLogMsg)lq.dequeue();
                    // close() enqueues this marker; the int literal is widened to long both there
                    // and here, so the two values compare equal.
                    if ( msg.category() == 0xdeadbeef )
                    {
                        // Terminate the logger thread and close the file
                        pClose();
                        done = true;
                    }
                    else
                    {
                        try
                        {
			    // Same monitor as wrap() and clearAllMessages(), so raf cannot be closed or
			    // replaced in the middle of a write.
			    synchronized (this)
			    {
			    //every 250 messages, stat the file to check if wrap is needed
			    if (writes++ > 250)
			    {
				writes = 0;
				if (raf.length() >= maxFileSize)
				{
				    // wrap() reopens raf; wrap_time records the time stamp of the first message
				    // written into the new file.
				    wrap();
				    wrap_time = msg.timeStamp().getTime();
				}
			    }

			    msg.writeToFile(raf);
			    }
			    // The listener is called outside the lock, after the message is written.
			    if (listener != null) listener.msgLogged(msg);
                            // svc_time holds the time stamp of the last message written; pClose
                            // overwrites it with the close time.
                            svc_time = msg.timeStamp().getTime();
                        }
                        catch (IOException e)
                        {
                            // An IOException ends the writer thread; messages still queued are not
                            // written.
                            TWGRas.error(4194304L,
                                    new StringBuffer().append("TWGLogImpl.run() exception: ").append(e).toString());
                            done = true;
                        }
                    }
                }
            }
            catch(InterruptedException e)
            {
                // Ignore
                TWGRas.debug(4194304L, new StringBuffer().append("TWGLogImpl.run() ignoring exception: ").append(e).toString());
            }
        }
    }

    public long getServiceTime() { return svc_time; }

    public long getWrapTime() { return wrap_time; }

    public void setMaxFileSize(int newSize)
    {
        // Takes effect at the next periodic size check in run().
        maxFileSize = newSize;
    }

    public void updateParms()
    {
	// Only TWGRas logs forward parameter updates to the factory.
	if (logName.startsWith("TWGRas"))
	{
		
		if (remoteLogFactory!=null) remoteLogFactory.updateParms();
	}
    }

    public void finalize() throws Throwable
    {
        // Releases the log file if the instance is collected without close() having been
        // processed.
        pClose();
        super.finalize();
    }

    public String name()
    {
        return logName;
    }

    /**
     * The results of the deletes are not checked, so missing files are ignored.
     */
    public void delete()
    {
        File file = new File(logPath);
        file.delete();
        file = new File(bakPath);
        file.delete();
        file = new File(defPath);
        file.delete();
        file = null;
    }

    public void startAppending()
    {
        File file = new File(logPath);

        try
        {
            // "rw" creates the file if it is absent; seeking to its length appends after the
            // existing records.
            raf = new RandomAccessFile(logPath, "rw");
            long len = raf.length();
            raf.seek(len);

	    // The header goes through write(), so in local mode it is queued behind the seek; it is
	    // written again after every wrap or clear.
	    if (logName.startsWith("TWGRas"))
		write(new StringBuffer().append("Trace log ").append(ServiceThread.getApplicationName())
			.append(TWGOpSysEvent.getAppVersion()).append(" os.name=\"").append(System.getProperty("os.name")).append("\"").toString(), 4194304L,
			4, 0); 
        }
        catch (IOException ioe)
        {
            TWGRas.error(4194304L,
                    new StringBuffer().append("TWGLogImpl.startAppending IOException opening ").append(logPath)
                    .append(": ").append(ioe).toString());
            // On failure raf is left null, and pClose skips a null raf.
            raf = null;
        }
        file = null;
    }

    public synchronized void wrap()
    {
        pClose();
        File logFile = new File(logPath);
        // Only one previous generation is kept: an existing .bak is deleted before the current
        // .log is renamed to it, and startAppending then opens a new empty .log.
        if (logFile.exists())
        {
            File bakFile = new File(bakPath);
            if (bakFile.exists()) bakFile.delete();
            logFile.renameTo(bakFile);
        }
        startAppending();
    }

    public synchronized boolean openDefine()
    {
        if (defineFile == null)
            try
            {
                // Opened lazily and kept open across define calls until closeDefine(); new lines
                // are appended.
                defineFile = new RandomAccessFile (defPath, "rw");
                long len = defineFile.length();
                defineFile.seek(len);
            }
            catch (IOException e)
            {
                TWGRas.error(4194304L,
                        new StringBuffer().append("TWGLogImpl.openDefine exception: ").append(e).toString());
                // On failure defineFile stays null, so the next openDefine or define tries again.
                return false;
            }
        return true;
    }

    public synchronized void closeDefine()
    {
        if (defineFile != null)
        {
            try
            {
                defineFile.close();
            }
            catch (IOException e)
            {
                TWGRas.error(4194304L,
                        new StringBuffer().append("TWGLogImpl.closeDefine exception: ").append(e).toString());
            }
            defineFile = null;
        }
    }

    public synchronized void define(String key, String value)
    {
        if (defineFile == null) openDefine();

        try
        {
            // For key "a" and value "b" the record is "a = b" followed by byte 0x0a; writeBytes
            // keeps only the low byte of each char.
            String line = new StringBuffer().append(key).append(" = ").append(value).toString();
            defineFile.writeBytes(line);
            defineFile.writeByte(0x0a);
        }
        catch (IOException e)
        {
            TWGRas.error(4194304L,
                    new StringBuffer().append("TWGLogImpl exception: ").append(e).toString());
        }
    }

    public void write(String text, long category, int level, int correlator)
    {
        long millis = System.currentTimeMillis();
        // For millis 1234567 this gives time 1234 and sTmp 567, and TWGLogMsg rebuilds
        // 1234*1000+567.
        int time    = (int)(millis / 1000);
        short sTmp = (short)(millis % 1000);
        TWGLogMsg logmsg = new TWGLogMsg(category, level, correlator, time, sTmp, text);
        // In local mode the message is queued for the writer thread; otherwise it is serialized at
        // once and sent, or dropped if there is no remote log.
        if (localWriter)
        {
		        lq.enqueue(logmsg);
        }
        else
        {
		        if (remoteLog != null) remoteLog.write(logmsg.toByteArray(remoteLogPrepend4));
        }
    }
    
    public void writeData(byte[] data, int dataLength, long category, int level, int correlator)
    {
        long millis = System.currentTimeMillis();
        int time    = (int)(millis / 1000);
        short sTmp = (short)(millis % 1000);
        // Same path as write() but with a raw byte payload of dataLength bytes.
        TWGRasMsg rasmsg = new TWGRasMsg(category, level, correlator, time, sTmp, data, dataLength);
        if (localWriter)
        {
		        lq.enqueue(rasmsg);
        }
        else
        {
		        if (remoteLog != null) remoteLog.write(rasmsg.toByteArray(remoteLogPrepend4));
        }
    }


    public void attachListener(TWGLogListener listener, int listenerHandle)
    {
        // Only one listener is held; attaching replaces any previous one.
        this.listener = listener;
    }

    public void detachListener(int listenerHandle)
    {
        listener = null;
    }

    /**
     * Enqueues the message as given, with no new time stamp; requires local mode.
     */
    public void enqueueLogMsg ( TWGLogMsg msg )
    {
        lq.enqueue(msg);
    }
    
    public void close()
    {
        // Enqueue a special log message that means "close the logfile"
	lq.enqueue(new TWGLogMsg(0xdeadbeef, 0, 0, 0, (short)0, ""));
    }

    private void pClose()
    {
        if (raf != null)
        {
            try
            {
                raf.close();
                // The close time becomes the service time.
                svc_time = System.currentTimeMillis();
            }
            catch (IOException e)
            {
                TWGRas.error(4194304L,
                        new StringBuffer().append("TWGLogImpl.close exception: ").append(e).toString());
            }
        }
    }
    
    public synchronized void clearAllMessages()
    {
    	// Like wrap(), but discards the current log and any .bak instead of keeping one; .bak is
    	// removed only when .log exists.
    	pClose();
    	File logFile = new File(logPath);
    	if (logFile.exists())
    	{
    		File bakFile = new File(bakPath);
    		if (bakFile.exists()) bakFile.delete();
    		logFile.delete();
    	}
    	startAppending();
    }
}
