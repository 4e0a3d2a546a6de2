/*
 * Tracks one request over a TWGIPCClientLink until its reply arrives. Each instance takes the next
 * id from a shared counter and registers under it in a static table; IssueCommandRequest sends and
 * blocks, and DeliverReply or CancelPending removes the entry and wakes it.
 */
package com.syrerio.twg.libs;

import java.io.IOException;
import java.util.Enumeration;

class PendingIPCCommand
{
	private static int           nxt_ipc_cmd;
	private static LongKeyTable  outstanding_list = new LongKeyTable();
	private        int           ipc_cmd;
	private        byte[]        reply_buf;
	private        int           reply_buf_len;
	private        TWGIPCClientLink link;

	public PendingIPCCommand(TWGIPCClientLink lnk)
	{
		link = lnk;

		synchronized (outstanding_list)
		{
			// Allocating the id and inserting it under the table lock keeps two concurrent
			// constructors from sharing an id.
			ipc_cmd = nxt_ipc_cmd++;
			outstanding_list.InsertObject(ipc_cmd, this);
		}
	}

	public synchronized boolean IssueCommandRequest(byte cc, byte[] prms) throws IOException, InterruptedException
	{
		// Frame layout: byte 0 is the kind, bytes 1-4 the id, byte 5 the command code, then the
		// parameters; 10 parameter bytes give a 16-byte frame.
		int     len = 6;
		if (prms != null) len += prms.length;
		byte[]  cmd = new byte[len];
		// message kind: operation request
		cmd[0] = 4;
		IntelByteBuffer.WriteLONG(cmd, ipc_cmd, 1);
		cmd[5] = cc;
		if (prms != null) System.arraycopy(prms, 0, cmd, 6, prms.length);
		try
		{
			link.EnqueueMessage(cmd, 0, cmd.length);
			wait();
		}
		finally
		{
			outstanding_list.RemoveObject(ipc_cmd);
		}
		if (reply_buf != null) return true;
		return false;
	}

	public static void DeliverReply(int id, byte[] buf, int buflen)
	{
		PendingIPCCommand cmd;
		// Removing the entry before notifying means a second reply with the same id finds nothing
		// and is dropped.
		if ((cmd = (PendingIPCCommand) outstanding_list.RemoveObject(id)) != null)
		{
			synchronized (cmd)
			{
				cmd.reply_buf = buf;
				cmd.reply_buf_len = buflen;
				cmd.notifyAll();
			}
		}
	}

	public int IPCCommandID()
	{
		return ipc_cmd;
	}

	public byte[] ReplyBuffer()
	{
		return reply_buf;
	}

	public int ReplyLength()
	{
		return reply_buf_len;
	}

	public int ResultCode()
	{
		// With no reply, as after CancelPending, the code is 2 instead of a value read at offset
		// 5.
		if (reply_buf != null) return IntelByteBuffer.ReadLONG(reply_buf, 5);
		return 2;
	}

	public static void CancelPending(TWGIPCClientLink lnk)
	{
		if (outstanding_list == null) return;
		Enumeration   enumeration = outstanding_list.GetObjects();
        while (enumeration.hasMoreElements()){
            PendingIPCCommand pic = (PendingIPCCommand) enumeration.nextElement();
			if (pic.link == lnk)
			{
				outstanding_list.RemoveObject(pic.ipc_cmd);
				synchronized (pic)
				{
					pic.reply_buf = null;
					pic.reply_buf_len = 0;
					pic.notifyAll();
				}
			}
        }
	}

	public void finalize() throws Throwable
	{
		super.finalize();
	}
}
