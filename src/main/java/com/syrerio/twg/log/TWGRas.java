package com.syrerio.twg.log;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.CommandReceivedListener;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;

/**
 *
 * <p>Class:  TWGRas</p>
 *
 * The trace facility of a TWG program.  Components are bits of a long (see
 * RasView), types are 1 entry, 2 exit, 3 entry/exit, 4 debug, 32 error,
 * 128 dump, with bit 31 for high-use records.
 * <p>
 * On first use it reads &lt;data&gt;/TWGRas.properties, creates the logger named
 * there (default TWGLog) and writes the records of the enabled components and
 * types to &lt;log&gt;/TWGRas.log, or to System.out only when twg.ras.target is 1
 * (and also there when twg.sysout is 1).
 * <p>
 * The setting (system property) twg.ras.servertype is handed to
 * TWGLogImpl.initialize: 4 (the default) or -2 make this process write the log;
 * any other value sends its records to the process that does, through the
 * remote log factory TWGEnvironment names.  The writing process, when it has a
 * local service node factory, serves a node named after its log file (TWGRas.log)
 * that takes RasView's watch command (257) and applies its components and types.
 */

public class TWGRas
{
   public static final String WATCH_NODE_NAME = "TWGRas.log";

   public static boolean isTraceINVENTORY;

   private static TWGRasLogger logger;
   private static boolean sysout;
   private static ServiceNode watchNode;

   static
   {
      TWGRasConfigProperties props = new TWGRasConfigProperties();
      props.load();
      sysout = props.getSystemOut();
      TWGLogImpl.initialize(Integer.getInteger("twg.ras.servertype", 4).intValue());
      try {
         logger = (TWGRasLogger)Class.forName(props.getRasLoggerClassName()).newInstance();
      } catch (Exception e) {
         System.out.println("TWGRas: cannot create logger "+props.getRasLoggerClassName()+": "+e);
         logger = new TWGLog();
      }
      if (logger instanceof TWGLog && props.getRasOutput() == TWGRasConfigProperties.RAS_OUT_SYSOUT)
         ((TWGLog)logger).toFile = false;
      logger.setMaxFileSize(props.getRasSize()*1024);
      setParms(props.getRasComponents(), props.getRasTypes() | (props.getRasHigh() ? 0x80000000 : 0));
      if (TWGLogImpl.localWriter)
      {
         Runtime.getRuntime().addShutdownHook(new Thread("TWGRas close") {
            public void run() { logger.term(); }
         });
         serveWatchNode();
      } else {
         // register with the writer for its parameters, which it sends back at once
         Thread t = new Thread("TWGRas parameters") {
            public void run() { logger.updateParms(); }
         };
         t.setDaemon(true);
         t.start();
      }
   }

   private static void setParms(long components, int types)
   {
      logger.unsetComponent(~0L);
      logger.setComponent(components);
      logger.unsetType(~0);
      logger.setType(types);
      isTraceINVENTORY = (components & 16L) != 0;
   }

   private static void serveWatchNode()
   {
      // a node of this machine's IPC, not one made on a server through a console link
      if (!(ServiceNode.GetServiceNodeFactory() instanceof ServiceNodeLocalImplFactory))
         return;
      try {
         watchNode = new ServiceNode(WATCH_NODE_NAME, true, false);
         watchNode.RegisterDefaultCommandListener(new CommandReceivedListener() {
            public boolean CommandReceived(ServiceNode sn, Command cmd) {
               if (cmd.CommandCode() != 257L) {
                  cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
                  return true;
               }
               updateParms(sysout, TWGRasWatchCommand.getComponents(cmd), TWGRasWatchCommand.getTypes(cmd));
               debug(4194304L, "RAS parameters set by watch command: components="+Long.toHexString(getComponents())
                     +" types="+Integer.toHexString(getTypes()));
               cmd.SetReturnCode(0);
               return true;
            }
         });
      } catch (ServiceNodeException e) {
         error(4194304L, "TWGRas cannot serve node "+WATCH_NODE_NAME, e);
      }
   }

   public static void entry(long component, String name) { logger.formatEntry(component, name); }
   public static void exit(long component, String name) { logger.formatExit(component, name); }
   public static void debug(long component, String message) { logger.formatDebug(component, message); }
   public static void debug(long component, String message, Throwable exception) { logger.formatDebug(component, message, exception); }
   public static void error(long component, String message) { logger.formatError(component, message); }
   public static void error(long component, String message, Throwable exception) { logger.formatError(component, message, exception); }
   public static void dump(long component, String message, byte[] data, int length) { logger.formatDump(component, message, data, length); }

   public static boolean getSysout() { return sysout; }
   public static long getComponents() { return logger.getComponents(); }
   public static int getTypes() { return logger.getTypes(); }

   /**
    * Sets the trace parameters and hands them on to the other processes that
    * log through this one.
    */
   public static void updateParms(boolean sysout, long components, int types)
   {
      TWGRas.sysout = sysout;
      setParms(components, types);
      logger.updateParms();
   }
}
