package com.syrerio.tic;

/** class wraps a string */
public class tic_string {
	private String val;
	/** 	constructs a tic_string from the specified String */
	public tic_string(String v) {
            	val = v;
	}
	/** constructs an empty tic_string */
	public tic_string() {
        	this("");
	}
	/** reads a String from a buffer into this tic_string */
	public int readBuffer(byte[] buf, int off) {
		val = readStringFromBuffer(buf, off);
		// The advance is recomputed from the decoded string. This equals the wire size whenever
		// the writer used writeBuffer.
		return off + getLengthNeeded(val);
	}
	/** reads a string from buffer at offset */
	public final static String readStringFromBuffer(byte[] buf, int off) {
            	// The length counts UTF-16 chars including the terminating null. The chars are
            	// read without that terminator, and a length of 0 or less yields "".
            	int len = ByteBuffer.ReadLONG(buf, off);
            	String v;
		if (len > 0) {
			char[] chars = ByteBuffer.ReadUnicodeArray(buf,off+4,len-1);
			v = new String(chars);
		} else
			v = "";
            	return v;
	}
	/** gets total # of bytes needed to put this tic_string into a buffer */
	public final int getLengthNeeded() {
        	return getLengthNeeded(val);
        }
	/** gets total # of bytes needed to put this string into a buffer */
	public final static int getLengthNeeded(String v) {
		// includes the 2 bytes for the terminating null
        	return 4 + (v.length() + 1) * 2;
		}
	/** writes this tic_string into buffer at offset off */
	public int writeBuffer(byte[] buf, int off) {
        	return writeBuffer(val, buf, off);
		}
	/** writes string into buffer at offset off */
	public final static int writeBuffer(String v, byte[] buf, int off) {
            	int len = v.length();
            	// "ab" writes length 3, then 'a', 'b' and '\0' at 2 bytes each: 10 bytes in all.
            	off = ByteBuffer.WriteLONG(buf, len+1, off);
            	for (int i = 0; i < len; ++i)
                	off = ByteBuffer.WriteUnicode(buf, v.charAt(i), off);
            	off = ByteBuffer.WriteUnicode(buf, '\0', off);
            	return off;
		}
	/** gets string contained in this tic_string */
	public final String toString() {
		return val;
	}
	/** sets string contained in this tic_string */
	public void set(String v) {
		val = v;
	}
}
