package com.syrerio.twg.log;

/**
 *
 * <p>Interface:  TWGRemoteLog.java</p>
 *
 * <p> This interface is used as a means to send log messages to the
 * logging subsystem from another process.  This is
 * sometimes referred to as a remote logging client.  A remote logging client is
 * used to funnel logging from a client to the logging service.
 *
 *
 */


public interface TWGRemoteLog
{
   /**
    * message is the byte form of a TWGRasMsg that the receiving side decodes again.
    */
   public void write(byte[] message);
}
