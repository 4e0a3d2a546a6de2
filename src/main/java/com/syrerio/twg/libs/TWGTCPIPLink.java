/*
 * Frames byte messages over a TCP socket and sets up that socket, either as a console that dials
 * out or as a server that accepts connections. A console is configured with
 * TWGInitializeConsoleLink, then TWGOpenLink connects through a SOCKSv5 proxy, then a SOCKSv4
 * proxy, then directly, keeping the first socket that works. A server is configured with
 * TWGInitializeServerLink, which binds the listening socket; each TWGServerListen call then hands
 * back a new link object wrapping one accepted, address-checked socket. Both sides exchange data
 * through TWGWriteData and TWGReadData, which prefix each message with a 7-bit variable-length
 * size.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class TWGTCPIPLink implements TWGDataLink
{
    /**
     * Port used when the init string's first token is "*" and reset at the start of both init
     * methods; 2033 is 0x07F1, sent as bytes 0x07 0xF1 in the SOCKS requests.
     */
    protected static final int default_portnum = 2033;
    protected Socket sock;
    /**
     * Selects which socket TWGCloseLink closes and which operations are allowed: true after server
     * init, false after console init or when wrapping an accepted socket.
     */
    protected ServerSocket server_sock;
    protected boolean is_server_sock;
    protected int portnum;
    protected boolean is_inited;
    /**
     * Reused for every outgoing frame and replaced by a larger array when a message plus its
     * up-to-4-byte header does not fit.
     */
    protected byte[] xmitbuf = new byte[512];
    /**
     * Both streams stay null while no socket is connected or when fetching them failed, which
     * makes TWGReadData and TWGWriteData throw IOException.
     */
    protected InputStream inp = null;
    protected OutputStream outp = null;
    protected String socksv4_srvaddr = null;
    protected int socksv4_srvport = 1080;
    protected String socksv5_srvaddr = null;
    protected int socksv5_srvport = 1080;
    protected String socksv5_userid = null;
    protected String socksv5_password = null;
    /**
     * Holds inclusive address bounds in pairs, low at even index and high at the next; null means
     * every client is accepted. Entries from repeated server init calls accumulate because nothing
     * here clears the field.
     */
    protected Vect allowed_addr = null;
    protected InetAddress server_local_addr = null;
    protected InetAddress console_local_addr = null;
    
    public TWGTCPIPLink()
    {
        is_inited = false;
    }
    /**
     * Wraps a socket already accepted by TWGServerListen as a ready console-side link, so it needs
     * no init call; if the streams can't be fetched they stay null and later reads and writes
     * fail.
     */
    protected TWGTCPIPLink(Socket s)
    {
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
    /**
     * Parses a whitespace-separated string whose first token is a port number or "*", followed by
     * option/value pairs; for example "2100 -socksv4addr proxy -socksv4port 1081" sets port 2100
     * and a SOCKSv4 proxy at port 1081. Tokens that match no option are skipped, and this method
     * opens no socket.
     */
    public void TWGInitializeConsoleLink(String init_str)
        throws java.io.IOException, TWGInitParmException,
               TWGLinkNotSupportedException
    {
        String s;
        portnum = default_portnum;
        if ((init_str != null) && (init_str.trim().length() > 0))
        {
            StringTokenizer st = new StringTokenizer(init_str);
            try
            {
                s = st.nextToken();
                if (!s.equals("*"))
                {
                    try
                    {
                        portnum = Integer.parseInt(s);
                    }
                    catch(NumberFormatException n)
                    {
                        // The first token goes into the message so the caller can see which value
                        // failed to parse.
                        throw new TWGInitParmException
                            ("Bad port number "+s+" in initialization string - "+init_str);
                    }
                }
                while(st.hasMoreTokens())
                {
                    s = st.nextToken();
                    if (s.equals("-socksv4addr"))
                    {
                        // Each option reads its value with nextToken, so an option at the end of
                        // the string raises NoSuchElementException, which the outer catch turns
                        // into TWGInitParmException.
                        socksv4_srvaddr = st.nextToken();
                    }
                    else if (s.equals("-socksv4port"))
                    {
                        try
                        {
                            socksv4_srvport = Integer.parseInt(st.nextToken());
                        }
                        catch(NumberFormatException nfx)
                        {
                            throw new TWGInitParmException
                                ("Bad SOCKSv4 port number");
                        }
                    }
                    else if (s.equals("-socksv5addr"))
                    {
                        socksv5_srvaddr = st.nextToken();
                    }
                    else if (s.equals("-socksv5port"))
                    {
                        try
                        {
                            socksv5_srvport = Integer.parseInt(st.nextToken());
                        }
                        catch(NumberFormatException nfx)
                        {
                            throw new TWGInitParmException
                                ("Bad SOCKSv5 port number");
                        }
                    }
                    else if (s.equals("-socksv5userid"))
                    {
                        socksv5_userid = st.nextToken();
                    }
                    else if (s.equals("-socksv5password"))
                    {
                        socksv5_password = st.nextToken();
                    }
                    else if (s.equals("-interface"))
                    {
                        try
                        {
                            s = st.nextToken();
                            // Resolved now, so a bad name fails during init rather than on
                            // connect; the address is the local bind address for the direct and
                            // proxy sockets.
                            console_local_addr = InetAddress.getByName(s);
                        }
                        catch(UnknownHostException uhx)
                        {
                            throw new TWGInitParmException
                                ("Bad interface address - "+s);
                        }
                    }
                }
            }
            catch(NoSuchElementException nsex)
            {
                throw new TWGInitParmException
                    ("Missing parameter value in init string - "+init_str);
            }
        }
        is_inited = true;
        is_server_sock = false;
    }
    /**
     * Replaces any current connection and tries, in order, a SOCKSv5 proxy, a SOCKSv4 proxy and a
     * direct connection, each only if the earlier steps produced no socket. Proxies are tried only
     * when their address was configured; if every attempt fails, the first IOException is
     * rethrown.
     */
    public synchronized boolean TWGOpenLink(String hostname,
                                            String userid,
                                            String password)
        throws java.net.UnknownHostException, java.io.IOException
    {
        if (!is_inited) throw new IOException("Link not initialized");
        if (is_server_sock) throw new IOException("Not console link");
        IOException firstone = null;
        if (sock != null)
        {
            // Closing first ensures the old socket is released even if every new attempt fails, in
            // which case the link is left disconnected.
            sock.close();
            sock = null;
            inp = null;
            outp = null;
        }
        if ((sock == null) && (socksv5_srvaddr != null))
        {
            try
            {
                sock = connectUsingSocksV5(hostname);
            }
            catch(IOException iox)
            {
                if (firstone==null) firstone = iox;
            }
        }
        if ((sock == null) && (socksv4_srvaddr != null))
        {
            try
            {
                sock = connectUsingSocksV4(hostname);
            }
            catch(IOException iox)
            {
                if (firstone==null) firstone = iox;
            }
        }
        if (sock == null)
        {
            try
            {
                sock = new Socket(hostname, portnum, console_local_addr, 0);
            }
            catch(IOException iox)
            {
                if (firstone==null) firstone = iox;
            }
        }
        // The direct attempt is always made when no socket exists yet, so firstone is set whenever
        // this throws.
        if (sock == null) throw firstone;
        // Disabling Nagle's algorithm sends small framed messages at once instead of holding them
        // for coalescing.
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
        return(true);
    }
    /**
     * Follows the same order of steps as the other TWGOpenLink overload: checks, closing any old
     * socket, SOCKSv5, SOCKSv4, direct, then stream setup.
     */
    public synchronized boolean TWGOpenLink(String hostname, long authcode)
        throws java.net.UnknownHostException, java.io.IOException
    {
        IOException firstone = null;
        if (!is_inited) throw new IOException("Link not initialized");
        if (is_server_sock) throw new IOException("Not console link");
        if (sock != null)
        {
            sock.close();
            sock = null;
            inp = null;
            outp = null;
        }
        if ((sock == null) && (socksv5_srvaddr != null))
        {
            try
            {
                sock = connectUsingSocksV5(hostname);
            }
            catch(IOException iox)
            {
                if (firstone==null) firstone = iox;
            }
        }
        if ((sock == null) && (socksv4_srvaddr != null))
        {
            try
            {
                sock = connectUsingSocksV4(hostname);
            }
            catch(IOException iox)
            {
                if (firstone==null) firstone = iox;
            }
        }
        if (sock == null)
        {
            try
            {
                sock = new Socket(hostname, portnum, console_local_addr, 0);
            }
            catch(IOException iox)
            {
                if (firstone==null) firstone = iox;
            }
        }
        if (sock == null) throw firstone;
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
        return(true);
    }
    /**
     * Sends a SOCKSv4 CONNECT request, with the host resolved locally, and returns the proxy
     * socket, which then carries the traffic to the target once the proxy grants the request. Any
     * rejection closes the proxy socket before throwing.
     */
    protected Socket connectUsingSocksV4(String hostname)
        throws java.io.IOException
    {
        Socket s4sock = new Socket(socksv4_srvaddr, socksv4_srvport, console_local_addr, 0);
        InputStream s4_ins = s4sock.getInputStream();
        OutputStream s4_outs = s4sock.getOutputStream();
        InetAddress addr = InetAddress.getByName(hostname);
        // The 9 bytes are version 4, command 1 (connect), the target port in big-endian order,
        // four address bytes and a zero byte ending an empty user id.
        byte[] cmd = new byte[9];
        cmd[0] = 0x04; 
        cmd[1] = 0x01; 
        cmd[2] = (byte)(portnum >> 8); cmd[3] = (byte)portnum;
        // Only the first four bytes of the resolved address are copied into the request.
        System.arraycopy(addr.getAddress(), 0, cmd, 4, 4); 
        cmd[8] = 0x00; 
        s4_outs.write(cmd);
        // The SOCKSv4 reply is 8 bytes: a zero version byte, a status byte where 0x5a means
        // granted, then port and address fields that are ignored here.
        byte[] reply = new byte[8];
        int len = s4_ins.read(reply);
        if (len < 8)
        {
            s4sock.close();
            throw new IOException("Bad response from SocksV4 server");
        }
        if (reply[0] != 0x00)
        {
            s4sock.close();
            throw new IOException("Bad response version from SocksV4 server");
        }
        if (reply[1] != 0x5a)
        {
            s4sock.close();
            throw new IOException("SocksV4 connect request rejected - "+reply[1]);
        }
        return(s4sock);
    }
    /**
     * Runs a SOCKSv5 exchange over a new socket to the proxy: method negotiation, optional
     * username/password logon, then a CONNECT request. It returns the proxy socket with the reply
     * fully consumed so the first framed message starts at the stream position.
     */
    protected Socket connectUsingSocksV5(String hostname)
        throws java.io.IOException
    {
        byte[] host = null;
        byte[] hostaddr = null;
        Socket s5sock = new Socket(socksv5_srvaddr, socksv5_srvport, console_local_addr, 0);
        InputStream s5_ins = s5sock.getInputStream();
        OutputStream s5_outs = s5sock.getOutputStream();
        byte[] neg_cmd;
        int len;
        // Without both credentials only method 0 (no authentication) is offered; with both,
        // methods 0 and 2 (username/password) are offered and the server chooses.
        if ( (socksv5_userid == null) || (socksv5_password == null) )
        {
            neg_cmd = new byte[3];
            neg_cmd[0] = 0x05; 
            neg_cmd[1] = 0x01; 
            neg_cmd[2] = 0x00; 
        }
        else
        {
            neg_cmd = new byte[4];
            neg_cmd[0] = 0x05; 
            neg_cmd[1] = 0x02; 
            neg_cmd[2] = 0x00; 
            neg_cmd[3] = 0x02; 
        }
        s5_outs.write(neg_cmd);
        byte[] neg_reply = new byte[2];
        len = s5_ins.read(neg_reply);
        if (len < 2)
        {
            s5sock.close();
            throw new IOException("Bad reply from SocksV5 server");
        }
        // 0xff in the method reply means the server accepted none of the offered methods.
        if (neg_reply[1] == (byte)0xff)
        {
            s5sock.close();
            throw new IOException("No supported method for SocksV5 server");
        }
        else if ((neg_reply[1] == 0x02) && (socksv5_userid != null) && (socksv5_password != null))
        {
            // ISO8859_1 maps each character to one byte, so the lengths written below equal the
            // character counts; each length is cast to one byte.
            byte[] uid, pwd;
            try
            {
                uid = socksv5_userid.getBytes("ISO8859_1");
                pwd = socksv5_password.getBytes("ISO8859_1");
            }
            catch(UnsupportedEncodingException uex)
            {
                s5sock.close();
                throw new IOException("Error encoding userid/password - "+
                                      socksv5_userid);
            }
            // Logon layout is version 1, user length, user bytes, password length, password bytes;
            // for user "ab" and password "xyz" that is 3+2+3 = 8 bytes.
            byte[] logon_cmd = new byte[3+uid.length+pwd.length];
            logon_cmd[0] = 0x01; 
            logon_cmd[1] = (byte)uid.length; 
            System.arraycopy(uid, 0, logon_cmd, 2, uid.length);
            logon_cmd[2+uid.length] = (byte)pwd.length; 
            System.arraycopy(pwd, 0, logon_cmd, 3+uid.length, pwd.length);
            s5_outs.write(logon_cmd);
            byte[] subneg_reply = new byte[2];
            len = s5_ins.read(subneg_reply);
            if (len < 2)
            {
                s5sock.close();
                throw new IOException("SocksV5 userid/password error - short");
            }
            // A nonzero status in the second byte of the logon reply means the server refused the
            // credentials.
            if (subneg_reply[1] != 0x00)
            {
                s5sock.close();
                throw new IOException("SocksV5 userid/password error - "+
                                      subneg_reply[1]);
            }
        }
        if ( (neg_reply[1] == 0x00) || (neg_reply[1] == 0x02) )
        {
            // The host is resolved locally when possible; if that fails the name itself is sent,
            // leaving resolution to the proxy.
            try
            {
                InetAddress hosta = InetAddress.getByName(hostname);
                hostaddr = hosta.getAddress();
            }
            catch(UnknownHostException uhx)
            {
                try
                {
                    host = hostname.getBytes("ISO8859_1");
                }
                catch(UnsupportedEncodingException uex)
                {
                    s5sock.close();
                    throw new IOException("Error encoding hostname - "+hostname);
                }
            }
            byte[] cmd;
            // An IPv4 request is 10 bytes (4 header, 4 address, 2 port); a name request is 7 plus
            // the name length (4 header, 1 length, name, 2 port).
            if (hostaddr != null)
            {
                cmd = new byte[10];
            }
            else
            {
                cmd = new byte[7+host.length];
            }
            cmd[0] = 0x05; 
            cmd[1] = 0x01; 
            cmd[2] = 0x00; 
            if (hostaddr != null)
            {
                // Address type 1 means four address bytes follow.
                cmd[3] = 0x01; 
                System.arraycopy(hostaddr, 0, cmd, 4, 4); 
                cmd[8] = (byte)(portnum >> 8); cmd[9] = (byte)portnum;
            }
            else
            {
                // Address type 3 means a one-byte length and then the name bytes follow.
                cmd[3] = 0x03; 
                cmd[4] = (byte)host.length; 
                System.arraycopy(host, 0, cmd, 5, host.length); 
                cmd[5+host.length] = (byte)(portnum >> 8);
                cmd[6+host.length] = (byte)portnum;
            }
            s5_outs.write(cmd);
            // Five bytes cover version, status, reserved, address type and the first byte of the
            // bound address; the rest of the reply is skipped below based on the type.
            byte[] reply = new byte[5];
            len = s5_ins.read(reply);
            if (len < 5)
            {
                s5sock.close();
                throw new IOException("Error in SocksV5 reply - short");
            }
            if (reply[1] != 0)
            {
                s5sock.close();
                throw new IOException("Error in SocksV5 reply - code="+reply[1]);
            }
            // For IPv4 three address bytes plus a two-byte port remain, giving 5; for a name,
            // reply[4] is its length, so a length of 10 leaves 12; for IPv6 fifteen address bytes
            // plus the port leave 17.
            if (reply[3] == 0x01)
            {
                s5_ins.skip(5);
            }
            else if (reply[3] == 0x03)
            {
                s5_ins.skip((0xff & (int)reply[4]) + 2);
            }
            else if (reply[3] == 0x04)
            {
                s5_ins.skip(17);
            }
            else
            {
                // An unknown address type gives no length to rely on, so whatever is already
                // buffered is discarded.
                s5_ins.skip(s5_ins.available());
            }
        }
        return(s5sock);
    }
    
    
    /**
     * Writes one frame: a length header of one to four bytes, then the payload, in a single write
     * call. Each header byte holds 7 bits of the length, lowest first, with 0x80 set on every byte
     * but the last; for len 300 the header is 0xAC 0x02.
     */
    public void TWGWriteData(byte[] b, int off, int len)
        throws IOException
    {
        // The stream is read into a local once, so the null check and the write use the same
        // object even if the link is closed concurrently.
        OutputStream os = outp;
        if (os != null)
        {
            int xmitoff = 0;
            if (xmitbuf.length < len + 4)
            {
                xmitbuf = new byte[len + 4];
            }
            if (len < 128)
            {
                xmitbuf[xmitoff++] = (byte)len;
            }
            else if (len < 16384)
            {
                xmitbuf[xmitoff++] = (byte)((len & 0x7f) | 0x80);
                xmitbuf[xmitoff++] = (byte)((len >> 7) & 0x7f);
            }
            else if (len < (16384*128))
            {
                xmitbuf[xmitoff++] = (byte)((len & 0x7f) | 0x80);
                xmitbuf[xmitoff++] = (byte)(((len >> 7) & 0x7f) | 0x80);
                xmitbuf[xmitoff++] = (byte)((len >> 14) & 0x7f);
            }
            else
            {
                xmitbuf[xmitoff++] = (byte)((len & 0x7f) | 0x80);
                xmitbuf[xmitoff++] = (byte)(((len >> 7) & 0x7f) | 0x80);
                xmitbuf[xmitoff++] = (byte)(((len >> 14) & 0x7f) | 0x80);
                xmitbuf[xmitoff++] = (byte)((len >> 21) & 0x7f);
            }
            System.arraycopy(b, off, xmitbuf, xmitoff, len);
            os.write(xmitbuf, 0, xmitoff+len);
        }
        else
        {
            throw new IOException();
        }
    }
    /**
     * Reads one frame written by TWGWriteData into b starting at off and returns the length in the
     * header, which can exceed len. When it does, only len bytes are stored and the rest of the
     * frame is discarded so the next call starts on a frame boundary.
     */
    public int TWGReadData(byte[] b, int off, int len)
        throws IOException
    {
        int msg_len = 0;
        InputStream is = inp;
        if (is != null)
        {
            int shft = 0;
            for(;;)
            {
                // Header bytes are decoded lowest 7 bits first until one without 0x80 appears;
                // 0xAC then 0x02 gives 44 + (2 << 7) = 300. End of stream mid-header ends the link
                // with IOException.
                int l = is.read();
                if (l == -1)
                {
                    throw new IOException();
                }
                msg_len |= ((l & 0x7f) << shft);
                shft += 7;
                if ((l & 0x80) != 0x80) break;
            }
            int read_to_go = msg_len;
            int cur_off = off;
            if (msg_len > len) read_to_go = len;
            int skip_to_go = msg_len - read_to_go;
            // read may return fewer bytes than asked, so this loops until the stored part is
            // complete.
            while(read_to_go > 0)
            {
                int l = is.read(b, cur_off, read_to_go);
                if (l == -1)
                {
                    throw new IOException();
                }
                cur_off += l;
                read_to_go -= l;
            }
            while(skip_to_go > 0)
            {
                int l = (int)is.skip(skip_to_go);
                // skip may return 0 without reaching end of stream, so a single-byte read consumes
                // one byte and tells a stall apart from end of stream.
                if (l <= 0)
                {
                    if (is.read() == -1)
                    {
                        throw new IOException();
                    }
                    l = 1;
                }
                skip_to_go -= l;
            }
        }
        else
        {
            throw new IOException();
        }
        return(msg_len);
    }
    /**
     * Closes only the socket matching the link's role; a server link leaves the sockets it handed
     * out to their own link objects.
     */
    public void TWGCloseLink()
        throws IOException
    {
        if (is_server_sock)
        {
            if (server_sock != null)
            {
                server_sock.close();
                server_sock = null;
            }
        }
        else
        {
            if (sock != null)
            {
                sock.close();
                sock = null;
                inp = null;
                outp = null;
            }
        }
    }
    /**
     * Parses the port token like the console init, then options "-allowedAddress addr",
     * "-allowedRange lo hi" and "-interface addr", and finally binds a fresh listening socket with
     * a backlog of 50. server_local_addr is reset first, so without "-interface" the socket binds
     * to all local interfaces.
     */
    public void TWGInitializeServerLink(String init_str)
        throws IOException, TWGInitParmException, TWGLinkNotSupportedException
    {
        portnum = default_portnum;
        server_local_addr = null;
        if ((init_str != null) && (init_str.trim().length() > 0))
        {
            String s;
            StringTokenizer st = new StringTokenizer(init_str);
            try
            {
                s = st.nextToken();
                if (!s.equals("*"))
                {
                    try
                    {
                        portnum = Integer.parseInt(s);
                    }
                    catch(NumberFormatException n)
                    {
                        throw new TWGInitParmException
                            ("Bad port number "+s+" in initialization string - "+init_str);
                    }
                }
                while(st.hasMoreTokens())
                {
                    s = st.nextToken();
                    if (s.equals("-allowedAddress"))
                    {
                        try
                        {
                            s = st.nextToken();
                            if (allowed_addr==null)
                            {
                                allowed_addr = new Vect();
                            }
                            InetAddress a = InetAddress.getByName(s);
                            BigInteger v = getIPFromInetAddress(a);
                            // A single address is stored twice, as a range whose low and high
                            // bounds are equal.
                            allowed_addr.addElement(v);
                            allowed_addr.addElement(v);
                        }
                        catch(UnknownHostException uhx)
                        {
                            throw new TWGInitParmException
                                ("Bad allowedAddress - "+s);
                        }
                    }
                    else if (s.equals("-allowedRange"))
                    {
                        try
                        {
                            s = st.nextToken();
                            if (allowed_addr==null)
                            {
                                allowed_addr = new Vect();
                            }
                            InetAddress a = InetAddress.getByName(s);
                            BigInteger v = getIPFromInetAddress(a);
                            // The range bounds are stored in the order given; the inclusive check
                            // in TWGServerListen never matches when the first bound is higher than
                            // the second.
                            allowed_addr.addElement(v);
                            s = st.nextToken();
                            a = InetAddress.getByName(s);
                            v = getIPFromInetAddress(a);
                            allowed_addr.addElement(v);
                        }
                        catch(UnknownHostException uhx)
                        {
                            throw new TWGInitParmException
                                ("Bad allowedRange - "+s);
                        }
                    }
                    else if (s.equals("-interface"))
                    {
                        try
                        {
                            s = st.nextToken();
                            server_local_addr = InetAddress.getByName(s);
                        }
                        catch(UnknownHostException uhx)
                        {
                            throw new TWGInitParmException
                                ("Bad interface address - "+s);
                        }
                    }
                }
            }
            catch(NoSuchElementException nsex)
            {
                throw new TWGInitParmException
                   ("Missing parameter value in init string - "+init_str);
            }
        }
        // Any earlier listening socket is closed before binding so re-initialising the same port
        // does not fail because this object still holds it.
        if (server_sock != null)
        {
            server_sock.close();
            server_sock = null;
        }
        server_sock = new ServerSocket(portnum, 50, server_local_addr);
        is_inited = true;
        is_server_sock = true;
    }
    /**
     * Blocks until a client from an allowed range connects, closing and skipping any other client,
     * and returns a new link owning the accepted socket. The listening socket stays open for
     * further calls.
     */
    public TWGDataLink TWGServerListen()
        throws IOException
    {
        if (!is_inited) throw new IOException("Link not initialized");
        if (!is_server_sock) throw new IOException("Not server link");
        ServerSocket ss = server_sock;
        if (ss == null) throw new IOException("No server socket");
        Socket s = null;
        while(s == null)
        {
            s = ss.accept();
            if (allowed_addr != null)
            {
                BigInteger addr = getIPFromInetAddress(s.getInetAddress());
                boolean good = false;
                for(int i=0; !good && i<allowed_addr.size(); i+=2)
                {
                    BigInteger lo = (BigInteger)allowed_addr.elementAt(i);
                    BigInteger hi = (BigInteger)allowed_addr.elementAt(i+1);
                    if ((addr.compareTo(lo)>=0) && (addr.compareTo(hi)<=0))
                    {
                        good = true;
                    }
                }
                if (!good)
                {
                    s.close();
                    s = null;
                }
            }
        }
        s.setTcpNoDelay(true);
        TWGDataLink lnk = new TWGTCPIPLink(s);
        return (lnk);
    }
    /**
     * Gives the peer's host name when a socket exists, else the host name of the listening
     * socket's bound address, else "localhost".
     */
    public String TWGGetHostname()
    {
        if (sock != null)
        {
            return (sock.getInetAddress().getHostName());
        }
        else if (server_sock != null)
        {
            return (server_sock.getInetAddress().getHostName());
        }
        else
        {
            return ("localhost");
        }
    }
    public String TWGGetLinkDriverName(Locale loc)
    {
        return ("TCPIP");
    }
    protected static BigInteger getIPFromInetAddress(InetAddress ia)
    {
        byte[] b = ia.getAddress();
        BigInteger v = new BigInteger(1, b);
        return(v);
    }
}
