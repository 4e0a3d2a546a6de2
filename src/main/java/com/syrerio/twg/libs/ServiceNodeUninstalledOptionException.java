/*
 * A ServiceNodeFunctionUnsupportedException subtype, built with or without a message string.
 */
package com.syrerio.twg.libs;

import java.io.PrintStream;
import java.io.PrintWriter;


public class ServiceNodeUninstalledOptionException extends ServiceNodeFunctionUnsupportedException {


  public ServiceNodeUninstalledOptionException() {
    super();
  }


  public ServiceNodeUninstalledOptionException(String mystr) {
    super(mystr);
  }

  /**
   * Capitalized names leave Throwable's printStackTrace untouched; these three bodies print
   * nothing.
   */
  public void PrintStackTrace() {
  }


  public void PrintStackTrace(PrintStream printStream) {
  }

  public void PrintStackTrace(PrintWriter printWriter) {
  }

}
