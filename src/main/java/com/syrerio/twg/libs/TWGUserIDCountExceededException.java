package com.syrerio.twg.libs;

/**
 *
 *  This exception indicates that the maximum number of
 *  user IDs has been exceeded for the link.
 *
 */


public class TWGUserIDCountExceededException extends TWGBadUserIDException {


	/**
	 *  Get an instance of a TWGUserIDCountExceededException
	 */

	public TWGUserIDCountExceededException () {

		// This is a subtype of TWGBadUserIDException, so handlers for bad user IDs also receive
		// count-exceeded failures.
		super();

		return;
	}


	/**
	 *  Get an instance of a TWGUserIDCountExceededException
	 *
	 *  @param  message   Why the exception is being thrown
	 */

	public TWGUserIDCountExceededException ( String message ) {

		super( message);

		return;
	}


} // TWGUserIDCountExceededException
