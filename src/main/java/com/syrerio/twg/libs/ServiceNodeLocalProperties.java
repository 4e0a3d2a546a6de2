package com.syrerio.twg.libs;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * This class is used by ServiceNodeLocalImpl to store and access values from
 * its properties file as well as other persistent things.  Property values are
 * replaced by defaults as needed if they are not set.<p>
 */

class ServiceNodeLocalProperties 
{
	/** The key used for the global timeout */
	final static String KEY_TIMEOUT = "ipc.timeout";

	/** The key used for local system name */
	final static String KEY_SYSNAME = "ipc.systemname";

	/** The key used for feature flags */
	final static String KEY_FLAGS = "ipc.flags";

	/** The key used for MAC address */
	final static String KEY_MACADDR = "ipc.macaddr";

	/** The key used for unique ID */
	final static String KEY_UID = "ipc.uid";

	/** The key used for wake on LAN support */
	final static String KEY_WAKEONLAN = "ipc.wakeonlan";

	/** The key used for adding unknown agents */
	final static String KEY_ADDUNKNOWN = "ipc.addunknownagents";

	/** The key used for requiring scheduled approval */
	final static String KEY_REQAPPROVAL = "ipc.RWCrequiresapproval";

	/** Features flags default value.  All features are disabled by default. */
    final static int DEFAULT_FEATURE_FLAGS = 0;

    /** The properties */
	private Properties props = null;

    /** The directory and file in which the unique ID is persisted. */
	final static String UID_DIR_NAME = "/etc/TWGagent";
	final static String UID_FILE_NAME = new String(
		UID_DIR_NAME + File.separator + "TWGagent.uid");

    // The name of the properties file that is loaded/stored when needed.
	private static String filename =
		TWGEnvironment.getDataDirectory() 
		+ File.separator
		+ "ServiceNodeLocal.properties";
	private String OFF = "0";
	private String ON  = "1";

	private byte[] mac_addresses = new byte[6];
	private byte num_addresses = 0;
    private native byte[] getMacAddressesFromNetworkAdapters();

	private static boolean loadLibrary = false;

	private void initMacAddress() {
		if (loadLibrary) {
			mac_addresses = getMacAddressesFromNetworkAdapters();
			if (mac_addresses != null) {
				num_addresses = (byte)(mac_addresses.length / 6);
			}
		}
	}
	
	public byte[] getUniqueID() {
		String     strval;
		strval = (String)props.get(KEY_UID);
		if (strval != null) {
			byte[] uid = getByteArrayFromString(strval);
			return uid;
		}
		return null;
	}
	public byte getNumOfMacAddresses() {
		return (num_addresses);
	}
	public byte[] getMACAddress() {
		if (num_addresses >= 1) {
			byte[][] macaddrlist = getMACAddressList();
			return (macaddrlist[0]);
		}
		return getByteArrayFromString("000000000000");
	}

	public byte[][] getMACAddressList() {
		byte[][] macaddrlist1 = new byte[num_addresses][6];
		byte[][] macaddrlist2 = new byte[num_addresses][6];
		int i,j;

		for (i=0; i<num_addresses; i++) {
			System.arraycopy(mac_addresses, (i*6), macaddrlist1[i], 0, 6);
			for (j=0; j<6; j++) {
				macaddrlist2[i][j] = macaddrlist1[i][5-j];
			}
		}
		return (macaddrlist2);
	}
	
	public String getSystemName() {
		return localSystemName;
	}
	public int getGlobalTimeout() {
		return getIntProperty(KEY_TIMEOUT, 15000);
	}
	
	// Define global bits in the feature_flags
	// 0x00000010 = Scheduled RWC requires approval
	// 0x00000020 = Enable Wake-On-LAN
	// 0x00000040 = Add unknown Clients
	public int getFeatureFlags() {
		int flags = 0;
		if (((String)props.get(KEY_REQAPPROVAL)).equals(ON)) {
			flags |= 0x10;
		}
		if (((String)props.get(KEY_WAKEONLAN)).equals(ON)) {
			flags |= 0x20;
		}
		if (((String)props.get(KEY_ADDUNKNOWN)).equals(ON)) {
			flags |= 0x40;
		}
		return flags;
	}
	
	public void setSystemName(String name) {
		props.put(KEY_SYSNAME, name);
		initializeDefaults();
		try {
			store();
		} catch (IOException iox) {
		}
	}
	public void setUniqueID(byte[] uid) {
		setByteArrayProperty(KEY_UID, uid);
		try {
			store();
		} catch (IOException iox) {
		}
	}
	
	public void setMACAddress(byte[] macaddr) {
		setByteArrayProperty(KEY_MACADDR, macaddr);
		try {
			store();
		} catch (IOException iox) {
		}
	}
	
	public void setGlobalTimeout(int val) {
		setIntProperty(KEY_TIMEOUT, val);
	}
	
	public void setFeatureFlags(int val) {
		if ((val & 0x10) != 0) {
			props.put(KEY_REQAPPROVAL, ON);
		} else {
			props.put(KEY_REQAPPROVAL, OFF);
		}
		if ((val & 0x20) != 0) {
			props.put(KEY_WAKEONLAN, ON);
		} else {
			props.put(KEY_WAKEONLAN, OFF);
		}
		if ((val & 0x40) != 0) {
			props.put(KEY_ADDUNKNOWN, ON);
		} else {
			props.put(KEY_ADDUNKNOWN, OFF);
		}
		try {
			store();
		} catch (IOException iox) {
		}
	}

	// Properties must be loaded on instance creation
	ServiceNodeLocalProperties() {
		load();
	}

	// Allow the object to initialize default values as needed for storage.
	void initializeDefaults() {
		boolean changed = false;
		String     strval;

		strval = (String)props.get(KEY_UID);
		if (strval == null) {
			long val = 0L;
			switch (TWGEnvironment.getOSType()) {
				// Platforms that persist the unique ID in a file
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 9:
					val = readUIDFromFile();
					if (0L == val) {
						// Value not found in file, so we need to
						// save the data.
						val = System.currentTimeMillis();
						writeUIDToFile(val);
					}
					break;
				default:
					val = System.currentTimeMillis();
					break;
			}
			byte[] uid = new byte[8];
			IntelByteBuffer.WriteLong64(uid, val, 0);
			strval = getStringFromByteArray(uid);
			
			props.put(KEY_UID, strval);
			changed = true;
		}
		
		localSystemName = (String)props.get(KEY_SYSNAME);
		if (localSystemName == null || localSystemName.equals("*")) {
			if (localSystemName == null) {
				props.put(KEY_SYSNAME, "*");
				changed = true;
			}
			try {
			// Get the local host name
			localSystemName = InetAddress.getLocalHost().toString();
			int slash = localSystemName.indexOf("/");
			if (slash > 0) {
				// Only use the host name for the SN, not any DNS info
				localSystemName = localSystemName.substring(0,slash);
			}
			} catch (UnknownHostException uhx) {
				// Keep the current name.
			}
		}

		initMacAddress();

		String reqApproval = OFF, wakeOnLan = OFF, addUnknown = OFF;
		// This code handles moving an old feature flags into each property separately.
		strval = (String)props.get(KEY_FLAGS);
		if (strval != null) {
			int val = Integer.valueOf(strval).intValue();
			if ((val & 0x10) != 0) {
				reqApproval = ON;
			}
			if ((val & 0x20) != 0) {
				wakeOnLan = ON;
			}
			if ((val & 0x40) != 0) {
				addUnknown = ON;
			}
			props.remove(KEY_FLAGS);
		}

		strval = (String)props.get(KEY_REQAPPROVAL);
		if (strval == null) {
			props.put(KEY_REQAPPROVAL, reqApproval);
			changed = true;
		}		
		
		strval = (String)props.get(KEY_WAKEONLAN);
		if (strval == null) {
			props.put(KEY_WAKEONLAN, wakeOnLan);
			changed = true;
		}		
		
		strval = (String)props.get(KEY_ADDUNKNOWN);
		if (strval == null) {
			props.put(KEY_ADDUNKNOWN, addUnknown);
			changed = true;
		}		

		strval = (String)props.get(KEY_TIMEOUT);
		if (strval == null) {
			setGlobalTimeout(getGlobalTimeout());
			changed = false;
		}
		
		if (changed) {
			try {
				store();
			} catch (IOException iox) {
			}
		}
	}

	/** the local system name */
	private String localSystemName = null;
	
	private void load() {
		props = new Properties();
		BufferedInputStream prop_inp = null;
		try {
			prop_inp = new BufferedInputStream (new FileInputStream(filename));
			if (prop_inp != null) {
				props.load(prop_inp);
				prop_inp.close();
				prop_inp = null;
			}
		} catch (IOException iox) {
		}
	}

	private void store() throws IOException {
		FileOutputStream prop_outp = null;
		try {
			prop_outp = new FileOutputStream (filename);
			props.store(prop_outp, "ServiceNodeLocal properties");
		} catch (IOException iox) {
			throw (iox);
		}
		finally {
			if (prop_outp != null) {
				try {
					prop_outp.close();
					prop_outp = null;
				} catch (IOException iox) {
					throw (iox);
				}
			}
		}
	}

	private void setIntProperty(String propertyName, int val) {
		props.put(propertyName, new String(Integer.toString(val)));
		try {
			store();
		} catch (IOException iox) {
		}
	}

	private void setByteArrayProperty(String propertyName, byte[] val) {
		String strval = getStringFromByteArray(val);
		props.put(propertyName, strval);
		try {
			store();
		} catch (IOException iox) {
		}
	}

	private int getIntProperty(String propertyName) {
		return getIntProperty(propertyName, 0);
	}
	
	private int getIntProperty(String propertyName, int defaultValue) {
		int s = defaultValue;
		String strval;

		strval = (String)props.get(propertyName);
		if (strval != null) {
			s = Integer.valueOf(strval).intValue();
		}
		
		return s;
	}
	
	// This method is called once to read the UID from the persistent file
	// otherwise we may read the UID from the properties file
	private long readUIDFromFile() {
		DataInputStream inputUIDFile;
		File uidFile;
		long uid = 0L;

		inputUIDFile = null;
		uidFile = null;

		uidFile = new File(UID_FILE_NAME);
		if(uidFile.exists()) {
			// file exists open it if possible
			try {
				inputUIDFile = new DataInputStream(new FileInputStream(uidFile));
				uid = inputUIDFile.readLong();
				inputUIDFile.close();
				inputUIDFile = null;
			} catch (IOException iox) {
				uid = 0L;
			}
		} else {
			uid = 0L;
		}
		uidFile = null;
		
		return uid;
	}
	// This method is called once to write the UID to the persistent file   
	private void writeUIDToFile(long uid) {
		DataOutputStream outputUIDFile;
		File uidDir, uidFile;

		outputUIDFile = null;
		uidDir = null;
		uidFile = null;

		uidDir = new File(UID_DIR_NAME);
		if(!uidDir.exists()) {
			// directory does not exist. Try to create it.
			if (!uidDir.mkdir()) {
				uidDir = null;
				return;
			}
		}

		uidFile = new File(UID_FILE_NAME);
		try {
			outputUIDFile = new DataOutputStream(new FileOutputStream(uidFile));
		 	outputUIDFile.writeLong(uid);
			outputUIDFile.flush();
			outputUIDFile.close();
		} catch (IOException iox) {
		}
		uidDir = null;
		uidFile = null;
	}

    private final static char[] hexChars =
    { '0', '1', '2', '3', '4', '5', '6', '7',
      '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static String getStringFromByteArray(byte[] data)
	{
		int j;
		StringBuffer output = new StringBuffer ();
		int dataLength = data.length;
		
		for (j=0; j<dataLength; j++) {
			// Encode digit representations
			output.append(hexChars[(data[j] >> 4) & 0x0F]);
			output.append(hexChars[(data[j] & 0x0F)]);
		}
		return output.toString();
	}

	private static byte[] getByteArrayFromString(String s) {
		int j;
		int dataLength = s.length();
		s = s + "  ";

		String hcs = new String(hexChars);
		byte[] data = new byte[(dataLength / 2)];

		for (j=0; j<(dataLength-1); j+=2) {
			data[j/2] = (byte)  (hcs.indexOf( s.substring(j,j+1)) << 4);
			data[j/2] += hcs.indexOf( s.substring(j+1,j+2));
		}
		return data;
	}

	static {
		if ((TWGEnvironment.getOSType() == 6) ||
			(TWGEnvironment.getOSType() == 5))
		{
			try { 
				loadLibrary  = com.syrerio.twg.libs.TWGEnvironment.loadLibrary("MacAddressCollector");
			} catch (SecurityException se) { 
				System.err.println("Not authorized to loadLibrary 'MacAddressCollector'" + se);
				se.printStackTrace();
			} catch (UnsatisfiedLinkError ule) { 
				System.err.println("Unable to find library 'MacAddressCollector'!" + ule); 
				ule.printStackTrace();
			}
		}
	}
}
