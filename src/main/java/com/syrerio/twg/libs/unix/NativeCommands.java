/*
 * Loads the NativeCommands library once at class initialization; a link failure is swallowed and
 * leaves isJNILoaded false, which callers can check before using the native methods.
 */
package com.syrerio.twg.libs.unix;

import com.syrerio.twg.libs.TWGEnvironment;

public class NativeCommands
{

	private static boolean isJNILoaded = false;

	static 
	{
		try
		{
			TWGEnvironment.loadLibrary("NativeCommands");
			NativeCommands.isJNILoaded = true;
		}
		catch (UnsatisfiedLinkError e)
		{

		}
	}
	
	protected boolean isJNILoaded() 
	{
		return NativeCommands.isJNILoaded;
	}
	
    public static native long ShutdownJNI(boolean bForce);
    
    public static native long RebootJNI(boolean bForce);

}
