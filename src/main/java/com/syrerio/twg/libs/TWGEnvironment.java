package com.syrerio.twg.libs;

import java.io.File;

/**
 * The environment of a TWG program: its directories, the classes it is
 * configured with and the facts of the platform it runs on.
 * <p>
 * Settings (Java system properties):
 * <ul>
 * <li>twg.root - root directory (default: the working directory); the data,
 *     log and temporary data directories are its subdirectories data, log and
 *     tempdata, created when first asked for</li>
 * <li>twg.errorhandler.class, twg.usercontext.class,
 *     twg.nativeuserprovider.class, twg.uncfileprovider.class,
 *     twg.exteventwaiter.class, twg.remotelog.factory.class - class names</li>
 * <li>twg.sharedvm, twg.rmi.disabled, twg.agentipc.external - true/false</li>
 * <li>twg.ostype - the operating system type code (default 0)</li>
 * </ul>
 * Its own start uses none of the classes that read it back (Registry,
 * TWGOutput, TWGOpSysEvent, TWGRas).
 */
public class TWGEnvironment
{
	private static final String rootDir = trim(System.getProperty("twg.root", System.getProperty("user.dir")));

	private static String trim( String dir )
	{
		while (dir.length() > 1 && (dir.endsWith("/") || dir.endsWith(File.separator)))
			dir = dir.substring(0, dir.length() - 1);
		return dir;
	}

	private static String directory( String dir )
	{
		new File(dir).mkdirs();
		return dir;
	}

	/** The root directory, without a trailing separator. */
	public static String getRootDirectory()
	{
		return directory(rootDir);
	}

	/** The data directory, without a trailing separator. */
	public static String getDataDirectory()
	{
		return directory(rootDir + File.separator + "data");
	}

	/** The log directory, without a trailing separator. */
	public static String getLogDirectory()
	{
		return directory(rootDir + File.separator + "log");
	}

	/** The temporary data directory, without a trailing separator. */
	public static String getTempDataDirectory()
	{
		return directory(rootDir + File.separator + "tempdata");
	}

	/**
	 * Loads a native library.
	 * @return true when it is loaded
	 * @throws UnsatisfiedLinkError when it is not there
	 */
	public static boolean loadLibrary( String name )
	{
		System.loadLibrary(name);
		return true;
	}

	public static String getErrorHandlerClassName()
	{
		return System.getProperty("twg.errorhandler.class");
	}

	public static String getUserContextClassName()
	{
		return System.getProperty("twg.usercontext.class");
	}

	public static String getNativeUserProviderClassName()
	{
		return System.getProperty("twg.nativeuserprovider.class");
	}

	public static String getNativeUNCFileProviderClassName()
	{
		return System.getProperty("twg.uncfileprovider.class", "");
	}

	public static String getExternalEventWaiterClassName()
	{
		return System.getProperty("twg.exteventwaiter.class", "");
	}

	public static String getRemoteLogFactoryClassName()
	{
		return System.getProperty("twg.remotelog.factory.class");
	}

	public static boolean isUNIX()
	{
		return File.separatorChar == '/';
	}

	public static int getOSType()
	{
		return Integer.getInteger("twg.ostype", 0).intValue();
	}

	public static boolean isSharedVM()
	{
		return Boolean.getBoolean("twg.sharedvm");
	}

	public static boolean isRMIDisabled()
	{
		return Boolean.getBoolean("twg.rmi.disabled");
	}

	public static boolean isAgentIPCExternalVMAccessible()
	{
		return !"false".equals(System.getProperty("twg.agentipc.external"));
	}

	public static char getDateSep()
	{
		return '-';
	}

	public static char getTimeSep()
	{
		return ':';
	}

	public static char getDateTimeSep()
	{
		return ' ';
	}
}
