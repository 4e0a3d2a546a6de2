/*
 * Trace logger that filters each record by two bitmasks, components and types, then stamps and
 * echoes it to standard output, hands it to a TWGLogImpl, or both. Each public format method calls
 * trace or dump with a fixed type code: 1 for entry, 2 for exit, 3 for entry-exit, 4 for debug, 32
 * for error and 128 for dump. The H variants add bit 31. Both masks start at zero, so nothing is
 * recorded until setComponent and setType enable bits.
 */
package com.syrerio.twg.log;

import com.syrerio.twg.libs.TWGEnvironment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 * <p>Class:  TWGLog</p>
 *
 * The default TWGRasLogger: writes the trace records of the enabled components
 * and types through a TWGLogImpl into &lt;log&gt;/&lt;name&gt;.log, and echoes
 * them to System.out when TWGRas says so.
 *
 */

public class TWGLog implements TWGRasLogger
{
   /**
    * Bit 31 marks a high-use record; it is both a flag in a record's type and a switch in the
    * types mask.
    */
   private static final int HIGH = 0x80000000;

   TWGLogImpl  logImpl;
   /**
    * Enabled component bits; a record needs at least one bit in common with this mask.
    */
   long        components;
   int         types;
   boolean     toFile = true;
   private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS");

   /** The trace log, TWGRas.log, as TWGRas creates it by class name. */
   public TWGLog()
   {
      this("TWGRas");
   }

   public TWGLog(String name)
   {
      logImpl = new TWGLogImpl(TWGEnvironment.getLogDirectory()+File.separator, name, 0L, 0, 2048*1024, 0);
      // a process that does not write the log itself needs the writer's
      toFile = TWGLogImpl.localWriter || logImpl.getRemoteLog() != null;
   }

   public TWGLogImpl getLogImpl()
   {
      return logImpl;
   }

   private void write(long component, int type, String text)
   {
      // The echo also runs whenever the file is not written, so standard output is then the only
      // place a record goes.
      if (TWGRas.getSysout() || !toFile)
      {
         String stamp;
         // SimpleDateFormat is not thread-safe, and write can be called from several threads at
         // once.
         synchronized (formatter)
         {
            stamp = formatter.format(new Date());
         }
         StringBuffer sb = new StringBuffer(stamp);
         RasView.addLevel(sb, type);
         sb.append(text);
         System.out.println(sb.toString());
      }
      if (toFile)
         logImpl.write(text, component, type, 0);
   }

   private void trace(long component, int type, String text)
   {
      if (traceOn(component, type))
         write(component, type, text);
   }

   private void trace(long component, int type, String message, Throwable exception)
   {
      if (traceOn(component, type))
      {
         StringWriter sw = new StringWriter();
         exception.printStackTrace(new PrintWriter(sw));
         // The stack trace follows the message on the same record, so a single filter check covers
         // both.
         write(component, type, message+": "+sw);
      }
   }

   private void dump(long component, int type, String message, byte[] data, int length)
   {
      if (traceOn(component, type))
      {
         // The header is written as a debug record (4) and keeps the high-use bit. For example,
         // type 128|HIGH is written as 4|HIGH.
         write(component, (type & HIGH) | 4, message);
         // The raw bytes go only to the file and are never echoed.
         if (toFile)
            logImpl.writeData(data, length, component, type, 0);
      }
   }

   public void formatEntry(long component, String name) { trace(component, 1, name); }
   public void formatEntryH(long component, String name) { trace(component, 1|HIGH, name); }
   public void formatEntryExit(long component, String name) { trace(component, 3, name); }
   public void formatEntryExitH(long component, String name) { trace(component, 3|HIGH, name); }
   public void formatExit(long component, String name) { trace(component, 2, name); }
   public void formatExitH(long component, String name) { trace(component, 2|HIGH, name); }
   public void formatDebug(long component, String message) { trace(component, 4, message); }
   public void formatDebugH(long component, String message) { trace(component, 4|HIGH, message); }
   public void formatDebug(long component, String message, Throwable exception) { trace(component, 4, message, exception); }
   public void formatDebugH(long component, String message, Throwable exception) { trace(component, 4|HIGH, message, exception); }
   public void formatError(long component, String message) { trace(component, 32, message); }
   public void formatError(long component, String message, Throwable exception) { trace(component, 32, message, exception); }
   public void formatDump(long component, String message, byte[] data, int length) { dump(component, 128, message, data, length); }
   public void formatDumpH(long component, String message, byte[] data, int length) { dump(component, 128|HIGH, message, data, length); }

   /**
    * A record is taken when its component is enabled and its type is enabled;
    * a high-use record (bit 31) also needs the high-use bit enabled.
    */
   public boolean traceOn(long component, int type)
   {
      // The high bit is masked out of the type here, so the type-bit test only looks at the level
      // bits.
      if ((component & components) == 0 || (type & ~HIGH & types) == 0)
         return false;
      // For example, with types = 4, formatDebugH (4|HIGH) is rejected until setType(HIGH) is also
      // called, while formatDebug (4) passes.
      return (type & HIGH) == 0 || (types & HIGH) != 0;
   }

   public long getComponents() { return components; }
   /**
    * Both setter pairs OR bits into, or clear bits from, the existing mask, so calls add up rather
    * than replace.
    */
   public void setComponent(long component) { components |= component; }
   public void unsetComponent(long component) { components &= ~component; }
   public int getTypes() { return types; }
   public void setType(int type) { types |= type; }
   public void unsetType(int type) { types &= ~type; }

   public void setMaxFileSize(int size)
   {
      logImpl.setMaxFileSize(size);
   }

   public void updateParms()
   {
      logImpl.updateParms();
   }

   /** Writes what is queued and closes the log. */
   public void term()
   {
      if (TWGLogImpl.localWriter)
      {
         logImpl.close();
         try {
            // Waits at most 2000 ms for the writer thread to finish what is queued; an interrupt
            // ends the wait early and is ignored.
            logImpl.writerThread.join(2000);
         } catch (InterruptedException e) {}
      }
   }
}
