package com.syrerio.twg.libs;

/**
 * Told when a link starts and ends. The client reports termination once, from its read thread.
 */
public interface TWGIPCDataLinkListener {

	void TWGIPCLinkStarted(TWGIPCDataLink l);
	void TWGIPCLinkFailed(TWGIPCDataLink l, String lnk_info, byte step);
	void TWGIPCLinkTerminated(TWGIPCDataLink l);

} // end of TWGIPCDataLinkListener

/* End of source file */
