package com.syrerio.twg.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;
import com.syrerio.twg.libs.TWGEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The stand-in server writes the trace log and serves the watch node; this JVM
 * is a second program of the machine that logs through it over RMI.
 */
public class RemoteLoggingTest
{
    /**
     * The same factory class is given to the writer process and to this JVM.
     */
    static final String FACTORY = "com.syrerio.twg.log.TWGRemoteLogDefaultImplFactory";
    static final File ROOT = new File(TWGEnvironment.getRootDirectory());
    static final File LOG_DIR = new File(TWGEnvironment.getLogDirectory());
    static Process writer;

    @BeforeClass
    public static void startWriter() throws Exception
    {
        try (FileWriter w = new FileWriter(new File(TWGEnvironment.getDataDirectory(), "TWGRas.properties"))) {
            // The writer starts with component 4 (engine) and types 255, that is all eight type
            // bits.
            w.write("twg.ras.comps=4\ntwg.ras.types=255\n");
        }
        new File(LOG_DIR, "TWGRas.log").delete();
        writer = Program.startListening(ROOT, "-Dtwg.remotelog.factory.class=" + FACTORY, "com.syrerio.stubs.ManagementServer", "-o", Program.freePort());

        System.setProperty("twg.rmi.disabled", "false");
        System.setProperty("twg.ras.servertype", "0");
        System.setProperty("twg.remotelog.factory.class", FACTORY);
        ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
    }

    @AfterClass
    public static void stopWriter()
    {
        // The writer never exits on its own, so it is killed, and its properties file is removed
        // for later tests.
        writer.destroyForcibly();
        new File(TWGEnvironment.getDataDirectory(), "TWGRas.properties").delete();
    }

    /** Sets the writer's components as RasView -w does and waits until they reach this JVM. */
    static void watch(long components) throws Exception
    {
        TWGRasWatchCommand cmd = new TWGRasWatchCommand("TWGRas.log", components, 0x7fffffff);
        assertTrue(new ServiceNode().SendCommand(cmd));
        assertEquals(0, cmd.ReturnCode());
        // The new mask reaches this JVM some time after the command returns, so the test waits for
        // it before logging.
        awaitComponents(components);
    }

    static void awaitComponents(long components) throws Exception
    {
        // Polls every 100 ms for up to twenty seconds; the assertion after the loop reports a mask
        // that never arrived.
        long end = System.currentTimeMillis() + 20000;
        while (TWGRas.getComponents() != components && System.currentTimeMillis() < end)
            Thread.sleep(100);
        assertEquals(components, TWGRas.getComponents());
    }

    static List<String> texts() throws Exception
    {
        return TWGRasTest.records(new File(LOG_DIR, "TWGRas.log")).stream().map(TWGRasMsg::text).collect(Collectors.toList());
    }

    @Test
    public void recordsOfThisJvmLandInTheWritersLog() throws Exception
    {
        watch(4L);
        assertEquals(false, TWGRas.isTraceINVENTORY);
        TWGRas.debug(4L, "engine from the second JVM");
        // Written while only engine is traced, so this record must be dropped and never reach the
        // writer.
        TWGRas.error(16L, "inventory not traced yet");
        watch(4L | 16L);
        // The inventory flag follows the mask: it turns true once 16 is in the watched components.
        assertEquals(true, TWGRas.isTraceINVENTORY);
        TWGRas.error(16L, "inventory from the second JVM");

        // The last record is awaited because the earlier ones were sent before it.
        long end = System.currentTimeMillis() + 20000;
        while (!texts().contains("inventory from the second JVM") && System.currentTimeMillis() < end)
            Thread.sleep(100);
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.contains("engine from the second JVM"));
        assertTrue(texts.contains("inventory from the second JVM"));
        assertTrue(!texts.contains("inventory not traced yet"));
    }

    @Test
    public void rasViewWatchChangesTheWritersMask() throws Exception
    {
        watch(4L);
        // RasView -w -inv sends its own watch for inventory, replacing the engine mask set just
        // before.
        Process rasview = Program.start(ROOT, LOG_DIR, "com.syrerio.twg.log.RasView", "-w", "-inv");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Program.copy(rasview.getInputStream(), out);
        try {
            // RasView first reports updating the logger, then shows the new mask in hex: 10 hex is
            // 16, inventory.
            assertTrue(Program.awaitOutput(rasview, out, "Viewing log for component mask: 10", 20000).startsWith("Updating RAS logger parms..."));
            awaitComponents(16L);
            TWGRas.error(16L, "inventory after the watch");
            String shown = Program.awaitOutput(rasview, out, "inventory after the watch", 20000);
            // Error records are shown with the " !! " prefix.
            assertTrue(shown, shown.contains(" !! inventory after the watch\n"));
        } finally {
            rasview.destroyForcibly();
        }
    }
}
