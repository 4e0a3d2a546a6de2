/*
 * Drives TWGEventSysVar through a file in a temporary folder, where variables are keyed by a type
 * prefix such as int. or str. A reset. entry gives the value that load applies and writes back,
 * and a timed write turns into its second value after the delay. Lines removed from the file are
 * expected to be gone on the next read.
 */
package com.syrerio.twg.alertmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Event system variables kept in a file, with reset values and timed auto-reset. */
public class TWGEventSysVarTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resetOnFirstLoadAndAfterTheAutoResetTime() throws Exception
    {
        File vars = tmp.newFile("sysvars.prop");
        // count is 5 in the file, but its reset value of 0 must be applied on load; the blanks
        // around = are dropped, as in Properties parsing, which leaves "a b".
        Files.write(vars.toPath(), "int.count=5\nreset.int.count=0\nstr.spaced = a b\n".getBytes("ISO-8859-1"));
        TWGEventSysVar.initialize(vars.getPath());
        assertEquals(Integer.valueOf(0), TWGEventSysVar.readValue("count"));
        assertEquals("a b", TWGEventSysVar.readValue("spaced"));
        // Reading the file with java.util.Properties checks the stored form as well as the value
        // in memory.
        Properties stored = new Properties();
        try (FileInputStream in = new FileInputStream(vars))
        {
            stored.load(in);
        }
        assertEquals("0", stored.getProperty("int.count"));

        // 7 is written now and 9 is expected once 500 ms have passed; the loop polls every 50 ms
        // for up to ten seconds, so a slow run does not fail.
        TWGEventSysVar.writeValue("count", Integer.valueOf(7), Integer.valueOf(9), 500L);
        long end = System.currentTimeMillis() + 10000;
        while (!Integer.valueOf(9).equals(TWGEventSysVar.readValue("count")) && System.currentTimeMillis() < end)
            Thread.sleep(50);
        assertEquals(Integer.valueOf(9), TWGEventSysVar.readValue("count"));
    }

    @Test
    public void leadingBlanksSurviveAndAVariableRemovedFromTheFileIsGone() throws Exception
    {
        File vars = tmp.newFile("sysvars.prop");
        Files.write(vars.toPath(), "str.gone=x\n".getBytes("ISO-8859-1"));
        TWGEventSysVar.initialize(vars.getPath());
        TWGEventSysVar.writeValue("note", "  indented note");
        List<String> lines = Files.readAllLines(vars.toPath(), StandardCharsets.ISO_8859_1);
        lines.remove("str.gone=x");
        Files.write(vars.toPath(), lines, StandardCharsets.ISO_8859_1);
        // Moving the time back ten seconds gives the edited file a modification time unlike the
        // one the write left, and the reads below expect the edit to show.
        vars.setLastModified(vars.lastModified() - 10000);

        assertNull(TWGEventSysVar.readValue("gone"));
        assertEquals("  indented note", TWGEventSysVar.readValue("note"));
    }
}
