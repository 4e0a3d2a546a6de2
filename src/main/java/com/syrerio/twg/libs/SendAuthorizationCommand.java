package com.syrerio.twg.libs;

public class SendAuthorizationCommand
    extends Command {

  public SendAuthorizationCommand(int timeout) {
    super(timeout);
  }

  public SendAuthorizationCommand(int timeout,
                                  CommandCompleteListener ccl) {
    super(timeout, ccl);
  }

  /**
   * MakeFlatOutputBuffer
   *
   * This command MUST specify command/response type 6.
   * @param int offset Offset within the buffer at which to start creating the command
   * @return byte[] A formatted flat output buffer for this offset.
   */
  public byte[] MakeFlatOutputBuffer(int offset) {
    byte[] buf = super.MakeFlatOutputBuffer(offset);
    // Writes 6 at fixed byte 3, not relative to offset, over what Command wrote there.
    IntelByteBuffer.WriteSHORT(buf, 3, 6);
    return buf;
  }

  public byte[] MakeFlatInputBuffer(int offset) {
    byte[] buf = super.MakeFlatInputBuffer(offset);
    // In the input buffer, 6 goes at fixed byte 2.
    IntelByteBuffer.WriteSHORT(buf, 2, 6);
    return buf;
  }
}
