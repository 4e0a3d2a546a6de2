package com.syrerio.twg.libs;

/**
 * Receive object used to hold buffers of long messages for the
 * ServiceNode class. This class is NOT thread safe!
 **/

public class TWGReceiveObject {
    private byte[] buffer;
    private int cur_off;
    private int total_len;
    private short xmit_id;

    /**
     * Creates a TWG receive object.
     * @param id the id of this xmit
     * @param total_size the total size of the message
     * @param buf the buffer of the message
     * @param start the start location of the first part of the message in the buffer
     * @param len the length of the buffer
     **/

    public TWGReceiveObject(short id, int total_size, byte[] buf, int start, int len) {
        // The buffer starts at the first packet's size and grows toward total_size as packets
        // arrive.
        if (len < 0 || total_size < len) {
            throw new IllegalArgumentException("Invalid message size: " + total_size);
        }
        buffer = new byte[len];
        System.arraycopy(buf,start,buffer,0,len);
        total_len = total_size;
        cur_off = len;
        xmit_id = id;
    }
    /**
     * Creates a TWG receive object.
     * @param id the id of this xmit
     * @param buf the buffer of the message
     * @param start the start location of the first part of the message in the buffer
     * @param len the length of the buffer
     **/

    public TWGReceiveObject(short id, byte[] buf, int start, int len) {
        // Single-packet message: total length equals this packet, so IsCompleted is true at once.
        buffer = new byte[len];
        System.arraycopy(buf,start,buffer,0,len);
        total_len = len;
        cur_off = len;
        xmit_id = id;
    }

    /**
     * @return the ID of this message
     **/

    public final short TransferID() {
        return xmit_id;
    }

    /**
     * @return the total length of this message
     **/

    public final int TotalMsgLen() {
        return total_len;
    }

    /**
     * @return the buffer used by this message buffer
     **/

    public final byte[] MessageBuffer() {
        return buffer;
    }

    /**
     * Receive a packet of information and assimilate it into the message.
     * Data beyond the total message length is dropped.
     * @param buf the buffer of the message
     * @param off the start offset in the buffer of the message
     * @param len the length of the buffer
     **/

    public void ReceivePacket(byte[] buf, int off, int len) {
        // Clamping keeps cur_off from ever exceeding total_len, which IsCompleted relies on. Once
        // complete, len becomes 0 and the copy does nothing.
        if (len>(total_len-cur_off)) {
            len = total_len-cur_off;
        }
        if (len > 0) {
            ensureCapacity(cur_off + len);
        }
        System.arraycopy(buf, off, buffer, cur_off, len);
        cur_off += len;
    }

    private void ensureCapacity(int needed) {
        if (needed > buffer.length) {
            // Long arithmetic keeps the doubling from overflowing int. The new size is capped at
            // total_len. For example, length 600, total 1000 and needed 700 give max(700, 1200)
            // capped to 1000.
            long grown = Math.max((long)needed, 2L * buffer.length);
            byte[] newbuf = new byte[(int)Math.min((long)total_len, grown)];
            System.arraycopy(buffer, 0, newbuf, 0, cur_off);
            buffer = newbuf;
        }
    }

    /**
     * @return true if the message is completed
     **/

    public boolean IsCompleted() {
        if (cur_off==total_len)
            return true;
        return false;
    }
}
