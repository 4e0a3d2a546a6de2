package com.syrerio.twg.libs;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Random;
import java.util.Vector;

/**
 * An implementation of a IPC server link object.
 *<P>
 * An IPC server link is a link that sets up a network link between a server
 * and a javaipc client. It handles logon, and creating and destroying
 * service nodes, and otherwise behaves like an IPC server within its instance.
 *<P>
 */
public class TWGIPCServerLink extends TWGIPCDataLink implements Runnable
  {
  /**
   * Our destination for servicenode information.
   */
  private static ServiceNodeLocalImplFactory snlif=new ServiceNodeLocalImplFactory();

  /**
   * The who-is-using-us list
   */
  private static Hashtable svcnode_list=new Hashtable();

  /**
   * Flag whether a logon was performed successfully yet.
   */
  private boolean logon_success=false;

  /**
   * User ID performing this logon, fully qualified, set once the logon succeeds.
   */
  private String uid;

  /**
   * The thread going into read mode forever.
   */
  private Thread read_thrd;

//======================================================================================
  /**
   * The implementation for a service node for an IPC server link. The problem here being
   * that a separate thread (the server reading dataflow from a remote server) is listening
   * for incoming data, and it needs to be able to call back into the ipc server link for
   * receiving data.
   *<P>
   * So rather than make something public, and allow users to mis-use the RawConnection object,
   * this implementation of RawConnection provides the data receiving entrypoint that is needed
   * by an ipc data link.
   */
  static class IPCServerRawConnection extends RawConnection
    {
    /**
     * The server link this ServiceNode belongs to for reverse object lookups.
     */
    private TWGIPCServerLink our_link;

    //---------------------------------------------------------------------------------------
    /**
     * Construct the IPC server link-specific ServiceNode.
     * @param name The name to provide to the servicenode as its local name for the socket.
     * @param lnk Our links that hold the connection-wide state.
     * @exception ServiceNodeException An error making the object.
     */
    public IPCServerRawConnection(TWGIPCServerLink server, String name, TWGIPCServerLink lnk) throws BadServiceNodeImplException,ServiceNodeException
      {
      super(name);
      this.server=server;
      our_link=lnk;
      }

    //---------------------------------------------------------------------------------------
    /**
     * Receive an incoming buffer to be sent over our socket link.
     * @param data The data to enqueue for sending.
     * @param start The start index into the array of bytes.
     * @param length The number of bytes from the array to send.
     */
    @Override
    public void ReceiveData(byte[] data,int start,int length)
      {
      try
        {
        our_link.EnqueueDataSend(data,start,length);
        } catch (IOException iox)
        {
        our_link.Shutdown();
        }
      }

    //---------------------------------------------------------------------------------------
    /**
     * Return the TWGIPCServerLink that this ServiceNode shows as connecting to.
     * @return The server link the service node is connected to.
     */
    public TWGIPCServerLink GetIPCServerLink()
      {
      return our_link;
      }

    private final TWGIPCServerLink server;
    }

  /**
   * Our Java Security Provider for checking the logon ids and passwords.
   */
  private TWGIPCSecurity secmgr;

  /**
   * Our Java Security Provider logon instance
   */
  private TWGIPCSecurityLogon logon_inst;

  /**
   * Public and not final: the logon check reads it each time, so changing it changes which console
   * versions later logons accept.
   */
  public static int REQUIRED_CONSOLE_VERSION = TWGVersion.getVersion();
//======================================================================================
  /**
   * Create a new IPC server link based on a datalink that is already created, opened, and
   * in the connected state.
   * @param cli_link The client link that is open and accepting data.
   * @param secure Security provider for the initial logon attempt.
   */
  public TWGIPCServerLink(TWGDataLink cli_link,TWGIPCSecurity secure)
    {
    this(cli_link,secure,null);
    }

  //=========================================================
  /**
   * Create a new IPC server link based on a datalink that is already created, opened, and
   * in the connected state.
   * @param cli_link The client link that is open and accepting data.
   * @param secure Security provider for the initial logon attempt.
   * @param dl_listen The datalink listener to notify about datalink state.
   */
  public TWGIPCServerLink(TWGDataLink cli_link,TWGIPCSecurity secure,TWGIPCDataLinkListener dl_listen)
    {
    link=cli_link;
    link_mux=new TWGDataLinkMultiplexer(link);
    secmgr=secure;
    link_listener=dl_listen;

    // Spawn the read thread off on its merry way of always being in need of data.
	read_thrd = new ServiceThread(this);
	read_thrd.setName("TWGIPCServerLink <"+cli_link.TWGGetLinkDriverName(Locale.getDefault())+">");
	// A security manager may refuse the priority change; the thread then just runs at its default
	// priority.
	try
    	{
    	read_thrd.setPriority(Thread.MAX_PRIORITY);
    	} catch (SecurityException sx) {}
    // Started last, after link_mux and link_listener are set, because run() reads both as soon as
    // the thread begins.
    read_thrd.start();
    }

  //======================================================================================
  /**
   * Tell this server end to shutdown and terminate its connection to the remote client.
   */
  public void Shutdown()
    {
    // Can run more than once, since finalize calls it too: each resource is released and then
    // nulled, so a second call does nothing.
    if (link_mux!=null)
      {
      try
        {
        if (!link_mux.IsShutdown())
          link_mux.Shutdown();
        } catch (InterruptedException ie) {}
      link_mux=null;
      }
    link=null;
    read_thrd=null;
    // A logon is terminated only if one was granted.
    if (secmgr!=null && logon_inst!=null)
      secmgr.TerminateLogon(logon_inst);
    logon_inst=null;
    secmgr=null;
    }

  //======================================================================================
  /**
   * Implement the thread of running the client and receiving messages.
   */
  public void run()
    {
    IntelByteBuffer rcv_buf=new IntelByteBuffer(null);
    // Kept in a local because Shutdown nulls link_mux while this thread may still be receiving on
    // it.
    TWGDataLinkMultiplexer dlm=link_mux;

    try
      {
      // Loops until the multiplexer reports shutdown; an IOException from ReceiveMessage also ends
      // the loop and falls into the cleanup.
      do
        {
        TWGReceiveObject rcv_obj=dlm.ReceiveMessage();
        rcv_buf.SetBuffer(rcv_obj.MessageBuffer());
        rcv_buf.SetOffset(0);
        ProcessServerReceive(rcv_buf);
        rcv_obj=null;
        // The message buffer is dropped before the next blocking receive.
        rcv_buf.SetBuffer(null);
        } while (!dlm.IsShutdown());
      } catch (IOException iox)
      {
      // Endpoint message receiver instance is gone; cleanup follows below.
      } finally
      {
      // Notify the datalink that this socket is now closing.
      if (link_listener!=null)
        {
        // The listener is told once and then cleared.
        link_listener.TWGIPCLinkTerminated(this);
        link_listener=null;
        }

      // MUST make sure the multiplexer is shutdown.
      // Get rid of the link sendlet, and tell the data link to shut down if it didn't already.
      // One way for this to happen is if the other dude aborts his connection back to us. Bad form but
      // possible.
      try
        {
        // Needed when the remote side drops the connection: the loop then ends by IOException
        // while the multiplexer is still open.
        if (!dlm.IsShutdown())
          dlm.Shutdown();
        } catch (InterruptedException _ie) {}

      // Now clean up any service nodes owned by this IPC server link.
      Enumeration elem_enum=svcnode_list.elements();
      // svcnode_list is static and shared by every server link. Names are gathered during the walk
      // and removed only after it ends.
      Vector svcnodes_to_remove=new Vector();
      while (elem_enum.hasMoreElements())
        {
        IPCServerRawConnection sn=(IPCServerRawConnection)elem_enum.nextElement();
        // Only nodes created through this link are closed; other links' nodes stay in the table.
        if (sn!=null && sn.GetIPCServerLink()==this)
          {
          try
            {
            // The name is recorded before Close, so the entry is removed even if Close throws.
            svcnodes_to_remove.addElement(sn.Name());
            sn.Close();
            } catch (ServiceNodeException snx) {}  // If we can't close, we can't write to the socket anyways.
          }
        }
      for (int i=0;i<svcnodes_to_remove.size();i++)
        {
        svcnode_list.remove((String)svcnodes_to_remove.elementAt(i));
        }
      }
    }

  //======================================================================================
  /**
   * Receive a single buffer worth of stuff from the client link.
   * @param rcv_buf The buffer that came in from the socket.
   * @exception IOException An error on the link.
   */
  private void ProcessServerReceive(IntelByteBuffer rcv_buf) throws IOException
    {
    // Message types we care about here:
    //  1 Client->Server Logon
    //  2 Server->Client Logon Response
    //  3 Data Send Request
    //  4 Client->Server Request
    //  5 Server->Client Reply
    byte[] msg=rcv_buf.GetBuffer();
    // Byte 0 is the message type. Types 3 and 4 are ignored until a logon has succeeded, and any
    // other type is dropped without a reply.
    int msglen=msg.length;

    // The logon request message is encrypted when sent across the wire,
    // so we decrypt it here for processing.
    // Command requests are dispatched to a separate decode/queue reply path.
    if (msg[0]==1)
      {
      // Decrypt the message.
      byte[] decrypt_msg=DecryptLogonMessage(msg);

      // Decode the decrypted buffer contents.
      rcv_buf.SetBuffer(decrypt_msg);
      rcv_buf.SetOffset(5);                             // Skip the message type and the key bytes.
      String user_id=rcv_buf.ReadCompUnicode();
      String pwd=rcv_buf.ReadCompUnicode();

      // Decode the client version if we have room in the message for it.
      int console_ver=120000000;
      // Clients that send no 4-byte version after the password are treated as the default above.
      if (rcv_buf.GetOffset()+4<=decrypt_msg.length)
        console_ver=rcv_buf.ReadLONG();

      // Do the user-level check and report to the user.
      byte result_code;
      // The too-new check drops the low six decimal digits first. If the required version is
      // 7,100,000, then 7,999,999 counts as 7,000,000 and is accepted. Only a higher millions part
      // is rejected.
      if (console_ver<REQUIRED_CONSOLE_VERSION)
        result_code=7;                                  // Console too old
      else if ((console_ver/1000000*1000000)>REQUIRED_CONSOLE_VERSION)
        result_code=8;                                  // Console too new
      else
        {
        try
          {
          // Each logon exception maps to its own result code. Only success sets logon_success,
          // which unlocks types 3 and 4.
          logon_inst=secmgr.CheckUserLogon(user_id,pwd);
          result_code=0;
          logon_success=true;
          // uid is set only on success.
          uid=UserIDSecurity.getFullyQualifiedUserName(user_id);
          } catch (TWGUserIDCountExceededException uidcx) {result_code=3;}
          catch (TWGLogonCountExceededException lcx) {result_code=4;}
          catch (TWGExpiredPasswordException xpx) {result_code=5;}
          catch (TWGDisabledUserIDException xpx) {result_code=6;}
          catch (TWGBadPasswordException bpx) {result_code=2;}
          catch (TWGBadUserIDException buidx) {result_code=1;}
          catch (InterruptedException intx) {result_code=1;}
        }

      // Report if someone wanted to know if the link state changed; again
      // if there's a link object to report the state to.
      if (link_listener!=null)
        {
        if (result_code!=0)
          link_listener.TWGIPCLinkFailed(this,user_id,result_code);
        else
          link_listener.TWGIPCLinkStarted(this);
        }

      // All set, build a reply.
      int len=10+CompUnicodeString.GetEncodedLength(uid);
      // Reply layout: byte 0 is type 2, byte 1 the result, bytes 2-5 the server version, bytes 6-9
      // a key, and the user ID from byte 10 on.
      byte[] reply=new byte[len];
      reply[0]=2;
      reply[1]=result_code;
      IntelByteBuffer.WriteLONG(reply,TWGVersion.getVersion(),2);

      // Now do the key transformation thing.
      Random rnd=new Random();
      // A new key is drawn for every logon reply.
      int rndint=rnd.nextInt();
      IntelByteBuffer.WriteLONG(reply,rndint,6);
      // From byte 10 on, each byte is XORed with key byte 6+(i%4): byte 10 with reply[8], byte 11
      // with reply[9], byte 12 with reply[6].
      IntelByteBuffer.WriteCompUnicode(reply,uid,10);
      for (int i3=10;i3<len;i3++)
        reply[i3]^=reply[6+(i3%4)];

      // Message is prepared at this point, so turn it loose on the socket.
      link_mux.EnqueueTransmitMessage(reply,0,len);
      } else if (msg[0]==4 && logon_success)
      ProcessCommandRequest(rcv_buf);
    else if (msg[0]==3 && logon_success)
      {
      // Bytes 1-2 give the offset of the command packet inside this message. The packet, not the
      // whole message, is forwarded.
      int msg_off=IntelByteBuffer.ReadSHORT(msg,1);
      // Packets with bit 0x01 set in their type skip the destination authorization check.
      CmdPacket pkt=new CmdPacket(msg,msg_off);

      // Check to make sure the user is allowed to talk with this destination.
      if ((pkt.PacketType()&0x01)==0 && !logon_inst.IsDestinationAuthorized(pkt.ReadASCIIZ(pkt.DestAddrOff())))
        // Send the error to the return address, and do NOT send the data to the destination address.
        EnqueueDataSendError(pkt.ReadASCIIZ(pkt.ReturnAddrOff()),pkt.CmdID(),4294901761L);
      else
        {
        // See if we can resolve where to send this thing.
        String ret_addr=pkt.ReadASCIIZ(pkt.ReturnAddrOff());
        // A node with this name that belongs to another server link is treated as unknown.
        IPCServerRawConnection targ=(IPCServerRawConnection)svcnode_list.get(ret_addr);
        if (targ!=null && targ.GetIPCServerLink()==this)
          {
          try
            {
            // The RawConnection object accepts anything that goes in, so strip off the message header here.
            targ.SendBuffer(msg,msg_off,(int)pkt.Length());
            } catch (ServiceNodeClosedException sncx)
            {
            // Report the failure to the sender.
            EnqueueDataSendError(ret_addr,pkt.CmdID(),4294901760L);
            // Close the dead service node and drop it from our list.
            try { targ.Close(); } catch (ServiceNodeException snx) {}
            // A closed node is dropped so later sends to that name take the not-found error path.
            svcnode_list.remove(ret_addr);
            } catch (ServiceNodeException snx)
            {
            // Report the failure to the sender.
            EnqueueDataSendError(ret_addr,pkt.CmdID(),4294901760L);
            }
          }
        else
          {
          // Report the failure to the sender.
          EnqueueDataSendError(ret_addr,pkt.CmdID(),4294901760L);
          }
        }
      }
    }

  //======================================================================================
  /**
   * Decrypt a logon message from the client.
   * @param msg The message bytes to crunch.
   * @return A brand new solid buffer with the decrypted message, or null if you give something that isn't a logon message.
   */
  private static byte[] DecryptLogonMessage(byte[] msg)
    {
    // Non-logon messages return null.
    if (msg[0]!=1)
      return null;

    // Works on a copy, so the received buffer keeps its encrypted bytes.
    byte[] newmsg=new byte[msg.length];
    System.arraycopy(msg,0,newmsg,0,msg.length);

    // Bytes 1-4 are the key and are never changed. Byte 5 is XORed with byte 2, 6 with 3, 7 with
    // 4, and 8 with 1.
    for (int i=5;i<newmsg.length;i++)
      newmsg[i]^=newmsg[1+(i%4)];

    return newmsg;
    }

  //======================================================================================
  /**
   * Handle a command request from an IPC client.
   * @param msg The command request message just received. Send a reply when you're done doing whatever.
   * @exception IOException An error on the link.
   */
  private void ProcessCommandRequest(IntelByteBuffer msg) throws IOException
    {
    // Request layout: byte 0 is the type, bytes 1-4 a request ID echoed in the reply, byte 5 the
    // command code, and arguments from byte 6.
    byte cmd_code=msg.ReadCHAR(5);
    int req_id=msg.ReadLONG(1);
    byte[] replydat=null;
    // rc: 0 ok, 1 unknown command, 2 failure. Command 1 answers 3 for active and 4 for inactive.
    int rc=0;

    // Perform the necessary command action.
    switch (cmd_code)
      {
      case 0 :                                          // Local unique ID
        try
          {
          replydat=ServiceNode.LocalUniqueID();
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      case 1 :                                          // Is service node active
        String name=msg.ReadASCIIZ(6);
        try
          {
          if (ServiceNode.ConnectionActive(name))
            rc=3;
          else
            rc=4;
          } catch (ServiceNodeException snx)
          {
          rc=2;
          }
        break;

      case 2 :                                          // Local system name
        try
          {
          name=ServiceNode.LocalSystemName();
          CompUnicodeString cus=new CompUnicodeString(name);
          replydat=cus.getCompUnicode();
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      case 3 :                                          // Local MAC address
        try
          {
          replydat=ServiceNode.LocalMACAddress();
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      case 4 :                                          // Global timeout
        try
          {
          int len=ServiceNode.GetServiceNodeFactory().GetGlobalTimeout("",15000);
          replydat=new byte[4];
          IntelByteBuffer.WriteLONG(replydat,len,0);
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      case 5 :                                          // Create service node
        try
          {
          name=msg.ReadASCIIZ(6);
          // "*" asks for a generated name. The name actually assigned is read back, returned to
          // the client and used as the table key.
          if (name.equals("*"))
            name=null;
          IPCServerRawConnection svcnode=new IPCServerRawConnection(this,name,this);
          name=svcnode.Name();
          replydat=new byte[IntelByteBuffer.GetASCIIZLength(name)];
          IntelByteBuffer.WriteASCIIZ(replydat,name,0);
          svcnode_list.put(name,svcnode);
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      case 6 :                                          // Close connection
        try
          {
          name=msg.ReadASCIIZ(6);
          IPCServerRawConnection svcnode=(IPCServerRawConnection)svcnode_list.get(name);
          // An unknown name answers rc 2 rather than succeeding silently.
          if (svcnode!=null)
            {
            svcnode.Close();
            svcnode_list.remove(name);
            }
          else
            rc=2;
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      case 7 :                                          // Feature flags
        try
          {
          int len=ServiceNode.GetFeatureFlags();
          replydat=new byte[4];
          IntelByteBuffer.WriteLONG(replydat,len,0);
          } catch (ServiceNodeException snx)
          {
          replydat=null;
          rc=2;
          }
        break;

      default                        : rc=1;
      };

    // Build a reply message for transmission to the client.
    byte[] reply=new byte[9];
    reply[0]=5;
    IntelByteBuffer.WriteLONG(reply,req_id,1);
    IntelByteBuffer.WriteLONG(reply,rc,5);

    if (replydat==null)
      link_mux.EnqueueTransmitMessage(reply,0,reply.length);
    else
      link_mux.EnqueueTransmitMessage(reply,0,reply.length,replydat,0,replydat.length);
    }

  //======================================================================================
  /**
   * Return the UID that we logged on as.
   * @return The UID or null if not logged in at all.
   */
  public String UserID()
    {
    return uid;
    }

  //======================================================================================
  /**
   * Return the name of the host the client is running on.
   * @return A hostname for where the client is, or a blank string if it is unknown.
   */
  public String getHostName()
    {
    // Shutdown nulls link, hence the blank fallback.
    if (link!=null)
      return link.TWGGetHostname();
    return "";
    }

  //======================================================================================
  /**
   * Use the value stored in svcnode_list to resolve a service node name to a link for replying to a client
   * request.
   * @param sn_name The servicenode name we need to match up for request join-up to the client's link.
   * @return The data link object to the client that is in charge of this servicenode, or null.
   */
  public static TWGIPCServerLink FindIPCServerLinkForServiceNode(String sn_name)
    {
    // Static lookup across every server link's nodes. A name with no entry gives null.
    IPCServerRawConnection sn=(IPCServerRawConnection)svcnode_list.get(sn_name);
    if (sn!=null)
      return sn.GetIPCServerLink();
    return null;
    }

  //======================================================================================
  /**
   * Make sure the connection is always shut down.
   * @exception Throwable Bad.
   */
  @Override
  public void finalize() throws Throwable
    {
    Shutdown();
    super.finalize();
    }

  /**
   * Extract the logon instance for this connection.
   */
  public TWGIPCSecurityLogon getLogon()
    {
    return logon_inst;
    }
  }
