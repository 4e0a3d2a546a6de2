/*
 * A Writer that gathers written text into one message and hands it to a TWGRasLogger on flush or
 * close.
 */
package com.syrerio.twg.log;

import java.io.Writer;

public class TWGRasWriter extends Writer
{
   private String message;
   private long component;
   private int  type;
   private TWGRasLogger log;

   public TWGRasWriter(long Component, int Type, TWGRasLogger Log)
   {
      component = Component;
      type = Type;
      log = Log;
   }

   public synchronized void write(char[] cbuf, int off, int len)
   {
      String addOn = String.valueOf(cbuf, off, len);
      // Check for newline character and ignore
      if (len > 2 || cbuf[off] != '\n' && cbuf[off] != '\r') {
         if (message == null) {
            message = addOn;
         } else {
            message = message + addOn;
         }
      }
      return;
   }

   public synchronized void flush()
   {
      if (message == null) return;
      // Debug type writers log as debug, all others as errors
      if ((type & 4) != 0) {
         log.formatDebug(component, message);
      } else {
         log.formatError(component, message);
      }
      // Cleared so the next flush starts a new message.
      message = null;
   }

   public synchronized void close()
   {
      this.flush();
   }
}
