package com.syrerio.twg.libs;

/**
 * This interface is implemented by classes that provide native user
 * support.
 */

public interface NativeUserProvider {

    /** Constant for administrator role */
    public static final String PRIV_ADMIN = "Admin";

    /** Constant for super administrator role */
    public static final String PRIV_SUPERADMIN = "SuperAdmin";

	/** Constant for Security Manager role */
	public static final String PRIV_SECMGR = "SecMgr";

    /**
     * Validates the user id and password. If the user id or password is
	 * not valid then this method throws TWGBadUserIDException or
	 * TWGBadPasswordException.
     *
     * @param user_id  the userid of the user.
     * @param password the password of the user.
     * @param priv_refs the set of privilege references the user has.
     * @param group_refs the set of group references the user has.
     *
     */
    public void validateUserIDPassword(String user_id, String password,
                        StringValueSet priv_refs,
                        StringValueSet group_refs)
        throws TWGBadPasswordException, TWGBadUserIDException;


    /**
     * Returns all the native user ids.
     */
    public String[] getNativeUserIDs();

    /**
     * Returns all the native user ids that are not active.
     */
    public String[] getInactiveNativeUserIDs();

	/**
	 * Returns all the native user ids that cannot be revoked.
	 */

	public String[] getUnrevokableNativeUserIDs();

    /**
     * Marks a native user id as active or inactive.  If false is being
     * passed then the user id is marked as inactive.
     *
     * @param user_id the userid of the user.
     * @param active whether to make the user active or not (true is active,
            false is inactive).
     *
     * @return true if this user could be marked active/inactive.
     */
    public boolean setNativeUserIDActive(String user_id, boolean active);


    /**
     * Returns true if the user id is a super user.
     *
     * @param user_id  the id of the user to check.
     *
     * @return true if the user is a superuser, false otherwise.
     */
    public boolean isSuperUser(String user_id);

	/**
	 * Gets the full name of the given user ID.
	 *
	 * @param user_id the user ID of the user
	 * @return the full name of the user ID, null if user has no full name.
	 */

	public String getUserFullName(String user_id);

	/**
	 * Gets the description of the given user ID.
	 *
	 * @param user_id the user ID of the user
	 * @return 	the description of the user ID, null if user has no description.
	 */

	public String getUserDescription(String user_id);

}
