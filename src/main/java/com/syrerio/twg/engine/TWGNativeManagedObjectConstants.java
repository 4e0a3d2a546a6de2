package com.syrerio.twg.engine;

/**
 **  The <code>TWGNativeManagedObjectConstants</code> package class
 **  contains constants used within the TWG framework that pertain to
 **  the TWGNativeManagedObject.
 **/

public
class TWGNativeManagedObjectConstants {
  /**
   * Holds constants only and is never instantiated.
   */
  private TWGNativeManagedObjectConstants() {}

  // class name for TWGNativeManagedObject
  public static final String CLASSNAME="com.syrerio.twg.engine.TWGNativeManagedObject";

  // default attribute names, etc for TWGNativeManagedObject
  // tag / value pair constants
  // Tag = NativeMO.attribname
  public static final String ATTRIB_IPCPATH               = "NativeMO.path";
  public static final String ATTRIB_UNIQUEID              = "NativeMO.uniqueid";
  public static final String ATTRIB_ALLIPCPATHS           = "NativeMO.allpaths";
  public static final String ATTRIB_AGENT_VERSION_LEVEL   = "NativeMO.agentVer"; // internal version of agent
  public static final String ATTRIB_AGENT_DISPLAY_VERSION_LEVEL = "NativeMO.agentProdVer"; // external agent version
  public static final String ATTRIB_AGENT_DISPLAY_VERSION = "NativeMO.agentProdVersion"; // agent version display string

  // Constants related to the MO::* attributes
  public static final String ATTRIB_IP_ADDRS       = "MO.IPaddrs";
  public static final String ATTRIB_IP_HOSTS       = "MO.IPhosts";
  public static final String ATTRIB_IPX_ADDRS      = "MO.IPXaddrs";
  
  public static final String ATTRIB_OS_TYPE        = "MO.OpSys";
  public static final String ATTRIB_OS_MAJ_VER     = "MO.OpSysMajVer";
  public static final String ATTRIB_OS_MIN_VER     = "MO.OpSysMinVer";
  public static final String ATTRIB_AGENT_TYPE     = "MO.AgentType";
  
  public static final String ATTRIB_AGENT_VERSION  = "MO.AgentVer";
  public static final String ATTRIB_AGENT_DATE  = "MO.AgentDate";
  
  public static final String ATTRIB_UUID  = "MO.UUID";
  public static final String ATTRIB_MAC_ADDRESS =  "MO.MACAddress";
  public static final String ATTRIB_COMPUTER_NAME =  "MO.ComputerName";
  public static final String ATTRIB_ARCH_TYPE = "MO.ArchType";
  public static final String ATTRIB_MAC_ADDR_LIST = "MO.MACAddrList";
}
