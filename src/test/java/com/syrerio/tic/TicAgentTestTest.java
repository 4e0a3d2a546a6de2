/*
 * Runs TicAgentTest in a JVM of its own, under a temporary twg.root whose data folder holds the
 * shipped class list and a user file. It then checks the printed output: the group ids in hex, the
 * OS name, the user and location rows, and a table that prints the same after a write to a buffer
 * and a read back from it.
 */
package com.syrerio.tic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** TicAgentTest run as the README runs it. */
public class TicAgentTestTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void printsTablesOfTheJavaGroupsAndTheReadBackTable() throws Exception
    {
        File root = tmp.getRoot();
        File data = new File(root, "data");
        data.mkdirs();
        Files.copy(new File("data/TicInventoryClasses.properties").toPath(), new File(data, "TicInventoryClasses.properties").toPath());
        Files.write(new File(data, "TWGUser.properties").toPath(),
                "USER.FIRST_NAME=Ada\nUSER.LAST_NAME=Lovelace\nLOCATION.CITY=London\n".getBytes("ISO-8859-1"));

        Program p = Program.run(root, "com.syrerio.tic.TicAgentTest");
        String out = p.output;
        // Passing the whole output as the message shows it when the program fails.
        assertEquals(out, 0, p.exitCode);
        // Groups 17 and 18 print as 0x11 and 0x12, while 0xFFFFEEEE, an int widened to a negative
        // long, prints with sixteen hex digits.
        assertTrue(out, out.contains("(0xffffffffffffeeee)") && out.contains("(0x11)") && out.contains("(0x12)"));
        assertTrue(out, out.contains("OS Name=" + System.getProperty("os.name")));
        assertTrue(out, out.contains("Num Attribs=15") && out.contains("value=Lovelace"));
        assertTrue(out, out.contains("Num Attribs=11") && out.contains("value=London"));

        // the table written, and the one read back from the buffer
        String written = between(out, "--- TicTable=", "\n\n\n");
        // The read-back copy is the first table printed after the buffer marker, and the written
        // one is the first in the whole output.
        String readBack = between(out.substring(out.indexOf("--- READ BUFFER STUFF!!!")), "--- TicTable=", "\n\n\n");
        assertTrue(out, written.contains("value=SAMPLE STRING"));
        assertEquals(written, readBack);
    }

    private static String between(String s, String from, String to)
    {
        // Takes the text from just after the first from up to the next to after it, so both
        // markers must be in s.
        int i = s.indexOf(from) + from.length();
        return s.substring(i, s.indexOf(to, i));
    }
}
