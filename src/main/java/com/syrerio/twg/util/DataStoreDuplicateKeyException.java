package com.syrerio.twg.util;

/**
 * Exception thrown if a key is duplicated
 */
public class DataStoreDuplicateKeyException extends DataStoreException
{
  /**
   * Construct a DataStoreDuplicateKeyException
   */
  public DataStoreDuplicateKeyException()
  {
  }

  /**
   * Construct a DataStoreDuplicateKeyException
   * @param s message
   */
  public DataStoreDuplicateKeyException(String s)
  {
    // The message is passed through DataStoreException to Exception.
    super(s);
  }
}
