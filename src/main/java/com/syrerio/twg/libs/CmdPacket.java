package com.syrerio.twg.libs;

/**
 * The flat form of a Command as it travels between service nodes.
 * <p>
 * A 32-byte little-endian header, offsets from the packet start:
 * <pre>
 *  0 ULONG  Length (whole packet)     16 USHORT StepNum (hop index)
 *  4 USHORT HeaderLen (32)            18 ULONG  CmdRetCode (command code / return code)
 *  6 UCHAR  PacketType (bit 0: reply) 22 USHORT ParmCount
 *  7 UCHAR  SessionMode               24 USHORT ParmLenTableOff
 *  8 USHORT ReturnAddrLen             26 USHORT ParmOff
 * 10 USHORT ReturnAddrOff             28 ULONG  CmdID
 * 12 USHORT DestAddrLen
 * 14 USHORT DestAddrOff
 * </pre>
 * then the return and destination addresses (ASCIIZ), a ULONG length per
 * parameter and the parameters.
 */
public class CmdPacket extends IntelByteBuffer
{
	private static final int LENGTH_OFF = 0;
	private static final int HEADER_LEN_OFF = 4;
	private static final int PACKET_TYPE_OFF = 6;
	private static final int SESSION_MODE_OFF = 7;
	private static final int RETURN_ADDR_LEN_OFF = 8;
	private static final int RETURN_ADDR_OFF_OFF = 10;
	private static final int DEST_ADDR_LEN_OFF = 12;
	private static final int DEST_ADDR_OFF_OFF = 14;
	private static final int STEP_NUM_OFF = 16;
	private static final int CMD_RET_CODE_OFF = 18;
	private static final int PARM_COUNT_OFF = 22;
	private static final int PARM_LEN_TABLE_OFF_OFF = 24;
	private static final int PARM_OFF_OFF = 26;
	private static final int CMD_ID_OFF = 28;

	/** A new packet of len bytes at offset in a new buffer of offset+len bytes. */
	public CmdPacket( int len, int offset )
	{
		super(new byte[offset + len], offset);
	}

	/** The packet that starts at off in buf. */
	public CmdPacket( byte[] buf, int off )
	{
		super(buf, off);
	}

	public long Length() { return ReadULONG(LENGTH_OFF); }
	public void SetLength( long len ) { WriteULONG(len, LENGTH_OFF); }

	public int HeaderLen() { return ReadUSHORT(HEADER_LEN_OFF); }
	public void SetHeaderLen( int len ) { WriteUSHORT(len, HEADER_LEN_OFF); }

	public byte PacketType() { return ReadCHAR(PACKET_TYPE_OFF); }
	public void SetPacketType( byte type ) { WriteCHAR(type, PACKET_TYPE_OFF); }

	public byte SessionMode() { return ReadCHAR(SESSION_MODE_OFF); }
	public void SetSessionMode( byte mode ) { WriteCHAR(mode, SESSION_MODE_OFF); }

	public int ReturnAddrLen() { return ReadUSHORT(RETURN_ADDR_LEN_OFF); }
	public void SetReturnAddrLen( int len ) { WriteUSHORT(len, RETURN_ADDR_LEN_OFF); }

	public int ReturnAddrOff() { return ReadUSHORT(RETURN_ADDR_OFF_OFF); }
	public void SetReturnAddrOff( int off ) { WriteUSHORT(off, RETURN_ADDR_OFF_OFF); }

	public int DestAddrLen() { return ReadUSHORT(DEST_ADDR_LEN_OFF); }
	public void SetDestAddrLen( int len ) { WriteUSHORT(len, DEST_ADDR_LEN_OFF); }

	public int DestAddrOff() { return ReadUSHORT(DEST_ADDR_OFF_OFF); }
	public void SetDestAddrOff( int off ) { WriteUSHORT(off, DEST_ADDR_OFF_OFF); }

	public int StepNum() { return ReadUSHORT(STEP_NUM_OFF); }
	public void SetStepNum( int step ) { WriteUSHORT(step, STEP_NUM_OFF); }

	public long CmdRetCode() { return ReadULONG(CMD_RET_CODE_OFF); }
	public void SetCmdRetCode( long code ) { WriteULONG(code, CMD_RET_CODE_OFF); }

	public int ParmCount() { return ReadUSHORT(PARM_COUNT_OFF); }
	public void SetParmCount( int count ) { WriteUSHORT(count, PARM_COUNT_OFF); }

	public int ParmLenTableOff() { return ReadUSHORT(PARM_LEN_TABLE_OFF_OFF); }
	public void SetParmLenTableOff( int off ) { WriteUSHORT(off, PARM_LEN_TABLE_OFF_OFF); }

	public int ParmOff() { return ReadUSHORT(PARM_OFF_OFF); }
	public void SetParmOff( int off ) { WriteUSHORT(off, PARM_OFF_OFF); }

	public long CmdID() { return ReadULONG(CMD_ID_OFF); }
	public void SetCmdID( long id ) { WriteULONG(id, CMD_ID_OFF); }
}
