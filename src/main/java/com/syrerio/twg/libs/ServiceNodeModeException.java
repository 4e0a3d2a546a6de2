package com.syrerio.twg.libs;

/**
 * The ServiceNodeModeException is used to indicate that
 * a caller is attempting to change the mode of
 * operations that is either alreay in that mode or
 * to a mode that is not supported on this client.

 */
public class ServiceNodeModeException extends ServiceNodeException 
{
  /**
   * Construct a ServiceNodeModeException with no detail message
   */
  public ServiceNodeModeException()
    {
    }
  /**
   * Construct a ServiceNodeModeException with  a detail message
   * 
   * @param s  a detail message for this exception
   */
  public ServiceNodeModeException(String s)
    {
      // Passes the detail message up to ServiceNodeException; the no-argument constructor supplies
      // none.
      super(s);
    }
}
