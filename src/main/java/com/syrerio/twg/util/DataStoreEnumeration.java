package com.syrerio.twg.util;

/**
 * Interface used to callback when enumerating records in a DataStore
 */
public interface DataStoreEnumeration
{
  /**
   * Callback for element in a DataStore.
   * This method is called for each element in a DataStore.
   * @param key record key
   * @param buf buffer containing only data part of record
   * @param len data length
   */
  public void element(long key, byte[] buf, int len);
}
