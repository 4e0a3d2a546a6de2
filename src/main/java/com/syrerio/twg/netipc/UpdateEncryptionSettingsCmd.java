package com.syrerio.twg.netipc;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.IntelByteBuffer;

/**
 * This command is used to update encryption settings on the server connection.
 */
public class UpdateEncryptionSettingsCmd extends Command
{
    /**
     * Each return code is defined from the previous one, so they run 0 to 8 in order, and
     * inserting one renumbers everything after it.
     */
    public static final int RC_SUCCESSFUL = 0;
    /* Command was successful. */
    public static final int RC_FAILED = 1;
    /* The command failed (generic) */
    public static final int RC_FAILED_DISABLE = RC_FAILED+1;
            /* An attempt to disable encryption failed */
    public static final int RC_FAILED_ENABLE = RC_FAILED_DISABLE+1;
            /* An attempt to enable encryption failed */
    public static final int RC_FAILED_NEW_DH_KEY_GEN = RC_FAILED_ENABLE+1;
            /* An attempt to generate a new DH key pair failed */
    public static final int RC_FAILED_NEW_SYM_KEY_GEN = RC_FAILED_NEW_DH_KEY_GEN+1;
            /* An attempt to generate new symmetric keys failed */
    public static final int RC_FAILED_RESEND = RC_FAILED_NEW_SYM_KEY_GEN+1;
            /* An attempt to get resend (encrypted) data failed */
    public static final int RC_FAILED_ENC_NOT_SET = RC_FAILED_RESEND+1;
            /* The incoming data was unencrypted, but encryption for this
               connection is enabled.  A resend command must be issued. */
    public static final int RC_FAILED_NOT_VALID = RC_FAILED_ENC_NOT_SET+1;
            /* This command is not valid in this state. */

    public UpdateEncryptionSettingsCmd(int action, int status_code)
    {
        super(TWGSecMgrServiceNodeConstants.SECMGR_UPDATE_ENCRYPTION_SETTINGS_CMD);
        SetDestinationAddress(TWGSecMgrServiceNodeConstants.SERVICE_NODE);

        /* Add action parameter */
        byte parameter[] = new byte[1];
        // The cast keeps only the low 8 bits, so an action of 256 is sent as 0.
        parameter[0] = (byte)action;
        AddInputParm(parameter);

        /* Add RC code parameter */
        parameter = new byte[4];
        // The buffer is exactly four bytes, the width WriteLONG fills at offset 0.
        IntelByteBuffer.WriteLONG(parameter,status_code,0);
        AddInputParm(parameter);
    }
}
