package com.syrerio.twg.libs.extevent;

/**
 * ExternalEventWaiter implementation not found or not correct.
 */
public class BadExternalEventWaiterImplException extends ExternalEventWaiterException
{
    /**
     * Thrown by ExternalEvent.start when the configured class cannot be loaded or instantiated.
     */
    public BadExternalEventWaiterImplException()
    {
        super();
    }

    public BadExternalEventWaiterImplException( String string )
    {
        super( string );
    }

}
