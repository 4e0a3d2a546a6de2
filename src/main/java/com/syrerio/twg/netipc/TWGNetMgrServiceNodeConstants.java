package com.syrerio.twg.netipc;

/**
 * NetMgr service node constants
 */
public class TWGNetMgrServiceNodeConstants
{
    public static final int NETMGR_DEL_SYSTEM = 0x7;    // remove one or more systems from the domain.
    public static final int NETMGR_CHG_SYSTEM = 0x8;    // change system status in the domain.
    /**
     * The _UNICODE codes are separate command numbers from their plain counterparts, not modifiers
     * of them.
     */
    public static final int NETMGR_CHG_SYSTEM_UNICODE = 0x29;
    public static final String SERVICE_NODE = "NetMgr";
    /**
     * Codes are declared out of numeric order, so check a new value against every code here to
     * avoid a clash.
     */
    public static final int NETMGR_ADD_DOMAIN = 0x3;    // add one or more domains to this domain
    public static final int NETMGR_CHG_DOMAIN = 0x5;    // change a domain in the domain.
    public static final int NETMGR_CHG_DOMAIN_UNICODE = 0x27;
    public static final int NETMGR_GET_UPDATES = 0x14;
    public static final int NETMGR_ADD_DOMAIN_UNICODE = 0x26;
    public static final int NETMGR_ADD_SYSTEM_UNICODE = 0x28;
    public static final int NETMGR_UPDATE_LICENSE_KEYS = 0x33;
    public static final int NETMGR_SET_INIT_SNID_RECORDS = 0x34;
    public static final int NETMGR_GET_NETWORKINTERFACES = 0x11;    // returns a typed buffer of interface records.
    public static final int NETGUI_DISCOVER_DOMAIN = 0x12;
    public static final int NETMGR_ATTEMPT_WAKEUP = 0x1f;    // Attempt to wake up the specified system(s).
    public static final long NETMGR_V510_INITIAL = 0x51000L;    // Version 5.10 revision 0.
    /**
     * Kept equal to NETMGR_V510_INITIAL, so the initial 5.10 revision is also the current one.
     */
    public static final long NETMGR_CURRENT_VERSION = 0x51000L;

}
