/*
 * Starts a management server in a second JVM before the test and kills it afterwards. The test
 * then sends a GetServerVersion command from this JVM through a ServiceNode. It expects return
 * code 0 and a reply carrying this build's version number as a zero-terminated ASCII string. The
 * two JVMs use the same data directory.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.engine.TWGServerCommand;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Local IPC between two JVMs of this machine through the RMI registry. */
public class ServiceNodeRmiTest
{
    /**
     * Handle of the server process, shared by the setup, the test and the teardown.
     */
    static Process server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        // Sets the property so that RMI is not disabled, before any node is created in this JVM.
        System.setProperty("twg.rmi.disabled", "false");
        // the same data directory: both JVMs share localipc.key
        server = Program.startListening(new File(TWGEnvironment.getRootDirectory()), "com.syrerio.stubs.ManagementServer", "-o", "0");
    }

    @AfterClass
    public static void stopServer()
    {
        // Kills the process without a clean shutdown; it runs after the test whether the test
        // passed or not.
        server.destroyForcibly();
    }

    @Test
    public void commandReachesANodeOfAnotherJvm() throws Exception
    {
        ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
        // The named server node must be reachable before the command is sent.
        assertTrue(ServiceNode.ConnectionActive("TWGServer"));
        ServiceNode sn = new ServiceNode();
        TWGServerCommand cmd = new TWGServerCommand("GetServerVersion");
        // A true result together with return code 0 means the command reached the server and was
        // answered.
        assertTrue(sn.SendCommand(cmd));
        assertEquals(0, cmd.ReturnCode());
        // Reads output parameter 0 as a zero-terminated ASCII string starting at offset 0.
        assertEquals(Integer.toString(TWGVersion.getVersion()), IntelByteBuffer.ReadASCIIZ(cmd.OutputParm(0), 0));
        sn.Close();
    }
}
