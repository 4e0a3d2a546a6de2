/*
 * Collects text like any StringWriter, and on flush sends the buffer as a Command through the
 * ServiceNode to a destination, then empties the buffer for the next message. The writer passes
 * itself to each Command as the completion listener but does nothing with the reply.
 */
package com.syrerio.twg.libs;

import com.syrerio.twg.log.TWGRas;

import java.io.StringWriter;

public class IPCStringWriter
	extends StringWriter 
	implements CommandCompleteListener
{
	
	protected ServiceNode sn = null;
	protected long defaultCmdCode;
	protected String defaultDest;
	
	public IPCStringWriter(ServiceNode sn, long cmdCode, String destination) {
		this.sn = sn;
		this.defaultCmdCode = cmdCode;
		this.defaultDest = destination;
	}
	
	/**
	 * Flush the buffer
	 */
	public void flush()
	{ flush(defaultCmdCode, defaultDest); }
	
	/**
	 * Flush the buffer
	 */
	public void flush(long cmdCode)
	{ flush(cmdCode, defaultDest); }
	
	/**
	 * Flush the buffer
	 */
	public void flush(long cmdCode, String destination) {
		super.flush();
		Command cmd = new Command(cmdCode, this);
		cmd.SetDestinationAddress(destination);
		try {
			String str = toString();
			if(str != null) {
				byte[] buf = new byte[IntelByteBuffer.GetCompUnicodeLength(str)];
				IntelByteBuffer.WriteCompUnicode(buf, str, 0);
				cmd.AttachInputParm(buf);
			}
			sn.SendAsynchCommand(cmd);
		}
		catch(Exception e) {
			TWGRas.error(4L, "IPCStringWriter.flush() exception: " + e);
		}
		// Runs even when sending throws, so text from a failed send is dropped rather than carried
		// into the next flush.
		getBuffer().setLength(0);
	}
	/**
	 * Invoked by Command on Response.
	 */
	public void CommandComplete(Command cmd) {
	}	
}
