package com.syrerio.twg.libs;

/**
 * A base exception class for link initialization errors.
 */
public class TWGLinkInitException extends TWGLinkException
  {
  /**
   * Create a generic exception without info.
   */
  public TWGLinkInitException()
    {
    // Parent of TWGInitParmException and TWGLinkNotSupportedException, so one catch covers both.
    super();
    }

  /**
   * Create an exception with an explanatory message.
   * @param s The text explanation.
   */
  public TWGLinkInitException(String s)
    {
    super(s);
    }
  }
