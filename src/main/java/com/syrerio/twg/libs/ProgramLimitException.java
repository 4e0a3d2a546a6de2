package com.syrerio.twg.libs;

/**
 * General-purpose exception class for program limits.
 */
public class ProgramLimitException extends Exception
{
    /**
     * Checked exception; callers must catch it or declare it.
     */
    public ProgramLimitException()
    {
    }

    public ProgramLimitException(String message)
    {
        super(message);
    }
}
