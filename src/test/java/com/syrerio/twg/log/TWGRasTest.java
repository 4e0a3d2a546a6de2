/*
 * Writes TWGRas.properties for the class, then drives TWGRas in this JVM and reads the binary log
 * back through TWGRasMsg. records and awaitRecords are also used by RasViewTest and
 * RemoteLoggingTest. The tests check which calls are written and with what type codes, that the
 * log moves to .bak once it passes its size limit, that TWGRasWriter turns written text into
 * records and listener calls, and that a remote-logging program with no writer bound still starts.
 */
package com.syrerio.twg.log;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.libs.TWGEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A program's TWGRas calls land in <log>/TWGRas.log as TWGRas.properties says. */
public class TWGRasTest
{
    /**
     * Log file shared by this process's TWGRas calls.
     */
    static final File LOG = new File(TWGEnvironment.getLogDirectory(), "TWGRas.log");

    @BeforeClass
    public static void configure() throws Exception
    {
        // engine and alerts; entry, exit, debug, error and dump; wrap at 1 KB
        try (FileWriter w = new FileWriter(new File(TWGEnvironment.getDataDirectory(), "TWGRas.properties"))) {
            // Components 132 are 4 (engine) plus 128 (alerts); types 167 are 1 entry, 2 exit, 4
            // debug, 32 error and 128 dump; size 1 means 1 KB.
            w.write("twg.ras.comps=132\ntwg.ras.types=167\ntwg.ras.size=1\n");
        }
        LOG.delete();   // left by an earlier run
    }

    @AfterClass
    public static void unconfigure()
    {
        new File(TWGEnvironment.getDataDirectory(), "TWGRas.properties").delete();
    }

    /** The records of a log file; an incomplete last record is left out. */
    static List<TWGRasMsg> records(File file) throws Exception
    {
        List<TWGRasMsg> list = new ArrayList<>();
        // A log not yet created gives an empty list rather than an error.
        if (!file.exists())
            return list;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            // Reading stops only when a TWGRasMsg hits end of file, which also drops a last record
            // that is cut short.
            while (true)
                list.add(new TWGRasMsg(in));
        } catch (EOFException eof) {
            return list;
        }
    }

    static List<TWGRasMsg> awaitRecords(File file, int count) throws Exception
    {
        // Rereads the file every 100 ms for up to twenty seconds and returns whatever it has, even
        // if short, so callers make the final check themselves.
        long end = System.currentTimeMillis() + 20000;
        List<TWGRasMsg> list = records(file);
        while (list.size() < count && System.currentTimeMillis() < end)
        {
            Thread.sleep(100);
            list = records(file);
        }
        return list;
    }

    @Test
    public void enabledComponentsAndTypesAreWrittenAndTheFileWraps() throws Exception
    {
        // 16 (inventory) is not in the 132 configured above.
        assertFalse(TWGRas.isTraceINVENTORY);
        TWGRas.entry(4L, "TWGRasTest.run");
        // Dropped, because component 16 is not traced.
        TWGRas.debug(16L, "inventory is not traced");
        TWGRas.debug(4L, "engine debug");
        TWGRas.error(128L, "alert error", new IllegalStateException("broken"));
        TWGRas.dump(128L, "packet", new byte[] { 1, 2, (byte)0xfe }, 3);
        TWGRas.exit(4L, "TWGRasTest.run");

        // Seven records: entry, engine debug, error, the two records a dump makes, exit, and the
        // writer's header record.
        List<TWGRasMsg> log = awaitRecords(LOG, 7);
        assertEquals(7, log.size());
        // the writer's own header record, of the log component, comes first or among them
        log.removeIf(msg -> msg.component() == 0x400000L && msg.text().startsWith("Trace log "));
        assertEquals(6, log.size());
        assertEquals("4 1 TWGRasTest.run", log.get(0).component() + " " + log.get(0).type() + " " + log.get(0).text());
        assertEquals("4 4 engine debug", log.get(1).component() + " " + log.get(1).type() + " " + log.get(1).text());
        // Error records have type 32 and carry the exception's text after the message.
        assertEquals(32, log.get(2).type());
        assertTrue(log.get(2).text().startsWith("alert error: java.lang.IllegalStateException: broken"));
        // A dump writes its text as one record and its bytes as the next, of type 128.
        assertEquals("packet", log.get(3).text());
        assertEquals(128, log.get(4).type());
        assertArrayEquals(new byte[] { 1, 2, (byte)0xfe }, log.get(4).dumpData());
        // Exit records have type 2.
        assertEquals(2, log.get(5).type());

        // the size is looked at every 250 records; at 1 KB the log moves to .bak
        for (int i = 0; i < 300; i++)
            TWGRas.debug(4L, "record " + i);
        File bak = new File(TWGEnvironment.getLogDirectory(), "TWGRas.bak");
        long end = System.currentTimeMillis() + 20000;
        while (!bak.exists() && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertTrue(bak.exists());
        // The earliest loop record was moved into the .bak file rather than lost.
        assertTrue(records(bak).stream().anyMatch(msg -> "record 0".equals(msg.text())));
    }

    @Test
    public void rasWriterLinesReachTheLogAndItsListener() throws Exception
    {
        File file = new File(TWGEnvironment.getLogDirectory(), "RasWriter.log");
        // Removed so the record count below covers only this test.
        file.delete();
        TWGRas.getComponents();   // TWGRas's start makes this process the writer of its logs
        TWGLog log = new TWGLog("RasWriter");
        log.setComponent(4L);
        // Debug (4) and error (32) only, the two types used below.
        log.setType(4 | 32);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        log.getLogImpl().attachListener(msg -> heard.add(msg.text()), 1);

        // a newline written apart from its text is left out; println, flush and close log the line once
        PrintWriter out = new PrintWriter(new TWGRasWriter(4L, 4, log));
        char[] text = "in parts\n".toCharArray();
        // The first eight characters are "in parts", and the newline is written on its own
        // afterwards.
        out.write(text, 0, 8);
        out.write(text, 8, 1);
        out.flush();
        out.println("through the writer");
        out.flush();
        out.close();
        log.formatError(4L, "after the writer");

        long end = System.currentTimeMillis() + 20000;
        while (!heard.contains("after the writer") && System.currentTimeMillis() < end)
            Thread.sleep(100);
        // The listener heard exactly three texts in order, so neither flush nor close added an
        // empty or repeated line.
        assertEquals("[in parts, through the writer, after the writer]", heard.toString());
        List<TWGRasMsg> records = records(file);
        assertEquals(3, records.size());
        assertEquals("4 4 in parts", records.get(0).component() + " " + records.get(0).type() + " " + records.get(0).text());
        assertEquals("through the writer", records.get(1).text());
        // formatError writes type 32.
        assertEquals(32, records.get(2).type());
    }

    @Test
    public void remoteLoggingProgramWithoutAWriterTracesToItsOutput() throws Exception
    {
        // nothing has bound the log factory: the program goes on without remote logging
        Process p = Program.start(new File(TWGEnvironment.getRootDirectory()), "-Dtwg.rmi.disabled=true",
                "-Dtwg.remotelog.factory.class=com.syrerio.twg.log.TWGRemoteLogDefaultImplFactory", "-Dtwg.ras.servertype=0",
                "com.syrerio.stubs.ManagementServer", "-o", Program.freePort());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Program.copy(p.getInputStream(), out);
        try {
            String said = Program.awaitOutput(p, out, "listening", 30000);
            // The " -- " prefix shows its start-up line was traced to its own output.
            assertTrue(said, said.contains(" -- Management server stand-in starting: "));
            assertTrue(said, said.contains("Management server stand-in listening: "));
        } finally {
            p.destroyForcibly();
        }
    }
}
