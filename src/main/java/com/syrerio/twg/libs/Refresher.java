package com.syrerio.twg.libs;

/**
 * Interface to implement to be a Refresher to a RefreshThread.
 */

public interface Refresher {

  /**
   * This refresh methods is called from a refresh thread to
   * refresh, measure, or in some way do its thing to the data
   * that it represents.
   */
  public void refresh();

}
