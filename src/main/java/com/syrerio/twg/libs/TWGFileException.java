/*
 * Checked I/O exception that carries an integer type code alongside its message; TWGFile.flush
 * wraps IOException failures in one with the IO code.
 */
package com.syrerio.twg.libs;

import java.io.IOException;

public class TWGFileException extends IOException {

  public static final int CHMOD = 1;

  public static final int CHOWN = 2;

  public static final int IO = 3;

  public static final int READLINK = 4;

  public static final int SET_TIME = 5;

  public static final int STAT = 6;

  private int _type;

  public TWGFileException(String pMsg, int pType) {

    super(pMsg);
    _type = pType;
  }

  public int getType() {

    return _type;
  }
}
