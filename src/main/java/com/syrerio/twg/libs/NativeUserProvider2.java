package com.syrerio.twg.libs;

/**
 * Extends NativeUserProvider with security domains and normalization
 * of user IDs.
 */
public interface NativeUserProvider2 extends NativeUserProvider {

	/**
	 * Returns the given user ID in normalized form.
	 * 
	 * @param userID   the original user ID passed in
	 * @return 	the user ID in a normalized state
	 */

	public String getNormalizedUserID(String userID);

	/**
	 * Returns the list of security domains.
	 */

	public String[] getSecurityDomainList();

}
