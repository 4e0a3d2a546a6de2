/*
 * Checked exception signalling a program error, with or without a message.
 */
package com.syrerio.twg.libs;

/**
 * Exception for program errors.
 */
public class ProgramErrorException extends Exception
{
    public ProgramErrorException()
    {
    }

    public ProgramErrorException(String message)
    {
        super(message);
    }
}
