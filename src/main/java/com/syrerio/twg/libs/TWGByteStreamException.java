/*
 * Checked exception whose constructors and finalize each write a trace line to TWGOutput,
 * including the message when one is given.
 */
package com.syrerio.twg.libs;

import com.syrerio.twg.log.TWGOutput;

public class TWGByteStreamException extends Exception {
  public TWGByteStreamException() {
    TWGOutput.println("TWGByteStreamException.TWGByteStreamException");
  }
  public TWGByteStreamException(String string) {
    super(string);
    TWGOutput.println("TWGByteStreamException.TWGByteStreamException( \"" + string + "\" )");
  }
  public void finalize() throws Throwable {
    TWGOutput.println("TWGByteStreamException.finalize");
    super.finalize();
  }
}
