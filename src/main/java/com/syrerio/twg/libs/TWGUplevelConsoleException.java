package com.syrerio.twg.libs;

/**
 *
 *  This exception indicates that one of a link's associated consoles
 *  is at a level where this functionality is unsupported.
 *
 */


public class TWGUplevelConsoleException extends TWGLinkNotSupportedException {

    /**
     *  Get an instance of a TWGUplevelConsoleException
     */

    public TWGUplevelConsoleException() {
        // Both constructors only pass through to the superclass, so a handler for
        // TWGLinkNotSupportedException also catches this exception.
        super();
    }


    /**
     *  Get an instance of a TWGUplevelConsoleException
     *
     *  @param  message   Why the exception is being thrown
     */

    public TWGUplevelConsoleException( String message ) {
        super( message );
    }


} // TWGUplevelConsoleException
