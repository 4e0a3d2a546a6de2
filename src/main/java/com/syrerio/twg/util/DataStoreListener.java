package com.syrerio.twg.util;

import java.io.File;

/**
 * Data store change listener.
 * Classes implementing this interface can be used to listen for
 * changes to a DataStore.
 */
public interface DataStoreListener
{
  /**
   * Method called when a data store file is created
   * @param ds the data store that changed
   */
  public void dataStoreFileCreated(DataStore ds);
  /**
   * Method called when a data store file is deleted
   * @param file the data store file that changed
   */
  public void dataStoreFileDeleted(File file);
  /**
   * Method called when a record is added to a DataStore
   * @param ds the data store that changed
   * @param key the key of the record which changed
   * @param buf the buffer containing the new data part of a record
   * @param off the offset of the start of data
   * @param len the valid length of data in the buffer
   */
  public void dataStoreRecordAdded(DataStore ds, long key, byte[] buf, int off, int len);
  /**
   * Method called when a record is updated in a DataStore
   * @param ds the data store that changed
   * @param key the key of the record which changed
   * @param buf the buffer containing the new data part of the record
   * @param off the offset of the start of data
   * @param len the valid length of data in the buffer
   */
  public void dataStoreRecordUpdated(DataStore ds, long key, byte[] buf, int off, int len);
  /**
   * Method called when a record is deleted from a DataStore
   * @param ds the data store that changed
   * @param key the key of the record which changed
   */
  public void dataStoreRecordDeleted(DataStore ds, long key);
}
