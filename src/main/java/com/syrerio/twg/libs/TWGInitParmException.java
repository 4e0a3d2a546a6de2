package com.syrerio.twg.libs;

/**
 * An exception thrown if initialization parameters are invalid.
 */
public class TWGInitParmException extends TWGLinkInitException
  {
  /**
   * Create a generic exception without info.
   */
  public TWGInitParmException()
    {
    // Caught by TWGLinkInitException and TWGLinkException handlers as well as its own.
    super();
    }

  /**
   * Create an exception with an explanatory message.
   * @param s The text explanation.
   */
  public TWGInitParmException(String s)
    {
    super(s);
    }
  }
