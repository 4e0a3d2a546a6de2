package com.syrerio.tic;

/** 
 The purpose of this class is to wrap access to machine-ordered data buffers.
 The way we now do it, everything is in little endian order (least
 significant byte first).
 Even though this may not be the natural order of the machine, it allows
 us to easily pass and convert data between different types of platforms.

 The buffer can be treated as a queue. Just pass in the current offset and
 it will automatically increment it for you to insert the next value. If
 random access is also required, pass in the offset to use and the current
 offset in the buffer will be ignored.
*/
public class ByteBuffer {

    /**
     * Size definitions of various types.
     */
    public static final int SIZEOF_LONG64 = 8;
    /**
     * These are byte counts in the buffer, not the sizes of the Java types that hold the values. A
     * ULONG takes 4 bytes here but is returned as an 8-byte long.
     */
    public static final int SIZEOF_DOUBLE = 8;
    public static final int SIZEOF_FLOAT = 4;
    public static final int SIZEOF_ULONG = 4;
    public static final int SIZEOF_LONG = 4;
    public static final int SIZEOF_USHORT = 2;
    public static final int SIZEOF_UNICODE = 2;
    public static final int SIZEOF_SHORT = 2;
    public static final int SIZEOF_UCHAR = 1;
    public static final int SIZEOF_CHAR = 1;

    /**
     * The index is a nibble value from 0 to 15, and the digits are upper case, so output reads
     * like "0AFF".
     */
    private static final char[] hexdigits = new char[] {
        '0','1','2','3','4','5','6','7',
            '8','9','A','B','C','D','E','F'
            };
    /**
     * The buffer that we are wrapping
     */
    private byte [] buf;

    /**
     * The zero based offset starting the next operation in the buffer.
     */
    private int offset;
    /**
     * Every instance method adds start to the offset it is given or keeps. So offsets seen by
     * callers are relative to start, both the one held in offset and the ones returned. The static
     * methods take absolute indices into the array instead.
     */
    private int start; // for buffers where we want to start at an offset and
                       // still start at 0

    /**
     * Constructor to use a provided buffer.
     */
    public ByteBuffer(byte[] inbuf)                      
    {
        // The array is wrapped, not copied, so the caller and this object share it.
        buf = inbuf;
        offset = 0;
        start = 0;
    }

    /**
     * Offset 0 of this object maps to inbuf[start_off]. The array is wrapped rather than copied,
     * so writes through either reference are seen by both.
     */
    public ByteBuffer(byte[] inbuf, int start_off)                      
    {
        buf = inbuf;
        offset = 0;
        start = start_off;
    }

    /**
     * Constructor to allocate a buffer of the given size internally.
     */
    public ByteBuffer(int buflen)                      
    {
        // The new array is zero-filled. A negative buflen throws NegativeArraySizeException.
        buf = new byte[buflen];
        offset = 0;
        start = 0;
    }

    /**
     * Set the buffer offset to begin the next operation.
     * @param int offset the next offset (0 based) to use
     */
    public final void SetOffset(int off)
    {
        // No range check is made here. An offset past the end only fails on the next read or
        // write, with ArrayIndexOutOfBoundsException.
        offset = off;
    }

    /**
     * Get the buffer offset to used for the next operation.
     * @return int the offset (0 based) to use
     */
    public final int GetOffset()
    {
        return offset;
    }

    public final void SetStart(int s)
    {
        // Changing start moves the base for every later relative offset, including the current
        // value of offset, which is not adjusted.
        start = s; 
    }

    public final int GetStart()
    {
        return start;
    }

    /**
     * Get the buffer that is internally in use.
     * @return byte[] the internal buffer
     */
    public final byte[] GetBuffer()
    {
        // This returns the live array, so changes made by the caller are seen by this object, and
        // the reverse.
        return buf;
    }

    /**
     * Set the internal buffer to use. This allows a new buffer to be
     * provided after creating a ByteBuffer instance.
     * @param byte[] b the new buffer to use.
     * @return none
     */
    public final void SetBuffer(byte[] b)
    {
        // Neither offset nor start is reset, so they now index into the new array.
        buf = b;
    }

    /**
     * This copies min(old length, newlen) bytes. Growing leaves the new tail zero, and shrinking
     * drops the bytes past newlen. offset and start are unchanged and may now lie past the end.
     */
    public final void ResizeBuffer(int newlen)
    {
        byte[] newbuf = new byte[newlen];
        if (newlen > buf.length) {
            System.arraycopy(buf, 0, newbuf, 0, buf.length);
        }
        else
            System.arraycopy(buf, 0, newbuf, 0, newlen);
        buf = newbuf;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return ULONG - we are 32 bit, so we can only
     *     handle an unsigned integer (ulong on the C side)
     *     as a 64 bit long.
     */
    public static final long ReadULONG(byte[] buffer, int off)
    {
        // Each byte is widened to long and masked with 0xFF before shifting. Java bytes are
        // signed, so a byte such as 0x80 would otherwise widen to 0xFFFFFFFFFFFFFF80 and set every
        // higher bit. The long result keeps the full unsigned range: bytes FF FF FF FF read as
        // 4294967295 here, where ReadLONG gives -1.
        return
            ((long)0xFF & (long)buffer[off++]) |
            (((long)0xFF & (long)buffer[off++]) << 8 ) |
            (((long)0xFF & (long)buffer[off++]) << 16) |
            (((long)0xFF & (long)buffer[off++]) << 24);

    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return ULONG - we are 32 bit, so we can only
     *     handle an unsigned integer (ulong on the C side)
     *     as a 64 bit long.
     */
    public final long ReadULONG(int off)
    {
        return ReadULONG(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return ULONG - we are 32 bit, so we can only
     *     handle an unsigned integer (ulong on the C side)
     *     as a 64 bit long.
     */
    public final long ReadULONG()
    {
        // The read happens before offset moves, so if it throws ArrayIndexOutOfBoundsException the
        // offset stays where it was. Every queue-style reader and writer keeps this order.
        long v = ReadULONG(buf, start + offset);
        offset+=SIZEOF_ULONG;
        return v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteULONG(byte[] buffer, long val, int off)
    {
        // Only the low 32 bits of val are written, so a value such as 0x100000001 is stored as 1.
        // If the array ends partway, the bytes already stored stay in place and the exception
        // comes from the first store that does not fit.
        buffer[off++] = (byte)(val & 255);
        buffer[off++] = (byte)((val >> 8) & 255);
        buffer[off++] = (byte)((val >> 16) & 255);
        buffer[off++] = (byte)((val >> 24) & 255);

        // The returned index is absolute, one past the last byte written, and is ready to pass as
        // off to the next static call.
        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteULONG(long val, int off)
    {
        // This form returns off + 4, relative to start, not the absolute index that the static
        // form returns. Passing that absolute index back into an instance method would add start
        // twice.
        WriteULONG(buf, val, start + off);

        return off + SIZEOF_ULONG;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteULONG(long val)
    {
        // This returns the offset just after the item, which is also where the next queue-style
        // call will start.
        WriteULONG(buf, val, start + offset);

        offset += SIZEOF_ULONG;

        return offset;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return USHORT as integer.
     */
    public static final int ReadUSHORT(byte[] buffer, int off)
    {
        // Both bytes are masked, so the result is always in the range 0 to 65535; bytes FF FF give
        // 65535, not -1.
        return
            ((int)0xFF & (int)buffer[off++]) |
            (((int)0xFF & (int)buffer[off++]) << 8);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return USHORT as integer.
     */
    public final int ReadUSHORT(int off)
    {
        return ReadUSHORT(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return USHORT as integer
     */
    public final int ReadUSHORT()
    {
        int v = ReadUSHORT(buf, start + offset);
        offset+=SIZEOF_USHORT;
        return v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteUSHORT(byte[] buffer, int val, int off)
    {
        // Only the low 16 bits are kept. -1 is written as FF FF, and 70000 (0x11170) is written as
        // 70 11.
        buffer[off++] = (byte)(val & 255);
        buffer[off++] = (byte)((val >> 8) & 255);

        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteUSHORT(int val, int off)
    {

        WriteUSHORT(buf, val, start + off);

        return off + SIZEOF_USHORT;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteUSHORT(int val)
    {
        WriteUSHORT(buf, val, start + offset);

        offset += SIZEOF_USHORT;

        return offset;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return UNICODE as integer.
     */
    public static final char ReadUnicode(byte[] buffer, int off)
    {
        // char is an unsigned 16-bit type, so every value from 0 to 65535 returned by ReadUSHORT
        // survives the cast.
        return (char)ReadUSHORT(buffer, off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return UNICODE as integer.
     */
    public final char ReadUnicode(int off)
    {
        return ReadUnicode(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return UNICODE as integer
     */
    public final int ReadUnicode()
    {
        // offset advances 2 bytes for every character, and the char is widened to int on return,
        // so the result is never negative.
        char v = ReadUnicode(buf, start + offset);
        offset+=SIZEOF_UNICODE;
        return (int)v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteUnicode(byte[] buffer, char val, int off)
    {
        buffer[off++] = (byte)(val & 255);
        buffer[off++] = (byte)((val >> 8) & 255);

        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteUnicode(char val, int off)
    {

        WriteUnicode(buf, val, start + off);

        return off + SIZEOF_UNICODE;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteUnicode(char val)
    {
        WriteUnicode(buf, val, start + offset);

        offset += SIZEOF_UNICODE;

        return offset;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return UCHAR as integer.
     */
    public static final short ReadUCHAR(byte[] buffer, int off)
    {
        // The mask turns the signed byte into the range 0 to 255, so a stored 0xFF comes back as
        // 255 rather than -1. The short return type only has to hold that range.
        return (short)((short)0xFF & (short)buffer[off]);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return UCHAR as integer.
     */
    public final short ReadUCHAR(int off)
    {
        return ReadUCHAR(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return UCHAR as integer
     */
    public final short ReadUCHAR()
    {
        short v = ReadUCHAR(buf, start + offset);
        offset+=SIZEOF_UCHAR;
        return v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteUCHAR(byte[] buffer, int val, int off)
    {
        // Only the low 8 bits are kept, so 300 is stored as 44 and -1 as 0xFF.
        buffer[off++] = (byte)(val & 255);
        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteUCHAR(int val, int off)
    {
        WriteUCHAR(buf, val, start + off);
        return off+ SIZEOF_UCHAR;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteUCHAR(int val)
    {
        WriteUCHAR(buf, val, start + offset);
        offset += SIZEOF_UCHAR;
        return offset;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return LONG as within a long.
     */
    public static final int ReadLONG(byte[] buffer, int off)
    {
        // Bytes are masked before shifting for the same sign reason as in ReadULONG. The top byte,
        // shifted by 24, lands in the sign bit of the int, so bytes 00 00 00 80 give
        // Integer.MIN_VALUE.
        return
            ((int)0xFF & (int)buffer[off++]) |
            (((int)0xFF & (int)buffer[off++]) << 8 ) |
            (((int)0xFF & (int)buffer[off++]) << 16) |
            (((int)0xFF & (int)buffer[off++]) << 24);

    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return LONG as int
     */
    public final int ReadLONG(int off)
    {
        return ReadLONG(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return Long as int
     */
    public final int ReadLONG()
    {
        int v = ReadLONG(buf, start + offset);
        offset+=SIZEOF_LONG;
        return v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteLONG(byte[] buffer, int val, int off)
    {
        buffer[off++] = (byte)(val & 255);
        buffer[off++] = (byte)((val >> 8) & 255);
        buffer[off++] = (byte)((val >> 16) & 255);
        buffer[off++] = (byte)((val >> 24) & 255);

        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteLONG(int val, int off)
    {
        WriteLONG(buf, val, start + off);
        return off + SIZEOF_LONG;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteLONG(int val)
    {
        WriteLONG(buf, val, start + offset);
        offset += SIZEOF_LONG;
        return offset;
    }

    /**
     * Read a float item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return float 
     */
    public static final float ReadFloat(byte[] buffer, int off)
    {
        // The four bytes are taken as raw IEEE 754 bits, least significant byte first, and
        // converted with Float.intBitsToFloat.
        int valbits = ReadLONG(buffer,off);
        return Float.intBitsToFloat(valbits);
    }

    /**
     * Read a float from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return float
     */
    public final float ReadFloat(int off)
    {
        return ReadFloat(buf, start + off);
    }

    /**
     * Read a float from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return float
     */
    public final float ReadFloat()
    {
        float v = ReadFloat(buf, start + offset);
        offset+=SIZEOF_FLOAT;
        return v;
    }

    /**
     * Write a float an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteFloat(byte[] buffer, float val, int off)
    {
        // Float.floatToIntBits collapses every NaN into one canonical bit pattern, so NaN payloads
        // do not survive a write.
        int valbits = Float.floatToIntBits(val);
        WriteLONG(buffer,valbits,off);
        return off + SIZEOF_FLOAT;
    }

    /**
     * Write a float  to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteFloat(float val, int off)
    {
        WriteFloat(buf, val, start + off);
        return off + SIZEOF_FLOAT;
    }

    /**
     * Write a float to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final float WriteFloat(float val)
    {
        WriteFloat(buf, val, start + offset);
        offset += SIZEOF_FLOAT;
        return offset;
    }

    /**
     * Read a single LONG64 item from a buffer. 
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return LONG64 as within a 64 bitlong.
     */
    public static final long ReadLong64(byte[] buffer, int off)
    {
        // The mask is a long, so each byte is widened to long before the shift. An int shifted by
        // 32 or more would use the count modulo 32 and put the byte in the wrong place. Bytes are
        // least significant first, so 01 00 00 00 00 00 00 00 reads as 1.
        return
            (((long)0xFF & buffer[off++]))       |
            (((long)0xFF & buffer[off++]) << 8 ) |
            (((long)0xFF & buffer[off++]) << 16) |
            (((long)0xFF & buffer[off++]) << 24) |
            (((long)0xFF & buffer[off++]) << 32) |
            (((long)0xFF & buffer[off++]) << 40) |
            (((long)0xFF & buffer[off++]) << 48) |
            (((long)0xFF & buffer[off++]) << 56);

    }

    /**
     * Read a single LONG64 item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return LONG64 as a long (64 bit)
     */
    public final long ReadLong64(int off)
    {
        return ReadLong64(buf,start + off);
    }

    /**
     * Read a single LONG64 item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return LONG64 as a long (64 bit)
     */
    public final long ReadLong64()
    {
        long v = ReadLong64(buf, start+offset);
        offset+=SIZEOF_LONG64;
        return v;
    }

    /**
     * Write an item to a buffer. Put the least significant byte
     * first into the buffer, and fill up the buffer
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteLong64(byte[] buffer, long val, int off)
    {
        buffer[off++] = (byte)(val & 255);
        buffer[off++] = (byte)((val >> 8) & 255);
        buffer[off++] = (byte)((val >> 16) & 255);
        buffer[off++] = (byte)((val >> 24) & 255);
        buffer[off++] = (byte)((val >> 32) & 255);
        buffer[off++] = (byte)((val >> 40) & 255);
        buffer[off++] = (byte)((val >> 48) & 255);
        buffer[off++] = (byte)((val >> 56) & 255);

        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteLong64(long val, int off)
    {
        WriteLong64(buf, val, start + off);
        return off + SIZEOF_LONG64;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteLong64(long val)
    {
        WriteLong64(buf, val, start + offset);
        offset += SIZEOF_LONG64;
        return offset;
    }

    /**
     * Read a double item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return double as a double 
     */
    public static final double ReadDouble(byte[] buffer, int off)
    {
        // The eight bytes are taken as raw IEEE 754 bits, least significant byte first.
        long valbits = ReadLong64(buffer,off);
        return Double.longBitsToDouble(valbits);
    }

    /**
     * Read a double from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return double as a double
     */
    public final double ReadDouble(int off)
    {
        return ReadDouble(buf, start + off);
    }

    /**
     * Read a double from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return double as a double
     */
    public final double ReadDouble()
    {
        double v = ReadDouble(buf, start + offset);
        offset+=SIZEOF_DOUBLE;
        return v;
    }

    /**
     * Write a double an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteDouble(byte[] buffer, double val, int off)
    {
        // Double.doubleToLongBits likewise writes every NaN as one canonical pattern.
        long valbits = Double.doubleToLongBits(val);
        WriteLong64(buffer,valbits,off);
        return off + SIZEOF_DOUBLE;
    }

    /**
     * Write a double  to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteDouble(double val, int off)
    {
        WriteDouble(buf, val, start + off);
        return off + SIZEOF_DOUBLE;
    }

    /**
     * Write a double to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteDouble(double val)
    {
        WriteDouble(buf, val, start + offset);
        offset += SIZEOF_DOUBLE;
        return offset;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return short
     */
    public static final short ReadSHORT(byte[] buffer, int off)
    {
        // The low byte is masked to drop its sign extension, but the high byte is shifted in
        // unmasked so its sign carries into the result. For example, bytes FE FF give 0xFE |
        // (0xFFFFFFFF << 8) = 0xFFFFFFFE, which the cast turns into -2.
        return (short)(((short)0xFF & (short)buffer[off++]) |
            ((short)buffer[off++] << 8 ));
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return short 
     */
    public final short ReadSHORT(int off)
    {
        return ReadSHORT(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return short
     */
    public final short ReadSHORT()
    {
        short v = ReadSHORT(buf, start + offset);
        offset+=SIZEOF_SHORT;
        return v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteSHORT(byte[] buffer, int val, int off)
    {
        buffer[off++] = (byte)(val & 255);
        buffer[off++] = (byte)((val >> 8) & 255);

        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteSHORT(int val, int off)
    {
        WriteSHORT(buf, val, start + off);
        return off + SIZEOF_SHORT;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteSHORT(int val)
    {
        WriteSHORT(buf, val, start + offset);
        offset += SIZEOF_SHORT;
        return offset;
    }

    /**
     * Read a single item from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @return char as a signed byte.
     */
    public static final byte ReadCHAR(byte[] buffer, int off)
    {
        // The byte is returned as stored, so values above 0x7F come back negative. ReadUCHAR gives
        // the range 0 to 255.
        return buffer[off];
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @return char
     */
    public final byte ReadCHAR(int off)
    {
        return ReadCHAR(buf, start + off);
    }

    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @return char
     */
    public final byte ReadCHAR()
    {
        byte v = ReadCHAR(buf, start + offset);
        offset+=SIZEOF_CHAR;
        return v;
    }

    /**
     * Write an item to a buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteCHAR(byte[] buffer, int val, int off)
    {
        // The cast keeps only the low 8 bits of val.
        buffer[off++] = (byte)val;
        return off;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     */
    public final int WriteCHAR(int val, int off)
    {
        WriteCHAR(buf, val, start + off);
        return off + SIZEOF_CHAR;
    }

    /**
     * Write an item to a buffer.
     * @param data - the data to write to the buffer.
     */
    public final int WriteCHAR(int val)
    {
        WriteCHAR(buf, val, start + offset);
        offset += SIZEOF_CHAR;
        return offset;
    }

    /**
     * Read an characater array from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return byte[] 
     */
    public static final byte [] ReadCHARArray(byte[] buffer, int off, int len)
    {
        // A negative len throws NegativeArraySizeException, and a len that runs past the end of
        // buffer makes arraycopy throw IndexOutOfBoundsException. A len of 0 returns an empty
        // array.
        byte[] val = new byte[len]; 
        System.arraycopy(buffer,off,val,0, len);
        return val;
    }


    /**
     * Read a characater Array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return byte [] of data
     */
    public final byte [] ReadCHARArray(int off, int len)
    {
        // off is relative to start, as in the other instance readers.
        int o = off + start;
        byte[] val = new byte[len]; 
        System.arraycopy(buf,o,val,0, len);
        return val;
    }


    /**
     * Read a single item from the buffer stored in the object.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return byte[] of data
     */
    public final byte[]  ReadCHARArray(int len)
    {
        // offset is passed unchanged because the two-argument form adds start itself.
        byte[]  v = ReadCHARArray(offset, len);
        // The offset moves by one byte per element, so a len of 5 moves it by 5.
        offset+=(SIZEOF_CHAR)*len;
        return v;
    }

    /**
     * Write a character array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteCHARArray(byte[] buffer, byte[] val, int off)
    {
        // The whole of val is copied, and the returned index is absolute, just past the copied
        // bytes.
        System.arraycopy(val, 0, buffer, off , val.length);
        return off +SIZEOF_CHAR * val.length;
    }


    /**
     * Write an array to a buffer without first updating
     * the offset of the buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next location
     */
    public final int  WriteCHARArray(byte[] val, int off)
    {
        // This returns off plus the array length, relative to start, unlike the static form.
        System.arraycopy(val, 0, buf, off + start , val.length);
        return off +SIZEOF_CHAR * val.length;
    }

    /**
     * Write an item to a buffer and update the buffer
     * offset.
     * @param data - the data to write to the buffer.
     * @return int - the offset to the next location
     */
    public final int  WriteCHARArray(byte[] val)
    {
        // The new offset is stored before it is returned, so the next queue-style call continues
        // after the array.
        offset = WriteCHARArray(val, offset);
        return offset;
    }


    /**
     * Read an unsigned characater array from a buffer.
     * each char is read in and the resulting integer
     * stored in the integer array.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return int [] 
     */
    public static final int [] ReadUCHARArray(byte[] buffer, int off, int len)
    {
        int o = off;
        int[] val = new int[len]; 
        for (int i = 0; i < len; i++)
        {
            // The mask keeps each element in the range 0 to 255.
            val[i] = 0xFF & (int)buffer[o];
            o++;
        }
        return val;
    }


    /**
     * Read a characater Array item from a buffer.
     * Each char is copied into the integer array.
     *@param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return int [] of data
     */
    public final int [] ReadUCHARArray(int off, int len)
    {
        int o = off + start;
        int[] val = new int[len]; 
        for (int i = 0; i < len; i++)
        {
            val[i] = 0xFF & (int)buf[o];
            o++;
        }
        return val;
    }


    /**
     * @param len - the length of the array
     * @return int[] of data
     */
    public final int[]  ReadUCHARArray(int len)
    {
        int[]  v = ReadUCHARArray(offset, len);
        offset+=(SIZEOF_UCHAR)*len;
        return v;
    }

    /**
     * Write a character array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteUCHARArray(byte[] buffer, int[] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            // The cast keeps only the low 8 bits of each int, so 256 is stored as 0.
            buffer[o] = (byte)val[i];
            o++;
        }
        return o;
    }


    /**
     * Write an array to a buffer without first updating
     * the offset of the buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next location
     */
    public final int  WriteUCHARArray(int[] val, int off)
    {
        int o = off + start;
        for (int i = 0; i < val.length; i++)
        {
            buf[o] = (byte)val[i];
            o++;
        }
        // The return is relative to start; o, the absolute index, is used only for the stores.
        return off +SIZEOF_UCHAR * val.length;
    }

    /**
     * Write an item to a buffer and update the buffer
     * offset.
     * @param data - the data to write to the buffer.
     * @return int - the offset to the next location
     */
    public final int  WriteUCHARArray(int[] val)
    {
        offset = WriteUCHARArray(val, offset);
        return offset;
    }


    /**
     * Read an unsigned short array from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return int [] 
     */
    public static final int [] ReadUSHORTArray(byte[] buffer, int off, int len)
    {
        int o = off;
        int[] val = new int[len]; 
        for (int i = 0; i < len; i++)
        {
            // Each element takes two bytes, low byte first, and both are masked, giving values
            // from 0 to 65535.
            val[i] = ((int)0xFF & (int)buffer[o]) |
                (((int)0xFF & (int)buffer[o+ 1]) << 8 );
            o+=2;
        }
        return val;
    }


    /**
     * Read an USHORT array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return int [] of data read from the buffer.
     */
    public final int [] ReadUSHORTArray(int off, int len)
    {
        int o = off + start;
        int[] val = new int[len]; 
        for (int i = 0; i < len; i++)
        {
            val[i] = ((int)0xFF & (int)buf[o]) |
                (((int)0xFF & (int)buf[o+ 1]) << 8 );
            o+=2;
        }
        return val;
    }


    /**
     * Read a USHORT Array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return int[] of data read from the buffer
     */
    public final int []  ReadUSHORTArray(int len)
    {
        int[]  v = ReadUSHORTArray(offset, len);
        // Each element uses SIZEOF_USHORT bytes, so a len of 3 moves offset by 6.
        offset+=(SIZEOF_USHORT)*len;
        return v;
    }

    /**
     * Write a short array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteUSHORTArray(byte [] buffer, int [] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            // Values outside 0 to 65535 lose their high bits.
            buffer[o] = (byte)(val[i] & 255);
            buffer[o+1] = (byte)((val[i] >> 8) & 255);
            o=o + 2;
        }
        return o;
    }


    /**
     * Write an array to a buffer without first updating
     * the offset of the buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteUSHORTArray(int [] val, int off)
    {
        int o = off + start;
        for (int i = 0; i < val.length; i++)
        {
            buf[o] = (byte)(val[i] & 255);
            buf[o+1] = (byte)((val[i] >> 8) & 255);
            o=o + 2;
        }
        return off +SIZEOF_USHORT * val.length;
    }

    /**
     * Write an item to a buffer.  This auotmatically
     * updates the offset to the next data item
     * @param data - the data to write to the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteUSHORTArray(int [] val)
    {
        offset = WriteUSHORTArray(val, offset);
        return offset;
    }

    /**
     * Read a Unicode array from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return char[]
     */
    public static final char [] ReadUnicodeArray(byte[] buffer, int off, int len)
    {
        int o = off;
        char[] val = new char[len]; 
        for (int i = 0; i < len; i++)
        {
            // Both bytes are masked before the value is narrowed to char, so no sign bits reach
            // the result.
            int v = ((int)0xFF & (int)buffer[o]) |
                (((int)0xFF & (int)buffer[o+1]) << 8 );
            val[i] = (char)v;
            o+=2;
        }
        return val;
    }


    /**
     * Read a Unicode array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return char [] of data 
     */
    public final char [] ReadUnicodeArray(int off, int len)
    {
        int o = off + start;
        char[] val = new char[len]; 
        for (int i = 0; i < len; i++)
        {
            char v = (char)((0xFF & (int)buf[o]) |
                (((int)0xFF & (int)buf[o+1]) << 8 ));
            val[i] = v;
            o+=2;
        }
        return val;
    }

    /**
     * Read a Unicode Array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return char[]
     */
    public final char []  ReadUnicodeArray(int len)
    {
        char[]  v = ReadUnicodeArray(offset, len);
        offset+=(SIZEOF_UNICODE)*len;
        return v;
    }

    /**
     * Write a Unicode array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int 
        WriteUnicodeArray(byte [] buffer, char [] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            // A char is never negative, so the two stored bytes are exactly its 16 bits, low byte
            // first.
            buffer[o] = (byte)(val[i] & 255);
            buffer[o+1] = (byte)((val[i] >> 8) & 255);
            o=o + 2;
        }
        return o;
    }


    /**
     * Write an array to a buffer without first updating
     * the offset of the buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteUnicodeArray(char [] val, int off)
    {
        int o = off + start;
        for (int i = 0; i < val.length; i++)
        {
            buf[o] = (byte)(val[i] & 255);
            buf[o+1] = (byte)((val[i] >> 8) & 255);
            o=o + 2;
        }
        return off +SIZEOF_UNICODE * val.length;
    }

    /**
     * Write an item to a buffer.  This auotmatically
     * updates the offset where the next data item
     * should be written
     * @param data - the data to write to the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteUnicodeArray(char [] val)
    {
        offset = WriteUnicodeArray(val, offset);
        return offset;
    }

    /**
     * Read a signed short array from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return short[]
     */
    public static final short [] ReadSHORTArray(byte[] buffer, int off, int len)
    {
        int o = off;
        short[] val = new short[len]; 
        for (int i = 0; i < len; i++)
        {
            // This is the same signed decoding as ReadSHORT: only the low byte is masked and the
            // high byte keeps its sign. Bytes 00 80 read as -32768, and bytes FF 7F read as 32767.
            val[i] = (short)((short)( 0xFF & (short)buffer[o]) |
                ((short)buffer[o+1] << 8 ));
            o+=2;
        }
        return val;
    }


    /**
     * Read an SHORT array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return short[] of data 
     */
    public final short [] ReadSHORTArray(int off, int len)
    {
        int o = off + start;
        short[] val = new short[len]; 
        for (int i = 0; i < len; i++)
        {
            // As in the static form, the high byte is left unmasked, so each element comes back
            // signed.
            val[i] = (short)((0xFF & (short)buf[o]) |
                ((short)buf[o+1] << 8 ));
            o+=2;
        }
        return val;
    }

    /**
     * Read a SHORT Array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return short[]
     */
    public final short []  ReadSHORTArray(int len)
    {
        short[]  v = ReadSHORTArray(offset, len);
        offset+=(SIZEOF_SHORT)*len;
        return v;
    }

    /**
     * Write a Short array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteSHORTArray(byte [] buffer, short [] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            short v = val[i];

            // v is widened to int before the shift, but only its low 16 bits reach the two stored
            // bytes, so -2 is written as FE FF.
            buffer[o] = (byte)(v & 255);
            buffer[o+1] = (byte)((v >> 8) & 255);
            o=o + 2;
        }
        return o;
    }


    /**
     * Write an array to a buffer without first updating
     * the offset of the buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteSHORTArray(short [] val, int off)
    {
        int o = off + start;
        for (int i = 0; i < val.length; i++)
        {
            short v = val[i];
            buf[o] = (byte)(v & 255);
            buf[o+1] = (byte)((v >> 8) & 255);
            o=o + 2;
        }
        return off +SIZEOF_SHORT * val.length;
    }

    /**
     * Write an item to a buffer.  This auotmatically
     * updates the offset where the next data item
     * should be written
     * @param data - the data to write to the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteSHORTArray(short[] val)
    {
        offset = WriteSHORTArray(val, offset);
        return offset;
    }

    /**
     * Read an unsigned long array from a buffer as a 
     * standard 64 bit long
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return long[]
     */
    public static final long [] ReadULONGArray(byte[] buffer, int off, int len)
    {
        int o = off;
        long[] val = new long[len]; 
        for (int i = 0; i < len; i++)
        {
            // This is the same unsigned decoding as ReadULONG, four bytes per element, so each
            // element lies between 0 and 4294967295.
            val[i] =
               (((long)0xFF & (long)buffer[o])) |
               (((long)0xFF & (long)buffer[o+1]) << 8 ) |
               (((long)0xFF & (long)buffer[o+2]) << 16) |
               (((long)0xFF & (long)buffer[o+3]) << 24);
            o+=4;
        }
        return val;
    }


    /**
     * Read a ULONG array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return long[]
     */
    public final long [] ReadULONGArray(int off, int len)
    {
        int o = off + start;
        long[] val = new long[len]; 
        for (int i = 0; i < len; i++)
        {
            val[i] =
                (((long)0xFF & (long)buf[o])) |
                (((long)0xFF & (long)buf[o+1]) << 8 ) |
                (((long)0xFF & (long)buf[o+2]) << 16) |
                (((long)0xFF & (long)buf[o+3]) << 24);
            o+=4;
        }
        return val;
    }

    /**
     * Read a ULONG Array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return long[]
     */
    public final long []  ReadULONGArray(int len)
    {
        long[]  v = ReadULONGArray(offset, len);
        // Each element takes four bytes, so a len of 3 moves offset by 12.
        offset+=(SIZEOF_ULONG)*len;
        return v;
    }

    /**
     * Write an unsigned long array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteULONGArray(byte [] buffer, long [] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            long v = val[i];

            // The upper 32 bits of each long are dropped.
            buffer[o] = (byte)(v & 255);
            buffer[o+1] = (byte)((v >> 8) & 255);
            buffer[o+2] = (byte)((v >> 16) & 255);
            buffer[o+3] = (byte)((v >> 24) & 255);
            o=o + 4;
        }
        return o;
    }


    /**
     * Write an array to a buffer without first updating
     * the offset of the buffer.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteULONGArray(long [] val, int off)
    {
        int o = off + start;
        for (int i = 0; i < val.length; i++)
        {
            long v = val[i];
            buf[o] = (byte)(v & 255);
            buf[o+1] = (byte)((v >> 8) & 255);
            buf[o+2] = (byte)((v >> 16) & 255);
            buf[o+3] = (byte)((v >> 24) & 255);
            o=o + 4;
        }
        return off +SIZEOF_ULONG * val.length;
    }

    /**
     * Write an item to a buffer and update the buffer
     * offset.
     * @param data - the data to write to the buffer.
     * @return int - the offset to the next location
     */
    public final int WriteULONGArray(long[] val)
    {
        offset = WriteULONGArray(val, offset);
        return offset;
    }




    /**
     * Read a long array from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return int []
     */
    public static final int [] ReadLONGArray(byte[] buffer, int off, int len)
    {
        int o = off;
        int[] val = new int[len]; 
        for (int i = 0; i < len; i++)
        {
            // This is the same signed decoding as ReadLONG, applied element by element.
            val[i] =
                ((int)0xFF & (int)buffer[o]) |
                (((int)0xFF & (int)buffer[o+1]) << 8 ) |
                (((int)0xFF & (int)buffer[o+2]) << 16) |
                (((int)0xFF & (int)buffer[o+3]) << 24);
            o+=4;
        }
        return val;
    }


    /**
     * Read a LONG array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return int [] of data 
     */
    public final int [] ReadLONGArray(int off, int len)
    {
        int o = off + start;
        int[] val = new int[len]; 
        for (int i = 0; i < len; i++)
        {
            val[i] =
                ((int)0xFF & (int)buf[o]) |
                (((int)0xFF & (int)buf[o+1]) << 8 ) |
                (((int)0xFF & (int)buf[o+2]) << 16) |
                (((int)0xFF & (int)buf[o+3]) << 24);
            o+=4;
        }
        return val;
    }

    /**
     * Read a LONG Array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return int[]
     */
    public final int []  ReadLONGArray(int len)
    {
        int[]  v = ReadLONGArray(offset, len);
        offset+=(SIZEOF_LONG)*len;
        return v;
    }

    /**
     * Write a long array to a buffer without first updating
     * the offset of the buffer.
     * @param buffer - the buffer to write to.
     * @param data - the data to write to the buffer.
     * @param offset - the offset into the buffer.
     * @return int - the offset to the next method to use.
     */
    public static final int WriteLONGArray(byte [] buffer, int [] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            int v = val[i];

            buffer[o] = (byte)(v & 255);
            buffer[o+1] = (byte)((v >> 8) & 255);
            buffer[o+2] = (byte)((v >> 16) & 255);
            buffer[o+3] = (byte)((v >> 24) & 255);
            o=o + 4;
        }
        return o;
    }

    /**
     * Write a long array to a buffer without updating the
     * current offset. 
     * @param val - the array of longs to write to the buffer.
     * @param off - the offset into the buffer to begin writing
     * @return the new offset
     */
    public final int WriteLONGArray(int [] val, int off)
    {
        int o = off + start;
        for (int i = 0; i < val.length; i++)
        {
            int v = val[i];
            buf[o] = (byte)(v & 255);
            buf[o+1] = (byte)((v >> 8) & 255);
            buf[o+2] = (byte)((v >> 16) & 255);
            buf[o+3] = (byte)((v >> 24) & 255);
            o=o + 4;
        }
        return off +SIZEOF_LONG * val.length;
    }

    /**
     * Write a long array to a buffer and update the offset.
     * @param val - the array of longs to write to the buffer.
     * @return the new offset
     */
    public final int WriteLONGArray(int[] val)
    {
        offset = WriteLONGArray(val, offset);
        return offset;
    }


    /**
     * Read a long64 array from a buffer.
     * @param buffer - the buffer to read from.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return long [] of values
     */
    public static final long [] ReadLong64Array(byte[] buffer, int off, int len)
    {
        int o = off;
        long[] val = new long[len]; 
        for (int i = 0; i < len; i++)
        {
            // This is the same decoding as ReadLong64, eight bytes per element.
            val[i] =
                (((long)0xFF & (long)buffer[o])) |
                (((long)0xFF & (long)buffer[o+1]) << 8 ) |
                (((long)0xFF & (long)buffer[o+2]) << 16) |
                (((long)0xFF & (long)buffer[o+3]) << 24) |
                (((long)0xFF & (long)buffer[o+4]) << 32) |
                (((long)0xFF & (long)buffer[o+5]) << 40) |
                (((long)0xFF & (long)buffer[o+6]) << 48) |
                (((long)0xFF & (long)buffer[o+7]) << 56);
            o+=8;
        }
        return val;
    }


    /**
     * Read a signed long64 array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor.
     * @param offset - the offset into the buffer.
     * @param len - the length of the array
     * @return long [] of values
     */
    public final long [] ReadLong64Array(int off, int len)
    {
        return ReadLong64Array(buf,off + start, len);
    }

    /**
     * Read a signed long64 array item from a buffer.
     * This is an overloaded method to handle using the buffer
     * given to the constructor. This method uses the offset
     * in the object, and increments the offset after use.
     * @param len - the length of the array
     * @return long [] of values
     */
    public final long [] ReadLong64Array(int len)
    {
        long[] v = ReadLong64Array(buf,start+offset, len);
        // 8 is the byte size of each element, equal to SIZEOF_LONG64.
        offset+= (8) * len;
        return v;
    }

    /**     
     * Write an long64 array to the specified of the
     * buffer without updating the current offset.
     * @param buffer - the buffer to write to.
     * @param val - the array of longs to write to the buffer.
     * @param off - the offset into the buffer to begin writing
     * @return the new offset 
     */
    public static final int WriteLong64Array(byte [] buffer, long [] val, int off)
    {
        int o = off;
        for (int i = 0; i < val.length; i++)
        {
            long v = val[i];

            buffer[o] = (byte)(v & 255);
            buffer[o+1] = (byte)((v >> 8) & 255);
            buffer[o+2] = (byte)((v >> 16) & 255);
            buffer[o+3] = (byte)((v >> 24) & 255);
            buffer[o+4] = (byte)((v >> 32) & 255);
            buffer[o+5] = (byte)((v >> 40) & 255);
            buffer[o+6] = (byte)((v >> 48) & 255);
            buffer[o+7] = (byte)((v >> 56) & 255);
            o=o + 8;
        }
        return o;
    }


    /**
     * Write a long64 array to a buffer without updating the
     * current offset. 
     * @param val - the array of longs to write to the buffer.
     * @param off - the offset into the buffer to begin writing
     * @return the new offset 
     */
    public final int WriteLong64Array(long [] val, int off)
    {
       // off is relative to start here, and the value returned below stays relative too.
       WriteLong64Array(buf,val,off + start);

        return off + ((8) * val.length);
    }

    /**
     * Write a long64 array to a buffer and update the offset.
     * @param val - the array of longs to write to the buffer.
     * @return the new offset 
     */
    public final int WriteLong64Array(long[] val)
    {
        offset = WriteLong64Array(val,offset);
        return offset;
    }

    /**
     *
     * Take a byte[] and convert it to a String object. We
     * use this so we can easily view output and tracing.
     * 2 hex characters form each byte.
     * @param buffer - the byte array containing the data to
     *                 to be printed.
     * @param start - the index of the first byte to use.
     * @param len - the length of the data in the array
     *                 that should be used.
     * @return a string containing the bytes.
     */

    public static String BytesToString(byte[] buffer, int start, int len)
    {

        // Each byte becomes two hex digits, so len 0 gives an empty string.
        char[] msg = new char[len * 2];
        for (int i = 0; i < len; i++)
        {
            byte b = buffer[start + i];
            // b is signed, so the shift sign-extends, and the & 0xF keeps only the high nibble.
            // For b = 0xA5 (-91), b >> 4 is -6, and -6 & 0xF is 10, giving 'A'. The low nibble
            // then gives '5', so the pair is "A5".
            msg[2*i] = hexdigits[(b >> 4) & 0xF];
            msg[2*i + 1] = hexdigits[(b & 0xF)];
        }
        return new String(msg);
    }

    public static String BytesToString(byte[] buffer)
    {
        return BytesToString(buffer,0,buffer.length);
    }

    /** Print the given number of bytes of a buffer as hex digits.
        No terminating space or newline is printed. Useful for debugging.
        @param buf The buffer to print.
        @param begin The start index into the buffer.
        @param len The number of bytes to print. The bytes array should be
        at least begin+len long.
    */
    public static void printBytes(byte[] buf, int begin, int len) {
        // No newline or separator is printed, so successive calls run together on one line.
        System.out.print(BytesToString(buf,begin,len));
    }
                                  
    /** Print all bytes of a buffer as hex digits.
        No terminating space or newline is printed. Useful for debugging.
        @param buf The buffer to print.
    */
    public static void printBytes(byte[] buf)    {
        System.out.print(BytesToString(buf));
    }

}
