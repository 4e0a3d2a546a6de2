package com.syrerio.twg.libs.file;

/**
 * Thrown when input is not recognized.
 */


public class NotRecognizedException extends Exception {
  /**
   * Checked and outside the event exception hierarchy, so callers must catch or declare it.
   */
  public NotRecognizedException() {
    super();
  }
  public NotRecognizedException(String s) {
    super(s);
  }
}
