package com.syrerio.twg.libs;

/**
 * <P>
 *
 * The TWGBadUserIDException is thrown during the initialization of
 * the TWGLink when the login initiation fails because the user id was
 * not valid.
 *
 */
public class TWGBadUserIDException extends TWGLinkInitException {

	/**
	 * Likewise caught by any handler for TWGLinkInitException during TWGLink initialization.
	 */
	public TWGBadUserIDException() {
		super();
	}
	
	public TWGBadUserIDException( String errorMessage ) {
		super( errorMessage );
	}
}
