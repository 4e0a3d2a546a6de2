/*
 * Implemented by objects that accept a Refresher to call back.
 */
package com.syrerio.twg.libs;

public interface RefreshSource {

  public void setRefresher(Refresher aRf);

}
