/*
 * Builds a command carrying the SecMgr get-encryption-settings code, addressed to the SecMgr
 * service node, with no input parameters.
 */
package com.syrerio.twg.netipc;

import com.syrerio.twg.libs.Command;

public class GetEncryptionSettingsCmd extends Command{

       public GetEncryptionSettingsCmd()
       {
           super(TWGSecMgrServiceNodeConstants.SECMGR_GET_ENCRYPTION_SETTINGS_CMD);
           SetDestinationAddress(TWGSecMgrServiceNodeConstants.SERVICE_NODE);
       }
}
