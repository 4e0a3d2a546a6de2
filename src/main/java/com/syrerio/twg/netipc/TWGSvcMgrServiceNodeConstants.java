/*
 * Holds the command codes for the SvcMgr service node, grouped by range: 0x1xx for listing,
 * starting and stopping services and for system reboot and power, 0x2xx for service registration,
 * and 0x3xx for configuration records, subscriptions and feature strings.
 */
package com.syrerio.twg.netipc;

/**
 * SvcMgr service node constants
 */
public class TWGSvcMgrServiceNodeConstants
{
    public static final int SVCMGR_LIST_AVAIL = 0x100;
    public static final int SVCMGR_START_SVC = 0x101;
    public static final int SVCMGR_STOP_SVC = 0x102;
    public static final int SVCMGR_REBOOT_SYSTEM = 0x104;
    public static final int SVCMGR_FORCE_DISABLE = 0x10c;
    public static final int SVCMGR_GET_SERVER_REGS = 0x200;
    public static final int SVCMGR_REGISTER_SERVICES = 0x201;
    public static final int SVCMGR_DEREGISTER_SERVICES = 0x202;
    public static final int SVCMGR_CHECK_DCFGMGR_HASHCODE = 0x300;
    public static final int SVCMGR_ADD_UPDATE_DEL_DCFGMGR_REC = 0x301;
    public static final int SVCMGR_GET_DCFGMGR_REC = 0x302;
    public static final int SVCMGR_SUBSCRIBE_DCFGMGR_REC = 0x303;
    /**
     * The values 0x304 and 0x305 here equal SecMgr codes, so a code identifies a command only
     * together with the service node it is sent to.
     */
    public static final int SVCMGR_GET_ALL_DCFGMGR_RECS = 0x304;
    public static final int SVCMGR_UNSUBSCRIBE_DCFGMGR_REC = 0x305;
    public static final int SVCMGR_SUBSCRIBE_SERVER_REGS = 0x306;
    public static final int SVCMGR_UNSUBSCRIBE_SERVER_REGS = 0x307;
    public static final int SVCMGR_TIMED_SERVICE_START = 0x309;
    public static final int SVCMGR_PROTOCOL_DRIVER_CONFIG_CHANGED = 0x30a;
    public static final int SVCMGR_ADD_FEATURE_STRING = 0x30b;
    public static final int SVCMGR_REMOVE_FEATURE_STRING = 0x30c;
    /**
     * This is an option value, not a command code.
     */
    public static final int REBOOT_DO_REBOOT = 1;
    /**
     * Its value lies between SVCMGR_STOP_SVC and SVCMGR_REBOOT_SYSTEM, though it is declared among
     * the later codes.
     */
    public static final int SVCMGR_LIST_ALL = 0x103;
    public static final int SVCMGR_POWEROFF_SYSTEM = 0x10e;
    public static final int SVCMGR_SHUTOFF_SYSTEM = 0x10f;
    public static final String SERVICE_NODE = "SvcMgr";
}
