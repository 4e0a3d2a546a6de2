/*
 * Provides SSL-encrypted TCP/IP links for both the console (client) side and the server side,
 * building on the socket, stream, proxy and address fields inherited from TWGTCPIPLink. A console
 * link is set up by TWGInitializeConsoleLink, which parses the port, SOCKS proxies, local
 * interface and cipher suites. TWGOpenLink then tries SOCKSv5, then SOCKSv4, then a direct socket,
 * and layers SSL over each through connectUsingSSL. A server link is set up by
 * TWGInitializeServerLink, which parses allowed address ranges and binds an SSL server socket.
 * TWGServerListen accepts, handshakes and filters clients, then hands each one back as a new link.
 * Either initializer must run before opening or listening, and cipherSuites is shared by both
 * modes.
 */
package com.syrerio.twg.libs;

import com.syrerio.twg.log.TWGOutput;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * This class represents the SSL-based TCP/IP links.
 */
public class TWGSSLLink extends TWGTCPIPLink
{
    /**
     * Cipher suite names taken from the -cipherSuites option; while null, the factory's default
     * suites are enabled instead, on both client and server sockets.
     */
    protected                      String[]                 cipherSuites = null;

    // constructors
    public TWGSSLLink()
    {
        // The link starts uninitialized, so open and listen calls throw until one of the
        // initializers has run.
        is_inited = false;
    }

    // used to create new links on the server
    protected TWGSSLLink(SSLSocket s)
    {
        // Wraps a socket already accepted and handshaken by TWGServerListen; it counts as
        // initialized and not as a server link. This constructor declares no exceptions, so a
        // stream failure leaves both streams null instead.
        is_inited = true;
        sock = s;
        is_server_sock = false;
        try
        {
            inp = sock.getInputStream();
            outp = sock.getOutputStream();
        }
        catch (IOException iox)
        {
            inp = null;
            outp = null;
        }
    }

    // API methods
    // this method must be called to initialize the link
    public void TWGInitializeConsoleLink(String init_str)
        throws IOException, TWGInitParmException, TWGLinkNotSupportedException
    {
        String s;

        // Port 2033 is used when the init string is null or blank, or when its first token is "*".
        portnum = 2033;
        if (init_str != null && init_str.trim().length() > 0)
        {
            // Whitespace-separated format: the port (or "*") first, then flags that each take one
            // value; for example "2100 -socksv5addr proxy -socksv5port 1080" gives portnum 2100
            // and a SOCKSv5 proxy at proxy:1080. Unrecognized tokens are skipped and consume no
            // value.
            StringTokenizer st = new StringTokenizer(init_str);
            try
            {
                s = st.nextToken();
                if (!s.equals("*")) //$NON-NLS-1$
                {
                    try
                    {
                        portnum = Integer.parseInt(s);
                    }
                    catch (NumberFormatException n)
                    {
                        throw new TWGInitParmException("Bad port number " + //$NON-NLS-1$
                                                       s +
                                                       " in initialization string - " + //$NON-NLS-1$
                                                       init_str);
                    }
                }
                while (st.hasMoreTokens())
                {
                    s = st.nextToken();
                    if (s.equals("-socksv4addr")) //$NON-NLS-1$
                        socksv4_srvaddr = st.nextToken();
                    else if (s.equals("-socksv4port")) //$NON-NLS-1$
                    {
                        try
                        {
                            // If the flag is the last token, nextToken throws
                            // NoSuchElementException, which the outer handler reports as a missing
                            // value.
                            socksv4_srvport = Integer.parseInt(st.nextToken());
                        }
                        catch (NumberFormatException nfx)
                        {
                            throw new TWGInitParmException("Bad SOCKSv4 port number"); //$NON-NLS-1$
                        }
                    }
                    else if (s.equals("-socksv5addr")) //$NON-NLS-1$
                        socksv5_srvaddr = st.nextToken();
                    else if (s.equals("-socksv5port")) //$NON-NLS-1$
                    {
                        try
                        {
                            socksv5_srvport = Integer.parseInt(st.nextToken());
                        }
                        catch (NumberFormatException nfx)
                        {
                            throw new TWGInitParmException("Bad SOCKSv5 port number"); //$NON-NLS-1$
                        }
                    }
                    else if (s.equals("-socksv5userid")) //$NON-NLS-1$
                    {
                        socksv5_userid = st.nextToken();
                    }
                    else if (s.equals("-socksv5password")) //$NON-NLS-1$
                    {
                        socksv5_password = st.nextToken();
                    }
                    else if (s.equals("-interface")) //$NON-NLS-1$
                    {
                        try
                        {
                            s = st.nextToken();
                            // The resolved address becomes the local bind address for the direct
                            // connection in TWGOpenLink.
                            console_local_addr = InetAddress.getByName(s);
                        }
                        catch (UnknownHostException uhx)
                        {
                            throw new TWGInitParmException("Bad interface address - " + //$NON-NLS-1$
                                                           s);
                        }
                    }
                    else if (s.equals("-cipherSuites")) //$NON-NLS-1$
                    {
                        // The value is split on commas, so "-cipherSuites A,B" yields {"A","B"};
                        // the array is sized by countTokens, so the loop fills it exactly. A
                        // repeated flag replaces the earlier list.
                        s = st.nextToken();
                        StringTokenizer cs = new StringTokenizer(s, ","); //$NON-NLS-1$
                        cipherSuites = new String[cs.countTokens()];
                        int i = 0;
                        while (cs.hasMoreTokens())
                        {
                            cipherSuites[i] = cs.nextToken();
                            i++;
                        }
                    }
                }
            }
            catch (NoSuchElementException nsex)
            {
                // Reached whenever any flag, including -interface or -cipherSuites, ends the
                // string without its value.
                throw new TWGInitParmException("Missing parameter value in init string - " + //$NON-NLS-1$
                                               init_str);
            }
        }

        // Marks this as a console link, which TWGOpenLink requires and TWGServerListen rejects.
        is_inited = true;
        is_server_sock = false;
    }

    /**
     * Opens an SSL connection to hostname at portnum and returns true once the handshake is done
     * and the streams are in place; failures are thrown as IOException.
     */
    public synchronized boolean TWGOpenLink(String hostname,
                                            String userid,
                                            String password)
        throws UnknownHostException, IOException
    {
        if (!is_inited)
            throw new IOException("Link not initialized"); //$NON-NLS-1$
        if (is_server_sock)
            throw new IOException("Not console link"); //$NON-NLS-1$

        // Reopening first closes any earlier connection, so each call starts from a clean socket;
        // an exception from close leaves this method.
        if (sock != null)
        {
            sock.close();
            sock = null;
            inp = null;
            outp = null;
        }

        // Only the first failure is kept, so the exception thrown reports the most preferred route
        // that failed, not the last fallback.
        IOException firstone = null;

        // first check if SOCKSv5 is defined
        if (sock == null && socksv5_srvaddr != null)
        {
            try
            {
                // The proxy helper returns a plain socket already tunnelled to the host, and SSL
                // is layered on top of it.
                Socket s5sock = connectUsingSocksV5(hostname);
                sock = connectUsingSSL(s5sock, hostname);
            }
            catch (IOException iox)
            {
                if (firstone == null)
                    firstone = iox;
            }
        }

        // now try SOCKSv4
        if (sock == null && socksv4_srvaddr != null)
        {
            try
            {
                Socket s4sock = connectUsingSocksV4(hostname);
                sock = connectUsingSSL(s4sock, hostname);
            }
            catch (IOException iox)
            {
                if (firstone == null)
                    firstone = iox;
            }
        }

        // finally a direct connection
        if (sock == null)
        {
            try
            {
                // A local port of 0 lets the system pick an ephemeral port; a null
                // console_local_addr binds to any local address.
                Socket socket =
                    new Socket(hostname, portnum, console_local_addr, 0);
                sock = connectUsingSSL(socket, hostname);
            }
            catch (IOException iox)
            {
                if (firstone == null)
                    firstone = iox;
            }
        }

        // Reaching this with sock null means every attempted route failed, and firstone holds the
        // earliest failure.
        if (sock == null)
            throw firstone;

        // The cast holds because sock was assigned here only from connectUsingSSL, whose handshake
        // has already finished, so the session is the negotiated one.
        SSLSession session = ((SSLSocket)sock).getSession();
        if (session == null)
        {
            throw firstone;
        }
        TWGOutput.println("TWGSSLLink.TWGOpenLink: SSL session established; cipher suite = " + //$NON-NLS-1$
                          session.getCipherSuite());
        // Disables Nagle's algorithm so that small messages are sent without delay.
        sock.setTcpNoDelay(true);
        try
        {
            // A stream failure is absorbed: both streams become null and the method still returns
            // true.
            inp = sock.getInputStream();
            outp = sock.getOutputStream();
        }
        catch (IOException iox)
        {
            inp = null;
            outp = null;
        }
        return true;
    }

    /**
     * Uses the same route fallback, session logging and stream setup as the userid/password
     * overload.
     */
    public synchronized boolean TWGOpenLink(String hostname, long authcode)
        throws UnknownHostException, IOException
    {
        IOException firstone = null;

        if (!is_inited)
            throw new IOException("Link not initialized"); //$NON-NLS-1$
        if (is_server_sock)
            throw new IOException("Not console link"); //$NON-NLS-1$

        // As in the other overload, any existing connection is closed before a new one is
        // attempted.
        if (sock != null)
        {
            sock.close();
            sock = null;
            inp = null;
            outp = null;
        }

        // first check if SOCKSv5 is defined
        if (sock == null && socksv5_srvaddr != null)
        {
            try
            {
                Socket s5sock = connectUsingSocksV5(hostname);
                sock = connectUsingSSL(s5sock, hostname);
            }
            catch (IOException iox)
            {
                if (firstone == null)
                    firstone = iox;
            }
        }

        // now try SOCKSv4
        if (sock == null && socksv4_srvaddr != null)
        {
            try
            {
                Socket s4sock = connectUsingSocksV4(hostname);
                sock = connectUsingSSL(s4sock, hostname);
            }
            catch (IOException iox)
            {
                if (firstone == null)
                    firstone = iox;
            }
        }

        // finally a direct connection
        if (sock == null)
        {
            try
            {
                Socket socket =
                    new Socket(hostname, portnum, console_local_addr, 0);
                sock = connectUsingSSL(socket, hostname);
            }
            catch (IOException iox)
            {
                if (firstone == null)
                    firstone = iox;
            }
        }

        if (sock == null)
            throw firstone;

        SSLSession session = ((SSLSocket)sock).getSession();
        if (session == null)
        {
            throw firstone;
        }
        TWGOutput.println("TWGSSLLink.TWGOpenLink: SSL session established; cipher suite = " + //$NON-NLS-1$
                          session.getCipherSuite());
        sock.setTcpNoDelay(true);
        try
        {
            inp = sock.getInputStream();
            outp = sock.getOutputStream();
        }
        catch (IOException iox)
        {
            inp = null;
            outp = null;
        }
        return true;
    }

    /**
     * Layers SSL over a socket that is already connected, using the JVM's default SSLSocketFactory
     * and so the default SSL context's key and trust material. It logs the supported and enabled
     * suites, then forces the handshake.
     */
    private SSLSocket connectUsingSSL(Socket sock, String hostname)
        throws IOException
    {
        SSLSocketFactory factory =
            (SSLSocketFactory)SSLSocketFactory.getDefault();

        String[] supportedCipherSuites = factory.getSupportedCipherSuites();
        TWGOutput.println("TWGSSLLink.connectUsingSSL: " + //$NON-NLS-1$
            "Supported cipher suites:"); //$NON-NLS-1$
        for (int i = 0; i < supportedCipherSuites.length; i++)
            TWGOutput.println("  " + supportedCipherSuites[i]); //$NON-NLS-1$

        // No new TCP connection is made here; hostname and portnum only identify the peer to the
        // SSL layer. The autoClose value of true means that closing the SSL socket also closes the
        // wrapped socket.
        SSLSocket socket = (SSLSocket)factory.createSocket(sock, hostname, portnum, true);

        // setEnabledCipherSuites throws IllegalArgumentException for an unsupported name; that
        // exception is unchecked, so it passes through the IOException handlers in TWGOpenLink.
        if (cipherSuites != null)
            socket.setEnabledCipherSuites(cipherSuites);
        else
            socket.setEnabledCipherSuites(factory.getDefaultCipherSuites());

        String[] enabledCipherSuites = socket.getEnabledCipherSuites();
        TWGOutput.println("TWGSSLLink.connectUsingSSL: " + //$NON-NLS-1$
            "Enabled cipher suites:"); //$NON-NLS-1$
        for (int i = 0; i < enabledCipherSuites.length; i++)
            TWGOutput.println("  " + enabledCipherSuites[i]); //$NON-NLS-1$

        try
        {
            // Starting the handshake here makes an SSL failure appear inside TWGOpenLink's route
            // attempts, where it can be recorded, rather than on the first read or write.
            socket.startHandshake();
        }
        catch (IOException iox)
        {
            // On failure the SSL socket is closed, along with the wrapped socket because of
            // autoClose; any close error is ignored and the handshake exception is rethrown.
            iox.printStackTrace();
            try
            {
                socket.close();
            }
            catch (IOException iox2)
            {
            }
            socket = null;
            throw iox;
        }
        return socket;
    }

    public void TWGInitializeServerLink(String init_str)
        throws IOException, TWGInitParmException, TWGLinkNotSupportedException
    {
        String s;

        portnum = 2033;
        // Reset on each call so that an earlier -interface does not carry over; cipherSuites and
        // allowed_addr are not reset and keep values from earlier calls.
        server_local_addr = null;
        if (init_str != null && init_str.trim().length() > 0)
        {
            // Same layout as the console init string: the port or "*" first, then flag/value
            // options.
            StringTokenizer st = new StringTokenizer(init_str);
            try
            {
                s = st.nextToken();
                if (!s.equals("*")) //$NON-NLS-1$
                {
                    try
                    {
                        portnum = Integer.parseInt(s);
                    }
                    catch (NumberFormatException n)
                    {
                        throw new TWGInitParmException("Bad port number " + //$NON-NLS-1$
                                                       s +
                                                       " in initialization string - " + //$NON-NLS-1$
                                                       init_str);
                    }
                }
                while (st.hasMoreTokens())
                {
                    s = st.nextToken();
                    if (s.equals("-allowedAddress")) //$NON-NLS-1$
                    {
                        try
                        {
                            s = st.nextToken();
                            if (allowed_addr == null)
                                allowed_addr = new Vect();
                            InetAddress a = InetAddress.getByName(s);
                            BigInteger v = TWGTCPIPLink.getIPFromInetAddress(a);
                            allowed_addr.addElement(v);
                            allowed_addr.addElement(v);
                        }
                        catch (UnknownHostException uhx)
                        {
                            throw new TWGInitParmException("Bad allowedAddress - " + //$NON-NLS-1$
                                                           s);
                        }
                    }
                    else if (s.equals("-allowedRange")) //$NON-NLS-1$
                    {
                        try
                        {
                            s = st.nextToken();
                            if (allowed_addr == null)
                                allowed_addr = new Vect();
                            InetAddress a = InetAddress.getByName(s);
                            BigInteger v = TWGTCPIPLink.getIPFromInetAddress(a);
                            allowed_addr.addElement(v);
                            s = st.nextToken();
                            a = InetAddress.getByName(s);
                            v = TWGTCPIPLink.getIPFromInetAddress(a);
                            allowed_addr.addElement(v);
                        }
                        catch (UnknownHostException uhx)
                        {
                            throw new TWGInitParmException("Bad allowedRange - " + //$NON-NLS-1$
                                                           s);
                        }
                    }
                    else if (s.equals("-interface")) //$NON-NLS-1$
                    {
                        try
                        {
                            s = st.nextToken();
                            server_local_addr = InetAddress.getByName(s);
                        }
                        catch (UnknownHostException uhx)
                        {
                            throw new TWGInitParmException("Bad interface address - " + //$NON-NLS-1$
                                                           s);
                        }
                    }
                    else if (s.equals("-cipherSuites")) //$NON-NLS-1$
                    {
                        s = st.nextToken();
                        StringTokenizer cs = new StringTokenizer(s, ","); //$NON-NLS-1$
                        cipherSuites = new String[cs.countTokens()];
                        int i = 0;
                        while (cs.hasMoreTokens())
                        {
                            cipherSuites[i] = cs.nextToken();
                            i++;
                        }
                    }
                }
            }
            catch (NoSuchElementException nsex)
            {
                throw new TWGInitParmException("Missing parameter value in init string - " + //$NON-NLS-1$
                                               init_str);
            }
        }

        // Any previous listening socket is closed before rebinding, so re-initializing on the same
        // port does not clash with the old bind.
        if (server_sock != null)
        {
            server_sock.close();
            server_sock = null;
        }

        SSLServerSocketFactory factory =
            (SSLServerSocketFactory)SSLServerSocketFactory.getDefault();

        String[] supportedCipherSuites = factory.getSupportedCipherSuites();
        TWGOutput.println("TWGSSLLink.TWGInitializeServerLink: " + //$NON-NLS-1$
            "Supported cipher suites:"); //$NON-NLS-1$
        for (int i = 0; i < supportedCipherSuites.length; i++)
            TWGOutput.println("  " + supportedCipherSuites[i]); //$NON-NLS-1$

        // Backlog of 50 pending connections; a null server_local_addr binds all local interfaces.
        server_sock = factory.createServerSocket(portnum, 50, server_local_addr);

        // The suites enabled on the listening socket carry over to the sockets it accepts.
        if (cipherSuites != null)
            ((SSLServerSocket)server_sock).setEnabledCipherSuites(cipherSuites);
        else
            ((SSLServerSocket)server_sock).setEnabledCipherSuites(factory.getDefaultCipherSuites());

        String[] enabledCipherSuites =
            ((SSLServerSocket)server_sock).getEnabledCipherSuites();
        TWGOutput.println("TWGSSLLink.TWGInitializeServerLink: " + //$NON-NLS-1$
            "Enabled cipher suites:"); //$NON-NLS-1$
        for (int i = 0; i < enabledCipherSuites.length; i++)
            TWGOutput.println("  " + enabledCipherSuites[i]); //$NON-NLS-1$

        // Marks this as a server link, which TWGServerListen requires and TWGOpenLink rejects.
        is_inited = true;
        is_server_sock = true;
    }

    /**
     * Blocks until one client passes both the handshake and the address filter, then returns a new
     * link that owns that socket; this listening link stays usable for further calls.
     */
    public TWGDataLink TWGServerListen()
        throws IOException
    {
        if (!is_inited)
            throw new IOException("Link not initialized"); //$NON-NLS-1$
        if (!is_server_sock)
            throw new IOException("Not server link"); //$NON-NLS-1$

        SSLServerSocket ss = (SSLServerSocket)server_sock;
        if (ss == null)
            throw new IOException("No server socket"); //$NON-NLS-1$

        SSLSocket s = null;
        // Rejected or failed clients are dropped and accept runs again; only a failure of accept
        // itself ends the loop with an exception.
        while (s == null)
        {
            try
            {
                s = (SSLSocket)ss.accept();
                // The handshake runs before the address check, so a client outside the allowed
                // ranges still completes it before being closed.
                s.startHandshake();

                TWGOutput.println("TWGSSLLink.TWGServerListen: SSL session established; cipher suite = " + //$NON-NLS-1$
                                  s.getSession().getCipherSuite());

                if (allowed_addr != null)
                {
                    BigInteger addr = TWGTCPIPLink.getIPFromInetAddress(s.getInetAddress());
                    boolean good = false;
                    for (int i = 0; !good && i < allowed_addr.size(); i += 2)
                    {
                        BigInteger lo = (BigInteger)allowed_addr.elementAt(i);
                        BigInteger hi = (BigInteger)allowed_addr.elementAt(i+1);
                        if (addr.compareTo(lo) >= 0 && addr.compareTo(hi) <= 0)
                            good = true;
                    }
                    if (!good)
                    {
                        // If this close throws, the IOException handler below closes again and
                        // keeps listening.
                        s.close();
                        s = null;
                    }
                }
            }
            catch (SSLException sslx)
            {
                TWGOutput.println("TWGSSLLink.TWGServerListen: SSL failure");
                sslx.printStackTrace();
                if (s != null)
                {
                    s.close();
                }
                s = null;
            }
            catch (IOException iox)
            {
                // A null socket here means accept itself failed, for example because the server
                // socket was closed, so the error is passed to the caller.
                if (s == null)
                    throw iox;
                TWGOutput.println("TWGSSLLink.TWGServerListen: connection failure"); //$NON-NLS-1$
                try
                {
                    s.close();
                }
                catch (IOException iox2)
                {
                }
                s = null;
            }
        }

        // Disables Nagle's algorithm on the accepted connection, as TWGOpenLink does for console
        // links.
        s.setTcpNoDelay(true);
        // The protected constructor gives the accepted socket and its streams to the new link.
        TWGDataLink lnk = new TWGSSLLink(s);
        return lnk;
    }

    // get the name of the driver for this link, in the given locale
    public String TWGGetLinkDriverName(Locale loc)
    {
        // Returns the same name whatever locale is passed.
        return "SSL"; //$NON-NLS-1$
    }
}
