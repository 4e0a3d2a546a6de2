package com.syrerio.tic;

/** class to wrap octet strings */
public class tic_octet {
	private byte[] val;
	private static final char[] hexdigits = {
	    '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F' };
	/** constructs an octet string with a copy of the specified bytes */
	public tic_octet(byte[] v, int off, int len) {
            // Copies the bytes, so later changes to v do not affect this value. An off or len out
            // of range makes System.arraycopy throw.
            this.val = new byte[len];
	    System.arraycopy(v, off, this.val, 0, len);
	}
	/** creates an empty octet string */
    public tic_octet() {
	this.val = new byte[0];
        }
    /** reads an octet string from the specified buffer on offset off; return off += getLengthNeeded() */
    public int readBuffer(byte[] buf, int off) {
        this.val = readOctetStringFromBuffer(buf,off);
	return off + getLengthNeeded(this.val);
    }
    /** reads an octet string from the specified buffer on offset off */
    public final static byte[] readOctetStringFromBuffer(byte[] buf, int off) {
	// Wire layout is a 4 byte length followed by that many raw bytes. A negative length makes the
	// array allocation throw.
	int len = ByteBuffer.ReadLONG(buf, off);
	byte[] v = new byte[len];
	System.arraycopy(buf, off + 4, v, 0, len);
	return v;
    }
    /** gets the number of bytes needed to write this octet string to a buffer */
    public final int getLengthNeeded() {
        return getLengthNeeded(this.val);
	}
    /** gets the number of bytes needed to write an octet string to a buffer */
    public final static int getLengthNeeded(byte[] v) {
	    return 4 + v.length;
	}
    /** write this octet string to the specified buffer at offset off; returns off += getLengthNeeded() */
    public int writeBuffer(byte[] buf, int off) {
        return writeBuffer(this.val, buf, off);
	}
    /** write an octet string to the specified buffer at offset off; returns off += getLengthNeeded(v) */
    public final static int writeBuffer(byte[] v, byte[] buf, int off) {
	int len = v.length;
	off = ByteBuffer.WriteLONG(buf, len, off);
	// buf must have 4 + v.length bytes free from the original off.
	System.arraycopy(v, 0, buf, off, len);
	off += len;
	return off;
	}
    /** gets the bytes that makes up this octet string */
    public final byte[] toByteArray() {
	// Returns the internal array, not a copy. Changing it changes this value.
	return val;
	}
    /** sets the bytes that makes up this octet string */
    public void set(byte[] v, int off, int len) {
	val = new byte[len];
	System.arraycopy(v, off, val, 0, len);
	}
    /** gets a hexal-ascii-string equivalent of the underlying bytes */
    public String toString() {
	StringBuffer sb = new StringBuffer(val.length * 2);
	for (int i = 0; i < val.length; ++i) {
	    // The mask after the shift drops sign extension on negative bytes. Each byte gives two
	    // uppercase digits, high nibble first: {0x0A, 0xFF} gives "0AFF".
	    sb.append( hexdigits[ (val[i]>>4) & 0x0F ] );
	    sb.append( hexdigits[ val[i]&0x0F ] );
	}
	return sb.toString();
	}
}
