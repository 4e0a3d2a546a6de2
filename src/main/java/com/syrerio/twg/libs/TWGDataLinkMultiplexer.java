package com.syrerio.twg.libs;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Sends messages over one link in blocks of at most 512 bytes from a single service thread, and
 * reassembles incoming blocks by transfer ID. Block layout: byte 0 is the type, bytes 1-2 are the
 * transfer ID low byte first, and a split start block then carries the 4-byte total length low
 * byte first before its payload.
 */
public class TWGDataLinkMultiplexer implements Runnable {

	private static final byte MSG_TYPE_FULL_MESSAGE = (byte) 0;
	private static final byte MSG_TYPE_SPLIT_MESSAGE_START = (byte) 1;
	private static final byte MSG_TYPE_SPLIT_MESSAGE_MIDDLE = (byte) 2;
	private static final byte MSG_TYPE_SPLIT_MESSAGE_END = (byte) 3;

	private static final int MAX_XMIT_BLOCK_LEN = 512; // This includes all
	// framework overhead

	private static final int MAX_FULL_MESSAGE_DATA = MAX_XMIT_BLOCK_LEN - 3;
	/**
	 * Start blocks lose 4 more bytes to the length field, leaving 505 bytes of payload against 509
	 * for the other types.
	 */
	private static final int MAX_SPLIT_MESSAGE_START_DATA = MAX_XMIT_BLOCK_LEN - 7;
	private static final int MAX_SPLIT_MESSAGE_MIDDLE_DATA = MAX_XMIT_BLOCK_LEN - 3;
	private static final int MAX_SPLIT_MESSAGE_END_DATA = MAX_XMIT_BLOCK_LEN - 3;

	private TWGDataLink link;
	private ObjectQueue xmit_queue;
	private Thread thrd;
	private boolean is_shutdown = false;
	private Hashtable recv_list;
	private byte[] recv_pkt_buf;

	public TWGDataLinkMultiplexer(TWGDataLink lnk) {
		// Save this thing
		this.link = lnk;
		// Build the transmit queue
		this.xmit_queue = new ObjectQueue();
		// Build the receive buffer hash table
		this.recv_list = new Hashtable();
		// Build the receive packet buffer
		this.recv_pkt_buf = new byte[MAX_XMIT_BLOCK_LEN];
		// Startup the service thread
		this.thrd = new ServiceThread(this, "DataLinkMultiplexer");
		try {
			// Raising the priority is optional; a security manager may refuse it.
			this.thrd.setPriority(Thread.MAX_PRIORITY);
		} catch (SecurityException x) {
			// just keep going with the default priority
		}
		this.thrd.start();
	}

	/**
	 * Only this thread writes to the link. The loop ends on an interrupt or a write failure, after
	 * which the link is closed and every pending message is released with a failure.
	 */
	public void run() {
		TWGTransmitObject msg = null;
		byte[] xmit_buf = new byte[MAX_XMIT_BLOCK_LEN];
		byte[] cmd_buf = new byte[MAX_XMIT_BLOCK_LEN];
		try {
			while (true) {
				int len_remaining;
				int total_len;
				short id;
				int len_to_send;
				byte pkt_type;
				boolean do_send_len;
				boolean xmit_done;

				// Initially, nothing to do
				do_send_len = false;
				xmit_done = false;
				msg = null;
				// Get the next message to transmit, wait here if we
				// have to
				// (InterruptedException)
				msg = (TWGTransmitObject) xmit_queue.dequeue();
				// Get the total len of the message
				total_len = msg.TotalMsgLen();
				// Do we need to split it up?
				if (total_len <= MAX_FULL_MESSAGE_DATA) {
					pkt_type = MSG_TYPE_FULL_MESSAGE;
					len_to_send = total_len;
					xmit_done = true;
				} else {
					// This must be split up, determine if this is the
					// starting msg
					len_remaining = msg.TotalMsgRemaining();
					// A message is treated as new only while nothing has been read from it, so
					// TotalMsgRemaining must fall after each ReadBytesToTransfer.
					if (len_remaining == total_len) {
						// This is a starting msg
						pkt_type = MSG_TYPE_SPLIT_MESSAGE_START;
						len_to_send = MAX_SPLIT_MESSAGE_START_DATA;
						do_send_len = true;
					} else if (len_remaining <= MAX_SPLIT_MESSAGE_END_DATA) {
						// This is the ending msg
						pkt_type = MSG_TYPE_SPLIT_MESSAGE_END;
						len_to_send = len_remaining;
						xmit_done = true;
					} else {
						// This is in between msg
						pkt_type = MSG_TYPE_SPLIT_MESSAGE_MIDDLE;
						len_to_send = MAX_SPLIT_MESSAGE_MIDDLE_DATA;
					}
				}
				// Set up the transmit buffer (we have room), note the
				// MSG ID is written low byte first
				xmit_buf[0] = pkt_type;
				id = msg.TransferID();
				xmit_buf[1] = (byte) (id & 0xff);
				xmit_buf[2] = (byte) ((id >> 8) & 0xff);
				// Do we need to send the len?
				if (do_send_len) {
					xmit_buf[3] = (byte) (total_len & 0xff);
					xmit_buf[4] = (byte) ((total_len >> 8) & 0xff);
					xmit_buf[5] = (byte) ((total_len >> 16) & 0xff);
					xmit_buf[6] = (byte) ((total_len >> 24) & 0xff);
					msg.ReadBytesToTransfer(xmit_buf, 4 + 3, len_to_send);
					// Keep a copy of the payload for error reporting
					System.arraycopy(xmit_buf, 4 + 3, cmd_buf, 0, len_to_send);
					len_to_send += 4 + 3;
				} else {
					msg.ReadBytesToTransfer(xmit_buf, 3, len_to_send);
					// Keep a copy of the payload for error reporting
					System.arraycopy(xmit_buf, 3, cmd_buf, 0, len_to_send);
					len_to_send += 3;
				}
				link.TWGWriteData(xmit_buf, 0, len_to_send);
				if (!xmit_done) {
					// There is still data to be transmitted, add it back on
					// the
					// queue
					xmit_queue.enqueue(msg);
					msg = null;
				} else {
					// Tell the message object that the transfer is done, this
					// will
					// release the calling thread if it were waiting
					msg.TransferDone(true);
				}
			}
		} catch (InterruptedException x) {
			// discard and exit loop
		} catch (IOException x) {
			// report the failed message and exit loop
			System.out
					.println("TWGDataLinkMultiplexer.run() IOException: " + x);
			x.printStackTrace();
			try {
				// The payload of the last block attempted is decoded only for the log message.
				// Short or odd payloads can index past the data, which is ignored below.
				if ((cmd_buf[0] == 3)
						&& (xmit_buf[0] < MSG_TYPE_SPLIT_MESSAGE_MIDDLE)) {
					int msg_off = IntelByteBuffer.ReadSHORT(cmd_buf, 1);
					CmdPacket cmd = new CmdPacket(cmd_buf, msg_off);
					System.out
							.print("Attempting a DATA SEND MSG to Dest addr: ");
					System.out.print(cmd.ReadASCIIZ(cmd.DestAddrOff()));
					System.out.print(" from Source addr: ");
					System.out.print(cmd.ReadASCIIZ(cmd.ReturnAddrOff()));
					System.out.print(", CmdID: ");
					System.out.print(cmd.CmdID());
					System.out.println(", Cmd : " + cmd.CmdRetCode());
				} else if (cmd_buf[0] == 4) {
					System.out.print("Attempting a SEND CMD MSG: Cmd ID : "
							+ IntelByteBuffer.ReadLONG(cmd_buf, 1));
					System.out.println(", CmdCode : " + cmd_buf[5]);
				} else if (cmd_buf[0] == 5) {
					System.out
							.print("Attempting a SEND CMD REPLY MSG: Cmd ID : "
									+ IntelByteBuffer.ReadLONG(cmd_buf, 1));
					System.out.println(", RC : "
							+ IntelByteBuffer.ReadLONG(cmd_buf, 5));
				} else if (cmd_buf[0] == 6) {
					System.out.print("Attempting a DATA SEND ERROR MSG: Cmd ID : "
							+ IntelByteBuffer.ReadULONG(cmd_buf, 1));
					System.out.println(", RC : "
							+ IntelByteBuffer.ReadULONG(cmd_buf, 5));
				}
			} catch (ArrayIndexOutOfBoundsException aiooob) {
				// ignore this, we are shutting down the connection anyway
			}
		} finally {
			// set the shutdown flag (prevents the enqueue and receive)
			// methods from working
			System.out.println("Console connection closed to host "
					+ link.TWGGetHostname());
			// Once set, the enqueue methods and ReceiveMessage throw instead of using the link.
			is_shutdown = true;
			// Close the link
			if (link != null) {
				try {
					link.TWGCloseLink();
				} catch (IOException x) {
					// ignore
				}
				link = null;
			}
			// Release any threads waiting for TransferDone() calls
			if (msg != null) {
				msg.TransferDone(false);
			}
			try {
				// peek keeps dequeue from blocking on an empty queue while the remaining messages
				// are failed.
				while (xmit_queue.peek() != null) {
					msg = (TWGTransmitObject) xmit_queue.dequeue();
					msg.TransferDone(false);
				}
			} catch (InterruptedException x) {
				// ignore it
			}
			xmit_queue = null;
		}
	}

	/**
	 * The interrupt ends the service thread's wait in dequeue. Its finally block then closes the
	 * link and fails pending messages before join returns.
	 */
	public void Shutdown() throws InterruptedException {
		is_shutdown = true;
		if (this.thrd != null) {
			this.thrd.interrupt();
			this.thrd.join();
			this.thrd = null;
		}
	}

	public void EnqueueTransmitMessage(TWGTransmitObject xmit_obj)
			throws IOException {
		// Messages enqueued after shutdown are refused with an IOException.
		if (this.is_shutdown) {
			throw new IOException("Data Link Closed");
		}
		this.xmit_queue.enqueue(xmit_obj);
	}

	public void EnqueueTransmitMessage(byte[] buf, int off, int len)
			throws IOException {
		TWGTransmitObject obj = null;
		if (this.is_shutdown) {
			throw new IOException("Data Link Closed");
		}
		obj = new TWGTransmitObject(buf, off, len);
		this.xmit_queue.enqueue(obj);
	}

	public void EnqueueTransmitMessage(byte[] buf1, int off1, int len1,
			byte[] buf2, int off2, int len2) throws IOException {
		if (this.is_shutdown) {
			throw new IOException("Data Link Closed");
		}
		TWGTransmitObject obj = new TWGTransmitObject(buf1, off1, len1, buf2,
				off2, len2);
		this.xmit_queue.enqueue(obj);
	}

	/**
	 * Blocks until one complete message arrives, and silently drops blocks it cannot place. All
	 * calls share recv_pkt_buf and recv_list, so only one thread may receive at a time.
	 */
	public TWGReceiveObject ReceiveMessage() throws IOException {
		int len;
		byte type;
		short id;
		Short ID;
		int msg_len;
		TWGDataLink dl;
		boolean done;
		TWGReceiveObject recv = null;

		dl = link;
		if (this.is_shutdown || dl == null) {
			throw new IOException("Data Link Closed");
		}
		done = false;
		try {
			do {
				// Attempt to read the next packet (block for input as needed)
				len = dl.TWGReadData(this.recv_pkt_buf, 0,
						MAX_XMIT_BLOCK_LEN);
				// See which type of message we are working with
				type = this.recv_pkt_buf[0];
				// The ID is read low byte first, matching the sender.
				id = (short) ((recv_pkt_buf[1] & 0xff)
						+ ((recv_pkt_buf[2] & 0xff) << 8));
				if (type == MSG_TYPE_FULL_MESSAGE) {
					recv = new TWGReceiveObject(id, recv_pkt_buf, 3, len - 3);
					done = true;
				} else if (type == MSG_TYPE_SPLIT_MESSAGE_START) {
					msg_len = (recv_pkt_buf[3] & 0xff)
							+ ((recv_pkt_buf[4] & 0xff) << 8)
							+ ((recv_pkt_buf[5] & 0xff) << 16)
							+ ((recv_pkt_buf[6] & 0xff) << 24);
					recv = new TWGReceiveObject(id, msg_len, recv_pkt_buf, 7,
							len - 7);
					// A start block whose ID is still being assembled replaces the unfinished
					// message.
					this.recv_list.put(new Short(id), recv);
					done = false;
				} else if ((type == MSG_TYPE_SPLIT_MESSAGE_MIDDLE)
						|| (type == MSG_TYPE_SPLIT_MESSAGE_END)) {
					ID = new Short(id);
					// Middle or end blocks with no matching start block are dropped.
					recv = (TWGReceiveObject) this.recv_list.get(ID);
					if (recv != null) {
						recv.ReceivePacket(recv_pkt_buf, 3, len - 3);
						done = recv.IsCompleted();
						if (done) {
							// Message received completely, remove it from the
							// hash table
							this.recv_list.remove(ID);
						}
					} else {
						// discard this junk packet
						done = false;
					}
				} else {
					// discard this junk packet
					done = false;
				}
			} while (!done);
		} catch (IOException x) {
			System.out.println("TWGDataLinkMultiplexer.ReceiveMessage: " + x);
			throw x;
		}
		return recv;
	}

	public boolean IsShutdown() {
		return this.is_shutdown;
	}

}
