package com.syrerio.twg.libs;

/**
 * <P>
 *
 * The TWGBadAuthCodeException is thrown during the initialization of
 * the TWGLink when the login initiation fails because the system could not
 * be authenticated.
 *
 */
public class TWGBadAuthCodeException extends TWGLinkInitException {

	/**
	 * Extends TWGLinkInitException, so handlers for that type also catch rejected authentication.
	 */
	public TWGBadAuthCodeException() {
		super();
	}

	public TWGBadAuthCodeException( String errorMessage ) {
		super( errorMessage );
	}
}
