/*
 * Keeps a process-wide table of typed, named variables that mirrors a properties file, and reloads
 * the file whenever its modification time differs from the one recorded at the last load or save.
 * Each file key carries a type prefix. An optional key under the reset prefix holds the value a
 * variable returns to at startup or when its auto-reset timer entry is processed. loadProps turns
 * file entries into SysVarValue entries in sys_vars, and readValue and the writeValue methods
 * reload first when needed, update both sys_vars and the property table, then storeProps rewrites
 * the whole file. initialize must run first, since every read and write dereferences var_file.
 */
package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.BufferedInputStr;
import com.syrerio.twg.libs.QueueElement;
import com.syrerio.twg.libs.QueueTimer;
import com.syrerio.twg.libs.StringValueSet;
import com.syrerio.twg.log.TWGRas;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

  public class TWGEventSysVar
  {
     /**
      * Parsed file content that writes edit in place and storeProps saves whole, so it holds both
      * value keys such as int.count and reset keys such as reset.int.count.
      */
     private static TWGEventSysVarFile var_props ;
     private static File var_file ;
     /**
      * Maps the bare variable id, with its prefix stripped, to its SysVarValue; reads are answered
      * from here.
      */
     private static Hashtable sys_vars = new Hashtable() ;
     private static QueueTimer auto_reset_timer ;
     /**
      * Name to type-code registry fed by setSysVarTemplate; it is never loaded from or saved to
      * the file.
      */
     private static Hashtable sys_var_temps = new Hashtable() ;
     /**
      * File modification time seen at the last load or store; any other value on disk means the
      * file changed from outside and triggers a reload. File.lastModified gives 0 for a missing
      * file, so a file absent at startup causes no reload until it appears.
      */
     private static long var_file_timestamp ;

     /**
      * Value keys are prefix plus id: the line int.count=5 yields id count holding Integer 5.
      */
     public final static String SYSVAR_INTEGER_PREFIX = "int." ;
     public final static String SYSVAR_STRING_PREFIX = "str." ;
     public final static String SYSVAR_LONG_PREFIX = "long." ;
     public final static String SYSVAR_BOOLEAN_PREFIX = "bool." ;
     public final static String SYSVAR_TIMESTAMP_PREFIX = "time." ;

     /**
      * Reset keys prepend this to the value key built from the reset value's own type, for example
      * reset.int.count=0.
      */
     public final static String RESET_PREFIX = "reset." ;
     public final static String RESET_INTEGER_PREFIX = "reset." + SYSVAR_INTEGER_PREFIX ;
     public final static String RESET_STRING_PREFIX = "reset." + SYSVAR_STRING_PREFIX ;
     public final static String RESET_LONG_PREFIX = "reset." + SYSVAR_LONG_PREFIX ;
     public final static String RESET_BOOLEAN_PREFIX = "reset." + SYSVAR_BOOLEAN_PREFIX ;
     public final static String RESET_TIMESTAMP_PREFIX = "reset." + SYSVAR_TIMESTAMP_PREFIX ;

     private static class SysVarValue implements QueueElement
     {
        String id ;
        Object value ;
        Object reset_value ;
        /**
         * Delay handed to QueueTimer.enqueue; 0 means no auto reset is pending.
         */
        long auto_reset_time ;

        SysVarValue() { }

        public void process(int qType)
        {
            // Restores the reset value through the synchronized public writeValue, which also
            // saves the file. With no reset value set this passes null, which deletes the
            // variable.
            writeValue(id,reset_value);
        }
     }

     public static synchronized boolean initialize(String fname)
     {
        var_file = new File(fname) ;
        var_props = new TWGEventSysVarFile() ;

        auto_reset_timer = new QueueTimer("Auto Reset for SysVar Queue",1) ;

        // The initial load also applies every reset key, so each variable that has a reset value
        // starts at it.
        loadProps(true);
        return true ;
     }

     private static void loadProps(boolean init_load)
     {
        boolean updated = false ;
        FileInputStream is = null ;
        try
        {
           is = new FileInputStream(var_file) ;
           BufferedInputStr bis = new BufferedInputStr(is) ;
           // Parses into a fresh table and swaps it in only after a full read, so a failed read
           // leaves the previous content in place.
           TWGEventSysVarFile new_props = new TWGEventSysVarFile() ;
           new_props.load(bis);
           bis.close();
           var_props = new_props ;
        }
        catch (FileNotFoundException fnfe)
        {
           // A missing file is not fatal: the previous table, empty after initialize, is kept and
           // processing continues with it.
           TWGRas.debug(128L,"Error loading SysVar file - File not found : " + var_file) ;
        }
        catch (IOException iox)
        {
           TWGRas.error(128L,"Error loading SysVar file: " + var_file);
           // Returning before the timestamp update leaves it differing from the file, so the next
           // read or write tries the load again.
           return ;
        }
        finally
        {
           if (is != null)
           {
              try { is.close(); } catch (IOException iox) {} ;
           }
        }
        var_file_timestamp = var_file.lastModified() ;

        // Add new ones - remove old ones - update current ones
        StringValueSet delete_candidate_vals = new StringValueSet() ;
        // Every known id starts as a deletion candidate. Ids still present in the file are struck
        // off below, and the rest are dropped from sys_vars.
        Enumeration enumeration = sys_vars.keys() ;
        while(enumeration.hasMoreElements())
        {
           delete_candidate_vals.InsertValue((String)enumeration.nextElement());
        }

        // Add and/or update
        enumeration = var_props.keys() ;
        while(enumeration.hasMoreElements())
        {
           String k = (String)enumeration.nextElement() ;

           SysVarValue entry = null ;
           String var_id = null ;
           Object var_value = null ;
           try
           {
              // Reset keys start with reset., not a type prefix, so this chain skips them for the
              // second pass. An id under two prefixes, such as int.x and str.x, maps to one entry,
              // and whichever key the Hashtable enumerates last wins.
              if (k.startsWith(TWGEventSysVar.SYSVAR_INTEGER_PREFIX))
              {
                 Integer i_val = Integer.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.SYSVAR_INTEGER_PREFIX.length()) ;
                 var_value = i_val ;
              }
              else if (k.startsWith(TWGEventSysVar.SYSVAR_LONG_PREFIX))
              {
                 Long l_val = Long.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.SYSVAR_LONG_PREFIX.length()) ;
                 var_value = l_val ;
              }
              else if (k.startsWith(TWGEventSysVar.SYSVAR_STRING_PREFIX))
              {
                 var_id = k.substring(TWGEventSysVar.SYSVAR_STRING_PREFIX.length()) ;
                 var_value = var_props.getProperty(k) ;
              }
              else if (k.startsWith(TWGEventSysVar.SYSVAR_BOOLEAN_PREFIX))
              {
                 // Boolean.valueOf never throws: any text other than true, ignoring case, gives
                 // false.
                 Boolean b_val = Boolean.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.SYSVAR_BOOLEAN_PREFIX.length()) ;
                 var_value = b_val ;
              }
              else if (k.startsWith(TWGEventSysVar.SYSVAR_TIMESTAMP_PREFIX))
              {
                 Long ts_val = Long.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.SYSVAR_TIMESTAMP_PREFIX.length()) ;
                 // Timestamps are stored as milliseconds since the epoch.
                 var_value = new Date(ts_val.longValue()) ;
              }

              if (var_id != null)
              {
                 entry = (SysVarValue)sys_vars.get(var_id) ;
                 if (entry == null)
                 {
                    entry = new SysVarValue() ;
                    entry.id = var_id ;
                    entry.value = var_value ;
                    sys_vars.put(var_id,entry) ;
                 }
                 else
                 {
                    // Existing entries keep their reset value and auto-reset state unless the
                    // second pass finds a reset key for them.
                    entry.value = var_value ;
                    delete_candidate_vals.RemoveValue(var_id) ;
                 }
              }
           }
           catch (NumberFormatException nfx)
           {
              // An unparsable value is logged and skipped. An existing entry then stays a deletion
              // candidate, so it is removed below.
              TWGRas.error(128L,"Bad parameter format: " + k + "=" + var_props.getProperty(k) + " : " + nfx) ;
           }
        }

        for (int i = 0; i < delete_candidate_vals.Length(); i++)
        {
           SysVarValue entry = (SysVarValue)sys_vars.remove(delete_candidate_vals.GetValue(i)) ;
           // Removed variables are taken off the auto-reset timer so no pending reset for them
           // stays queued.
           if ((entry != null) && (entry.auto_reset_time != 0))
           {
              auto_reset_timer.remove(entry) ;
           }
           // Any deletion marks the table for saving, so the file is rewritten from var_props.
           updated = true ;
        }

        // Look for additional properties that identify the reset value
        enumeration = var_props.keys() ;
        while(enumeration.hasMoreElements())
        {
           String k = (String)enumeration.nextElement() ;

           SysVarValue entry = null ;
           String var_id = null ;
           Object reset_val = null ;
           try
           {
              // Runs after the first pass so reset values attach only to ids that exist; a reset
              // key with no matching value key is ignored.
              if (k.startsWith(TWGEventSysVar.RESET_INTEGER_PREFIX))
              {
                 reset_val = Integer.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.RESET_INTEGER_PREFIX.length()) ;
              }
              else if (k.startsWith(TWGEventSysVar.RESET_LONG_PREFIX))
              {
                 reset_val = Long.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.RESET_LONG_PREFIX.length()) ;
              }
              else if (k.startsWith(TWGEventSysVar.RESET_STRING_PREFIX))
              {
                 var_id = k.substring(TWGEventSysVar.RESET_STRING_PREFIX.length()) ;
                 reset_val = var_props.getProperty(k) ;
              }
              else if (k.startsWith(TWGEventSysVar.RESET_BOOLEAN_PREFIX))
              {
                 Boolean b_val = Boolean.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.RESET_BOOLEAN_PREFIX.length()) ;
                 reset_val = b_val ;
              }
              else if (k.startsWith(TWGEventSysVar.RESET_TIMESTAMP_PREFIX))
              {
                 Long ts_val = Long.valueOf(var_props.getProperty(k)) ;
                 var_id = k.substring(TWGEventSysVar.RESET_TIMESTAMP_PREFIX.length()) ;
                 reset_val = new Date(ts_val.longValue()) ;
              }

              if (var_id != null)
              {
                 entry = (SysVarValue)sys_vars.get(var_id) ;
                 if (entry != null)
                 {
                    entry.reset_value = reset_val ;

                    // Automatic reset on the initial load
                    if (init_load)
                    {
                       // Forces the value to its reset value without a save per variable; the
                       // single storeProps at the end writes the result. If the reset type differs
                       // from the value's type, writeValueInternal moves the value key to the new
                       // prefix.
                       writeValueInternal(var_id,reset_val,false) ;
                       updated = true ;
                    }
                 }
              }
           }
           catch (NumberFormatException nfx)
           {
              TWGRas.error(128L,"Bad parameter format: " + k + "=" + var_props.getProperty(k) + " : " + nfx) ;
           }
        }

        // Only deletions or initial resets trigger a save; a plain reload leaves the file
        // untouched.
        if (updated)
          storeProps();
     }

     private static void storeProps()
     {
        FileOutputStream fos = null ;
        BufferedOutputStream bos = null ;
        try
        {
           fos = new FileOutputStream(var_file) ;
           bos = new BufferedOutputStream(fos) ;
           // The empty header produces a lone # line; store then adds a dated line and writes keys
           // in their recorded order with their comments.
           var_props.store(bos,"") ;
        }
        catch (IOException iox)
        {
           TWGRas.error(128L,"Error writing SysVar file : " + var_file) ;
        }
        finally
        {
           if (fos != null)
           {
              try { fos.close(); } catch (IOException iox) {} ;
           }

           if (bos != null)
           {
              try { bos.close(); } catch (IOException iox) {} ;
           }
        }
        // Recording the time of this write keeps the next read from treating the process's own
        // save as an outside edit and reloading.
        var_file_timestamp = var_file.lastModified() ;
     }

     public static synchronized Object readValue(String var_id)
     {
        // Reload variables from the properties file if the
        // change timestamp has changed since it was loaded
        if (var_file_timestamp != var_file.lastModified())
        {
           loadProps(false);
        }

        // Return the value associated with the variable
        SysVarValue entry = (SysVarValue)sys_vars.get(var_id);
        Object val = null ;
        if (entry != null)
        {
           val = entry.value ;
        }
        // Null for an unknown id.
        return val ;
     }

     /**
      * Sets the value without an intermediate save, then updates the reset value and auto-reset
      * delay, and saves once if either the value or the reset value changed. A null reset_value
      * leaves the current reset value alone, while an empty string clears it and removes its reset
      * key.
      */
     public static synchronized void writeValue(String var_id, Object value, Object reset_value, long auto_reset_time)
     {
        boolean did_update = false ;

        // Reload variables from the properties file if the
        // change timestamp has changed since it was loaded
        if (var_file_timestamp != var_file.lastModified())
        {
           loadProps(false);
        }

        did_update = writeValueInternal(var_id,value,false) ;

        // Set the reset value
        SysVarValue val = (SysVarValue) sys_vars.get(var_id) ;
        // val is null when the write deleted the variable or there was nothing to delete, so reset
        // and timer settings are then skipped.
        if (val != null)
        {
           if ((reset_value != null) &&
               ((val.reset_value == null) || (! reset_value.equals(val.reset_value))))
           {
              // Remove old, if it exists
              String k = getKeyForVariable(var_id, val.reset_value) ;
              if (k != null)
              {
                 var_props.remove(TWGEventSysVar.RESET_PREFIX + k) ;
              }

              if (reset_value.equals(""))
              {
                 val.reset_value = null ;
              }
              else
              {
                 // Add new
                 val.reset_value = reset_value ;
                 k = getKeyForVariable(var_id, reset_value) ;
                 if (k != null)
                 {
                    if (reset_value instanceof Date)
                    {
                       var_props.put(TWGEventSysVar.RESET_PREFIX + k,Long.toString(((Date)reset_value).getTime())) ;
                    }
                    else
                    {
                       var_props.put(TWGEventSysVar.RESET_PREFIX + k,reset_value.toString()) ;
                    }
                 }
              }
              did_update = true ;
           }

           // Set the auto reset time
           if (val.auto_reset_time > 0)
           {
              auto_reset_timer.remove(val);
           }
           val.auto_reset_time = auto_reset_time ;
           if (auto_reset_time > 0)
           {
              // Queues the entry on the timer with the given delay, which leads to
              // SysVarValue.process; zero or a negative delay leaves it unqueued.
              auto_reset_timer.enqueue(val,auto_reset_time,false);
           }
        }

        // Update the backing file
        if (did_update)
        {
           storeProps() ;
        }
     }

     public static synchronized void writeValue(String var_id, Object value)
     {
        // Saves the file at once when the value changed; SysVarValue.process also comes through
        // here.
        writeValueInternal(var_id,value,true);
     }

     /**
      * Returns true only when the stored value changed. do_save false is for callers that save on
      * their own afterwards.
      */
     private static synchronized boolean writeValueInternal(String var_id, Object value, boolean do_save)
     {
        // Reload variables from the properties file if the
        // change timestamp has changed since it was loaded
        if (do_save && (var_file_timestamp != var_file.lastModified()))
        {
           loadProps(false);
        }

        SysVarValue entry = (SysVarValue)sys_vars.get(var_id) ;
        if (entry == null)
        {
           // Writing null to an unknown id changes nothing.
           if (value == null)
          return false ;
           entry = new SysVarValue() ;
           entry.id = var_id ;
           sys_vars.put(var_id,entry) ;
        }
        else
        {
           // Clear auto reset timer before updating
           auto_reset_timer.remove(entry) ;
           entry.auto_reset_time = 0 ;
        }

        Object old_val = entry.value ;
        Object new_val = null ;
        if (value != null)
        {
           // Only these five types are kept as they are; anything else is stored as its toString
           // form and becomes a str. variable.
           if (   (value instanceof Long)
               || (value instanceof Integer)
               || (value instanceof Date)
               || (value instanceof Boolean)
               || (value instanceof String))
           {
              new_val = value ;
           }
           else
           {
              new_val = value.toString() ;
           }
        }

        // If the value has not changed
        if ((new_val == null && old_val == null) || ((new_val != null) && (old_val != null) && new_val.equals(old_val)))
        {
           return false ; // value has not changed
        }

        // Store the value under the key for its datatype, dropping the old key if the datatype has changed
        String old_key = getKeyForVariable(var_id,old_val) ;
        String new_key = getKeyForVariable(var_id,new_val) ;
        if (   ((old_key == null) && (new_key != null ))
            || ((old_key != null) && (new_key != null )))
        {
           if ((old_key != null) && (! old_key.equals(new_key)))
           {
              var_props.remove(old_key);
           }

           if (new_val instanceof Date)
           {
              var_props.put(new_key,Long.toString(((Date)new_val).getTime()));
           }
           else
           {
              var_props.put(new_key,new_val.toString());
           }
           entry.value = new_val ;
        }
        else if ((old_key != null) && (new_key == null) )
        {
           // Writing null deletes the variable: its value key, the reset key of the same type and
           // its sys_vars entry.
           var_props.remove(old_key) ;
           var_props.remove(TWGEventSysVar.RESET_PREFIX + old_key) ;
           sys_vars.remove(var_id) ;
        }

        // Update the backing file
        if (do_save)
        {
           storeProps() ;
        }

        return true ;
     }

     /**
      * The prefix follows the value's runtime type, with Long tested before Integer; any other
      * non-null type falls to str., and null gives no key.
      */
     private static String getKeyForVariable(String var_id, Object value)
     {
        String key = null ;
        if (value != null)
        {
            if (value instanceof Long)
               key = TWGEventSysVar.SYSVAR_LONG_PREFIX + var_id ;
            else if (value instanceof Integer)
                   key = TWGEventSysVar.SYSVAR_INTEGER_PREFIX + var_id ;
            else if (value instanceof Boolean)
               key = TWGEventSysVar.SYSVAR_BOOLEAN_PREFIX + var_id ;
            else if (value instanceof Date)
               key = TWGEventSysVar.SYSVAR_TIMESTAMP_PREFIX + var_id ;
            else
              key = TWGEventSysVar.SYSVAR_STRING_PREFIX + var_id ;
        }
        return key ;
     }

     /**
      * Reads the in-memory table without synchronizing or checking the file for changes.
      */
     public static String[] getAllSysVarNames()
     {
        Enumeration enumeration = sys_vars.keys();
        StringValueSet rslt = new StringValueSet();

        while(enumeration.hasMoreElements())
        {
           String val = (String)enumeration.nextElement() ;
           rslt.InsertValue(val);
        }
        return rslt.GetValues();
     }

     /**
      * Maps the stored value's type to a fixed code, or -1 for an unknown id. Like
      * getAllSysVarNames, it does not reload the file first.
      */
     public static int getSysVarType(String id)
     {
        SysVarValue varval = (SysVarValue)sys_vars.get(id);
        Object val = null ;
        if (varval != null)
        {
           val = varval.value ;
        }
        if (val == null)
        {
           return -1 ;
        }
        else if (val instanceof Long)
        {
           return 4 ;
        }
        else if (val instanceof Integer)
        {
           return 3 ;
        }
        else if (val instanceof Boolean)
        {
           return 5 ;
        }
        else if (val instanceof Date)
        {
           return 10 ;
        }
        else
        {
           return 9 ;
        }
     }

     /**
      * A repeated name replaces the earlier type code.
      */
     public static void setSysVarTemplate(String vn, int type)
     {
        sys_var_temps.put(vn, new Integer(type)) ;
     }

     public static StringValueSet getSysVarTemplates()
     {
        StringValueSet svs = new StringValueSet() ;
        Enumeration enumeration = sys_var_temps.keys();
        while(enumeration.hasMoreElements())
        {
           svs.InsertValue((String)enumeration.nextElement()) ;
        }
        return svs ;
     }

     public static int getSysVarTemplateType(String sv)
     {
        // Returns -1 for an unregistered name, the same code getSysVarType gives for an unknown
        // variable.
        Integer t = (Integer) sys_var_temps.get(sv);
        if (t == null)
        {
           return -1 ;
        }
        else
        {
           return t.intValue() ;
        }
     }
  }
