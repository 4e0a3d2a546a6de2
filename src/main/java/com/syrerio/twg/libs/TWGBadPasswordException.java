package com.syrerio.twg.libs;

/**
 * <P>
 *
 * The TWGBadPasswordException is thrown during the initialization of
 * the TWGLink when the login initiation fails because the password
 * was not valid.
 *
 */
public class TWGBadPasswordException extends TWGLinkInitException {

	/**
	 * As a TWGLinkInitException subclass, it is caught by handlers for initialization failures.
	 */
	public TWGBadPasswordException() {
		super();
	}
	
	public TWGBadPasswordException( String errorMessage ) {
		super( errorMessage );
	}
}
