package com.syrerio.twg.libs;

/**
 * This is the Netfinity implementation of TWGIPCSecurity.
 **/

public class TWGNFIPCSecurity implements TWGIPCSecurity {
    private ServiceNode sn;

    /**
     * Initializes the TWGNFIPCSecurity object.
     **/

    public TWGNFIPCSecurity() throws ServiceNodeException {
	// The ServiceNode is created once per instance and stays open until TerminateSecurity closes
	// it.
	sn = new ServiceNode();
    }

    /**
     * @param userid the user id to authenticate
     * @param password the password to authenticate
     * @return returns a logon instance class
     * @exception TWGBadPasswordException thrown if the password is bad for the userid
     * @exception TWGBadUserIDException thrown if the userid is bad
     * Checks a user id and password against the security manager service node so it knows
     * what the permissions should be for the user.
     **/

    public TWGIPCSecurityLogon CheckUserLogon(String userid, String password) throws TWGBadPasswordException, TWGBadUserIDException, InterruptedException {
        pwd p = null;
        boolean done = false;
        Command c = new Command(512L);
        c.SetDestinationAddress("SecMgr");
        // A ServiceNodeException from the exchange is reported as TWGBadUserIDException, so
        // callers cannot tell a failed exchange from an unknown user.
        try {
            sn.SendCommand(c);
            
            // A matching record with uid "*" is kept only as a fallback, and the search continues
            // for a record with a specific uid. Return code 1 stops the search at once with a bad
            // password.
            for (int i=0; !done && i<c.NumOutputParms(); ++i) {
                int rc = pwd.TestPwdStructForUIDPassword(c.OutputParm(i),0,userid,password);
                if (rc==0) {
                    p = new pwd(c.OutputParm(i),0);
                    if (!p.getuid().equals("*"))
                        done=true;
                } else if (rc==1) {
                    //A matching user name is found, but the password is wrong.
                    throw new TWGBadPasswordException("Bad password for uid=" + userid);
                }
            }
            if (p!=null) {
                TWGNFIPCSecurityLogon log = new TWGNFIPCSecurityLogon(p);
                return log;
            }
            //A matching user name is not found.
            throw new TWGBadUserIDException("Bad userid, uid=" + userid);
        }
        catch (ServiceNodeException snx) {
            throw new TWGBadUserIDException("SendCommand() exception");
        }
    }
    
    /**
     * @param logon_inst an instance of a logon object
     * Terminates a logon object returned by CheckUserLogon
     **/
    
    public void TerminateLogon(TWGIPCSecurityLogon logon_inst) {
    }
    
    /**
     * Terminates the core security module.
     **/
    
    public void TerminateSecurity() {
        if (sn!=null) {
            try {
                // Close failures are ignored. sn is then cleared so a second call does nothing.
                sn.Close();
            }
            catch (ServiceNodeException snx) {
            }
            sn=null;
        }
    }
    
}
