package com.syrerio.twg.engine;

/**
 * Attribute IDs, state codes, flag bits and index constants shared for managed objects. All are
 * compile-time constants, so classes that use them hold copies of the values and must be rebuilt
 * when one changes.
 */
public class TWGManagedObjectConstants {
    /**
     * Values for ATTRIB_STATE. -1 marks an invalid object and 0 an unknown state, both below the
     * range of real states.
     */
    public static final int MOSTATE_INVALID_OBJECT   = -1;
    public static final int MOSTATE_UNKNOWN          =  0;
    public static final int MOSTATE_INDETERMINATE    =  1;

    /**
     * From 2 to 5, even values are error states and odd values are normal ones; 2 and 3 are
     * offline, 4 and 5 online. The image set indices further down use a different order, so a
     * state cannot be used directly as an image index.
     */
    public static final int MOSTATE_ERROR_OFFLINE    =  2;
    public static final int MOSTATE_NORMAL_OFFLINE   =  3;
    public static final int MOSTATE_ERROR_ONLINE     =  4;
    public static final int MOSTATE_NORMAL_ONLINE    =  5;
    public static final int MOSTATE_UNLICENSED       =  6;

    /* Client service constants, used in the arrays by client services
     * plugins.
     */
    public static final int CLIENT_SERVICE_START_SUCCEEDED     = 0;
    /**
     * UNDEFINED is -1, so it cannot be confused with any of the outcomes 0 to 4 stored in the
     * plugin arrays.
     */
    public static final int CLIENT_SERVICE_STOP_SUCCEEDED      = 1;
    public static final int CLIENT_SERVICE_NOT_SUPPORTED       = 2;
    public static final int CLIENT_SERVICE_START_FAILED        = 3;
    public static final int CLIENT_SERVICE_STOP_FAILED         = 4;
    public static final int CLIENT_SERVICE_UNDEFINED           = -1;

    /**
     * Attribute ID for the name of the managed object.  This is a very
     * useful value to use when identifying a specific managed object.
     */
    public static final String  ATTRIB_NAME = "MO.name";

    /**
     * Attribute ID that represents the last task running on this
     * managed object.
     */
    public static final String  ATTRIB_TASKS = "MO.task";

    /**
     * Attribute ID of the DMI ID of the managed object
     * implementation for this managed object.
     */
    public static final String  ATTRIB_MOF_ID = "MO.MOFID";

    /**
     * Attribute ID that represents the state of the managed object.
     * Use the MOSTATE constants for this attribute.
     * This is a read-only attribute.
     */
    public static final String  ATTRIB_STATE = "MO.state";

    /**
     * Attribute ID representing the ping interval.
     */
    public static final String  ATTRIB_PINGTIME = "MO.ping";

    /**
     * Attribute ID representing the client service.  This is a read-only
     * value.  Use notifiers to be notified of changes.
     */
    public static final String  ATTRIB_CLIENT_SVCS = "MO.clientsvc";

    /**
     * Attribute ID the image set for the managed object.  This is a
     * read-only attribute.  Use notifiers to be notified of changes.
     * The image set is represented as an array of images 12 elements
     * long, there is a set of six (6) icons representing the large icon
     * states and then six (6) elements representing the small icon
     * states.
     * <br>
     * Indices are:
     * <pre>
     * <code>IMGSET_INDET_LRG_INDEX</code>
     * <code>IMGSET_ONLINE_LRG_INDEX</code>
     * <code>IMGSET_OFFLINE_LRG_INDEX</code>
     * <code>IMGSET_ONLINE_ERR_LRG_INDEX</code>
     * <code>IMGSET_OFFLINE_ERR_LRG_INDEX</code>
     * <code>IMGSET_UNLIC_DEV_LRG_INDEX</code>
     * <code>IMGSET_INDET_SML_INDEX</code>
     * <code>IMGSET_ONLINE_SML_INDEX</code>
     * <code>IMGSET_OFFLINE_SML_INDEX</code>
     * <code>IMGSET_ONLINE_ERR_SML_INDEX</code>
     * <code>IMGSET_OFFLINE_ERR_SML_INDEX</code>
     * <code>IMGSET_UNLIC_DEV_SML_INDEX</code>
     * </pre>
     */
    public static final String  ATTRIB_IMAGESET = "MO.imageset";

    public static final String  ATTRIB_ADDRESS_ENTRY = "MO.addressEntry";

    /**
     * If this attribute has the value true for the selected managed
     * object, then the managed object has a valid director license
     * for it, otherwise it does not have a valid director license.
     * If this attribute is missing for a managed object, assume that
     * it does have a valid director license.
     */
    public static final String  ATTRIB_HAS_LICENSE = "MO.hasLicense";

    /**
     * If this attribute has the value true for the selected managed
     * object, then the managed object is capable of responding to and
     * engaging in secure operations.
     */
    public static final String  ATTRIB_SEC_UNSEC_SUPPORT = "MO.secunsecsupport";

    /**
     * If this attribute has the value true for the selected managed
     * object, then the managed object does not have secure communications
     * enabled.  This could also mean that the managed node is down,
     * if the security attribute is false, then check join attribute
     * to see if the client is actually with the security domain.
     */
    public static final String  ATTRIB_IS_UNSEC = "MO.unsecureclient";

    /**
     * If this attribute has the value true for the selected managed
     * object, then the managed object is being denied access to
     * TWG-ES, the managed object must make an access request to be
     * managed by TWG-ES.
     */
    public static final String  ATTRIB_IS_ACCESS_DENIED = "MO.accessdenied";

    /**
     * If managed object has value true for this attribute, then the
     * managed object can be detected as having or not having TMA.
     */
    public static final String  ATTRIB_IS_TMA_DETECTABLE = "MO.tmadetectable";

    /**
     *  If managed object has this attribute, then the managed object
     *  has been detected as having the TMA-ES agent installed.
     */
    public static final String  ATTRIB_IS_TMA_DETECTED = "MO.tmadetected";

    /**
     * If this attribute is not present then that means that the value
     * of the agent timezone offset value is not known.  If the attribute
     * is present, then the value of the attribute is number of seconds
     * from UTC.  UTC is Zulu.  Negative values represent the offset
     * (western hemisphere), positive values represent the offset
     * (eastern hemisphere) from UTC.
     * <p>
     * All timezone in director is represented as an offset from UTC.
     */
    public static final String  ATTRIB_AGENT_TIMEZONE_OFF = "MO.agenttimezoneoff";

    /**
     * Several attribute IDs have a flag bit of matching name below: HAS_LICENSE, IS_ACCESS_DENIED,
     * IS_TMA_DETECTABLE, IS_TMA_DETECTED and this one. Keep each pair together when adding or
     * renaming.
     */
    public static final String  ATTRIB_ENCRYPT_ENABLED = "MO.encryptionenabled";

    /**
     * Attribute ID representing the IP Address(es) of the managed object.  The
     * attribute value is a set of strings.
     */
    public static final String  ATTRIB_IP_ADDRS = "MO.IPaddrs";

    /**
     * Attribute ID representing the host name(s) of the managed object.  The
     * attribute value is a set of strings.
     */
    public static final String  ATTRIB_IP_HOSTS = "MO.IPhosts";

    /**
     * Attribute ID representing the IPX Address(es) of the managed object.  The
     * attribute value is a set of strings.
     */
    public static final String  ATTRIB_IPX_ADDRS = "MO.IPXaddrs";

    /**
     * Attribute ID representing the domain name of the managed object.  The
     * attribute value represents the NT domain that the managed object is
     * running in.
     */
    public static final String  ATTRIB_DOMAIN_NAME = "MO.Domain";

    /**
     * Attribute ID representing the workgroup name of the managed object.  The
     * attribute value represents the workgroup that the managed object is
     * running in.
     */
    public static final String  ATTRIB_WORKGROUP_NAME = "MO.Workgroup";

    /**
     * Attribute ID representing the type of operating system that the
     * managed object is running.  This is a string value that represents
     * the operating system type, e.g. NetWare, Microsoft Windows NT.
     */
    public static final String  ATTRIB_OS_TYPE = "MO.OpSys";

    /**
     * Attribute ID representing the major version of the operating system
     * that the managed object is running.  This value may not be available
     * for all operating systems.
     */
    public static final String  ATTRIB_OS_MAJ_VER = "MO.OpSysMajVer";

    /**
     * Attribute ID representing the minor version of the operating system
     * that the managed object is running.  This value may not be available
     * for all operating systems.
     */
    public static final String  ATTRIB_OS_MIN_VER = "MO.OpSysMinVer";

    /**
     * Attribute ID representing the agent type or software.  This is
     * currently one of TWG-ES, TMA-ES (the big one) or CIM.
     */
    public static final String  ATTRIB_AGENT_TYPE = "MO.AgentType";

    /**
     * Attribute ID representing the version of the agent software of
     * the managed object.  Handy for determining the capabilities
     * of the agent software, typically this is used in conjunction
     * with the agent type attribute.
     */
    public static final String  ATTRIB_AGENT_VERSION = "MO.AgentVer";

    /**
     * Attribute ID representing the build date of the agent software.
     * This is mostly used by customer service to determine how old
     * the agents are.
     */
    public static final String  ATTRIB_AGENT_DATE = "MO.AgentDate";

    /**
     * Attribute ID representing the UUID (aka GUID) of the managed
     * object.  This is an important attribute of a managed object as
     * it represents the unique identifier of the managed object as
     * if it where a database primary key.  This is the main way that
     * the discovery service associates discovered machines to existing
     * nodes in the TWG-ES database.
     */
    public static final String  ATTRIB_UUID = "MO.UUID";

    /**
     * Attribute ID representing the network ethernet address of the MO.
     */
    public static final String  ATTRIB_MAC_ADDRESS = "MO.MACAddress";

    /**
     * Attribute ID representing the computer name for the machine.
     */
    public static final String  ATTRIB_COMPUTER_NAME = "MO.ComputerName";

    /**
     * Attribute ID representing the microprocessor architecture of the
     * managed object.  The string value of this attribute represents
     * the architecture type of the machine, e.g. IA32, SPARC, RISC.
     */
    public static final String  ATTRIB_ARCH_TYPE = "MO.ArchType";

    /**
     * Attribute ID representing the list of MAC addresses for the MO.
     */
    public static final String  ATTRIB_MAC_ADDR_LIST = "MO.MACAddrList";

    /**
     * Attribute ID representing the table code for the managed object.
     */
    public static final String  ATTRIB_MACHINE_TYPE_MODEL = "MO.MachineTypeModel";

    /**
     * Attribute ID for the machine serial code for the managed object.
     */
    public static final String  ATTRIB_SERIAL_NUMBER = "MO.SerialNumber";

    /**
     * Attribute ID for the machine FRU code for the managed object, type of
     * field replaceable unit code of the managed object.
     */
    public static final String  ATTRIB_FRU = "MO.FRU";

    /**
     * Attribute ID representing the table code for the chassis in which the
     * managed object is a blade node member of.  If the managed object is not
     * a blade device, then the value of this attribute is invalid.
     */
    public static final String  ATTRIB_ENCLOSURE_MACHINE_TYPE_MODEL = "MO.EnclosureMachineTypeModel";

    /**
     * Attribute ID representing the machine serial for the managed object
     * that chassis encloses.
     */
    public static final String  ATTRIB_ENCLOSURE_SERIAL_NUMBER = "MO.EnclosureSerialNumber";

    /**
     * Attribute ID for the machine FRU code for the managed object that the
     * chassis encloses, type of field replaceable unit code of the managed
     * object.
     */
    public static final String  ATTRIB_ENCLOSURE_FRU = "MO.EnclosureFRU";

    /**
     * Attribute ID representing the UUID (aka GUID) of the chassis representing
     * the UUID (aka GUID) of the managed object.
     */
    public static final String  ATTRIB_ENCLOSURE_UUID = "MO.EnclosureUUID";

    public static final String  ATTRIB_URL = "MO.URL";

    /**
     * The value of the SNMP port on which the managed object listens.
     */
    public static final String  ATTRIB_SNMP_PORT = "MO.SNMPPort";

    /**
     * The value of the SLIM port on which the managed object listens.
     */
    public static final String  ATTRIB_SLIM_PORT = "MO.SLIMPort";

    /**
     * The value of the Telnet port on which the managed object listens.
     */
    public static final String  ATTRIB_TELNET_PORT = "MO.TelnetPort";

    /**
     * Attribute value for the RIO ports of the managed object that serves
     * as the chassis managing device.  It represent read-only values.
     */
    public static final String  ATTRIB_RIO_PORTS = "MO.RIOPorts";

    /**
     * Attribute value for the RIO gateways of the managed object that serves
     * as the chassis managing device.  It represent read-only values.
     */
    public static final String  ATTRIB_RIOG_PORTS = "MO.RIOGPorts";

    /**
     * This is the Java class name of the implementation of the director
     * managed object.
     */
    public static final String  CLASSNAME = "com.syrerio.twg.engine.TWGManagedObject";

    /**
     * Like CLASSNAME, this is a plain string. Moving or renaming the class does not update it, and
     * the compiler will not report the mismatch.
     */
    public static final String  SHADOWCLASSNAME= "com.syrerio.twg.engine.TWGConManagedObject";

    /**
     * Each flag is a single distinct bit from 0x1 up to 0x8000, so flags are combined with | and
     * tested with &, e.g. DELETABLE | RENAMABLE is 0x3. A new flag must take an unused bit; the
     * next free one is 0x10000.
     */
    public static final int ATTRIB_FLAGS_DELETABLE           = 0x00000001;
    public static final int ATTRIB_FLAGS_RENAMABLE           = 0x00000002;
    public static final int ATTRIB_FLAGS_SHUTDOWN            = 0x00000004;
    public static final int ATTRIB_FLAGS_REBOOT              = 0x00000008;
    public static final int ATTRIB_FLAGS_WAKEONLAN           = 0x00000010;
    public static final int ATTRIB_FLAGS_POWERDOWN           = 0x00000020;
    public static final int ATTRIB_FLAGS_ACCESS_DENIED       = 0x00000040;
    public static final int ATTRIB_FLAGS_HAS_LICENSE         = 0x00000080;
    public static final int ATTRIB_FLAGS_REQ_LICENSE         = 0x00000100;
    public static final int ATTRIB_FLAGS_CLIENT_SECURE_SUPPORT = 0x00000200;
    public static final int ATTRIB_FLAGS_CLIENT_UNSECURE     = 0x00000400;
    public static final int ATTRIB_FLAGS_ACCESS_REQUEST_SUPPORT = 0x00000800;
    public static final int ATTRIB_FLAGS_TMA_DETECTABLE      = 0x00001000;
    public static final int ATTRIB_FLAGS_TMA_DETECTED        = 0x00002000;
    public static final int ATTRIB_FLAGS_ITD_SERVER          = 0x00004000;
    public static final int ATTRIB_FLAGS_ENCRYPT_ENABLED     = 0x00008000;

    /**
     * Change codes run from 1 to 11 with no gaps; 0 is not assigned.
     */
    public static final int CHANGED_MORPH_DEMOTE         = 1;
    public static final int CHANGED_MORPH_PROMOTE        = 2;
    public static final int CHANGED_NAME                 = 3;
    public static final int CHANGED_ACCESS               = 4;
    public static final int CHANGED_OS                   = 5;
    public static final int CHANGED_ATTRIBUTE            = 6;
    public static final int CHANGED_TASK_LIST            = 7;
    public static final int CHANGED_CLIENT_SERVICES      = 8;
    public static final int CHANGED_IP_ADDRESS_SET       = 9;
    public static final int CHANGED_POWER_SETTINGS       = 10;
    public static final int CHANGED_CHASSIS_MEMBERS      = 11;

    /**
     * -1 and 0 carry special meanings for ATTRIB_PINGTIME (use the default, switched off), so
     * neither can stand for an actual interval.
     */
    public static final int PING_INTERVAL_DEFAULT        = -1;
    public static final int PING_INTERVAL_DISABLED       = 0;

    /**
     * The time zone attribute holds seconds from UTC, e.g. five hours west is -18000 and one hour
     * east is 3600.
     */
    public static final int AGENT_TIMEZONE_OFF_UNKNOWN   = -1;

    /* Image constants, used as the offset into the array of images that
     * represents the managed object image set.
     */
    public static final int IMGSET_INDET_LRG_INDEX       = 0;
    /**
     * The first six indices are the large icons and the last six the small icons, in the same
     * state order. Each small index is its large index plus 6, e.g. ONLINE 1 becomes 7, so the
     * image set array is 12 long.
     */
    public static final int IMGSET_ONLINE_LRG_INDEX      = 1;
    public static final int IMGSET_OFFLINE_LRG_INDEX     = 2;
    public static final int IMGSET_ONLINE_ERR_LRG_INDEX  = 3;
    public static final int IMGSET_OFFLINE_ERR_LRG_INDEX = 4;
    public static final int IMGSET_UNLIC_DEV_LRG_INDEX   = 5;
    public static final int IMGSET_INDET_SML_INDEX       = 6;
    public static final int IMGSET_ONLINE_SML_INDEX      = 7;
    public static final int IMGSET_OFFLINE_SML_INDEX     = 8;
    public static final int IMGSET_ONLINE_ERR_SML_INDEX  = 9;
    public static final int IMGSET_OFFLINE_ERR_SML_INDEX = 10;
    public static final int IMGSET_UNLIC_DEV_SML_INDEX   = 11;

    /**
     * The only constructor is private, so the class can neither be instantiated nor extended from
     * outside it.
     */
    private TWGManagedObjectConstants() {
        // Do not allow constants to be instanced
    }
}
