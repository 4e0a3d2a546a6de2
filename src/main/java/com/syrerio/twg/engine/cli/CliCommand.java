package com.syrerio.twg.engine.cli;

import com.syrerio.twg.alertmgr.TWGLocale;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;

import java.util.Locale;

/**
 * This class is used for communication from the CLI client to the 
 * Command Line Interface Server. It carries the client locale, the
 * bundle name and the command arguments as input parameters, and the
 * server's response text as an output parameter.
 */
public class CliCommand extends Command implements CliConstants
{
	public static final String serverName = "CommandLineInterfaceServer";
	
	/*
	 * CliCommand Input Parameters
	 */
	public static final int LOCALE_IDX = 0;
	/**
	 * These positions follow the attach order in the constructor. They assume a bundle name was
	 * attached; with a null bundleName, every argument sits one position lower.
	 */
	public static final int BUNDLE_IDX = 1;
	public static final int ARGS_IDX = 2;
	
	/*
	 * CliCommand Output Result Parameters
	 * Output parameter(s) can return a unicode string of
	 * text to be displayed by the cli client.
	 */
	public static final int OUTPUT_RESP_IDX = 0;
	

	/*
	 * CliCommand Return Codes (codes returned from command handlers).
	 */
	public static final int CLI_CODE = 1;
	
    public static final long CLI_RTN_ERR = -1L; 
	public static final long CLI_RTN_SUCCESS = 0L;
   

	
    //Constructor      
    public CliCommand(Locale locale, String bundleName, String[] inputArgs)
    {   
        super(1L);   // handler is only function in this core
        SetDestinationAddress(serverName);
    	// Locale of client system
    	AttachInputParm(TWGLocale.toByteBuffer(locale));
    	            	
    	if (bundleName != null)
    	{
    		// The buffer is sized from the same string that is written at offset 0, and each
    		// string gets its own parm.
    		byte inBuf[] = new byte[IntelByteBuffer.GetCompUnicodeLength (bundleName)];
			IntelByteBuffer.WriteCompUnicode(inBuf, bundleName, 0);
    		AttachInputParm(inBuf);
    	}
    	
    	if (inputArgs != null)
    	{
    		for (int i=0; i < inputArgs.length; i++)
    		{
        		// input argument values
        		byte inBuf[] = new byte[IntelByteBuffer.GetCompUnicodeLength (inputArgs[i])];
    			IntelByteBuffer.WriteCompUnicode(inBuf, inputArgs[i], 0);
        		AttachInputParm(inBuf);
    		}
    	}
    }

    /**
     * Get the Locale on the server side
     * @param cmd CliCommand with locale input parameter
     * @return Locale 
     */
    public static Locale getLocale(Command cmd)
    {
    	return TWGLocale.toLocale(cmd.InputParm( LOCALE_IDX), 0);
    }
    
    /**
     * Get the bundle name that is on the server side
     * @param cmd CliCommand with bundle name input parameter
     * @return the bundle name, or null if it cannot be read
     */
    public static String getBundleName(Command cmd)
    {
    	String name = null;
    	try 
    	{
    		name = IntelByteBuffer.ReadCompUnicode(cmd.InputParm( BUNDLE_IDX), 0);
    	} 
    	catch (Exception e){}
    	return name;
    }
    
    /**
     * Get the input args on the server side
     * @param cmd CliCommand with input arguments
     * @return array of input args, or null if they cannot be read
     */
    public static String[] getInputArgs (Command cmd)
    {
    	String args[] = null;
    	
    	try
    	{
    		// Every parm after the locale and the bundle name is an argument, so 5 parms give 3
    		// arguments and 2 parms give an empty array. With fewer than 2 parms the size is
    		// negative, the allocation throws, and null is returned.
    		int len = cmd.NumInputParms() - ARGS_IDX;
    		args = new String[len];
    	 	int j = 0;
        	for (int i=0; i < len; i++)
        	{
        		args[j++] = IntelByteBuffer.ReadCompUnicode(cmd.InputParm( ARGS_IDX + i), 0);
        	}
    	} catch (Exception e)
    	{
    		// A failure on any one argument discards the ones already read.
    		args = null;
    	}
    	return args;
    }
      
    /**
     * Sets the Output result parameter for the CliCommand
     * @param cmd cli command that gets the output result parameter
     * @param out String to return to client
     */
    public static void setOutputString(Command cmd, String out)
    {
    	// Each call attaches one more output parm, but getOutputString reads only index 0, so only
    	// the first call's text reaches the client.
    	byte [] outTxt = new byte[IntelByteBuffer.GetCompUnicodeLength(out)];
		IntelByteBuffer.WriteCompUnicode(outTxt, out, 0);
		cmd.AttachOutputParm(outTxt);
    }
    
    /**
     * Gets the Output result parameter from the CliCommand
     * @return the output string, or null if it cannot be read
     */
    public String getOutputString()
    {
    	return getOutputString(this);
    }
    
    /**
     * Gets the Output result parameter from the CliCommand
     * @param cmd command that holds the output result parameter
     * @return the output string, or null if it cannot be read
     */
    public static String getOutputString(Command cmd)
    {
    	String result = null;
    	try {
    		// A missing or unreadable output parm yields null instead of an exception.
    		result = IntelByteBuffer.ReadCompUnicode(cmd.OutputParm( OUTPUT_RESP_IDX), 0);
    	} catch (Exception e) {}
    	return result;
    }
}
