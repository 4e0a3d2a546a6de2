package com.syrerio.twg.util;

/**
 * Exception thrown if the buffer supplied was too small to retrieve
 * record data.
 */
public class DataStoreMoreDataException extends DataStoreException
{
  /**
   * Construct a DataStoreMoreDataException
   */
  public DataStoreMoreDataException()
  {
  }

  /**
   * Construct a DataStoreMoreDataException
   * @param s message
   */
  public DataStoreMoreDataException(String s)
  {
    // The message is passed up unchanged through DataStoreException.
    super(s);
  }
}
