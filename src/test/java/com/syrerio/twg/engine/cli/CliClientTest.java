package com.syrerio.twg.engine.cli;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.libs.TWGDataLink;
import com.syrerio.twg.libs.TWGTCPIPLink;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * dircli (CliClient) against the stand-in management server, over TCP and SSL,
 * both run from their mains as the README runs them.
 */
public class CliClientTest
{
    static File root;
    static Process tcpServer, sslServer;
    static String tcpPort, sslPort;
    /**
     * These are JVM options, so they must come before the class name on the command line; the
     * trust store path is relative to root.
     */
    static final String[] SSL_CLIENT = { "-Djavax.net.ssl.trustStore=trust.jks", "-Djavax.net.ssl.trustStorePassword=changeit" };

    /**
     * Prepends the keytool of the JDK running the tests, runs it in root and requires exit code 0.
     */
    static void keytool(String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        assertEquals(0, new ProcessBuilder(cmd).directory(root).inheritIO().start().waitFor());
    }

    @BeforeClass
    public static void startServers() throws Exception
    {
        root = Files.createTempDirectory("cli").toFile();
        // The certificate's CN is localhost, the host name the SSL client connects to.
        keytool("-genkeypair", "-alias", "twg", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "30",
                "-keystore", "server.jks", "-storepass", "changeit", "-keypass", "changeit");
        // The certificate is exported and imported into trust.jks so the client trusts the
        // self-signed server key.
        keytool("-exportcert", "-alias", "twg", "-keystore", "server.jks", "-storepass", "changeit", "-file", "server.cer");
        keytool("-importcert", "-noprompt", "-alias", "twg", "-file", "server.cer", "-keystore", "trust.jks", "-storepass", "changeit");
        // Each server gets a port that is free at this moment, passed to it with -o.
        tcpPort = Program.freePort();
        sslPort = Program.freePort();
        tcpServer = Program.startListening(root, "-Dtwg.rmi.disabled=true", "com.syrerio.stubs.ManagementServer", "-o", tcpPort,
                                "-user", "bob", "secret", "-superuser", "admin", "adminpw");
        // -k names TWGSSLLink as the link class, and the key store properties supply the server's
        // key.
        sslServer = Program.startListening(root, "-Dtwg.rmi.disabled=true", "-Djavax.net.ssl.keyStore=server.jks", "-Djavax.net.ssl.keyStorePassword=changeit",
                                "com.syrerio.stubs.ManagementServer", "-k", "com.syrerio.twg.libs.TWGSSLLink", "-o", sslPort);
    }

    @AfterClass
    public static void stopServers()
    {
        // Both servers are killed outright when the class finishes.
        tcpServer.destroyForcibly();
        sslServer.destroyForcibly();
    }

    /**
     * Prepends the CliClient class name and runs it in root.
     */
    static Program dircli(String... args) throws Exception
    {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "com.syrerio.twg.engine.cli.CliClient";
        System.arraycopy(args, 0, cmd, 1, args.length);
        return Program.run(root, cmd);
    }

    @Test
    public void listHelpAndHistoryAnswerFromTheServer() throws Exception
    {
        Program list = dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "-b");
        assertEquals(list.output, 0, list.exitCode);
        assertEquals("cli\n", list.output);

        // help is streamed back (1317 and pushed commands); the last push gives the exit code
        Program help = dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "-h", "history");
        assertEquals(help.output, 0, help.exitCode);
        assertEquals("cli history [-c | -s size]: shows, clears or sizes your command history\n\n", help.output);

        // the history is the user's own, kept across connections
        Program admin = dircli("-s", "localhost", "-o", tcpPort, "-u", "admin", "-p", "adminpw", "cli", "history");
        assertEquals("1  cli history\n", admin.output);
        // Bob's history shows the option forms as the commands they stand for: -b became cli list
        // and -h history became cli help history.
        Program history = dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "-l");
        assertEquals(0, history.exitCode);
        assertEquals("1  cli list\n2  cli help history\n3  cli history\n", history.output);
        // After size=1 the listing keeps only the latest entry, numbered 1.
        dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "-l", "size=1");
        assertEquals("1  cli history\n", dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "-l").output);

        Program unknown = dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "inventory", "collect");
        // Exit code 2 marks a bundle the server does not know.
        assertEquals(2, unknown.exitCode);
        assertTrue(unknown.output.contains("inventory not found"));
        Program unknownHelp = dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "secret", "cli", "help", "nothing");
        // Help on an unknown command also ends with 2.
        assertEquals(2, unknownHelp.exitCode);
    }

    @Test
    public void logonAndConnectionErrorsGiveTheirMessageAndCode() throws Exception
    {
        // A logon failure exits with 3, for a wrong password and for an unknown user alike.
        Program badPassword = dircli("-s", "localhost", "-o", tcpPort, "-u", "bob", "-p", "wrong", "-b");
        assertEquals(3, badPassword.exitCode);
        assertTrue(badPassword.output, badPassword.output.contains("invalid password"));

        Program unknownUser = dircli("-s", "localhost", "-o", tcpPort, "-u", "nobody", "-p", "secret", "-b");
        assertEquals(3, unknownUser.exitCode);
        assertTrue(unknownUser.output.contains("invalid super-userid"));

        // A freshly chosen free port has no listener, so the connection is refused and the exit
        // code is 5.
        Program refused = dircli("-s", "localhost", "-o", Program.freePort(), "-u", "bob", "-p", "secret", "-b");
        assertEquals(5, refused.exitCode);
        assertTrue(refused.output.contains("connection refused"));

        // Leaving out -s fails before any connection is tried, with exit code 1.
        Program noServer = dircli("-u", "bob", "-p", "secret", "-b");
        assertEquals(1, noServer.exitCode);
        assertTrue(noServer.output.contains("a server was not specified"));
    }

    @Test
    public void worksOverSsl() throws Exception
    {
        String[] cmd = { SSL_CLIENT[0], SSL_CLIENT[1], "com.syrerio.twg.engine.cli.CliClient", "-s", "localhost",
                         "-k", "com.syrerio.twg.libs.TWGSSLLink", "-o", sslPort, "-u", "admin", "-p", "adminpw", "-h", "list" };
        Program help = Program.run(root, cmd);
        assertEquals(help.output, 0, help.exitCode);
        assertEquals("cli list: lists the command bundles of this server\n\n", help.output);

        // the console-output switch adds the link's diagnostics
        File enabled = new File(root, "data/TWGOutputEnabled");
        // The existence of data/TWGOutputEnabled turns on the link's console diagnostics; the file
        // is deleted in finally so later runs print only the command output.
        enabled.createNewFile();
        try {
            help = Program.run(root, cmd);
        } finally {
            enabled.delete();
        }
        assertTrue(help.output, help.output.contains(" main: TWGSSLLink.TWGOpenLink: SSL session established; cipher suite = "));
        // The diagnostic lines come first, and the help text still ends the output.
        assertTrue(help.output, help.output.endsWith("cli list: lists the command bundles of this server\n\n"));
    }

    @Test
    public void anAllowedAddressAdmitsThatClientAloneOverIpv6Too() throws Exception
    {
        String port = Program.freePort();
        TWGTCPIPLink server = new TWGTCPIPLink();
        server.TWGInitializeServerLink(port + " -allowedAddress ::2 -allowedAddress 127.0.0.1");
        TWGTCPIPLink fromIpv6 = new TWGTCPIPLink();
        fromIpv6.TWGInitializeConsoleLink(port);
        fromIpv6.TWGOpenLink("::1", "bob", "secret");
        fromIpv6.TWGWriteData(new byte[] { 6 }, 0, 1);
        TWGTCPIPLink fromIpv4 = new TWGTCPIPLink();
        fromIpv4.TWGInitializeConsoleLink(port);
        fromIpv4.TWGOpenLink("127.0.0.1", "bob", "secret");
        fromIpv4.TWGWriteData(new byte[] { 4 }, 0, 1);
        byte[] got = new byte[1];
        try {
            // The first link the server hands out reads 4, from the IPv4 client, although the ::1
            // client connected and wrote first.
            server.TWGServerListen().TWGReadData(got, 0, 1);
            assertEquals(4, got[0]);
        } finally {
            // All three links are closed even when an assertion fails.
            fromIpv6.TWGCloseLink();
            fromIpv4.TWGCloseLink();
            server.TWGCloseLink();
        }
    }

    @Test
    public void aMessageOfThreeMegabytesKeepsItsLengthOnTheLink() throws Exception
    {
        String port = Program.freePort();
        TWGTCPIPLink server = new TWGTCPIPLink();
        server.TWGInitializeServerLink(port);
        TWGTCPIPLink console = new TWGTCPIPLink();
        console.TWGInitializeConsoleLink(port);
        console.TWGOpenLink("localhost", "bob", "secret");
        TWGDataLink accepted = server.TWGServerListen();
        // 3 << 20 is 3,145,728 bytes; the last byte is set to 7 so the test can see that the tail
        // arrived.
        byte[] sent = new byte[3 << 20];
        sent[sent.length - 1] = 7;
        // The write runs on its own thread so the read below can take the data while the write is
        // still under way.
        new Thread(() -> {
            try {
                console.TWGWriteData(sent, 0, sent.length);
            } catch (IOException e) {
            }
        }).start();
        // The 4 MiB receive buffer is larger than the message, so the count returned reflects the
        // message length and not the buffer size.
        byte[] got = new byte[4 << 20];
        try {
            // One read returns exactly 3,145,728 bytes, so the link delivers the message whole as
            // one unit.
            assertEquals(sent.length, accepted.TWGReadData(got, 0, got.length));
            assertEquals(7, got[sent.length - 1]);
        } finally {
            console.TWGCloseLink();
            server.TWGCloseLink();
        }
    }
}
