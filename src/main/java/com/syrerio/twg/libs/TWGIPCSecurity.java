package com.syrerio.twg.libs;

/**
 * Checks a user logon; a bad user id or password raises its exception.
 */
public interface TWGIPCSecurity {

	public TWGIPCSecurityLogon CheckUserLogon(String user_id, 
							String password)
			throws TWGBadPasswordException,
				TWGBadUserIDException, InterruptedException;

	public void TerminateLogon(TWGIPCSecurityLogon logon);

	public void TerminateSecurity();
} // end of TWGIPCSecurity

/* end of source file */
