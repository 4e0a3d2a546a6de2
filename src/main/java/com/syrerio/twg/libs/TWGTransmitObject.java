/*
 * Holds an outgoing message of one or two byte-array segments and gives it out in chunks:
 * ReadBytesToTransfer copies the next bytes, finishing the first segment before starting the
 * second, while the remaining counts fall toward zero. Each instance takes a transfer ID from a
 * shared static counter when it is built.
 */
package com.syrerio.twg.libs;

public class TWGTransmitObject
{
    
    private byte[] buffer;
    
    private int buf_start;
    
    private int buf_len;
    
    
    /**
     * Unsent bytes of the first segment; the next byte to send sits at buf_start + buf_len -
     * bytes_to_send.
     */
    private int bytes_to_send;
    private byte[] buffer2;
    
    private int buf2_start;
    
    private int buf2_len;
    
    
    private int bytes_to_send2;
    private short xmit_id;
    private static short next_xmit_id;
    
    /**
     * Increments under the class lock so that concurrent constructors get distinct IDs; the first
     * ID is 1, and the short wraps to negative after 32767.
     */
    private static synchronized short GetNextID()
    {
        next_xmit_id++;
        return (next_xmit_id);
    }
    
    public TWGTransmitObject(byte[] buf, int start, int len)
    {
        buffer = buf;
        buf_start = start;
        buf_len = len;
        bytes_to_send = len;
        buffer2 = null;
        buf2_start = 0;
        buf2_len = 0;
        bytes_to_send2 = 0;
        xmit_id = GetNextID();
    }
    
    public TWGTransmitObject(byte[] buf1, int start1, int len1,
                    byte[] buf2, int start2, int len2)
    {
        buffer = buf1;
        buf_start = start1;
        buf_len = len1;
        bytes_to_send = len1;
        buffer2 = buf2;
        buf2_start = start2;
        buf2_len = len2;
        bytes_to_send2 = len2;
        xmit_id = GetNextID();
    }
    
    /**
     * The array is referenced, not copied, so changes to it before transfer change what is sent.
     */
    public TWGTransmitObject(byte[] buf)
    {
        buffer = buf;
        buf_start = 0;
        buf_len = buf.length;
        bytes_to_send = buf_len;
        buffer2 = null;
        buf2_start = 0;
        buf2_len = 0;
        bytes_to_send2 = 0;
        xmit_id = GetNextID();
    }
    public final short TransferID()
    {
        return (xmit_id);
    }
    public final int TotalMsgLen()
    {
        return buf_len + buf2_len;
    }
    public final int TotalMsgRemaining()
    {
        return bytes_to_send + bytes_to_send2;
    }
    
    /**
     * Copies up to len bytes and returns the count, 0 once all is sent; with segments of 10 and 5
     * bytes, three calls with len 6 return 6, 6 (4 from the first segment and 2 from the second),
     * then 3.
     */
    public int ReadBytesToTransfer(byte[] buf, int off, int len)
    {
        int len1 = 0;
        int len2 = 0;
        if (bytes_to_send > 0)
        {
            len1 = len;
            if (len1 > bytes_to_send) len1 = bytes_to_send;
            System.arraycopy(buffer, buf_start + buf_len - bytes_to_send,
                    buf, off, len1);
            bytes_to_send -= len1;
        }
        if ((bytes_to_send2 > 0) && (len > len1))
        {
            len2 = len - len1;
            if (len2 > bytes_to_send2) len2 = bytes_to_send2;
            System.arraycopy(buffer2, buf2_start + buf2_len - bytes_to_send2,
                    buf, off + len1, len2);
            bytes_to_send2 -= len2;
        }
        return (len1 + len2);
    }
    
    /**
     * Does nothing here; subclasses can override it.
     */
    protected void TransferDone(boolean success)
    {
    }
}
