package com.syrerio.twg.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.DataValue;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.LongValueSet;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeRemoteImplFactory;
import com.syrerio.twg.libs.TWGBoolean;
import com.syrerio.twg.libs.TWGInteger;
import com.syrerio.twg.libs.TWGLong;
import com.syrerio.twg.libs.TWGString;
import com.syrerio.twg.libs.TWGVersion;
import com.syrerio.twg.netipc.GetEncryptionSettingsCmd;
import com.syrerio.twg.netipc.TWGSecMgrServiceNodeConstants;
import com.syrerio.twg.netipc.TWGSetSvcNodePublicCmd;
import com.syrerio.twg.netipc.UpdateEncryptionSettingsCmd;

import java.net.InetAddress;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A console program's server commands, sent through ServiceNode to the stand-in server. */
public class ServerCommandsTest
{
    static Process server;
    static ServiceNode sn;

    @BeforeClass
    public static void logon() throws Exception
    {
        // The port is found free and then released, and the same number goes to both the server
        // and the client factory so they meet on it.
        String port = Program.freePort();
        server = Program.startListening(Files.createTempDirectory("server").toFile(), "-Dtwg.rmi.disabled=true",
                                        "com.syrerio.stubs.ManagementServer", "-o", port, "-superuser", "admin", "pw");
        // The factory is set before the node below is made, so that node reaches this server.
        ServiceNode.SetServiceNodeFactory(new ServiceNodeRemoteImplFactory("com.syrerio.twg.libs.TWGTCPIPLink", port, "localhost", "admin", "pw"));
        sn = new ServiceNode();
        sn.Create();
    }

    @AfterClass
    public static void stop()
    {
        server.destroyForcibly();
    }

    @Test
    public void attributeQueryAnswersEachObjectsValues() throws Exception
    {
        // The objects are inserted as 2, then 1; the answers are looked up by object id, not by
        // position.
        LongValueSet objs = new LongValueSet();
        objs.InsertValue(2);
        objs.InsertValue(1);
        TWGGetAttributeCommand cmd = new TWGGetAttributeCommand(objs, new String[] { "MO.name", "MO.encryptionenabled", "MO.AgentVer" });
        assertTrue(sn.SendCommand(cmd));

        DataValue[] system = cmd.getAttributeValues(1);
        assertEquals(InetAddress.getLocalHost().getHostName(), ((TWGString)system[0]).getValue());
        assertEquals(false, ((TWGBoolean)system[1]).getValue());
        // An attribute an object lacks comes back as a null entry in the order asked for: object 1
        // has no MO.AgentVer, and object 2 has no MO.encryptionenabled.
        assertNull(system[2]);
        assertEquals("TWGServer", ((TWGString)cmd.getAttributeValue(2, "MO.name")).getValue());
        assertNull(cmd.getAttributeValue(2, "MO.encryptionenabled"));
        assertEquals(TWGVersion.getVersion(), ((TWGLong)cmd.getAttributeValue(2, "MO.AgentVer")).getValue());

        // the server itself counts this console
        TWGGetAttributeCommand state = new TWGGetAttributeCommand(2, "MO.state");
        assertTrue(sn.SendCommand(state));
        assertEquals(1, ((TWGInteger)state.getAttributeValue(2, "MO.state")).getValue());
    }

    @Test
    public void extensionAndSecurityManagerCommands() throws Exception
    {
        TWGServerCommand unknown = new TWGServerCommand("NoSuchCommand");
        // The send still succeeds; the server's refusal shows only in the return code.
        assertTrue(sn.SendCommand(unknown));
        assertEquals(TWGServerCommand.UNSUPPORTED_CMD, unknown.ReturnCode());

        UpdateEncryptionSettingsCmd refresh = new UpdateEncryptionSettingsCmd(TWGSecMgrServiceNodeConstants.SECMGR_REFRESH_KEYS_FLAG, 0);
        assertTrue(sn.SendCommand(refresh));
        // Refreshing keys is answered as not valid, while turning encryption on with 1 succeeds.
        // The change is then seen in GetEncryptionSettingsCmd's first output, read as a LONG
        // through IntelByteBuffer, and as MO.encryptionenabled true on object 1.
        assertEquals(UpdateEncryptionSettingsCmd.RC_FAILED_NOT_VALID, refresh.ReturnCode());
        UpdateEncryptionSettingsCmd enable = new UpdateEncryptionSettingsCmd(TWGSecMgrServiceNodeConstants.SECMGR_CHG_ENCRYPT_FLAG, 1);
        assertTrue(sn.SendCommand(enable));
        assertEquals(UpdateEncryptionSettingsCmd.RC_SUCCESSFUL, enable.ReturnCode());
        GetEncryptionSettingsCmd get = new GetEncryptionSettingsCmd();
        assertTrue(sn.SendCommand(get));
        assertEquals(1, IntelByteBuffer.ReadLONG(get.OutputParm(0), 0));
        TWGGetAttributeCommand encryption = new TWGGetAttributeCommand(1, "MO.encryptionenabled");
        assertTrue(sn.SendCommand(encryption));
        assertEquals(true, ((TWGBoolean)encryption.getAttributeValue(1, "MO.encryptionenabled")).getValue());

        Command publish = new TWGSetSvcNodePublicCmd("TWGServer");
        assertTrue(sn.SendCommand(publish));
        assertEquals(0, publish.ReturnCode());
        // The same node name published a second time gets return code 1 instead of 0.
        publish = new TWGSetSvcNodePublicCmd("TWGServer");
        assertTrue(sn.SendCommand(publish));
        assertEquals(1, publish.ReturnCode());
    }
}
