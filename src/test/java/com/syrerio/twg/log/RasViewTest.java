/*
 * Writes one trace log through TWGLog once for the class, then runs RasView as a separate process
 * on it with different options and collects its output until an expected text appears. RasView
 * follows the file and never exits on its own, so each run is stopped forcibly in a finally block.
 * The tests cover record prefixes and component names, mask filtering, a bad option, following
 * records appended while viewing, and a record whose fixed header arrives in two writes.
 */
package com.syrerio.twg.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.libs.TWGEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/** RasView shows a trace file written by the product's logger, filtered, then follows it. */
public class RasViewTest
{
    static final File LOG_DIR = new File(TWGEnvironment.getLogDirectory());
    /**
     * Kept after setup so followsNewRecords can append a record while RasView is watching.
     */
    static TWGLog log;

    @BeforeClass
    public static void writeLog() throws Exception
    {
        TWGRas.getComponents();     // starts logging in this process
        // Deleting first means the records awaited below are only those written by this run.
        new File(LOG_DIR, "TWGRasView.log").delete();
        log = new TWGLog("TWGRasView");
        // Components 4, 16 and 128 show in RasView as engine, inventory and alerts; types ~0 turn
        // on every type, including the high-use debug that RasView hides without -h.
        log.setComponent(4L | 16L | 128L);
        log.setType(~0);
        log.formatEntry(4L, "open");
        log.formatDebug(16L, "inventory debug");
        log.formatDebugH(4L, "high use debug");
        log.formatError(128L, "alert error");
        log.formatDump(4L, "bytes", new byte[] { 0x0a, 0x0b }, 2);
        log.formatExit(4L, "open");
        log.formatError(4L | 16L | 128L, "last record");
        // Waits up to twenty seconds until at least nine complete records can be read, so every
        // RasView run below sees the whole log.
        assertTrue(TWGRasTest.awaitRecords(new File(LOG_DIR, "TWGRasView.log"), 9).size() >= 9);
    }

    /** RasView's output until it shows text (it runs until stopped). */
    static String rasview(String text, String... args) throws Exception
    {
        // The log file name always goes last: for args {"-d", "-c"} the array is [RasView class,
        // "-d", "-c", "TWGRasView.log"].
        String[] cmd = new String[args.length + 2];
        cmd[0] = "com.syrerio.twg.log.RasView";
        System.arraycopy(args, 0, cmd, 1, args.length);
        cmd[args.length + 1] = "TWGRasView.log";
        Process p = Program.start(LOG_DIR.getParentFile(), LOG_DIR, cmd);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Output is gathered into out while awaitOutput polls it for the text.
        Program.copy(p.getInputStream(), out);
        try {
            String shown = Program.awaitOutput(p, out, text, 20000);
            assertTrue(shown, shown.contains(text));
            return shown;
        } finally {
            // RasView runs until stopped, so the process is killed whether the assertion passed or
            // not.
            p.destroyForcibly();
        }
    }

    @Test
    public void showsEachRecordTypeWithItsPrefixAndComponent() throws Exception
    {
        String all = rasview("last record", "-d", "-c");
        assertTrue(all.startsWith("Viewing log for all components\n"));
        assertTrue(all.contains(" -> engine        open\n"));
        assertTrue(all.contains(" -- inventory     inventory debug\n"));
        assertTrue(all.contains(" !! alerts        alert error\n"));
        assertTrue(all.contains(" -- engine        bytes\n"));
        assertTrue(all.contains("engine        0A0B\n"));
        assertTrue(all.contains(" <- engine        open\n"));
        // Splitting on the text and subtracting one counts its occurrences, so the alert error
        // must be shown exactly once.
        assertEquals(1, all.split("alert error").length - 1);
        assertFalse(all.contains("high use debug"));

        // With -h the high-use record appears, and without -c it has no component column after the
        // " -- " prefix.
        assertTrue(rasview("last record", "-d", "-h").contains(" -- high use debug\n"));
    }

    @Test
    public void filtersByComponent() throws Exception
    {
        // Mask 80 is hex for 128, the alerts component, so inventory records are filtered out.
        String alerts = rasview("last record", "-d", "-mask=80");
        assertTrue(alerts.startsWith("Viewing log for component mask: 80\n"));
        assertTrue(alerts.contains("alert error"));
        assertFalse(alerts.contains("inventory debug"));

        String inventory = rasview("last record", "-d", "-inv");
        assertTrue(inventory.contains("inventory debug"));
        assertFalse(inventory.contains("alert error"));
        assertFalse(inventory.contains(" open"));

        // The named option adds bit 0x100 to the given mask: 0x8000000000000080 | 0x100 gives the
        // 8000000000000180 in the heading.
        String named = rasview("last record", "-d", "-mask=8000000000000080", "-file_xfer");
        assertTrue(named.startsWith("Viewing log for component mask: 8000000000000180\n"));

        // An unknown option ends RasView at once with exit code 255, so run can wait for it to
        // finish.
        Program bad = Program.run(LOG_DIR, "com.syrerio.twg.log.RasView", "-xyz");
        assertEquals(255, bad.exitCode);
        assertTrue(bad.output.startsWith("Invalid argument: -xyz"));
    }

    @Test
    public void followsNewRecords() throws Exception
    {
        // The delay lets RasView start and reach the end of the file before the new record is
        // written.
        new Thread(() -> {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                return;
            }
            log.formatDebug(4L, "written while viewing");
        }).start();
        String tail = rasview("written while viewing");
        // Without -d RasView shows only records added after it starts, so the earlier last record
        // is absent.
        assertFalse(tail.contains("last record"));
    }

    @Test
    public void aRecordCutInItsHeaderIsShownOnceWhenComplete() throws Exception
    {
        // the writer has written all but the end of the last record's fixed header
        byte[] whole = Files.readAllBytes(new File(LOG_DIR, "TWGRasView.log").toPath());
        File cut = new File(LOG_DIR, "TWGRasCut.log");
        // The cut lands 27 bytes before the end: the 11 bytes of the last text plus 16 more, which
        // reaches back into that record's fixed header.
        int split = whole.length - "last record".length() - 16;
        try (FileOutputStream out = new FileOutputStream(cut)) {
            out.write(whole, 0, split);
        }
        Process p = Program.start(LOG_DIR.getParentFile(), LOG_DIR, "com.syrerio.twg.log.RasView", "-d", "TWGRasCut.log");
        ByteArrayOutputStream shown = new ByteArrayOutputStream();
        Program.copy(p.getInputStream(), shown);
        try {
            // Seeing the dump bytes and the exit record shows everything before the cut record has
            // been printed and RasView is waiting at the partial one.
            assertTrue(Program.awaitOutput(p, shown, "0A0B", 20000).contains(" <- open"));
            try (FileOutputStream out = new FileOutputStream(cut, true)) {
                out.write(whole, split, whole.length - split);
            }
            String all = Program.awaitOutput(p, shown, "last record", 20000);
            assertTrue(all.contains("last record"));
            // After the rest is appended, the entry record must still appear only once, so
            // finishing the cut record must not print earlier records again.
            assertEquals(all, 1, all.split(" -> open").length - 1);
        } finally {
            p.destroyForcibly();
        }
    }
}
