package com.syrerio.tic;

import java.util.Date;

/** contains any TICS datatype value. These always begin with a 4 byte ULONG which indicates what the type of the value is.
 *  These types are used to decouple the value being sent from knowledge of what type it is. When a value is received
 *  on the wire, we need to be able to hold this value regardless of what type it is.
 */

public class tic_data_type_value {
    /**
     * Holds exactly one of Byte, Short, Integer, Long, Float, Double, tic_string, tic_octet,
     * tic_TimeBlock or UnknownDataTypeValue; getValueType derives the typecode from this class
     * alone.
     */
    private Object val;

    /** unsigned character typecode */
    public final static int TIC_UCHAR = 0x00000001;
    /** unsigned short typecode */
    public final static int TIC_USHORT = 0x00000002;
    /** unsigned long (int) typecode */
    public final static int TIC_ULONG = 0x00000003;
    /** unsigned quad (long) typecode */
    public final static int TIC_UQUAD = 0x00000004;
    /** 4 byte float typecode */
    public final static int TIC_FLOAT = 0x00000005;
    /** 8 byte double typecode */
    public final static int TIC_DOUBLE = 0x00000006;
    /** unicode string typecode */
    public final static int TIC_STRING = 0x00000007;
    /** octet string (defined by tic_octet) typecode */
    public final static int TIC_OCTETSTRING = 0x00000008;
    /** unixtime-like time value typecode */
    public final static int TIC_DATETIME = 0x00000009;
    /** unknown value typecode */
    public final static int TIC_UNKNOWN_VALUE = 0x80000000;

    private final static byte[] NULL_OCTET = new byte[0];
    /**
     * 0x80000003 is the unknown flag over TIC_ULONG, so a default value reserves and writes a 4
     * byte zero payload after its typecode.
     */
    private final static UnknownDataTypeValue DEF_UNKNOWN = new UnknownDataTypeValue(0x80000003);

    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(byte v) {
	val = new Byte(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(short v) {
	val = new Short(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(int v) {
	val = new Integer(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(long v) {
	val = new Long(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(float v) {
	val = new Float(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(double v) {
	val = new Double(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(String v) {
	val = new tic_string(v);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(byte[] v, int off, int len) {
	val = new tic_octet(v, off, len);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value(Date d) {
	val = new tic_TimeBlock(d);
    }
    /** tic_data_type_values may be constructed by specifying what type it is */
    public tic_data_type_value() {
	val = DEF_UNKNOWN;
    }

    public void setStringValue(String s) {
	val = new tic_string(s);
    }
    public void setIntegerValue(int v) {
	val = new Integer(v);
    }
    public void setDoubleValue(double v) {
	val = new Double(v);
    }
    public void setOctetValue(byte[] v, int off, int len) {
	val = new tic_octet(v,off,len);
    }
    /**
     * Same code as DEF_UNKNOWN, but as a fresh instance.
     */
    public void setUnknownValue() {
	val = new UnknownDataTypeValue(0x80000003);
    }
    /** gets the typecode for this tic_data_type_value */
    public int getValueType() {
	// The typecode is derived from the held class, not stored. For unknown values it is the code
	// kept in UnknownDataTypeValue, with the high bit set.
	if (val instanceof Integer)
	    return TIC_ULONG;
	if (val instanceof Double)
	    return TIC_DOUBLE;
	if (val instanceof tic_string)
	    return TIC_STRING;
	if (val instanceof tic_octet)
	    return TIC_OCTETSTRING;
	if (val instanceof tic_TimeBlock)
	    return TIC_DATETIME;
	if (val instanceof Byte)
	    return TIC_UCHAR;
	if (val instanceof Short)
	    return TIC_USHORT;
	if (val instanceof Long)
	    return TIC_UQUAD;
	if (val instanceof Float)
	    return TIC_FLOAT;
	if (val instanceof UnknownDataTypeValue)
	    return ((UnknownDataTypeValue)val).tic_type;
	// Reached only if val matches none of the classes above. It is then treated like the default
	// unknown value.
	return 0x80000003;
    }
    /** converts this value to an int. If the type is not Numeric, returns MIN_INT */
    public int intValue() {
	// Only Number values convert here. Strings, octets, time values and unknown values all give
	// Integer.MIN_VALUE.
	if (val instanceof Number)
	    return ((Number)val).intValue();
	return Integer.MIN_VALUE;
    }
    /** converts this value to a long. If the type is not Numeric or TIME-like (d/m/y h/m/s), returns MIN_LONG */
    public long longValue() {
	if (val instanceof Number)
	    return ((Number)val).longValue();
	if (val instanceof tic_TimeBlock)
	    return ((tic_TimeBlock)val).getTime();
	return Long.MIN_VALUE;
    }
    /** converts this value to a double. If the type is not Numeric or TIME-like (d/m/y h/m/s), returns MIN_DOUBLE */
    public double doubleValue() {
	if (val instanceof Number)
	    return ((Number)val).doubleValue();
	if (val instanceof tic_TimeBlock)
	    return ((tic_TimeBlock)val).getTime();
	return Double.MIN_VALUE;
    }
    /** converts this value to a float. If the type is not Numeric or TIME-like (d/m/y h/m/s), returns MIN_FLOAT */
    public float floatValue() {
	if (val instanceof Number)
	    return ((Number)val).floatValue();
	if (val instanceof tic_TimeBlock)
	    return ((tic_TimeBlock)val).getTime();
	return Float.MIN_VALUE;
    }
    /** converts this value to a short. If the type is not Numeric or TIME-like (d/m/y h/m/s), returns MIN_SHORT */
    public short shortValue() {
	if (val instanceof Number)
	    return ((Number)val).shortValue();
	// Time values are narrowed by the cast, keeping only the low 16 bits of getTime().
	if (val instanceof tic_TimeBlock)
	    return (short)((tic_TimeBlock)val).getTime();
	return Short.MIN_VALUE;
    }
    /** converts this value to a byte. If the type is not Numeric or TIME-like (d/m/y h/m/s), returns MIN_BYTE */
    public byte byteValue() {
	if (val instanceof Number)
	    return ((Number)val).byteValue();
	if (val instanceof tic_TimeBlock)
	    return (byte)((tic_TimeBlock)val).getTime();
	return Byte.MIN_VALUE;
    }
    /** gets octet value if type was an octet string, else null */
    public byte[] octetValue() {
	if (val instanceof tic_octet)
	    return ((tic_octet)val).toByteArray();
	return null;
    }
    /** gets datetime value if type was a d/m/y h/m/s value, else null */
    public Date dateValue() {
	if (val instanceof tic_TimeBlock)
	    return ((tic_TimeBlock)val).toDate();
	return null;
    }
    /** gets the string equivalentof this value */
    public String toString() {
	// Octet strings print as hex. Unknown values print whatever UnknownDataTypeValue gives.
	return val.toString();
    }
    /** gets the number of bytes needed to store this value when writing to a buffer */
    public int getLengthNeeded() {
	// Every value starts with a 4 byte typecode. For example a double needs 4 + 8 = 12 bytes, and
	// the string "ab" needs 4 + 4 + 3 * 2 = 14.
	int len = 4;
	int typ = getValueType();
	boolean is_unknown = val instanceof UnknownDataTypeValue;
	// The unknown flag is masked off, so an unknown value reserves the same payload width as a
	// known value of its base type. This switch must stay in step with writeBuffer and readBuffer.
	switch (typ & 0x7FFFFFFF) {
	case TIC_UCHAR:
	    len += 1; break;
	case TIC_USHORT:
	    len += 2; break;
	case TIC_ULONG:
	    len += 4; break;
	case TIC_UQUAD:
	    len += 8; break;
	case TIC_FLOAT:
	    len += 4; break;
	case TIC_DOUBLE:
	    len += 8; break;
	case TIC_STRING:
	    // An unknown string reserves only an empty string: 4 + 2 = 6 bytes after the typecode.
	    if (is_unknown)
		len += tic_string.getLengthNeeded("");
	    else
		len += ((tic_string)val).getLengthNeeded(); break;
	case TIC_OCTETSTRING:
	    if (is_unknown)
		len += tic_octet.getLengthNeeded(NULL_OCTET);
	    else
		len += ((tic_octet)val).getLengthNeeded(); break;
	case TIC_DATETIME:
	    // Kept equal to the 28 bytes readBuffer skips for an unknown datetime.
	    len += 28; break;
	default:
	    // Matches the 4 byte zero that writeBuffer writes for unrecognised codes.
	    len += 4; break;
	}
	return len;
    }
    /** write this value to the specified buffer at the specified offset */
    public int writeBuffer(byte[] buf, int off) {
	int typ = getValueType();
	// The typecode is written with its unknown flag intact, so a reader can still tell the value
	// is unknown. buf must have getLengthNeeded() bytes free from off.
	off = ByteBuffer.WriteULONG(buf, typ, off);
	boolean is_unknown = val instanceof UnknownDataTypeValue;
	switch (typ & 0x7FFFFFFF) {
	case TIC_UCHAR:
	    if (is_unknown)
		off = ByteBuffer.WriteUCHAR(buf, 0, off);
	    else
		off = ByteBuffer.WriteUCHAR(buf,((Byte)val).shortValue(),off);
	    break;
	case TIC_USHORT:
	    if (is_unknown)
		off = ByteBuffer.WriteUSHORT(buf, 0, off);
	    else
		off = ByteBuffer.WriteUSHORT(buf,((Short)val).intValue(),off);
	    break;
	case TIC_ULONG:
	    if (is_unknown)
		off = ByteBuffer.WriteLONG(buf, 0, off);
	    else
		off = ByteBuffer.WriteLONG(buf,((Integer)val).intValue(),off);
	    break;
	case TIC_UQUAD:
	    if (is_unknown)
		off = ByteBuffer.WriteLong64(buf, 0L, off);
	    else
		off = ByteBuffer.WriteLong64(buf,((Long)val).longValue(),off);
	    break;
	case TIC_FLOAT:
	    if (is_unknown)
		off = ByteBuffer.WriteFloat(buf, 0f, off);
	    else
		off = ByteBuffer.WriteFloat(buf,((Float)val).floatValue(),off);
	    break;
	case TIC_DOUBLE:
	    if (is_unknown)
		off = ByteBuffer.WriteDouble(buf, 0.0, off);
	    else
		off = ByteBuffer.WriteDouble(buf,((Double)val).doubleValue(),off);
	    break;
	case TIC_STRING:
	    if (is_unknown)
		off = tic_string.writeBuffer("", buf, off);
	    else
		off = ((tic_string)val).writeBuffer(buf, off);
	    break;
	case TIC_OCTETSTRING:
	    if (is_unknown)
		off = tic_octet.writeBuffer(NULL_OCTET, buf, off);
	    else
		off = ((tic_octet)val).writeBuffer(buf, off);
	    break;
	case TIC_DATETIME:
	    if (is_unknown) {
		tic_TimeBlock tb = new tic_TimeBlock();
		off = tb.writeBuffer(buf,off);
	    } else
		off = ((tic_TimeBlock)val).writeBuffer(buf,off);
	    break;
	default:
	    // A zero length prefix with no data, so readBuffer's default branch skips exactly 4 + 0
	    // bytes.
	    off = ByteBuffer.WriteLONG(buf, 0, off);
	    break;
	}
	return off;
    }

    /** read in a value from the specified buffer at the specified offset and be ready to set typecode accordingly */
    public int readBuffer(byte[] buf, int off) {
	// Returns the offset just past the value. val is replaced in every branch.
	int typ = ByteBuffer.ReadLONG(buf, off);
	off += 4;
	// A set high bit means the payload is a placeholder. It is skipped by the base type's width,
	// not decoded.
	boolean is_unknown = (typ & 0x80000000) != 0;
	if (is_unknown) {
	    val = new UnknownDataTypeValue(typ);
	    switch (typ & 0x7FFFFFFF) {
	    case TIC_UCHAR:
		off += 1; break;
	    case TIC_USHORT:
		off += 2; break;
	    case TIC_ULONG:
		off += 4; break;
	    case TIC_UQUAD:
		off += 8; break;
	    case TIC_FLOAT:
		off += 4; break;
	    case TIC_DOUBLE:
		off += 8; break;
	    case TIC_STRING:
		// Skips only the empty string form (6 bytes). This assumes the writer emitted the empty
		// placeholder that writeBuffer writes.
		off += tic_string.getLengthNeeded("");
		break;
	    case TIC_OCTETSTRING:
		off += tic_octet.getLengthNeeded(NULL_OCTET);
		break;
	    case TIC_DATETIME:
		off += 28; break;
	    default:
		// Unrecognised base types are taken as length prefixed: a 4 byte length, then that many
		// bytes skipped.
		int len = ByteBuffer.ReadLONG(buf, off);
		off += 4 + len;
		break;
	    }
	} else {
	    switch (typ & 0x7FFFFFFF) {
	    case TIC_UCHAR:
		val = new Byte(ByteBuffer.ReadCHAR(buf, off));
		off += 1; break;
	    case TIC_USHORT:
		val = new Short(ByteBuffer.ReadSHORT(buf, off));
		off += 2; break;
	    case TIC_ULONG:
		val = new Integer(ByteBuffer.ReadLONG(buf, off));
		off += 4; break;
	    case TIC_UQUAD:
		val = new Long(ByteBuffer.ReadLong64(buf, off));
		off += 8; break;
	    case TIC_FLOAT:
		val = new Float(ByteBuffer.ReadFloat(buf, off));
		off += 4; break;
	    case TIC_DOUBLE:
		val = new Double(ByteBuffer.ReadDouble(buf, off));
		off += 8; break;
	    case TIC_STRING:
		val = new tic_string();
		off = ((tic_string)val).readBuffer(buf, off);
		break;
	    case TIC_OCTETSTRING:
		val = new tic_octet();
		off = ((tic_octet)val).readBuffer(buf, off);
		break;
	    case TIC_DATETIME:
		val = new tic_TimeBlock();
		off = ((tic_TimeBlock)val).readBuffer(buf, off);
		break;
	    default:
		// An unrecognised code is kept with the unknown flag set and its payload skipped. Writing
		// it back emits only a 4 byte zero, so the original data is lost.
		val = new UnknownDataTypeValue(typ | 0x80000000);
		int len = ByteBuffer.ReadLONG(buf, off);
		off += 4 + len;
		break;
	    }
	}
	return off;
    }
    /** true if value typecode is unsigned long */
    public boolean isULONG() { return val instanceof Integer; }
    /** true if value typecode is double */
    public boolean isDOUBLE() { return val instanceof Double; }
    /** true if value typecode is string */
    public boolean isSTRING() { return val instanceof tic_string; }
    /** true if value typecode is octet string */
    public boolean isOCTETSTRING() { return val instanceof tic_octet; }
    /** true if value typecode is time-like */
    public boolean isDATETIME() { return val instanceof tic_TimeBlock; }
    /** true if value typecode is unsigned character */
    public boolean isUCHAR() { return val instanceof Byte; }
    /** true if value typecode is unsigned short */
    public boolean isUSHORT() { return val instanceof Short; }
    /** true if value typecode is unsigned long long (quad) */
    public boolean isUQUAD() { return val instanceof Long; }
    /** true if value typecode is straight float */
    public boolean isFLOAT() { return val instanceof Float; }
    /** true if value is of unknown type */
    public boolean isUNKNOWN() {
	return val instanceof UnknownDataTypeValue;
    }
    /** gets the underlying value object */
    public Object getValue() {
	return val;
    }
}
