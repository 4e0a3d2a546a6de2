package com.syrerio.twg.libs;

/**
 * Exception class representing an account lockout condition, raised
 * when the allowed number of logon attempts has been exceeded.
 **/
public class TWGLogonCountExceededException extends TWGBadUserIDException {
    /**
     * Default constructor to create a default TWGLogonCountExceededException
     **/
    public TWGLogonCountExceededException() {
        // Extends TWGBadUserIDException, so any handler for that type also catches a lockout
        // unless it catches this subclass first.
        super();
    }

    /**
     * Creates a TWGLogonCountExceededException with the specified message.
     * @param s the message to be displayed for this new exception.
     **/
    public TWGLogonCountExceededException(String s) {
        super(s);
    }
}
