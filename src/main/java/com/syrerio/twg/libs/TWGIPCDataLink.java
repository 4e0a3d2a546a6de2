/*
 * Holds the driver, multiplexer and listener shared with subclasses, the byte layouts of every
 * message type, and the helpers that frame outbound messages. The first byte of each message gives
 * its type, and multi-byte fields sit at fixed offsets written through IntelByteBuffer. Every send
 * helper reads link_mux once into a local and throws IOException when it is null, as it is after a
 * shutdown.
 */
package com.syrerio.twg.libs;

import java.io.IOException;

public class TWGIPCDataLink {
	protected TWGDataLink link;
	protected TWGDataLinkMultiplexer link_mux;
	protected TWGIPCDataLinkListener link_listener = null;

	public static final byte LOGON_MSG_ID = 0x01;
	public static final byte LOGON_REPLY_MSG_ID = 0x02;
	public static final byte DATA_SEND_MSG_ID = 0x03;
	public static final byte SEND_CMD_MSG_ID = 0x04;
	public static final byte SEND_CMD_REPLY_MSG_ID = 0x05;
	public static final byte DATA_SEND_ERROR_MSG_ID = 0x06;
	/**
	 * Logon request layout: id at 0, 4 key bytes at 1..4, then the scrambled user id from offset
	 * 5.
	 */
	public static final int LOGON_MSG_GARBLE_OFF = 0x01;
	public static final int LOGON_MSG_GARBLE_LEN = 0x04;
	public static final int LOGON_MSG_USERID_OFF = (TWGIPCDataLink.LOGON_MSG_GARBLE_OFF +
												TWGIPCDataLink.LOGON_MSG_GARBLE_LEN);
	public static final int LOGON_REPLY_LEN = 0x06;
	/**
	 * Logon reply layout: id at 0, status at 1, server version at 2, 4 key bytes at 6..9 and the
	 * garbled uid from 10. A reply of exactly 2 bytes holds only id and status.
	 */
	public static final int LOGON_REPLY_LEN_V1 = 0x02;
	public static final int LOGON_REPLY_LEN_V4 = 0x0A;
	public static final int LOGON_REPLY_STATUS_OFF = 0x01;
	public static final int LOGON_REPLY_VERSION_OFF = 0x02;
	public static final int LOGON_REPLY_GARBLE_OFF = 0x06;
	public static final int LOGON_REPLY_UID_OFF = 0x0A;
	public static final byte LOGON_REPLY_STATUS_GOOD = 0x00;
	public static final byte LOGON_REPLY_STATUS_BAD_UID = 0x01;
	public static final byte LOGON_REPLY_STATUS_BAD_PWD = 0x02;
	public static final byte LOGON_REPLY_STATUS_TOO_MANY_ACTIVE_IDS = 0x03;
	public static final byte LOGON_REPLY_STATUS_TOO_MANY_ACTIVE_LOGONS = 0x04;
	public static final byte LOGON_REPLY_STATUS_EXPIRED_PWD = 0x05;
	public static final byte LOGON_REPLY_STATUS_DISABLED_UID = 0x06;
	public static final byte LOGON_REPLY_STATUS_DOWNLEVEL_CONSOLE = 0x07;
	public static final byte LOGON_REPLY_STATUS_UPLEVEL_CONSOLE = 0x08;

	/**
	 * A command request carries its id at 1, the subcommand code at 5 and parameters from 6. Its
	 * reply carries the same id at 1, the result code at 5 and output from 9.
	 */
	public static final int SEND_CMD_MSG_ID_OFF = 0x01;
	public static final int SEND_CMD_CMD_CODE_OFF = 0x05;
	public static final int SEND_CMD_CMD_PARMS_OFF = 0x06;
	public static final int SEND_CMD_RSLT_ID_OFF = 0x01;
	public static final int SEND_CMD_RSLT_RC_OFF = 0x05;
	public static final int SEND_CMD_RSLT_OUTPUT_OFF = 0x09;
	public static final int SEND_CMD_RSLT_OK = 0x00;
	public static final int SEND_CMD_RSLT_BAD_CMD = 0x01;
	public static final int SEND_CMD_RSLT_FAIL = 0x02;
	public static final int SEND_CMD_RSLT_TRUE = 0x03;
	public static final int SEND_CMD_RSLT_FALSE = 0x04;
	public static final byte SEND_CMD_SUBCMD_GET_UNIQUE_ID = 0x00;
	public static final byte SEND_CMD_SUBCMD_CONNECT_ACTIVE = 0x01;
	public static final byte SEND_CMD_SUBCMD_LOCAL_SYSNAME = 0x02;
	public static final byte SEND_CMD_SUBCMD_GET_MAC_ADDR = 0x03;
	public static final byte SEND_CMD_SUBCMD_GET_TIMEOUT = 0x04;
	public static final byte SEND_CMD_SUBCMD_CREATE_SVCNODE = 0x05;
	public static final byte SEND_CMD_SUBCMD_DELETE_SVCNODE = 0x06;
	public static final byte SEND_CMD_SUBCMD_GET_FEATURES = 0x07;
	/**
	 * Each subcommand output offset equals SEND_CMD_RSLT_OUTPUT_OFF (9), and each input name
	 * offset equals SEND_CMD_CMD_PARMS_OFF (6).
	 */
	public static final int SUBCMD_GET_UNIQUE_ID_OFF = 0x09;
	public static final int SUBCMD_GET_UNIQUE_ID_LEN = 0x08;
	public static final int SUBCMD_CONNECT_ACTIVE_SVCNODE_OFF = 0x06;
	public static final int SUBCMD_LOCAL_SYSNAME_NAME_OFF = 0x09;
	public static final int SUBCMD_GET_MAC_ADDR_ID_OFF = 0x09;
	public static final int SUBCMD_GET_MAC_ADDR_ID_LEN = 0x06;
	public static final int SUBCMD_GET_TIMEOUT_OUT_VAL_OFF = 0x09;
	public static final int SUBCMD_CREATE_SVCNODE_IN_NAME_OFF = 0x06;
	public static final int SUBCMD_CREATE_SVCNODE_OUT_NAME_OFF = 0x09;
	public static final int SUBCMD_DELETE_SVCNODE_IN_NAME_OFF = 0x06;
	public static final int SUBCMD_GET_FEATURES_OUT_VAL_OFF = 0x09;

	/**
	 * A data send header is 3 bytes: the id, then its own length as a short at offset 1, which the
	 * receiver uses to find the payload.
	 */
	public static final int DATA_SEND_HDR_LEN = 0x03;
	public static final int DATA_SEND_HDR_LEN_OFF = 0x01;
	/**
	 * A data send error holds the command id at 1, the return code at 5 and the service node name
	 * from 9.
	 */
	public static final int DATA_SEND_ERR_CMD_ID_OFF = 0x01;
	public static final int DATA_SEND_ERR_RC_OFF = 0x05;
	public static final int DATA_SEND_ERR_SVCNODE_OFF = 0x09;
	public static final int SERVER_VERSION_PRE_V2_1 = 120000000;
	public static final int CONSOLE_VERSION_PRE_V2_1 = 120000000;

	
	/**
	 * Sends the buffer exactly as given, so the caller must supply the message id and layout.
	 */
	public void EnqueueMessage(byte[] buffer, int start, int len)
		throws IOException {
		TWGDataLinkMultiplexer dlm;

		dlm = link_mux;
		if(dlm != null)
			dlm.EnqueueTransmitMessage(buffer, start, len);
		else
			throw new IOException("LinkMultiplexer Closed");
	} // end of EnqueueMessage

	public void EnqueueDataSend(byte[] buffer, int start, int len)
		throws IOException {
		TWGDataLinkMultiplexer dlm;
		byte[] msghdr = new byte[TWGIPCDataLink.DATA_SEND_HDR_LEN];

		msghdr[0] = TWGIPCDataLink.DATA_SEND_MSG_ID;
		// The header records its own length (3) so the receiver can skip it; the header and
		// payload are passed as two separate pieces.
		IntelByteBuffer.WriteSHORT(msghdr, msghdr.length, TWGIPCDataLink.DATA_SEND_HDR_LEN_OFF);
		dlm = link_mux;
		if(dlm != null)
			dlm.EnqueueTransmitMessage(msghdr, 0, msghdr.length,
										buffer, start, len);
		else
			throw new IOException("LinkMultiplexer Closed");
	} // end of EnqueueDataSend

	public void EnqueueDataSendError(String svc_node, long cmd_id, long rc) throws IOException {
		// The buffer is sized to the fixed fields plus the encoded name, so nothing follows the
		// name.
		byte[] msghdr = new byte[TWGIPCDataLink.DATA_SEND_ERR_SVCNODE_OFF +
			IntelByteBuffer. GetASCIIZLength(svc_node)];
		TWGDataLinkMultiplexer dlm = null;

		msghdr[0] = TWGIPCDataLink.DATA_SEND_ERROR_MSG_ID;
		IntelByteBuffer.WriteULONG(msghdr, cmd_id, TWGIPCDataLink.DATA_SEND_ERR_CMD_ID_OFF);
		IntelByteBuffer.WriteULONG(msghdr, rc, TWGIPCDataLink.DATA_SEND_ERR_RC_OFF);
		IntelByteBuffer.WriteASCIIZ(msghdr, svc_node, TWGIPCDataLink.DATA_SEND_ERR_SVCNODE_OFF);
		dlm = link_mux;
		if(dlm != null)
			dlm.EnqueueTransmitMessage(msghdr, 0, msghdr.length);
		else throw new IOException("LinkMultiplexer Closed");
	}

	public void RegisterLinkListener(TWGIPCDataLinkListener listener) {
		// Only one listener is held, and a new registration replaces the previous one.
		link_listener = listener;
	}

	public void UnregisterLinkListener() {
		link_listener = null;
	}
} // EOF TWGIPCDataLink

/* end of source file */
