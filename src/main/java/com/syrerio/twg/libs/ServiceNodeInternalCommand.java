/*
 * Command subclass whose flattened packets are marked as service node internal. It lets the base
 * class build each buffer, then overwrites one byte with 6: offset 5 in output buffers and offset
 * 4 in input buffers.
 */
package com.syrerio.twg.libs;

public class ServiceNodeInternalCommand extends Command
{
	public ServiceNodeInternalCommand(long cmd_code) {
		super(cmd_code);
	}

	public ServiceNodeInternalCommand(long cmd_code, CommandCompleteListener ccl) {
		super(cmd_code, ccl);
	}


	//
	//  The following construction methods mark the packets as service node
	//  internal commands.
	//

	public byte[] MakeFlatOutputBuffer(int resp_cmd_id) {
		byte [] buf = super.MakeFlatOutputBuffer(resp_cmd_id);
		IntelByteBuffer.WriteUCHAR(buf, 5, 6);
		return buf;
	}

    	public byte[] MakeFlatInputBuffer(int resp_cmd_id) {
		byte [] buf = super.MakeFlatInputBuffer(resp_cmd_id);
		IntelByteBuffer.WriteUCHAR(buf, 4, 6);
		return buf;
    	}
}
