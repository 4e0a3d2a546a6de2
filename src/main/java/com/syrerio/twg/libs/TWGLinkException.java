package com.syrerio.twg.libs;

/**
 * A base exception class for all server link errors.
 */
public class TWGLinkException extends Exception
  {
  /**
   * Create a generic exception without info.
   */
  public TWGLinkException()
    {
    // Root of the link exception tree. It is checked, so callers must declare or catch it.
    super();
    }

  /**
   * Create an exception with an explanatory message.
   * @param s The text explanation.
   */
  public TWGLinkException(String s)
    {
    super(s);
    }
  }
