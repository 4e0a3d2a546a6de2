package com.syrerio.twg.util;

/**
 * Exception thrown if attempt to update a read-only data store
 */
public class DataStoreReadOnlyException extends DataStoreException
{
  /**
   * Construct a DataStoreReadOnlyException
   */
  public DataStoreReadOnlyException()
  {
  }

  /**
   * Construct a DataStoreReadOnlyException
   * @param s message
   */
  public DataStoreReadOnlyException(String s)
  {
    // The message is passed through DataStoreException to Exception.
    super(s);
  }
}
