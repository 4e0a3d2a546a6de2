package com.syrerio.twg.libs;

/**
 * An exception thrown if a requested link type is not supported.
 */
public class TWGLinkNotSupportedException extends TWGLinkInitException
  {
  /**
   * Create a generic exception without info.
   */
  public TWGLinkNotSupportedException()
    {
    // Caught by TWGLinkInitException and TWGLinkException handlers as well as its own.
    super();
    }

  /**
   * Create an exception with an explanatory message.
   * @param s The text explanation.
   */
  public TWGLinkNotSupportedException(String s)
    {
    super(s);
    }
  }
