package com.syrerio.twg.util;

/**
 * Exception thrown for an invalid parameter
 */
public class DataStoreInvalidParameterException extends DataStoreException
{
  /**
   * Construct a DataStoreInvalidParameterException
   */
  public DataStoreInvalidParameterException()
  {
  }

  /**
   * Construct a DataStoreInvalidParameterException
   * @param s message
   */
  public DataStoreInvalidParameterException(String s)
  {
    // The message is passed up through DataStoreException, the type that callers can catch.
    super(s);
  }
}
