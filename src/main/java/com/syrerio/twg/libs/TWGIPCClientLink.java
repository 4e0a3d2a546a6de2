/*
 * Opens a console connection to a server: it loads a data-link driver class by name, sends a
 * scrambled logon request, checks the logon reply and then starts a read thread that dispatches
 * incoming messages. Command replies are handed to PendingIPCCommand by request id, while data and
 * data-error messages go to the service node factory supplied at construction. Each query method
 * issues one command through PendingIPCCommand and waits for its reply. Shutdown releases the
 * multiplexer and the driver and cancels pending commands, and the cleanup at the end of run
 * notifies the listener and closes the factory.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.Random;

public class TWGIPCClientLink extends TWGIPCDataLink implements Runnable {
	private boolean link_active = false;
	private Thread read_thrd;
	/**
	 * Zero means the server value has not been fetched yet, so GetGlobalTimeout asks the server
	 * again.
	 */
	private int glob_timeout = 0;
	private ServiceNodeRemoteImplFactory snrif;
	private String uid; //replaced by the uid from the logon reply when the server returns one

	public TWGIPCClientLink(String link_class, String link_init_string,
		String host, String user_id, String password, ServiceNodeRemoteImplFactory factory)
		throws IOException, TWGInitParmException, 
		TWGLinkNotSupportedException, TWGBadUserIDException,
		TWGBadPasswordException, UnknownHostException {
		// Same as the full constructor, with no link listener registered.
		this(link_class, link_init_string, host, user_id, password, factory, null);
	}

	public TWGIPCClientLink(String link_class, String link_init_string,
        				String host, String user_id, String password, ServiceNodeRemoteImplFactory factory,
		 				TWGIPCDataLinkListener listen )
		throws IOException, TWGInitParmException, 
		TWGLinkNotSupportedException, TWGBadUserIDException,
		TWGBadPasswordException, UnknownHostException {
		TWGReceiveObject rcv;
		byte[] logon_msg, logon_rply;
		
		link_listener = listen;
		uid = user_id; //backup uid used in case older server does not return a uid
		// The finally block calls Shutdown unless link_active was reached, so every failure below
		// (a reflection error, an IOException or a bad logon status) closes the driver and the
		// multiplexer before the exception propagates.
		try {
			// link_class must name a public TWGDataLink class with a no-argument constructor; each
			// way this can fail is mapped to TWGLinkNotSupportedException in the catch blocks.
			Class lnk_class = Class.forName(link_class);
			link = (TWGDataLink)lnk_class.newInstance();
			link.TWGInitializeConsoleLink(link_init_string);
			boolean linkrc = link.TWGOpenLink(host, user_id, password);
			if(linkrc == false) {
				throw new IOException("Error opening link");
			}
			link_mux = new TWGDataLinkMultiplexer(link);
			logon_msg = MakeLogonRequestMessage(user_id, password);
			link_mux.EnqueueTransmitMessage(logon_msg, 0, logon_msg.length);
			//This will block on the logon reply
			rcv = link_mux.ReceiveMessage();
			logon_rply = rcv.MessageBuffer();
			if(logon_rply[0] != TWGIPCDataLink.LOGON_REPLY_MSG_ID) {
				throw new TWGLinkNotSupportedException("Invalid logon reply");
			}
			// The status byte is at offset 1. Each non-good value throws, and values not listed
			// below are reported as an invalid reply.
			if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]!=TWGIPCDataLink.LOGON_REPLY_STATUS_GOOD) {
				//Some bad status reply
				if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_BAD_UID) {
					throw new TWGBadUserIDException("Bad UserID = " + user_id);
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_TOO_MANY_ACTIVE_IDS) {
				throw(new TWGUserIDCountExceededException());		
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_TOO_MANY_ACTIVE_LOGONS) {
				throw(new TWGLogonCountExceededException());		
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_EXPIRED_PWD) {
				throw(new TWGExpiredPasswordException());		
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_DISABLED_UID) {
				throw(new TWGDisabledUserIDException());		
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_DOWNLEVEL_CONSOLE) {
				throw(new TWGDownlevelConsoleException());		
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_UPLEVEL_CONSOLE) {
				throw(new TWGUplevelConsoleException());		
				}
				else if(logon_rply[TWGIPCDataLink.LOGON_REPLY_STATUS_OFF]==TWGIPCDataLink.
								LOGON_REPLY_STATUS_BAD_PWD) {
					throw(new TWGBadPasswordException());
				}
				else { //unknown status
					throw(new TWGLinkNotSupportedException("Invalid logon reply status"));
				}
			}
			// The reply length picks the format. A 2-byte reply (id and status only) gets the
			// pre-2.1 server version. A longer reply has the version at offset 2, and one longer
			// than 10 bytes also carries a garbled uid starting at offset 10.
			if (logon_rply.length > TWGIPCDataLink.LOGON_REPLY_LEN_V1) {
				//This indicates that this is not a V1 server reply; it carries the server version.
				TWGConVersion.setServerVersion(IntelByteBuffer.ReadLONG(logon_rply, TWGIPCDataLink.LOGON_REPLY_VERSION_OFF));
				//A longer reply contains garbled contents from uidoff to end of reply buffer. Ungarble below.
				if (logon_rply.length > TWGIPCDataLink.LOGON_REPLY_LEN_V4 ) {
					byte[] ungarbled = new byte[logon_rply.length];
					System.arraycopy(logon_rply, 0, ungarbled, 0, logon_rply.length);
                    // The key bytes at 6..9 lie before the loop start at 10, so they are read
                    // unchanged. For example, i=10 XORs with the byte at 6+(10%4)=8, and i=13 XORs
                    // with the byte at 7.
                    for (int i = TWGIPCDataLink.LOGON_REPLY_UID_OFF; i < ungarbled.length; i++) 
                       ungarbled[i] ^= ungarbled[TWGIPCDataLink.LOGON_REPLY_GARBLE_OFF + (i % 4)]; 
				uid = IntelByteBuffer.ReadCompUnicode(ungarbled, TWGIPCDataLink.LOGON_REPLY_UID_OFF);
				} 
			}
			else {
				TWGConVersion.setServerVersion(TWGIPCDataLink.SERVER_VERSION_PRE_V2_1);
			} 

			// The listener hears of the start before link_active is set and before the read thread
			// runs.
			if(link_listener != null)
				link_listener.TWGIPCLinkStarted(this);
			// From here on, the finally block no longer shuts the link down.
			link_active = true;
			snrif = factory;
			read_thrd = new ServiceThread(this);
			read_thrd.setName("TWGIPCClientLink <" +
					link.TWGGetLinkDriverName(Locale.getDefault()) +
					" for " + host + "/" + user_id + ">");
			//Set read thread priority = max priority.
			try {
				// A security manager may refuse this; the thread then keeps its default priority.
				read_thrd.setPriority(Thread.MAX_PRIORITY);
			}
			catch(SecurityException sx) {
				//Unable to set priority - keep the default
			}
			read_thrd.start();
			
		} catch(ClassNotFoundException cnfe) {
			throw(new TWGLinkNotSupportedException("Link Class not found"));
		} catch (InstantiationException ie) {
			throw(new TWGLinkNotSupportedException("Link Construct failed"));
		} catch (IllegalAccessException iae) {
			throw(new TWGLinkNotSupportedException("Link Construct not public"));
		} catch (ClassCastException cce) {
			throw(new TWGLinkNotSupportedException("Link Class not TWGDataLink"));
		} finally {
			if(link_active == false)
				Shutdown();
		}
	}

	/**
	 * Lays out the id byte, 4 random key bytes at offsets 1..4, then user id, password and console
	 * version, and XORs every byte from offset 5 on with the key byte at 1+(i%4). For example, i=5
	 * uses offset 2 and i=8 uses offset 1, and the key bytes themselves stay plain. The final
	 * LOGON_MSG_GARBLE_LEN bytes of the length leave room for the version.
	 */
	public byte[] MakeLogonRequestMessage(String user_id, String pwd) {
		byte[] msg;

		int len = TWGIPCDataLink.LOGON_MSG_USERID_OFF + 
			CompUnicodeString.GetEncodedLength(user_id) +
			CompUnicodeString.GetEncodedLength(pwd) +
			TWGIPCDataLink.LOGON_MSG_GARBLE_LEN;
		msg = new byte[len];
		IntelByteBuffer msgbuf = new IntelByteBuffer(msg);
		Random rnd = new java.util.Random();
		msg[0] = TWGIPCDataLink.LOGON_MSG_ID;
		int rndint = rnd.nextInt();
		msgbuf.WriteLONG(rndint, TWGIPCDataLink.LOGON_MSG_GARBLE_OFF);
		int off = msgbuf.WriteCompUnicode(user_id, TWGIPCDataLink.LOGON_MSG_USERID_OFF);
		off = msgbuf.WriteCompUnicode(pwd, off);
		//Write DataLinkVersion here
		off = msgbuf.WriteLONG(TWGConVersion.getConsoleVersion(), off);
		// Scramble user id/password above
		for(int i=TWGIPCDataLink.LOGON_MSG_USERID_OFF; i < len; i++) {
			int seed = (int)msg[TWGIPCDataLink.LOGON_MSG_GARBLE_OFF + (i % TWGIPCDataLink.LOGON_MSG_GARBLE_LEN)];
			msg[i] ^= seed;
		}
		return(msg);
	}

	/**
	 * Each part is checked for null and then cleared, so a second call skips what is already
	 * released. Interrupt and close errors are swallowed so the remaining steps still run.
	 */
	public void Shutdown() {
		if(link_mux != null) {
			try {
				link_mux.Shutdown();
			} catch (InterruptedException ie) {
			}
			link_mux = null;
		}
		if(link != null) {
			try {
				link.TWGCloseLink();
			} catch (IOException iox) {
			}

			link = null;
		}
		link_active = false;
		read_thrd = null;
		// Commands still waiting for this link are cancelled, since no reply can arrive once the
		// multiplexer is gone.
		PendingIPCCommand.CancelPending(this);
	}

	/**
	 * Works from a local copy of link_mux because Shutdown can null the field while the loop runs.
	 * The loop ends on an IOException or once the multiplexer reports shutdown after a message has
	 * been handled.
	 */
	public void run() {
		TWGReceiveObject rcv_obj;
		TWGDataLinkMultiplexer dlm;
		IntelByteBuffer rcv_buf = new IntelByteBuffer(null);

		dlm = link_mux;
		try {
			do {
				rcv_obj = dlm.ReceiveMessage();
				rcv_buf.SetBuffer(rcv_obj.MessageBuffer());
				rcv_buf.SetOffset(0);
				ProcessConsoleReceive(rcv_buf);
				// References are dropped so the last message buffer is not held while blocking on
				// the next receive.
				rcv_obj = null;
				rcv_buf.SetBuffer(null);
			} while (! dlm.IsShutdown());
		} catch (IOException iox) {
		} finally {
			//If an overall link listener registered, let them know we are going down.
			if(link_listener != null) {
				link_listener.TWGIPCLinkTerminated(this);
				// Cleared so the listener is told of termination only once.
				link_listener = null;
			}
			//If dlm not shutdown, shut it down.
			try {
				if(!dlm.IsShutdown()) {
					dlm.Shutdown();
				}
			} catch (InterruptedException ie) {
				//Shouldn't happen - we are a read thread
			}
			//If a service node factory defined, close it down too.
			if(snrif != null) {
				snrif.CloseUp();
				snrif = null;
			}
		}
	}

	/**
	 * Dispatches on the first byte of the message; message ids other than the three handled here
	 * are ignored.
	 */
	private void ProcessConsoleReceive(IntelByteBuffer rcv_buf) throws IOException {
		byte[] msg;
		int msglen;
		ServiceNodeRemoteImplFactory s;
		int off;

		msg = rcv_buf.GetBuffer();
		msglen = msg.length;
		if(msg[0] == TWGIPCDataLink.SEND_CMD_REPLY_MSG_ID) {
			int id = rcv_buf.ReadLONG(TWGIPCDataLink.SEND_CMD_RSLT_ID_OFF);
			// The request id at offset 1 matches the reply to the PendingIPCCommand that is
			// waiting for it.
			PendingIPCCommand.DeliverReply(id, msg, msglen);
		} else if(msg[0] == TWGIPCDataLink.DATA_SEND_MSG_ID) {
			s = snrif;
			if(s != null) {
				// The payload start comes from the header length stored in the message (3 for
				// messages framed by EnqueueDataSend).
				off = rcv_buf.ReadSHORT(TWGIPCDataLink.DATA_SEND_HDR_LEN_OFF);
				try {
					s.DeliverBuffer(msg, off, msg.length-off);
				} catch (ServiceNodeClosedException sncx) {
					//Service Node closed - drop the buffer
				}
			}
		} else if(msg[0] == TWGIPCDataLink.DATA_SEND_ERROR_MSG_ID) {
			s = snrif;
			if(s != null) {
				try {
					// Error messages are passed on whole, header included.
					s.DeliverCmdFail(msg, 0, msg.length);
				} catch (ServiceNodeClosedException sncx) {
					//Nothing to do really. Could be service node close in progress.
				}
			}
		}
	}

	/**
	 * Returns null when the command fails.
	 */
	public byte[] GetUniqueID() throws IOException, InterruptedException {
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_GET_UNIQUE_ID, 
					null)) {
			byte[] val = cmd.ReplyBuffer();
			return(IntelByteBuffer.ReadCHARArray(val, TWGIPCDataLink.SUBCMD_GET_UNIQUE_ID_OFF,
											TWGIPCDataLink.SUBCMD_GET_UNIQUE_ID_LEN));
		}
		return(null);
	}

	/**
	 * Returns true only for the RSLT_TRUE result code. RSLT_OK or any other code yields false.
	 */
	public boolean ConnectionActive(String sn_name) throws IOException, InterruptedException {
		boolean rslt;

		rslt = false;
		int len = IntelByteBuffer.GetASCIIZLength(sn_name);
		byte[] sn = new byte[len];
		IntelByteBuffer.WriteASCIIZ(sn, sn_name, 0);
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_CONNECT_ACTIVE, 
					sn)) {
			if(cmd.ResultCode() == TWGIPCDataLink.SEND_CMD_RSLT_TRUE)
				rslt = true;
		}
		return(rslt);
	}

	public String LocalSystemName() throws IOException, InterruptedException {
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_LOCAL_SYSNAME,
									null)) {
			byte[] val = cmd.ReplyBuffer();
			return(IntelByteBuffer.ReadCompUnicode(val, TWGIPCDataLink.SUBCMD_LOCAL_SYSNAME_NAME_OFF));
		} else {
			// An empty string stands for a failed command.
			return("");
		}
	}

	public byte[] GetMACAddress() throws IOException, InterruptedException {
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_GET_MAC_ADDR,
									null)) {
			byte[] val = cmd.ReplyBuffer();
			return(IntelByteBuffer.ReadCHARArray(val, TWGIPCDataLink.SUBCMD_GET_MAC_ADDR_ID_OFF,
									TWGIPCDataLink.SUBCMD_GET_MAC_ADDR_ID_LEN));
		} else { // Command failed
			// On failure the caller gets an all-zero array of the usual length rather than null.
			byte[] nullval = new byte[TWGIPCDataLink.SUBCMD_GET_MAC_ADDR_ID_LEN];
			for(int i = 0; i < TWGIPCDataLink.SUBCMD_GET_MAC_ADDR_ID_LEN; i++) {
				nullval[i] = 0;
			}
			return(nullval);
		}
		
	}

	/**
	 * Fetches the server value once and caches it, then scales timeout by it over 15000. For
	 * example, a server value of 30000 and timeout 5000 give 30000*5000/15000 = 10000. The product
	 * is formed in a long because values like 60000*60000 exceed the int range. If the fetch
	 * fails, the cached value stays 0, the result is 0 and the next call retries.
	 */
	public int GetGlobalTimeout(String dest, int timeout) throws IOException,
														InterruptedException {
		long t;

		if(glob_timeout == 0) {
			PendingIPCCommand cmd = new PendingIPCCommand(this);
			if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_GET_TIMEOUT,
									null)) {
				byte[] val = cmd.ReplyBuffer();
				glob_timeout = IntelByteBuffer.ReadLONG(val, TWGIPCDataLink.SUBCMD_GET_TIMEOUT_OUT_VAL_OFF);
			}
		}
		t = glob_timeout;
		t *= timeout;
		return((int)(t/15000L));
	}

	public int GetFeatureFlags() throws IOException, InterruptedException {
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_GET_FEATURES,
									null)) {
			byte[] val = cmd.ReplyBuffer();
			return(IntelByteBuffer.ReadLONG(val, TWGIPCDataLink.SUBCMD_GET_FEATURES_OUT_VAL_OFF));
		}
		// 0 is returned when the command fails.
		return(0);
	}

	public void SetGlobalTimeout(int timeout) {
		// Setting 0 makes the next GetGlobalTimeout query the server again.
		glob_timeout = timeout;
	}

	public String CreateServiceNode(String sn_name) throws IOException,
												InterruptedException {
		String rslt;

		rslt = null;

		// A null name is sent as "*". The name returned is read from the reply and can differ from
		// the one requested; null means failure.
		if(sn_name == null)
			sn_name = "*";
		int len = IntelByteBuffer.GetASCIIZLength(sn_name);
		byte[] sn = new byte[len];
		IntelByteBuffer.WriteASCIIZ(sn, sn_name, 0);
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_CREATE_SVCNODE, 
					sn)) {
			if(cmd.ResultCode() == TWGIPCDataLink.SEND_CMD_RSLT_OK)
				rslt = IntelByteBuffer.ReadASCIIZ(cmd.ReplyBuffer(), TWGIPCDataLink.SUBCMD_CREATE_SVCNODE_OUT_NAME_OFF);
		}
		return(rslt);
	}

	public boolean DeleteServiceNode(String sn_name) throws IOException,
														InterruptedException {
		boolean rslt;

		rslt = false;
		int len = IntelByteBuffer.GetASCIIZLength(sn_name);
		byte[] sn = new byte[len];
		IntelByteBuffer.WriteASCIIZ(sn, sn_name, 0);
		PendingIPCCommand cmd = new PendingIPCCommand(this);
		if(cmd.IssueCommandRequest(TWGIPCDataLink.SEND_CMD_SUBCMD_DELETE_SVCNODE, 
					sn)) {
			// Only RSLT_OK counts as success.
			if(cmd.ResultCode() == TWGIPCDataLink.SEND_CMD_RSLT_OK)
				rslt = true;
		}
		return(rslt);
	}
	public String getUserId(){
		// Holds the uid from a long logon reply, otherwise the user_id given to the constructor.
		return uid;
	}
} // eof TWGIPCClientLink
