package com.syrerio.twg.util;

/**
 * A file of records keyed by long, as its listeners (DataStoreListener) see it.
 */
public interface DataStore
{
}
