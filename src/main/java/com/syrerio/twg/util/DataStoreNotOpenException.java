package com.syrerio.twg.util;

/**
 * Exception thrown if a DataStore is not open
 */
public class DataStoreNotOpenException extends DataStoreException
{
  /**
   * Construct a DataStoreNotOpenException
   */
  public DataStoreNotOpenException()
  {
  }

  /**
   * Construct a DataStoreNotOpenException
   * @param s message
   */
  public DataStoreNotOpenException(String s)
  {
    // The message is passed through DataStoreException to Exception.
    super(s);
  }
}
