/*
 * Allocates an IntelByteBuffer of the size the source reports, then returns whatever the source's
 * writeIntelByteBuffer gives back.
 */
package com.syrerio.twg.libs;

public abstract class TWGByteStreamer {
  public static final IntelByteBuffer getIntelByteBufferFor(TWGByteStreamable source) {
    int iSize =  source.getIntelByteBufferSize();
   IntelByteBuffer iBuf = new IntelByteBuffer(iSize);
   return source.writeIntelByteBuffer(iBuf);
  }
}
