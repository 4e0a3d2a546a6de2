package com.syrerio.twg.util;

/**
 * Base data store exception
 */
public class DataStoreException extends Exception
{
  /**
   * Construct a DataStoreException
   */
  public DataStoreException()
  {
  }

  /**
   * Construct a DataStoreException
   * @param s message
   */
  public DataStoreException(String s)
  {
    // This becomes the Throwable detail message, which the no-argument form leaves null.
    super(s);
  }
}
