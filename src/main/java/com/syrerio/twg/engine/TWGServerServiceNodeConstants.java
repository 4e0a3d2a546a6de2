/*
 * Holds the numeric command codes, return codes, server name and attribute-name strings used when
 * talking to the TWG server's service node. The command codes fall into blocks by their high bits:
 * 0x2000 (8192) for general server requests numbered one apart, then blocks at 0x3000, 0x4000,
 * 0x5000 and 0x6000. TWGSERVER_EXT_CMD, 0xF001 (61441), is the command code every TWGServerCommand
 * passes to its Command superclass, with the subcommand name carried as an ASCIIZ input parameter.
 */
package com.syrerio.twg.engine;

/**
 **  The <code>TWGServerServiceNodeConstants</code> package class contains
 ** constants used within the TWG framework that pertain to Service Nodes and
 **  they are running on the TWGServer
 **/
public class TWGServerServiceNodeConstants {

  /** TWGSERVER ServiceNode Constants ***/
  public static final long		UPDATE_REQUEST_CMD	= 8192L;
  public static final long		GET_ATTRIBUTE_CMD	= 8193L;
  public static final long		SET_ATTRIBUTE_CMD	= 8194L;
  public static final long		GET_ATTRIBUTE_IDS_CMD	= 8195L;
  public static final long		FILTER_SUBSCRIBE_CMD	= 8196L;
  public static final long		FILTER_UNSUBSCRIBE_CMD	= 8197L;
  /**
   * The general request codes run from 8192 up to 8258 with no gaps and no repeats, so each one
   * names exactly one request; the receiver tells requests apart by value, not by name.
   */
  public static final long		LIST_ALL_TWGOBJECT_INSTANCES_CMD	= 8198L;
  public static final long		LIST_ALL_TWGPERSISTENTOBJECT_INSTANCES_CMD	= 8199L;

  public static final long		DELETE_MANAGED_OBJECT_CMD	= 8200L;
  public static final long		GET_ADDRESS_ENTRIES_CMD	= 8201L;
  public static final long		DELETE_FILTER_CMD	= 8202L;
  public static final long		START_DISCOVER_ALL_CMD	= 8203L;
  public static final long		INVENTORY_UPDATE_NOTIFY_CMD	= 8204L;

  public static final long		RESOLVE_FILTER_MEMBERS_CMD	= 8205L;
  public static final long		FIND_FILTER_BY_ID_STRING_CMD   = 8206L;

  public static final long            LIST_ALL_TWGMANAGEDOBJECT_CLASSENAMES_CMD
                       = 8207L;
  public static final long            RESTART_CLIENT_CMD = 8208L;

  public static final long            CREATE_POPUP_EVENT_CMD = 8209L;
  public static final long            CANCEL_POPUP_EVENT_CMD = 8210L;
  public static final long            ACK_POPUP_EVENT_CMD = 8211L;

  /**
   * Sits in the same one-apart sequence as the _CMD codes even though its name ends differently.
   */
  public static final long            PING_COMMAND = 8212L;

  public static final long            GET_ALL_ATTRIBUTES_CMD = 8213L;
  public static final long REQ_USER_SHADOWS_CMD         = 8214L; // Shadow USER
  public static final long FIND_OBJECTS_BY_ATTRIB_CMD   = 8215L;
  
  public static final long GET_USER_ACCOUNT_INFO_CMD    = 8216L;
  public static final long ACTIVATE_DEACTIVATE_USER_CMD = 8217L;
  public static final long CREATE_NON_NATIVE_USER_CMD   = 8218L;
  public static final long DELETE_NON_NATIVE_USER_CMD= 8219L;
  
  public static final long DELETE_TWGUSER_CMD = 8220L;
  public static final long INIT_TWGUSER_CMD  = 8221L;
    
  public static final long UPDATE_NON_NATIVE_USER_PWD_CMD = 8222L;

  /*for Addremovelicense key*/
  public static final long	ADD_REMOVE_LICENSE_KEY_CMD = 8223L;
  
  public static final long	SECURE_CLIENT_CMD = 8224L;
  public static final long	UNSECURE_CLIENT_CMD = 8225L;
  public static final long	RAW_GET_ALL_ATTRIBUTES_CMD = 8226L;
  public static final long	GET_ALL_ALLOWED_MOIDS_CMD = 8227L;
  /**
   * A separate code from LIST_ALL_TWGOBJECT_INSTANCES_CMD (8198); the two are different values and
   * are not interchangeable.
   */
  public static final long	LIST_ALL_TWGMANAGEDOBJECT_INSTANCES_CMD = 8228L;

  public static final long	QUERY_PROD_LIMIT_PROPERTIES_CMD = 8229L;
  
  public static final long	QUERY_DIST_CONFIG_RECORDS_CMD = 8230L;
  public static final long	SET_DIST_CONFIG_RECORDS_CMD = 8231L;
  public static final long	QUERY_DIST_CONFIG_RECORDS_FOR_OBJECT_CMD = 8232L;
  
  
  
  public static final long 	QUERY_DIST_CONFIG_RECORD_HASHCODES_CMD 
                              = 8233L;
  
  public static final long 	QUERY_DIST_CONFIG_RECORD_HASHCODES_FOR_OBJECT_CMD 
                              = 8234L;
  /**
   * Like GET_SERVER_DATE and END_SERVER_CMD below, this keeps its place in the 8192-based sequence
   * despite lacking the _CMD suffix.
   */
  public static final long GET_SERVICENODE_USER_CONTEXT = 8235L;
  public static final long VERIFY_LICENSE_KEYS_CMD = 8236L;
  public static final long ADD_REMOVE_MULTIPLE_LICENSE_KEYS_CMD = 8237L;
 
  public static final long ACCESS_REQUEST_CMD = 8238L;
  public static final long ADD_TASK_TO_OBJECT_CMD = 8239L;
  public static final long REMOVE_TASK_FROM_OBJECT_CMD = 8240L;
  public static final long GET_SERVER_DATE = 8241L;
  public static final long END_SERVER_CMD = 8242L;

  
  public static final long CREATE_GROUP_CATEGORY_CMD          = 8243L;
  public static final long CHANGE_GROUP_CATEGORY_CMD          = 8244L;
  public static final long DELETE_GROUP_CATEGORY_CMD          = 8245L;
  
  public static final long ACTIVATE_DEACTIVATE_CONTENT_INFO_CMD = 8246L;

  public static final long GET_CONTENT_INFO_CMD = 8247L;
  public static final long UPDATE_CONTENT_INFO_CMD = 8248L;
  
  public static final long ADD_REMOVE_MOIDS_FROM_STATIC_GROUP_CMD =8249L;
  
  public static final long CREATE_TASK_CATEGORY_CMD          = 8250L;
  public static final long CHANGE_TASK_CATEGORY_CMD          = 8251L;
  public static final long DELETE_TASK_CATEGORY_CMD          = 8252L;
  
  public static final long REGISTER_MO_LIFE_CYCLE_LISTENER_CMD = 8253L;
  public static final long UNREGISTER_MO_LIFE_CYCLE_LISTENER_CMD = 8254L;
  
  public static final long REGISTER_MO_STATE_LISTENER_CMD = 8255L;
  public static final long UNREGISTER_MO_STATE_LISTENER_CMD = 8256L;
  
    
  /**
   * 8258 is the highest code in the 0x2000 block.
   */
  public static final long WIZARD_GET_PROPERTIES_CMD      =  8257L;
  public static final long WIZARD_PUT_PROPERTIES_CMD      =  8258L;

  
  /**
   * 12288 is 0x3000, the first code of the next block; SCHEDULER_COMMAND takes the value one above
   * it.
   */
  public static final long TASK_CMD                        = 12288L; // Task Specific Commands
  public static final long SCHEDULER_COMMAND					= 12289L;
  
  /**
   * 16384 is 0x4000, a block holding a single code.
   */
  public static final long USER_PROPERTIES_COMMAND          = 16384L; // User 
  
  /**
   * 20480 is 0x5000, also a block holding a single code.
   */
  public static final long CONFIG_PROPERTIES_COMMAND          = 20480L; // Config Properties
  
  /**
   * 24576 is 0x6000; the publish codes after it are 24577 to 24579.
   */
  public static final long EVENT_COMMAND                  = 24576L; // Event
  public static final long PUBLISH_DETAIL_COMMAND         = 24577L;
  public static final long PUBLISH_EVENT_TYPE_COMMAND     = 24578L;
  public static final long PUBLISH_TEXT_TEMPLATE_COMMAND  = 24579L;
  /**
   * No constant holds 24580, so this value is one higher than it would be if the sequence stayed
   * contiguous.
   */
  public static final long UNPUBLISH_EVENT_TYPE_COMMAND   = 24581L; //Unpublish Event Type
  /**
   * 24592 is 0x6010, and the subscribe pair below starts at 0x6020 (24608), so the event block
   * spreads over separate groups of sixteen.
   */
  public static final long REQUEST_EVENT_CORRELATOR_PREFIX_COMMAND =24592L; // Reserve a Correlator for Event
  
  public static final long EVENT_SUBSCRIBE = 24608L;  // subscribe interest in event messages
  public static final long EVENT_UNSUBSCRIBE = 24609L;  // unsubscribe interest in event messages
  
 // **** EXTENSION COMMAND CONSTANTS
  public static final long		TWGSERVER_EXT_CMD	= 61441L;

  /**
   * Same name and value as TWGServerCommand.TWGSERVERNAME, which that class uses as its
   * destination address; the two must stay equal for code using either to reach the same server.
   */
  public static final String		TWGSERVERNAME		= "TWGServer";
  public static final long		UNSUPPORTED_CMD		= 1L;
  public static final long		INVALID_PARAMETER_RC	= 2L;
  /**
   * Return codes 1 and 2 are also defined in TWGServerCommand with the same values; 3 and 32 are
   * defined only here.
   */
  public static final long		BAD_PARM_FORMAT_RC	= 3L;
  public static final long		INVALID_OBJECT_ID_RC	= 32L;

  /**
   * Both strings begin with a dot and carry no prefix, unlike the NativeMO. and MO. attribute
   * tags.
   */
  public static final String ATTRIB_OBJECT_CLASS = ".class";
  public static final String ATTRIB_OBJECT_CLASSLIST = ".classlist";

}
