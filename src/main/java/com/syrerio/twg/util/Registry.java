package com.syrerio.twg.util;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.libs.TWGOpSysEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Static access to a store of keys and values, kept either by the native library or as one
 * properties file per key in the data directory. All public methods are synchronized on the class,
 * so native and file operations never overlap.
 */
public class Registry
{
	private static boolean useNative=false;
	private static boolean initialized=false;
	private static String registry_path;
	
	private static final String LIBRARY_NAME="TWGRegistry";
	
	private static final char[] hexChars;
	
	static
	{
		// Failures are logged instead of rethrown, so loading the class never fails; the same
		// RegistryException would otherwise break every later use of the class.
		try {initialize();} catch (RegistryException e) {TWGOpSysEvent.logApplicationError("com.syrerio.twg.util.Registry",1,e.toString(),e);}
		hexChars=new char[] {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
	}
	
	/**
	 * Are the native library methods being used?
	 */
	public static boolean isNative()
	{
		return useNative;
	}
	
	/**
	 * Initializes the registry
	 */
	public static void initialize()
	throws RegistryException
	{
		// initialized is set before the library load, so a failed load is not retried by a later
		// call.
		if (!initialized)
		{
			// load the native library
			
			initialized=true;
			
			try
			{
				// A missing library (UnsatisfiedLinkError) falls back to file mode, while a
				// SecurityException is reported as a RegistryException.
				useNative=TWGEnvironment.loadLibrary(LIBRARY_NAME);
			}
			catch (SecurityException sx) {throw new RegistryException("Not authorized to load library \""+LIBRARY_NAME+"\"");}
			catch (UnsatisfiedLinkError ulx) {useNative=false;}
			
			if (useNative)
			{
				nativeInitialize();
			}
			else
			{
				// without the native library, keys are stored as property files in the data directory
				registry_path=TWGEnvironment.getDataDirectory()+File.separator;
			}
		}
	}
	private static native void nativeInitialize()
	throws RegistryException;
	
	/**
	 * Creates a key
	 * @param		keyName		the parent key
	 * @param		subkeyName	the subkey to create
	 * @return		true if the key was created
	 * @exception	java.lang.NullPointerException	if subkeyName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized boolean createKey(String keyName, String subkeyName)
	throws NullPointerException, RegistryException
	{
		if (subkeyName != null)
		{
			// A null parent key is treated as the root key "".
			if (keyName != null) return internalCreateKey(keyName,subkeyName);
			else return internalCreateKey("",subkeyName);
		}
		else throw new NullPointerException("subkeyName");
	}
	private static boolean internalCreateKey(String keyName, String subkeyName)
	throws RegistryException
	{
		if (useNative) return nativeCreateKey(keyName,subkeyName);
		else
		{
			// File mode writes nothing here; the result only reports whether no file exists for
			// keyName.
			File file=new File(registry_path+keyName);
			if (file.exists()) return false;
			else return true;
		}		
	}
	private static native boolean nativeCreateKey(String keyName, String subkeyName)
	throws RegistryException;
	
	/**
	 * Gets an array of bytes
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @exception	java.lang.NullPointerException	if keyName or valueName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized byte[] getBytes(String keyName, String valueName)
	throws NullPointerException, RegistryException
	{
		byte[] value=null;
		if (keyName != null)
		{
			if (valueName != null) value=internalGetBytes(keyName,valueName);
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return value;
	}
	private static byte[] internalGetBytes(String keyName, String valueName)
	throws RegistryException
	{
		if (useNative) return nativeGetBytes(keyName,valueName);
		else
		{
			Properties propvalues=restoreKeyValues(keyName);
			
			// Value names go through asPropertyKey on every read, write and delete, so all three
			// agree on the stored key.
			String val_str=(String)propvalues.get(asPropertyKey(valueName));
			// A missing value raises an exception rather than returning null.
			if (val_str == null) throw new RegistryException("Value name "+valueName+" not found");
			return getByteArrayFromString(val_str);
		}
	}
	private static native byte[] nativeGetBytes(String keyName, String valueName)
	throws RegistryException;
	
	/**
	 * Sets an array of bytes
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @param		value		the new value
	 * @return		true if the value was set
	 * @exception	java.lang.NullPointerException	if keyName, valueName or value is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized boolean setBytes(String keyName, String valueName, byte[] value)
	throws NullPointerException, RegistryException
	{
		boolean created=false;
		if (keyName != null)
		{
			if (valueName != null)
			{
				if (value != null) created=internalSetBytes(keyName,valueName,value);
				else throw new NullPointerException("value");
			}
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return created;
	}
	
	/**
	 * Sets an array of bytes
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @param		value		the new value
	 * @param		offset		the offset to start data
	 * @param		length		the length of data
	 * @return		true if the value was set
	 * @exception	java.lang.NullPointerException	if keyName, valueName or value is null
	 * @exception	java.lang.IllegalArgumentException	if offset is negative or length is not positive
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized boolean setBytes(String keyName, String valueName, byte[] value, int offset, int length)
	throws NullPointerException, IllegalArgumentException, RegistryException
	{
		byte[] buffer=null;
		boolean created=false;
		
		if (keyName != null)
		{
			if (valueName != null)
			{
				if (value != null)
				{
					if (offset >= 0)
					{
						if (length > 0)
						{
							// arraycopy throws IndexOutOfBoundsException when offset+length
							// exceeds value.length, before anything is stored.
							buffer=new byte[length];
							System.arraycopy(value,offset,buffer,0,length);
							created=internalSetBytes(keyName,valueName,buffer);
							buffer=null;
						}
						else throw new IllegalArgumentException("length");
					}
					else throw new IllegalArgumentException("offset");
				}
				else throw new NullPointerException("value");
			}
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return created;
	}
	
	private static boolean internalSetBytes(String keyName, String valueName, byte[] value)
	throws RegistryException
	{
		// File mode stores bytes as text, two uppercase hex digits per byte, decoded again by
		// getByteArrayFromString.
		if (useNative) return nativeSetBytes(keyName,valueName,value);
		else return setValue(keyName,valueName,getStringFromByteArray(value));
	}
	private static native boolean nativeSetBytes(String keyName, String valueName, byte[] value)
	throws RegistryException;
	
	/**
	 * Gets an int
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @exception	java.lang.NullPointerException	if keyName or valueName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized int getInt(String keyName, String valueName)
	throws NullPointerException, RegistryException
	{
		int value=0;
		
		if (keyName != null)
		{
			if (valueName != null) value=internalGetInt(keyName,valueName);
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return value;
	}
	private static int internalGetInt(String keyName, String valueName)
	throws RegistryException
	{
		if (useNative) return nativeGetInt(keyName,valueName);
		else
		{
			int int_val;
			
			Properties propvalues=restoreKeyValues(keyName);
			
			String val_str=(String)propvalues.get(asPropertyKey(valueName));
			if (val_str == null) throw new RegistryException("Value name "+valueName+" not found");
			try
			{
				// Accepts only decimal text with an optional sign, matching what internalSetInt
				// writes.
				int_val=Integer.valueOf(val_str).intValue();
			}
			catch (NumberFormatException nfe) {throw new RegistryException("Invalid integer format for value name "+valueName);}
			
			return int_val;
		}
	}
	private static native int nativeGetInt(String keyName, String valueName)
	throws RegistryException;
	
	/**
	 * Sets an int
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @param		value		the new value
	 * @return		true if the value was set
	 * @exception	java.lang.NullPointerException	if keyName or valueName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized boolean setInt(String keyName, String valueName, int value)
	throws NullPointerException, RegistryException
	{
		boolean created=false;
		
		if (keyName != null)
		{
			if (valueName != null) created=internalSetInt(keyName,valueName,value);
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return created;
	}
	private static boolean internalSetInt(String keyName, String valueName, int value)
	throws RegistryException
	{
		if (useNative) return nativeSetInt(keyName,valueName,value);
		else return setValue(keyName,valueName,new Integer(value).toString());
	}
	private static native boolean nativeSetInt(String keyName, String valueName, int value)
	throws RegistryException;
	
	/**
	 * Gets a String
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @exception	java.lang.NullPointerException	if keyName or valueName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized String getString(String keyName, String valueName)
	throws NullPointerException, RegistryException
	{
		String value=null;
		
		if (keyName != null)
		{
			if (valueName != null) value=internalGetString(keyName,valueName);
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return value;
	}
	private static String internalGetString(String keyName, String valueName)
	throws RegistryException
	{
		if (useNative) return nativeGetString(keyName,valueName);
		else
		{
			Properties propvalues=restoreKeyValues(keyName);
			String val_str=(String)propvalues.get(asPropertyKey(valueName));
			if (val_str == null) throw new RegistryException("Value name "+valueName+" not found");
			return val_str;
		}
	}
	private static native String nativeGetString(String keyName, String valueName)
	throws RegistryException;
	
	/**
	 * Sets a String
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value
	 * @param		value		the new value
	 * @return		true if the value was set
	 * @exception	java.lang.NullPointerException	if keyName, valueName or value is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized boolean setString(String keyName, String valueName, String value)
	throws NullPointerException, RegistryException
	{
		boolean created=false;
		
		if (keyName != null)
		{
			if (valueName != null)
			{
				if (value != null) created=internalSetString(keyName,valueName,value);
				else throw new NullPointerException("value");
			}
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
		return created;
	}
	private static boolean internalSetString(String keyName, String valueName, String value)
	throws RegistryException
	{
		if (useNative) return nativeSetString(keyName,valueName,value);
		else return setValue(keyName,valueName,value);
	}
	private static native boolean nativeSetString(String keyName, String valueName, String value)
	throws RegistryException;
	
	/**
	 * Deletes a value
	 * @param		keyName		the key containing the value
	 * @param		valueName	the name of the value to delete
	 * @exception	java.lang.NullPointerException	if keyName or valueName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized void deleteValue(String keyName, String valueName)
	throws NullPointerException, RegistryException
	{
		if (keyName != null)
		{
			if (valueName != null) internalDeleteValue(keyName,valueName);
			else throw new NullPointerException("valueName");
		}
		else throw new NullPointerException("keyName");
	}
	private static void internalDeleteValue(String keyName, String valueName)
	throws RegistryException
	{
		if (useNative) nativeDeleteValue(keyName,valueName);
		else		
		{
			Properties propvalues=restoreKeyValues(keyName);
			
			// The file is rewritten only when the value exists. A missing key file throws from
			// restoreKeyValues.
			if ((propvalues.get(asPropertyKey(valueName)) != null))
			{
				propvalues.remove(asPropertyKey(valueName));
				storeKeyValues(keyName,propvalues);
			}
		}
	}
	private static native void nativeDeleteValue(String keyName, String valueName)
	throws RegistryException;
	
	/**
	 * Deletes a key
	 * @param		keyName		the key containing the subkey to delete
	 * @param		subkeyName	the name of the subkey to delete
	 * @exception	java.lang.NullPointerException	if subkeyName is null
	 * @exception	com.syrerio.twg.util.RegistryException
	 */
	public static synchronized void deleteKey(String keyName, String subkeyName)
	throws NullPointerException, RegistryException
	{
		if (subkeyName != null)
		{
			if (keyName != null) internalDeleteKey(keyName,subkeyName);
			else internalDeleteKey("",subkeyName);
		}
		else throw new NullPointerException("subkeyName");
	}
	private static void internalDeleteKey(String keyName, String subkeyName)
	throws RegistryException
	{
		if (useNative) nativeDeleteKey(keyName,subkeyName);
		else
		{
			// File mode names the file keyName + "." + subkeyName. The result of delete is
			// ignored, so a missing file passes silently.
			String fn=registry_path+keyName+"."+subkeyName;
			File f=new File(fn);
			f.delete();
		}
	}
	private static native void nativeDeleteKey(String keyName, String subkeyName)
	throws RegistryException;
	
	/**
	 * Deletes the preferences for the specified task.  Only has an effect in native mode.
	 */
	public static synchronized void deleteTaskPreferences(String taskName)
	throws RegistryException
	{
		// No-op in file mode.
		if (useNative) nativeDeleteTaskPreferences(taskName);
	}
	private static native void nativeDeleteTaskPreferences(String taskName)
	throws RegistryException;
	
	/**
	 * Rewrites the whole key file from propvalues, so callers must pass the full set of values,
	 * not just the changed one.
	 */
	private static void storeKeyValues(String keyName, Properties propvalues)
	throws RegistryException
	{
		FileOutputStream prop_outp = null;
		try
		{
			String fn=registry_path+keyName;
			prop_outp = new FileOutputStream(fn);
			propvalues.store(prop_outp, "TWG registry properties file");
	    }
		catch (IOException iox) {throw new RegistryException("Exception writing properties file for registry key "+keyName);}
		finally
		{
			if (prop_outp != null)
			{
				// A failed close is reported as a write error, since buffered data may not have
				// reached the file.
				try {prop_outp.close(); prop_outp = null;}
				catch (IOException iox) {throw new RegistryException("Exception writing properties file for registry key "+keyName);}
			}
		}
	}
    
	/**
	 * A missing or unreadable file ends in RegistryException, because FileNotFoundException is an
	 * IOException.
	 */
	private static Properties restoreKeyValues(String keyName)
	throws RegistryException
	{
		Properties propvalues=new Properties();
		FileInputStream prop_inp=null;
		try
		{
			prop_inp = new FileInputStream(registry_path+keyName);
			if (prop_inp != null)
			{
				propvalues.load(prop_inp);
				prop_inp.close();
				prop_inp = null;
			}
			else {throw new RegistryException("Exception opening  properties file for registry key "+keyName);}
		}
		catch (IOException iox) {throw new RegistryException("Exception reading properties file for registry key "+keyName);}
		return propvalues;
	}
	
	/**
	 * Always returns true; every failure arrives as a RegistryException from storeKeyValues.
	 */
	private static boolean setValue(String keyName, String valueName, Object value)
	throws RegistryException
	{
		Properties propvalues=null;
		
		// a missing or unreadable key file starts a new set of values
		try {propvalues=restoreKeyValues(keyName);}
		catch (RegistryException e) {propvalues=new Properties();}
		
		propvalues.put((Object)asPropertyKey(valueName),(Object)value);
		storeKeyValues(keyName,propvalues);
		return true;
	}
	
	private static String getStringFromByteArray(byte[] data)
	{
		StringBuffer output=new StringBuffer();
		
		int dataLength=data.length;
		for (int j=0; j < dataLength; j++)
		{
			// The mask is needed because >> sign-extends negative bytes. Example: byte 0xA7 (-89)
			// >> 4 gives 0xFFFFFFFA, masked to 0x0A, giving 'A'; the low digit is 7, so the output
			// is "A7".
			output.append(hexChars[(int)(data[j] >> 4) & 0x0F]);
			output.append(hexChars[(int)(data[j]) & 0x0F]);
		}
		return output.toString();
	}
	
	/**
	 * Each pair of digits gives one byte. Example: "A7" gives 10 << 4 = 160, cast to byte -96,
	 * plus 7 gives -89 (0xA7). An odd trailing digit is dropped, since dataLength/2 rounds down.
	 */
	private static byte[] getByteArrayFromString(String s)
	{
		int dataLength=s.length();
		s=s+"  ";
		String hcs=new String(hexChars);
		byte[] data=new byte[dataLength/2];
		for (int j=0; j < dataLength-1; j+=2)
		{
			data[j/2]=(byte)(hcs.indexOf(s.substring(j,j+1)) << 4);
			data[j/2]+=hcs.indexOf(s.substring(j+1,j+2));
		}
		return data;
	}
	
	/**
	 * Converts an input string to ensure that it is a valid key for properties
	 * @param		input	the string to use
	 * @return	the input value converted to ensure it can be used as a key in properties
	 */
	private static String asPropertyKey(String input)
	{
		// Spaces, '=' and ':' become '_', so "a b", "a=b" and "a_b" all map to the same stored
		// key. Null passes through unchanged.
		return (input == null) ? null:replaceChars(input," =:");
	}
	/**
	 * Replaces characters in a string
	 * @param		input			the string to use
	 * @param		characters	the characters to replace
	 * @return	a new value with the characters replaced by underscores
	 */
	private static String replaceChars(String input, String characters)
	{
		String output=input;
		for (int i=0; i < characters.length(); i++)
			output=output.replace(characters.charAt(i),'_');
		return output;
	}
}
