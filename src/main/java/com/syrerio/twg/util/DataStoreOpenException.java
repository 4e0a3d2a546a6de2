package com.syrerio.twg.util;

/**
 * Exception thrown if a DataStore is already open
 */
public class DataStoreOpenException extends DataStoreException
{
  /**
   * Construct a DataStoreOpenException
   */
  public DataStoreOpenException()
  {
  }

  /**
   * Construct a DataStoreOpenException
   * @param s message
   */
  public DataStoreOpenException(String s)
  {
    // The message is passed through DataStoreException to Exception.
    super(s);
  }
}
