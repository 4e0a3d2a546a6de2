package com.syrerio.twg.engine.cli;

import java.io.Writer;
import java.util.Locale;

/**
 * Interface for CLI bundles.
 */
public interface ICliBundle
{
	// Return Codes for from this interface
	public static final int OK 					= 0;
	/**
	 * The codes run from 0 to 5 with no gaps. A new code must take an unused value so existing
	 * results keep their meaning.
	 */
	public static final int USAGE 				= 1;
	public static final int NOT_FOUND 			= 2;
	public static final int SECURITY_FAILURE	= 3;
	public static final int COMMAND_EXCEPTION	= 4;
	public static final int FAIL 				= 5;
	
	/**
	 * Generate help text to the given Writer.
	 * @param lc the locale that the user's environment is set to 
	 * @param args the command line arguments from the construction of the CliCommand
	 * @param writer the Writer to generate the help text to
	 * @throws Exception if something goes wrong for the calling CLI
	 */
	public int help(Locale lc, String args[], Writer writer) throws Exception;
}
