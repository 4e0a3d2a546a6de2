/*
 * STAND-IN for the management server (the TWG server, a host that commands
 * other machines and is not part of this code base).  It is a plain program
 * that starts the product's own server side - a listening TWGTCPIPLink or
 * TWGSSLLink, a TWGIPCServerLink per accepted console link, the
 * ServiceNodeLocalImplFactory and TWGNFIPCSecurity - and hosts plain nodes for
 * what the product's command classes address:
 *   SecMgr                      512 password records of the users in
 *                               TWGUserIDs.prop (UserIDSecurity), encryption
 *                               settings (0x305, 0x306), public nodes (0x209)
 *   CommandLineInterfaceServer  357 CLI commands: the "cli" bundle (help,
 *                               list, history); other bundles are not found
 *   TWGServer                   8193 attribute query over a small table of
 *                               managed objects, 61441 extension commands
 * Usage: ManagementServer [-k linkclass] [-o linkparms] [-user uid pwd]... [-superuser uid pwd]...
 */
package com.syrerio.stubs;

import com.syrerio.twg.engine.TWGServerCommand;
import com.syrerio.twg.engine.TWGServerServiceNodeConstants;
import com.syrerio.twg.engine.cli.CliCommand;
import com.syrerio.twg.engine.cli.ICliBundle;
import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.CommandReceivedListener;
import com.syrerio.twg.libs.DataValue;
import com.syrerio.twg.libs.IPCStringWriter;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.LongValueSet;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeLocalImplFactory;
import com.syrerio.twg.libs.TWGBoolean;
import com.syrerio.twg.libs.TWGDataLink;
import com.syrerio.twg.libs.TWGDate;
import com.syrerio.twg.libs.TWGEnvironment;
import com.syrerio.twg.libs.TWGIPCDataLink;
import com.syrerio.twg.libs.TWGIPCDataLinkListener;
import com.syrerio.twg.libs.TWGIPCServerLink;
import com.syrerio.twg.libs.TWGInteger;
import com.syrerio.twg.libs.TWGLong;
import com.syrerio.twg.libs.TWGNFIPCSecurity;
import com.syrerio.twg.libs.TWGString;
import com.syrerio.twg.libs.TWGVersion;
import com.syrerio.twg.libs.UserIDSecurity;
import com.syrerio.twg.libs.pwd;
import com.syrerio.twg.log.TWGRas;
import com.syrerio.twg.netipc.TWGSecMgrServiceNodeConstants;
import com.syrerio.twg.netipc.UpdateEncryptionSettingsCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

public class ManagementServer implements TWGIPCDataLinkListener
{
    static final Date started = new Date();
    static int consoles;

    public static void main(String[] args) throws Exception
    {
        String linkClass = "com.syrerio.twg.libs.TWGTCPIPLink";
        String linkParms = "2034";
        for (int i = 0; i < args.length; i++)
        {
            if (args[i].equals("-k"))
                linkClass = args[++i];
            else if (args[i].equals("-o"))
                linkParms = args[++i];
            else if (args[i].equals("-user") || args[i].equals("-superuser"))
            {
                UserIDSecurity.addNonNativeUserID(args[i + 1], args[i + 2], args[i].equals("-superuser"));
                i += 2;
            }
            else
            {
                System.out.println("Usage: ManagementServer [-k linkclass] [-o linkparms] [-user uid pwd]... [-superuser uid pwd]...");
                System.exit(1);
            }
        }

        ServiceNode.SetServiceNodeFactory(new ServiceNodeLocalImplFactory());
        serve("SecMgr", new SecMgr());
        serve(CliCommand.serverName, new CliServer());
        serve(TWGServerCommand.TWGSERVERNAME, new TWGServer());
        TWGRas.debug(4L, "Management server stand-in starting: " + linkClass + " " + linkParms);

        TWGNFIPCSecurity security = new TWGNFIPCSecurity();
        TWGDataLink server = (TWGDataLink)Class.forName(linkClass).getDeclaredConstructor().newInstance();
        server.TWGInitializeServerLink(linkParms);
        System.out.println("Management server stand-in listening: " + linkClass + " " + linkParms);
        ManagementServer listener = new ManagementServer();
        while (true)
            new TWGIPCServerLink(server.TWGServerListen(), security, listener);
    }

    static ServiceNode serve(String name, CommandReceivedListener handler) throws Exception
    {
        ServiceNode sn = new ServiceNode(name, true, false);
        sn.RegisterDefaultCommandListener(handler);
        return sn;
    }

    public void TWGIPCLinkStarted(TWGIPCDataLink l)
    {
        synchronized (ManagementServer.class) { consoles++; }
        System.out.println("Console logon: " + ((TWGIPCServerLink)l).UserID() + " from " + ((TWGIPCServerLink)l).getHostName());
    }

    public void TWGIPCLinkFailed(TWGIPCDataLink l, String uid, byte status)
    {
        System.out.println("Console logon failed: " + uid + " status " + status);
    }

    public void TWGIPCLinkTerminated(TWGIPCDataLink l)
    {
        if (((TWGIPCServerLink)l).UserID() != null)
            synchronized (ManagementServer.class) { consoles--; }
    }

    static byte[] asciiz(String s)
    {
        byte[] buf = new byte[IntelByteBuffer.GetASCIIZLength(s)];
        IntelByteBuffer.WriteASCIIZ(buf, s, 0);
        return buf;
    }

    /** The security manager: users, encryption setting, public service nodes. */
    static class SecMgr implements CommandReceivedListener
    {
        static boolean encryption;
        static int keyGeneration;
        static final Set publicNodes = new TreeSet();
        static { publicNodes.add(CliCommand.serverName); }

        public boolean CommandReceived(ServiceNode sn, Command cmd)
        {
            switch ((int)cmd.CommandCode())
            {
            case 512:
                // one password record per user of TWGUserIDs.prop
                Properties users = new Properties();
                try (FileInputStream in = new FileInputStream(TWGEnvironment.getDataDirectory() + File.separator + "TWGUserIDs.prop")) {
                    users.load(in);
                } catch (IOException iox) {
                    // no users yet
                }
                String[] services;
                synchronized (publicNodes) { services = (String[])publicNodes.toArray(new String[0]); }
                for (Enumeration e = users.propertyNames(); e.hasMoreElements();)
                {
                    String key = (String)e.nextElement();
                    if (!key.endsWith(".password"))
                        continue;
                    String id = key.substring(0, key.length() - ".password".length());
                    boolean isSuper = "true".equals(users.getProperty(id + ".issuper"));
                    cmd.AttachOutputParm(new pwd(id, users.getProperty(key), isSuper,
                        isSuper ? new String[] { "*" } : services).getBytes());
                }
                break;
            case TWGSecMgrServiceNodeConstants.SECMGR_GET_ENCRYPTION_SETTINGS_CMD:
                byte[] out = new byte[8];
                IntelByteBuffer.WriteLONG(out, encryption ? 1 : 0, 0);
                IntelByteBuffer.WriteLONG(out, keyGeneration, 4);
                cmd.AttachOutputParm(out);
                break;
            case TWGSecMgrServiceNodeConstants.SECMGR_UPDATE_ENCRYPTION_SETTINGS_CMD:
                int action = cmd.InputParm(0)[0];
                int status = IntelByteBuffer.ReadLONG(cmd.InputParm(1), 0);
                if (action == TWGSecMgrServiceNodeConstants.SECMGR_CHG_ENCRYPT_FLAG)
                {
                    encryption = status != 0;
                    cmd.SetReturnCode(UpdateEncryptionSettingsCmd.RC_SUCCESSFUL);
                }
                else if (action == TWGSecMgrServiceNodeConstants.SECMGR_CREATE_NEW_KEY_FLAG
                      || action == TWGSecMgrServiceNodeConstants.SECMGR_REFRESH_KEYS_FLAG)
                {
                    if (encryption)
                        keyGeneration++;
                    cmd.SetReturnCode(encryption ? UpdateEncryptionSettingsCmd.RC_SUCCESSFUL
                                                 : UpdateEncryptionSettingsCmd.RC_FAILED_NOT_VALID);
                }
                else
                    cmd.SetReturnCode(UpdateEncryptionSettingsCmd.RC_FAILED);
                break;
            case TWGSecMgrServiceNodeConstants.SECMGR_ADD_PUBLIC_SERV:
                synchronized (publicNodes) {
                    cmd.SetReturnCode(publicNodes.add(IntelByteBuffer.ReadASCIIZ(cmd.InputParm(0), 0)) ? 0 : 1);
                }
                break;
            default:
                cmd.SetReturnCode(Command.CMDRET_SERVICEFAILED);
            }
            return true;
        }
    }

    /** The command line interface server with its one bundle, "cli". */
    static class CliServer implements CommandReceivedListener, ICliBundle
    {
        static final Hashtable history = new Hashtable();
        static final Hashtable historySize = new Hashtable();

        public boolean CommandReceived(final ServiceNode sn, Command cmd)
        {
            final Locale locale = CliCommand.getLocale(cmd);
            String bundle = CliCommand.getBundleName(cmd);
            final String[] args = CliCommand.getInputArgs(cmd);
            TWGIPCServerLink link = TWGIPCServerLink.FindIPCServerLinkForServiceNode(cmd.DestinationAddress());
            String user = (link != null) ? link.UserID() : cmd.DestinationAddress();
            remember(user, bundle, args);
            TWGRas.debug(4L, "CLI command of " + user + ": " + bundle + " " + String.join(" ", args));

            if (!"cli".equals(bundle))
            {
                CliCommand.setOutputString(cmd, "Command bundle " + bundle + " not found.\n");
                cmd.SetReturnCode(NOT_FOUND);
            }
            else if (args.length > 0 && args[0].equals("help"))
            {
                // streamed: the reply says "processing", the help text follows
                cmd.SetReturnCode(1317L);
                final IPCStringWriter out = new IPCStringWriter(sn, 1317L, cmd.DestinationAddress());
                new Thread("cli help") {
                    public void run() {
                        int rc;
                        try {
                            rc = help(locale, args, out);
                        } catch (Exception e) {
                            out.write(e.toString());
                            rc = COMMAND_EXCEPTION;
                        }
                        out.flush(rc);
                    }
                }.start();
            }
            else if (args.length > 0 && args[0].equals("list"))
            {
                CliCommand.setOutputString(cmd, "cli\n");
                cmd.SetReturnCode(OK);
            }
            else if (args.length > 0 && args[0].equals("history"))
            {
                cmd.SetReturnCode(history(user, args, cmd));
            }
            else
            {
                CliCommand.setOutputString(cmd, "Unknown cli command. Use: cli help\n");
                cmd.SetReturnCode(USAGE);
            }
            return true;
        }

        public int help(Locale lc, String[] args, Writer writer) throws Exception
        {
            String[][] usage = {
                { "help", "cli help [command]: shows how to use the cli commands" },
                { "list", "cli list: lists the command bundles of this server" },
                { "history", "cli history [-c | -s size]: shows, clears or sizes your command history" } };
            int shown = 0;
            for (int i = 0; i < usage.length; i++)
                if (args.length < 2 || args[1].equals(usage[i][0]))
                {
                    writer.write(usage[i][1] + "\n");
                    writer.flush();
                    shown++;
                }
            if (shown == 0)
            {
                writer.write("No cli command " + args[1] + "\n");
                return NOT_FOUND;
            }
            return OK;
        }

        static synchronized void remember(String user, String bundle, String[] args)
        {
            LinkedList list = (LinkedList)history.get(user);
            if (list == null)
                history.put(user, list = new LinkedList());
            StringBuffer sb = new StringBuffer(String.valueOf(bundle));
            for (int i = 0; i < args.length; i++)
                sb.append(' ').append(args[i]);
            list.add(sb.toString());
            Integer size = (Integer)historySize.get(user);
            while (list.size() > (size != null ? size.intValue() : 20))
                list.removeFirst();
        }

        static synchronized int history(String user, String[] args, Command cmd)
        {
            LinkedList list = (LinkedList)history.get(user);
            if (args.length > 1 && args[1].equals("-c"))
            {
                list.clear();
                CliCommand.setOutputString(cmd, "History cleared.\n");
                return OK;
            }
            if (args.length > 2 && args[1].equals("-s"))
            {
                int size;
                try {
                    size = Integer.parseInt(args[2]);
                } catch (NumberFormatException nfx) {
                    size = -1;
                }
                if (size < 1)
                {
                    CliCommand.setOutputString(cmd, "Invalid history size: " + args[2] + "\n");
                    return USAGE;
                }
                historySize.put(user, Integer.valueOf(size));
                while (list.size() > size)
                    list.removeFirst();
                CliCommand.setOutputString(cmd, "History size set to " + size + ".\n");
                return OK;
            }
            StringBuffer sb = new StringBuffer();
            int n = 1;
            for (Object entry : list)
                sb.append(n++).append("  ").append(entry).append('\n');
            CliCommand.setOutputString(cmd, sb.toString());
            return OK;
        }
    }

    /** The server's managed objects: 1 is this system, 2 the server itself. */
    static class TWGServer implements CommandReceivedListener
    {
        static DataValue attribute(long obj, String attr)
        {
            try {
                if (obj == 1 && attr.equals("MO.name"))
                    return new TWGString(InetAddress.getLocalHost().getHostName());
                if (obj == 1 && attr.equals("MO.OpSys"))
                    return new TWGString(System.getProperty("os.name"));
                if (obj == 1 && attr.equals("MO.encryptionenabled"))
                    return new TWGBoolean(SecMgr.encryption);
                if (obj == 2 && attr.equals("MO.name"))
                    return new TWGString(TWGServerCommand.TWGSERVERNAME);
                if (obj == 2 && attr.equals("MO.AgentVer"))
                    return new TWGLong(TWGVersion.getVersion());
                if (obj == 2 && attr.equals("MO.AgentDate"))
                    return new TWGDate(started);
                if (obj == 2 && attr.equals("MO.state"))
                    return new TWGInteger(consoles);
            } catch (IOException iox) {
                // no host name
            }
            return null;
        }

        public boolean CommandReceived(ServiceNode sn, Command cmd)
        {
            if (cmd.CommandCode() == TWGServerServiceNodeConstants.TWGSERVER_EXT_CMD)
            {
                String name = (cmd.NumInputParms() > 0) ? IntelByteBuffer.ReadASCIIZ(cmd.InputParm(0), 0) : "";
                if (name.length() == 0)
                    cmd.SetReturnCode(TWGServerCommand.INVALID_PARAMETER_RC);
                else if (name.equals("GetServerVersion"))
                    cmd.AttachOutputParm(asciiz(Integer.toString(TWGVersion.getVersion())));
                else
                    cmd.SetReturnCode(TWGServerCommand.UNSUPPORTED_CMD);
                return true;
            }
            if (cmd.CommandCode() != TWGServerServiceNodeConstants.GET_ATTRIBUTE_CMD)
            {
                cmd.SetReturnCode(TWGServerCommand.UNSUPPORTED_CMD);
                return true;
            }
            LongValueSet objs = IntelByteBuffer.ReadLongValueSet(cmd.InputParm(1), 0);
            byte[] ids = cmd.InputParm(2);
            List attrs = new ArrayList();
            int off = 4;
            for (int i = IntelByteBuffer.ReadLONG(ids, 0); i > 0; i--)
            {
                String id = IntelByteBuffer.ReadCompUnicode(ids, off);
                attrs.add(id);
                off += IntelByteBuffer.GetCompUnicodeLength(id);
            }
            for (int o = 0; o < objs.Length(); o++)
            {
                // per attribute: type code and value; an attribute not held is type 255
                DataValue[] values = new DataValue[attrs.size()];
                int len = 0;
                for (int a = 0; a < values.length; a++)
                {
                    values[a] = attribute(objs.GetValue(o), (String)attrs.get(a));
                    len += 1 + (values[a] != null ? values[a].writeDataValueLength() : 0);
                }
                byte[] out = new byte[len];
                off = 0;
                for (int a = 0; a < values.length; a++)
                {
                    out[off++] = (byte)(values[a] != null ? values[a].getDataValueType() : 255);
                    if (values[a] != null)
                        off = values[a].writeDataValue(out, off);
                }
                cmd.AttachOutputParm(out);
            }
            return true;
        }
    }
}
