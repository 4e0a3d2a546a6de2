package com.syrerio.twg.libs;

import java.util.Hashtable;

/**
 * A Netfinity implementation of TWGIPCSecurityLogon.
 **/

public class TWGNFIPCSecurityLogon implements TWGIPCSecurityLogon {
    private pwd password;
    private boolean netmgr_ok;
    private boolean all_ok;
    private boolean secmgr_ok;
    private Hashtable svc_list;

    /**
     * Initializes the logon class with the specified password object
     * @param passwd a copy of the user's password record from the security service
     **/

    public TWGNFIPCSecurityLogon(pwd passwd) {
        password = passwd;
        String[] svcs = password.getservices();
        // A service list of exactly one "*" grants every service. svc_list stays null in that
        // case, so lookups must check all_ok before svc_list.
        if (svcs.length==1 && svcs[0].equals("*")) {
            all_ok = true;
            netmgr_ok = true;
        } else {
            svc_list = new Hashtable();
            for (int i=0; i<svcs.length; ++i) {
                svc_list.put(svcs[i],svcs[i]);
            }
            if (svc_list.containsKey("NetMgr"))
                netmgr_ok = true;
        }
        secmgr_ok = passwd.getsecurityaccess();
    }

    /**
     * @return true if the user can send messages to this destination
     * @param dest_addr the destination address to check
     **/

    public boolean IsDestinationAuthorized(String dest_addr) {
        // Addresses containing "::" depend only on NetMgr access, whatever the service list says.
        if (dest_addr.indexOf("::")!=-1)
            return netmgr_ok;
        // Checked before all_ok, so "*" in the service list does not grant SecMgr. Only the
        // security access flag does.
        if (dest_addr.equals("SecMgr"))
            return secmgr_ok;
        if (all_ok)
            return true;
        if (svc_list.containsKey(dest_addr))
            return true;
        return false;
    }

    /**
     * @return true if the user has security manager access
     **/

    public boolean isSuperUser() {
        return secmgr_ok;
    }
}
