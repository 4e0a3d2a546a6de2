/*
 * Counts references in a long. increment returns true when the count becomes 1, and decrement
 * returns true when it reaches 0.
 */
package com.syrerio.twg.libs;

public class RefCounter {

  private long iCount;

  public synchronized boolean increment() throws ProgramLimitException {
    // Wrapping past Long.MAX_VALUE gives a non-positive count, reported as overflow.
    if (++iCount <= 0) {
      throw new ProgramLimitException("RefCounter overflow.");
    }
    return (iCount == 1);
  }

  public synchronized boolean decrement() throws ProgramErrorException {
    if (iCount <= 0) {
      throw new ProgramErrorException("RefCounter underflow.");
    }
    return ( (--iCount) == 0);
  }

  public long getValue() {
    return iCount;
  }

  public boolean isEmpty() {
    return iCount == 0;
  }

  public String toString() {
    return GpUtil.forToString(this, "" + iCount);
  }

  public boolean equals(RefCounter rc) {
    return (iCount == rc.getValue());
  }

}
