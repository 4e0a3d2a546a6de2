/*
 * Redirects System.out to a buffer and checks that TWGOutput prints only while enabled, that
 * setEnabled creates or removes the switch file, and that initialize reads the switch back from
 * that file. Exactly two lines should reach the buffer, each starting with a timestamp and the
 * thread name.
 */
package com.syrerio.twg.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/** The console-output switch, kept as the file <data>/TWGOutputEnabled. */
public class TWGOutputTest
{
    @Test
    public void switchTurnsConsoleOutputOffAndOn() throws Exception
    {
        File enabled = new File(TWGOutput.FILENAME_ENABLED);
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            TWGOutput.setEnabled(false);
            assertFalse(enabled.exists());
            TWGOutput.println("hidden");
            TWGOutput.setEnabled(true);
            assertTrue(enabled.exists());
            TWGOutput.print("shown ");
            TWGOutput.println("once");

            // a new start reads the switch from the file
            TWGOutput.outputEnabled = false;
            // The file still exists, so initialize turns output back on even though the flag was
            // cleared by hand.
            TWGOutput.initialize();
            TWGOutput.println("again");
            enabled.delete();
            // With the file gone, initialize turns output off and the next line is hidden.
            TWGOutput.initialize();
            TWGOutput.println("hidden");
        } finally {
            // The real console is put back even if an assertion above fails.
            System.setOut(console);
        }
        // print followed by println builds a single line, so "shown once" is one of the two lines.
        String[] lines = out.toString().split(System.lineSeparator());
        assertEquals(out.toString(), 2, lines.length);
        // The prefix is two-digit groups for the timestamp, three millisecond digits, then the
        // calling thread's name and a colon.
        String prefix = "\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} " + Thread.currentThread().getName() + ": ";
        assertTrue(lines[0], lines[0].matches(prefix + "shown once"));
        assertTrue(lines[1], lines[1].matches(prefix + "again"));
    }
}
