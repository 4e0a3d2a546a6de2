package com.syrerio.twg.util;

/**
 * Exception thrown if the key is not found
 */
public class DataStoreKeyNotFoundException extends DataStoreException
{
  /**
   * Construct a DataStoreKeyNotFoundException
   */
  public DataStoreKeyNotFoundException()
  {
  }

  /**
   * Construct a DataStoreKeyNotFoundException
   * @param s message
   */
  public DataStoreKeyNotFoundException(String s)
  {
    // The message is passed through DataStoreException to Exception.
    super(s);
  }
}
