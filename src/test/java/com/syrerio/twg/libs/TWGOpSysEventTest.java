/*
 * Runs TWGOpSysEvent as separate programs under a temporary root for each test. With no handler
 * set, -logexcep and -logerror write blocks with CRLF line ends to log/TWGOpSysEvent.err, and a
 * second run appends to that file. When the twg.errorhandler.class property names Handler, the
 * same calls reach Handler, which prints them, and no .err file is created. A run with no switches
 * prints the usage and exits with 1.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrerio.twg.Program;

/** TWGOpSysEvent -ver | -logexcep | -logerror, without the twgerjni library. */
public class TWGOpSysEventTest
{
    /**
     * The application text that every logged block and handler call carries; it must match the
     * program's own version text exactly.
     */
    static final String APP = "TWGOpSysEvent (TWGVersion 4.10 2003-04-03 build id 258)";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Takes the calls in place of the .err file (named by twg.errorhandler.class). */
    public static class Handler implements TWGErrorHandler
    {
        /**
         * Prints to standard output so that the calling test finds the calls in the program's
         * captured output.
         */
        public void handleUnhandledException(String app, Thread thrd, Throwable excpt)
        {
            System.out.println("handled " + app + " in " + thrd.getName() + ": " + excpt);
        }

        public void logApplicationError(String app, int errcode, String errmsg)
        {
            System.out.println("handled " + app + " code " + errcode + ": " + errmsg);
        }
    }

    @Test
    public void printsTheVersionAndAppendsBothBlocksToTheErrFile() throws Exception
    {
        File root = tmp.getRoot();
        Program p = Program.run(root, "com.syrerio.twg.libs.TWGOpSysEvent", "-ver", "-logexcep", "-logerror");
        assertEquals(p.output, 0, p.exitCode);
        assertTrue(p.output, p.output.startsWith("App version is (TWGVersion 4.10 2003-04-03 build id 258)"));

        // A second run with only -logerror; its result is not checked, but its block must be
        // appended to the same file.
        Program.run(root, "com.syrerio.twg.libs.TWGOpSysEvent", "-logerror");
        String err = new String(Files.readAllBytes(new File(root, "log/TWGOpSysEvent.err").toPath()), "UTF-8");
        // The file starts with the exception block written by the first run's -logexcep.
        assertTrue(err, err.startsWith("Unhandled Exception Error:\r\n"));
        assertTrue(err, err.contains("Application: " + APP + "\r\nOp Sys: " + System.getProperty("os.name")
                                     + "\r\nThread: main\r\nThread Group: main\r\nException: java.lang.NullPointerException\r\n"));
        assertTrue(err, err.contains("Stack Trace: java.lang.NullPointerException"));
        // the second run appends
        assertEquals(err, 2, err.split("Error Code: -1\r\nError Message: Test error message\r\n", -1).length - 1);

        p = Program.run(root, "com.syrerio.twg.libs.TWGOpSysEvent");
        // With no switches the program exits with 1 and prints the usage line.
        assertEquals(1, p.exitCode);
        assertTrue(p.output, p.output.contains("TWGOpSysEvent [-ver] [-logexcep] [-logerror]"));
    }

    @Test
    public void anErrorHandlerTakesTheCallsInsteadOfTheFile() throws Exception
    {
        File root = tmp.getRoot();
        Program p = Program.run(root, "-Dtwg.errorhandler.class=" + Handler.class.getName(),
                                "com.syrerio.twg.libs.TWGOpSysEvent", "-logexcep", "-logerror");
        assertEquals(p.output, 0, p.exitCode);
        assertTrue(p.output, p.output.contains("handled " + APP + " in main: java.lang.NullPointerException"));
        assertTrue(p.output, p.output.contains("handled " + APP + " code -1: Test error message"));
        // The file's absence shows that the handler replaces the file output instead of adding to
        // it.
        assertFalse(new File(root, "log/TWGOpSysEvent.err").exists());
    }
}
