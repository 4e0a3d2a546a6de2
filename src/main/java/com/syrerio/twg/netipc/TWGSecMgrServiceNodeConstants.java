package com.syrerio.twg.netipc;

/**
 * SecMgr service node constants
 */
public class TWGSecMgrServiceNodeConstants
{
    /** incoming password command. */
    public static final int SECMGR_SET_IN_PWD = 0x204;
    /**
     * TWGSetSvcNodePublicCmd sends this with the service node name as an ASCIIZ parameter.
     */
    public static final int SECMGR_ADD_PUBLIC_SERV = 0x209;
    public static final int SECMGR_DEL_PUBLIC_SERV = 0x20a;
    public static final int SECMGR_CHECK_NETIPC = 0x20b;
    public static final int SECMGR_SECMOD_COMMAND = 0x20c; // execute a command in the security module.
    public static final int SECMGR_LIST_SECMODS = 0x20d;   // return the list of security modules available.
    public static final int SECMGR_SECMOD_ACCESS_REQ_COMMAND = 0x20e; // determine if this command is allowed by this caller to this service node.
    public static final int SECMGR_SECMOD_ENCRYPT_QUERY_COMMAND = 0x20f; // Determine if this session must be encrypted by the security module.
    /**
     * Command codes jump from the 0x20x range to 0x304 here.
     */
    public static final int SECMGR_VALIDATE_UID_PWD_COMMAND = 0x304;
    
    /**
     * Codes 0x304 to 0x306 are also defined in TWGSvcMgrServiceNodeConstants, so a code only
     * identifies a command together with its destination service node.
     */
    public static final int SECMGR_GET_ENCRYPTION_SETTINGS_CMD = 0x305;
    
    /**
     * UpdateEncryptionSettingsCmd sends this with an action byte and a four-byte status code.
     */
    public static final int SECMGR_UPDATE_ENCRYPTION_SETTINGS_CMD = 0x306;
    
    /** SecMgr service node name */
    public static final String SERVICE_NODE = "SecMgr";
    
    /** secmgr one and only border gateway module id */
    public static final int SECMOD_ID = 1;

    /** command to get public keys from security module needing keys */
    public static final int SECMODCMD_GET_PUB_KEYS = 1;
    /** command to insert session keys into the security module */
    public static final int SECMODCMD_INSERT_KEYS = 2;
    /** command to delete session keys from the security module */
    public static final int SECMODCMD_DELETE_KEYS = 3;
    /** command to insert public key for session into the security module */
    public static final int SECMODCMD_INSERT_PUB_KEYS = 4;
    /** command to get public keys from public/private keys */
    public static final int SECMODCMD_GET_PUB_KEYS_FROM_PVT = 5;

    /**
     * These share the values 1 to 3 with the SECMODCMD_ codes above, so the field a value is sent
     * in decides which set applies.
     */
    public static final int SECMGR_CHG_ENCRYPT_FLAG = 1;
            /* Change this connections encryption flag */
    public static final int SECMGR_CREATE_NEW_KEY_FLAG = 2;
            /* Reset encryption keys to initial state, and recompute */
    public static final int SECMGR_REFRESH_KEYS_FLAG = 3;
            /* Update keys/IV with current date/hash/key */
}
