package com.syrerio.twg.log;

/**
 * Thrown when a remote log cannot be reached, opened or written.
 */
public class TWGRemoteLogException extends Exception
{
   static final long serialVersionUID = 1L;

   public TWGRemoteLogException(String s)
   {
      super(s);
   }
}
