package com.syrerio.twg.util;

/**
 * Unhandled I/O exceptions
 */
public class DataStoreIOException extends DataStoreException
{
  /**
   * Construct a DataStoreIOException
   */
  public DataStoreIOException()
  {
  }

  /**
   * Construct a DataStoreIOException
   * @param s message
   */
  public DataStoreIOException(String s)
  {
    // The message is handled by DataStoreException, so callers can catch either type.
    super(s);
  }
}
