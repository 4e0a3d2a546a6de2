/*
 * Keeps the trace settings in a Properties table backed by the TWGRas.properties file in the data
 * directory. load() replaces the table with the file's contents, the getters parse the stored
 * strings and fall back to defaults, the setters write decimal strings, and store() writes the
 * whole table back to the file. Getters see file values only after load() or update(); before
 * that, they return their defaults. Boolean settings are stored as 1 or 0, and any nonzero value
 * reads back as true.
 */
package com.syrerio.twg.log;

import com.syrerio.twg.libs.TWGEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class TWGRasConfigProperties
{
   
   // Property names
   public static final String KEY_RAS_COMPS = "twg.ras.comps";
   public static final String KEY_RAS_TYPES = "twg.ras.types";
   public static final String KEY_RAS_HIGH = "twg.ras.high";
   public static final String KEY_RAS_SIZE = "twg.ras.size";
   public static final String KEY_SYSOUT = "twg.sysout";
   public static final String KEY_RAS_TARGET = "twg.ras.target";
   public static final String KEY_RAS_LOGGER_CLASS="twg.ras.logger.class";
   public static final String DEFAULT_RAS_LOGGER_CLASS="com.syrerio.twg.log.TWGLog";

   // Possible values for output target property
   public static final int RAS_OUT_FILE   = 0;     // Trace to binary file
   public static final int RAS_OUT_SYSOUT = 1;     // Trace to sysout only

   /**
    * Static, so every instance reads and writes the same file.
    */
   protected static String filename = TWGEnvironment.getDataDirectory()+File.separator+"TWGRas.properties";
   /**
    * Holds every value as a String; the typed getters and setters convert on each call.
    */
   protected Properties props = new Properties();

   public void load()
   {
      // Must create a new Properties object so we read fresh data
      // from the file.  Otherwise, a load appends to and overwrites existing data.
      props = new Properties();
      try
      {
         // If the file is missing or cannot be read, the IOException is swallowed and the table
         // stays empty, so every getter returns its default.
         FileInputStream prop_inp = new FileInputStream(filename);      
   
         if (prop_inp!=null)
         {
            props.load(prop_inp);        
            prop_inp.close(); prop_inp=null;
         }         
      }   
      catch(java.io.IOException iox)
      {
      }
   }

   /**
    * Overwrites the file with the current table, including any keys added through setProperty;
    * open or write errors are rethrown to the caller.
    */
   public void store() throws java.io.IOException
   {
      try
      {
         FileOutputStream prop_outp = new FileOutputStream(filename);
   
         if (prop_outp == null) throw new IOException(filename+" open error");               
         props.store(prop_outp, "Log configuration properties");
         prop_outp.close();         
         prop_outp = null;
      }
      catch(java.io.IOException iox)
      {
         throw iox;
      }
   }

   /**
    * Only rereads the file; load() swallows its own IOException, so this never actually throws
    * one.
    */
   public void update() throws IOException
   {
      load();
   }

   public String getRasLoggerClassName(){
	   return  props.getProperty(KEY_RAS_LOGGER_CLASS,DEFAULT_RAS_LOGGER_CLASS);
   }
   public boolean getRasHigh() {
      int rasHigh = getIntProperty(KEY_RAS_HIGH, 0);
      // For example, "2" reads back as true and "0" as false.
      return (rasHigh==0) ? false : true;
   }

   public int getRasTypes() {
      return getIntProperty(KEY_RAS_TYPES, 0);
   }

   public long getRasComponents() {
      return getLongProperty(KEY_RAS_COMPS, 0);
   }

   public int getRasSize()
   {
      // An absent key yields 2048.
      return getIntProperty(KEY_RAS_SIZE, 2048);
   }

   public boolean getSystemOut()
   {
      int systemOut = getIntProperty(KEY_SYSOUT, 0);
      return (systemOut==0) ? false : true;
   }

   public int getRasOutput()
   {
      return getIntProperty(KEY_RAS_TARGET, 0);
   }   
   
   /**
    * Stores the string unchecked; a non-numeric value under a numeric key makes the matching
    * getter throw NumberFormatException.
    */
   public void setProperty(String propertyName, String propertyValue)
   {
	   props.put(propertyName, propertyValue);
   }
   
   public void setRasHigh(boolean val) {
      int setVal = (val) ? 1 : 0;
      setIntProperty(KEY_RAS_HIGH, setVal);
   }

   public void setRasTypes(int val) {
      setIntProperty(KEY_RAS_TYPES, val);
   }

   public void setRasComponents(long val) {
      setLongProperty(KEY_RAS_COMPS, val);
   }

   public void setRasSize(int val)
   {
      setIntProperty(KEY_RAS_SIZE, val);
   }

   public void setSystemOut(boolean val)
   {
      int setVal = (val) ? 1 : 0;
      setIntProperty(KEY_SYSOUT, setVal);
   }

   public void setRasOutput(int val)
   {
      setIntProperty(KEY_RAS_TARGET, val);
   }
   
   private void setIntProperty(String propertyName, int val)
   {
      props.put(propertyName, new String(Integer.toString(val)));
   }

   private int getIntProperty(String propertyName)
   {
	   return getIntProperty(propertyName, 0);
   }
   
   /**
    * An absent key returns defaultValue; "12" gives 12, while a non-numeric string throws
    * NumberFormatException out of the getter.
    */
   private int getIntProperty(String propertyName, int defaultValue)
   {
      int val = defaultValue;
      String strval = (String)props.get(propertyName);
      if (strval != null) val = Integer.valueOf(strval);
      return val;
   }

   private void setLongProperty(String propertyName, long val)
   {
      props.put(propertyName, new String(Long.toString(val)));
   }

   private long getLongProperty(String propertyName)
   {
	   return getLongProperty(propertyName, 0);
   }
   
   /**
    * Same lookup as the int version, but parses a 64-bit value, as used for the component mask.
    */
   private long getLongProperty(String propertyName, long defaultValue)
   {
      long val = defaultValue;
      String strval = (String)props.get(propertyName);
      if (strval != null) val = Long.valueOf(strval).longValue();
      return val;
   }

}
