package com.syrerio.twg.util;

/**
 * Exception thrown when a data store has an invalid signature
 */
public class DataStoreInvalidSignatureException extends DataStoreException
{
  /**
   * Construct a DataStoreInvalidSignatureException
   */
  public DataStoreInvalidSignatureException()
  {
  }

  /**
   * Construct a DataStoreInvalidSignatureException
   * @param s message
   */
  public DataStoreInvalidSignatureException(String s)
  {
    // The message is passed up through DataStoreException, so catching the base type also catches
    // this one.
    super(s);
  }
}
