/*
 * Lets an object report its serialized size and write itself into an IntelByteBuffer.
 */
package com.syrerio.twg.libs;

public interface TWGByteStreamable {
  public int getIntelByteBufferSize();
  public IntelByteBuffer writeIntelByteBuffer(IntelByteBuffer byte_buffer);
}
