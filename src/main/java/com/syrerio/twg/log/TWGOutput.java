/*
 * Gates console output behind a process-wide flag and tags each new console line with a time stamp
 * and thread name. The flag is loaded when the class initializes: from the registry LogOutput
 * value when the registry is native, otherwise from whether a marker file exists in the data
 * directory. setEnabled() sets the flag and creates or deletes that marker file. print() and
 * println() share in_line, which records that a line has been started, so only the first piece of
 * each line gets the prefix.
 */
package com.syrerio.twg.log;

import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.util.Registry;
import com.syrerio.twg.util.RegistryException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * TWGOutput class prevents System.out's from happening unless it was
 * desired.  Use this to print any output for the log file/window that
 * normal error handling under TWGRas doesn't catch.
 */
public abstract class TWGOutput
{
    /**
     * The private constructor plus the abstract class allow only static use.
     */
    private TWGOutput() {}

    private static boolean reg_initialized = false;
    private static boolean use_native = false;

    public static boolean outputEnabled = true;
    private static boolean in_line = false;
    /**
     * Must stay above the static block: static initializers run in textual order, and initialize()
     * reads this path.
     */
    public static String FILENAME_ENABLED = new StringBuffer().append(TWGEnvironment.getDataDirectory())
	.append( File.separator ).append("TWGOutputEnabled").toString();

    static { initialize(); }

    private static SimpleDateFormat df;

    public static void initialize()
    {
	    if (!reg_initialized) {
		    try {
			    Registry.initialize();
			    // A registry failure leaves use_native false, so the marker file decides instead.
			    use_native = Registry.isNative();
		    } catch (RegistryException re) { }
	    }

	    if (use_native)
	    {
		    int logOutput = 0;
		    try {
			    logOutput = Registry.getInt("CurrentVersion", "LogOutput");
		    } catch (RegistryException re) { }

		    // A missing value or a failed lookup leaves 0, which disables output.
		    outputEnabled = (logOutput != 0? true : false);
	    }
	    else
	    {
            File file = new File(FILENAME_ENABLED);
            if ( file.exists() ) outputEnabled = true;
	        else                 outputEnabled = false;
	    }
    }

    public static void setEnabled(boolean enabled)
    {
        File file = new File(FILENAME_ENABLED);
        if ( ! enabled )
        {
            if ( file.exists() )
            {
                file.delete();
            }
        }
        else if ( ! file.exists() )
        {
            try
            {
                // The content does not matter; initialize() only checks whether the file exists.
                FileWriter writer = new FileWriter(file);
                writer.write(1);
                writer.close();
            }
            catch(IOException e) { }
        }

        // The flag changes at once, but when the registry is native, a later initialize() takes
        // the flag from the registry, not from this file.
        outputEnabled = enabled;
    }

	/**
	 * Utility message prefix for output
	 */
	public static String getPrefix()
	{
		Date d = new Date();
		 // Created lazily and shared; the pattern gives month/day and time to the millisecond,
		 // followed by a space.
		 if (df == null) df = new SimpleDateFormat("MM/dd HH:mm:ss.SSS ");

		 return new StringBuffer().append(df.format(d)).append(java.lang.Thread.currentThread().getName()).append(": ").toString();

	}


    public static void println(String x)
    {
        if (outputEnabled)
        {
			// When a print() has already started the line with a prefix, println only finishes it.
			if (in_line) {
				System.out.println(x);
				in_line = false;
			} else System.out.println(new StringBuffer().append(getPrefix()).append(x).toString());
        }
    }

    public static void println(Object x)
    {
        if (outputEnabled)
        {
			if (in_line) {
				System.out.println(x);
				in_line = false;
			} else System.out.println(new StringBuffer().append(getPrefix()).append(x).toString());
        }
    }

    public static void println(char[] x)
    {
        if (outputEnabled)
        {
			if (in_line) {
				System.out.println(x);
				in_line = false;
			} else System.out.println(new StringBuffer().append(getPrefix()).append(x).toString());
        }
    }

    public static void println()
    {
        // Ends any started line, so the next output gets a fresh prefix.
        if (outputEnabled) {
			System.out.println();
			in_line = false;
		}
    }

    // print / println

    public static void print(String x)
    {
        if (outputEnabled)
        {
			// Only the first piece of a line gets the prefix; in_line stays true until a println.
			if (in_line) System.out.print(x);
			else {
				System.out.print(new StringBuffer().append(getPrefix()).append(x).toString());
				in_line = true;
			}
        }
    }

    public static void print(Object x)
    {
        if (outputEnabled)
        {
			if (in_line) System.out.print(x);
			else {
				System.out.print(new StringBuffer().append(getPrefix()).append(x).toString());
				in_line = true;
			}
        }
    }

    public static void print(char[] x)
    {
        if (outputEnabled)
        {
			if (in_line) System.out.print(x);
			else {
				System.out.print(new StringBuffer().append(getPrefix()).append(x).toString());
				in_line = true;
			}
        }
    }
}
