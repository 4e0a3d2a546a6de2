package com.syrerio.twg.util;

/**
 * Exception thrown if the data store is locked
 */
public class DataStoreLockedException extends DataStoreException
{
  /**
   * Construct a DataStoreLockedException
   */
  public DataStoreLockedException()
  {
  }

  /**
   * Construct a DataStoreLockedException
   * @param s message
   */
  public DataStoreLockedException(String s)
  {
    // The message is passed through DataStoreException to Exception.
    super(s);
  }
}
