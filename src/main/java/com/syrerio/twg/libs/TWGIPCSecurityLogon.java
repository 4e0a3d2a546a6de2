package com.syrerio.twg.libs;

/**
 * Returned by CheckUserLogon; answers authorization questions for that logon.
 */
public interface TWGIPCSecurityLogon {

	public boolean IsDestinationAuthorized(String dest);
	public boolean isSuperUser();

} // end of TWGIPCSecurityLogon

/* end of source file */
