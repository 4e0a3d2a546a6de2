/*
 * Authenticates user IDs and passwords and manages user records through up to three backends: a
 * native library loaded in the static initializer, a NativeUserProvider class named by
 * TWGEnvironment when that library is absent, and a local properties file of hashed passwords in
 * the data directory. The static fields native_found, provider and the lazily loaded user_ids are
 * shared by all methods. Every method that reads user_ids first calls initUserIDs if it is null,
 * and every method that changes it then saves it with writeUserIDs. File records use the keys
 * "<id>.password", "<id>.issuper" and "<id>.hasSecMgr", where id is the toEncodedID form, and
 * lookups fall back to the raw uid for records stored unencoded.
 */
package com.syrerio.twg.libs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The UserIDSecurity class is used to determine what operations a user is allowed to 
 * perform on a TWG toolkit software product.  <p>
 */
public class UserIDSecurity
{
	/**
	 * Read from the current working directory when a file of this name exists there for migration;
	 * otherwise joined to TWGEnvironment.getDataDirectory().
	 */
	private static String PROP_FILENAME = "TWGUserIDs.prop";
	/**
	 * True only when loadLibrary returned true; every nativeXxx call is guarded by it, so the
	 * native methods are never invoked without the library.
	 */
	private static boolean native_found;
	/**
	 * Set only by initProvider, which runs only when the native library was not found; stays null
	 * if no class name is configured or loading fails.
	 */
	private static NativeUserProvider provider;

	/**
	 * Result codes of validateUserIDPassword; codes 1, 2, 4 and 5 are turned into exceptions
	 * there, not returned.
	 */
	public static final int VALID_USERID_PASSWORD      = 0;
	public static final int INVALID_PASSWORD           = 1;
	public static final int INVALID_USERID             = 2;
	public static final int VALID_SUPERUSERID_PASSWORD = 3;
	public static final int EXPIRED_PASSWD             = 4;
	public static final int DISABLED_USERID            = 5;

	/**
	 * Null until the first initUserIDs call; after that it is never null again, even when the file
	 * is missing.
	 */
	private static Properties user_ids = null;
	/**
	 * Lowercase digits, so produced hashes match stored hashes after those are lowercased.
	 */
	private static final char[] hexdigits =
		{ '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };

	static
		{
		try
		{
			// An UnsatisfiedLinkError is swallowed below, leaving native_found at its default
			// false so the provider is tried instead.
			native_found = TWGEnvironment.loadLibrary("twgusrsc");
		}
		catch (SecurityException x)
		{
			System.out.println("Not authorized to loadLibrary(twgusrsc)");
			// Rethrowing makes class initialization fail, so no method of this class can run
			// without permission to load the library.
			throw x;
		}
		catch (UnsatisfiedLinkError u)
		{
		}

		// The provider is only consulted when there is no native library; with the library loaded,
		// every provider branch is skipped.
		if (!native_found)
			initProvider();

	}

	/**
	 * Tries the native library or the provider, then the local file while rc is still
	 * INVALID_USERID, and returns VALID_USERID_PASSWORD or VALID_SUPERUSERID_PASSWORD or throws.
	 */
	public static int validateUserIDPassword(String uid, String passwd) 
		throws TWGBadUserIDException, TWGBadPasswordException
	{
		// Starting at INVALID_USERID means that an unknown user in the native or provider backend
		// still gets checked against the local file.
		int rc = INVALID_USERID;

		if (native_found)
		{
			// A native INVALID_USERID is not thrown here; it falls through to the local file
			// lookup below.
			rc = nativeValidateUserIDPassword(uid, passwd);
			if (rc==DISABLED_USERID)
				throw new TWGDisabledUserIDException("Disabled userid, uid="+uid);
			if (rc==EXPIRED_PASSWD)
				throw new TWGExpiredPasswordException("Expired password, uid="+uid);
			if (rc==INVALID_PASSWORD)
				throw new TWGBadPasswordException("Bad password for userid="+uid);
		}
		else if (provider != null)
		{
			try
			{
				// Requests Admin and SuperAdmin; the provider fills privs with the ones it grants.
				StringValueSet privreq = new StringValueSet();
				StringValueSet privs = new StringValueSet();

				privreq.InsertValue("Admin");
				privreq.InsertValue("SuperAdmin");
				provider.validateUserIDPassword(uid, passwd, privreq, privs);
				// SuperAdmin is tested first, so a user granted both gets the superuser code; a
				// user granted neither falls through to the file lookup.
				if (privs.Find("SuperAdmin") >= 0)
					return VALID_SUPERUSERID_PASSWORD;
				if (privs.Find("Admin") >= 0)
					return VALID_USERID_PASSWORD;
			}
			catch (TWGDisabledUserIDException e)
			{
				// Rethrown before the TWGBadUserIDException handler can see it, so a disabled ID
				// ends validation instead of falling back to the local file.
				throw e;
			}
			catch (TWGBadUserIDException b)
			{
			}
		}

		if (rc == INVALID_USERID)
		{
			if (user_ids == null)
				initUserIDs();

			// The encoded key is tried first, then the raw uid for records written without
			// encoding.
			String pwd_hash = user_ids.getProperty(toEncodedID(uid)+".password");
			if (pwd_hash == null)
				pwd_hash = user_ids.getProperty(uid+".password");
			if (pwd_hash == null)
				rc = INVALID_USERID;
			else
			{
				// Both sides are trimmed and lowercased, so passwords compare case-insensitively:
				// "Secret " and "secret" give the same hash.
				pwd_hash = pwd_hash.trim().toLowerCase();
				String digstring = getPasswordHash(passwd.trim().toLowerCase());
				if (digstring.equals(pwd_hash))
				{
					// Only the exact value "true" marks a superuser; the encoded key is checked
					// before the raw one.
					if (user_ids.getProperty(toEncodedID(uid)+".issuper","false").equals("true"))
						rc = VALID_SUPERUSERID_PASSWORD;
					else if (user_ids.getProperty(uid+".issuper","false").equals("true"))
						rc = VALID_SUPERUSERID_PASSWORD;
					else
						rc = VALID_USERID_PASSWORD;
				}
				else
					rc = INVALID_PASSWORD;
			}
		}

		if (rc==INVALID_USERID)
			throw new TWGBadUserIDException("Bad userid="+uid);
		if (rc==INVALID_PASSWORD)
			throw new TWGBadPasswordException("Bad password for userid="+uid);

		return rc;
	}

	/**
	 * Consults only the provider, then the local file; a provider TWGBadUserIDException falls back
	 * to the file, while other provider exceptions propagate.
	 */
	public static void validateUserIDPassword(String uid, String passwd, StringValueSet req_privs, 
		StringValueSet granted_privs) throws TWGBadPasswordException, TWGBadUserIDException
	{
		if (provider != null)
		{
			try
			{
				provider.validateUserIDPassword(uid, passwd, req_privs, granted_privs);
				return;
			}
			catch (TWGBadUserIDException b)
			{
			}
		}

		if (user_ids == null)
			initUserIDs();

		String pwd_hash = user_ids.getProperty(toEncodedID(uid)+".password");
		if (pwd_hash == null)
			pwd_hash = user_ids.getProperty(uid+".password");

		if (pwd_hash!=null)
		{
			pwd_hash = pwd_hash.trim().toLowerCase();
			String digstring = getPasswordHash(passwd.trim().toLowerCase());
			if (digstring.equals(pwd_hash))
			{
				// The file backend can grant only SecMgr, and only when it was requested and the
				// record has hasSecMgr "true"; success with nothing granted still returns
				// normally.
				if (req_privs.Find("SecMgr")>=0)
				{
					if (user_ids.getProperty(toEncodedID(uid)+".hasSecMgr","false").equals("true"))
						granted_privs.InsertValue("SecMgr");
					else
					if (user_ids.getProperty(uid+".hasSecMgr","false").equals("true"))
						granted_privs.InsertValue("SecMgr");
				}

				return;
			}
			else
				throw new TWGBadPasswordException("Invalid password for "+uid);
		}
		else
			throw new TWGBadUserIDException("Invalid userid "+uid);
	}

	private static native int nativeValidateUserIDPassword(String uid, String passwd);

	/**
	 * If the file exists in the working directory, it is read from there, written to the data
	 * directory and then deleted; otherwise the data-directory copy is read.
	 */
	public static void initUserIDs()
	{
		String pathname = TWGEnvironment.getDataDirectory()+
			File.separator+PROP_FILENAME;
		File migrate_file = new File(PROP_FILENAME);
		boolean migrate_needed = false;
		if (migrate_file.exists())
		{
			migrate_needed = true;
			pathname = PROP_FILENAME;
		}
		// Assigned before loading, so a missing or unreadable file leaves an empty set that later
		// calls will not try to reload.
		user_ids = new Properties();
		try
		{
			BufferedInputStream fis = new BufferedInputStream(
				new FileInputStream(pathname));
			user_ids.load(fis);
			fis.close();
			if (migrate_needed)
			{
				// If this write throws, the IOException handler skips the delete, so the
				// working-directory copy stays for the next migration attempt.
				writeUserIDs();
				migrate_file.delete();
			}
		}
		catch (FileNotFoundException fnfx)
		{
		}
		catch (IOException iox)
		{
		}
	}

	/**
	 * Rewrites the whole data-directory file from user_ids; it does nothing while the records have
	 * never been loaded.
	 */
	public static void writeUserIDs() throws IOException
	{
		if (user_ids != null)
		{
			BufferedOutputStream fos = new BufferedOutputStream(
				new FileOutputStream(TWGEnvironment.getDataDirectory()+File.separator+PROP_FILENAME));
			user_ids.store(fos, "UserID/Password records");
			fos.close();
		}
	}

	// Methods for Native Methods Access
	// ---------------------------------------------
	public static String[] getNativeUserIDs()
	{
		// Each native-access method uses the same order: native library, then provider, then an
		// empty array.
		if (native_found)
			return nativeGetNativeUserIDs();

		if (provider != null)
			return provider.getNativeUserIDs();

		return new String[0];
	}

	private static native String[] nativeGetNativeUserIDs();

	public static String[] getInactiveNativeUserIDs()
	{
		if (native_found)
        {
            // The native call fills the Vector, which starts with a capacity of 500 and grows in
            // steps of 5000; its contents are then copied into an array.
            Vector nuids = new Vector(500, 5000);
			nativeGetInactiveNativeUserIDs(nuids);

            String[] nuidArray = new String[nuids.size()];
            nuids.copyInto(nuidArray);
            return nuidArray;
        }

		if (provider != null)
			return provider.getInactiveNativeUserIDs();

		return new String[0];
	}

	private static native void nativeGetInactiveNativeUserIDs(Vector uids); 

	public static String[] getNonNativeUserIDs()
	{
		if (user_ids == null)
			initUserIDs();
		// Only keys ending in ".password" name users; for example, the key "jo%0020doe.password"
		// yields "jo doe".
		Enumeration enumeration = user_ids.propertyNames();
		StringValueSet v = new StringValueSet();
		while (enumeration.hasMoreElements())
		{
			String p = (String) enumeration.nextElement();
			if (p.endsWith(".password"))
				v.InsertValue(toDecodedID(p.substring(0,p.lastIndexOf(".password"))));
		}
		String[] rslt = new String[v.Length()];
		for (int i=0; i<v.Length(); i++)
			rslt[i] = v.GetValue(i);
		return rslt;
	}

	public static String[] getUnrevokableNativeUserIDs()
	{
		if (native_found)
			return nativeGetUnrevokableNativeUserIDs();

		if (provider != null)
			return provider.getUnrevokableNativeUserIDs();

		return new String[0];
	}

	private static native String[] nativeGetUnrevokableNativeUserIDs(); 

	/**
	 * Refuses an ID whose password record exists under either key form, and stores new records
	 * under the encoded key only; returns false on a duplicate or on a write failure.
	 */
	public static boolean addNonNativeUserID(String uid, String pwd, boolean issuper)
	{
		if (user_ids == null)
			initUserIDs();

		String prop_id = toEncodedID(uid)+".password";
		String pwd_hash = user_ids.getProperty(prop_id);
		if (pwd_hash == null)
			pwd_hash = user_ids.getProperty(uid+".password");
		if (pwd_hash!=null)
			return false;
		// Stored as the hash of the trimmed, lowercased password, matching how validation hashes
		// its input.
		String hashstr = getPasswordHash(pwd.trim().toLowerCase());
		user_ids.put(prop_id,hashstr);
		if (issuper)
			user_ids.put(toEncodedID(uid)+".issuper","true");
		else
			user_ids.put(toEncodedID(uid)+".issuper","false");

		try
		{
			writeUserIDs();
			return true;
		}
		catch (IOException iox)
		{
		}
		return false;
	}

	/**
	 * Produces a SHA-1 digest of the CompUnicodeString bytes as lowercase hex, two characters per
	 * byte, so 20 digest bytes give 40 characters.
	 */
	static String getPasswordHash(String pwd)
	{
		CompUnicodeString pwdstr = new CompUnicodeString(pwd.trim().toLowerCase());
		byte[] pwdbuf = pwdstr.getCompUnicode();
		try
		{
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			md.update(pwdbuf);
			byte[] dig = md.digest();
			char[] digstr = new char[dig.length*2];
			for (int i=0; i<dig.length; i++)
			{
				// The mask drops the sign extension of negative bytes: byte 0xA7 (-89) gives index
				// 0xa then 0x7, written as "a7".
				digstr[2*i] = hexdigits[(dig[i]>>4)&0xf];
				digstr[2*i+1] = hexdigits[(dig[i])&0xf];
			}
			return new String(digstr);
		}
		catch (NoSuchAlgorithmException nsax)
		{
			return "";
		}
	}

	/**
	 * Returns false when neither the native library nor a provider is available.
	 */
	public static boolean setNativeUserIDActive(String uid, boolean active)
	{
		if (native_found)
			return nativeSetNativeUserIDActive(uid, active);

		if (provider != null)
			return provider.setNativeUserIDActive(uid, active);

		return false;
	}

	private static native boolean nativeSetNativeUserIDActive(String uid, boolean active); 

	/**
	 * Removes whichever form holds the password record, encoded first, along with its issuper
	 * entry; returns true only if a record was removed and the file was written.
	 */
	public static boolean removeNonNativeUserID(String uid)
	{
		if (user_ids == null)
			initUserIDs();

		String prop_id = toEncodedID(uid)+".password";
		String pwd_hash = user_ids.getProperty(prop_id);
		if (pwd_hash!=null)
		{
			user_ids.remove(prop_id);
			user_ids.remove(toEncodedID(uid)+".issuper");
			try
			{
				writeUserIDs();
				return true;
			}
			catch (IOException iox)
			{
			}
			return false;
		}
		else
		{
			pwd_hash = user_ids.getProperty(uid+".password");
			if (pwd_hash!=null)
			{
				user_ids.remove(uid+".password");
				user_ids.remove(uid+".issuper");
				try
				{
					writeUserIDs();
					return true;
				}
				catch (IOException iox)
				{
				}
			}
			return false;
		}
	}

	/**
	 * Succeeds only for an existing record; the new hash always goes under the encoded key.
	 */
	public static boolean updateNonNativeUserIDPassword(String uid, String pwd)
	{
		if (user_ids == null)
			initUserIDs();

		String prop_id = toEncodedID(uid)+".password";
		String pwd_hash = user_ids.getProperty(prop_id);
		if (pwd_hash == null)
			pwd_hash = user_ids.getProperty(uid+".password");

		if (pwd_hash!=null)
		{
			// User ID found so we can update its password
			pwd_hash = getPasswordHash(pwd.trim().toLowerCase());

			// Removing before putting matters: for an ID like "bob" the raw key equals the encoded
			// key, so the reverse order would delete the new hash.
			user_ids.remove(uid+".password");

			user_ids.put(prop_id, pwd_hash);
			try
			{
				writeUserIDs();
				return true;
			}
			catch (IOException iox) { }
		}

		return false;
	}

	private static native boolean nativeIsSuperUser(String uid);

	/**
	 * Unlike the other dispatchers, all backends are consulted; any one saying true is enough, and
	 * the local file is always checked last.
	 */
	public static boolean isSuperUser(String uid)
	{
		if (native_found)
			if (nativeIsSuperUser(uid))
				return true;

		if (provider != null)
			if (provider.isSuperUser(uid))
				return true;

		return nonnativeIsSuperUser(uid);
	}

	public static boolean nonnativeIsSuperUser(String uid)
	{
		boolean is_superuser = false;
		if (user_ids == null)
			initUserIDs();

		// The encoded key is checked before the raw one; only the exact value "true" counts.
		if (user_ids.getProperty(toEncodedID(uid)+".issuper","false").equals("true"))
		{
			is_superuser = true;
		}
		else
		if (user_ids.getProperty(uid+".issuper","false").equals("true"))
		{
			// Fall back to records stored under the unencoded userid.
			is_superuser = true;
		}

		return is_superuser;
	}

	private static native String nativeGetUserFullName(String uid);

	/**
	 * Returns null when neither the native library nor a provider is available.
	 */
	public static String getUserFullName(String uid)
	{
		if (native_found)
			return nativeGetUserFullName(uid);

		if (provider!=null)
			return provider.getUserFullName(uid);

		return null;
	}

	private static native String nativeGetUserDescription(String uid);

	public static String getUserDescription(String uid)
	{
		if (native_found)
			return nativeGetUserDescription(uid);

		if (provider!=null)
			return provider.getUserDescription(uid);

		return null;
	}

	/**
	 * Only changes an existing record; returns true once the flag is set, and false if there is no
	 * record or the write fails.
	 */
	public static boolean setNonNativeSuperUser(String uid, boolean issuper)
	{
		boolean result = false;
		if (user_ids == null)
			initUserIDs();

		// First check to see that the specified uid is an existing verifiable
		// non-native id (ie. its password record is readable)

		String prop_id = toEncodedID(uid)+".password";
		String pwd_hash = user_ids.getProperty(prop_id);
		if (pwd_hash == null)
			pwd_hash = user_ids.getProperty(uid+".password");

		if (pwd_hash!=null)
		{
			// The non-native id is verifiable so we can update its superuser
			// status.
			user_ids.remove(uid+".issuper");
			// The raw issuper key was removed just above; for an ID like "bob" it equals the
			// encoded key, so this put keeps the new value.
			if (issuper)
				user_ids.put(toEncodedID(uid)+".issuper","true");
			else
				user_ids.put(toEncodedID(uid)+".issuper","false");

			result = true;

			try
			{
				writeUserIDs();
			}
			catch (IOException iox)
			{
				result = false;
			}
		}

		return result;
	}

	public static void getAllNativeAccountsWithDetails(Vector uid, Vector fullnames, Vector description, Vector is_super)
	{
		// An empty domain is passed to the domain-aware variant.
		getAllNativeAccountsInDomainWithDetails("", uid, fullnames, description, is_super);
	}

	public static void getAllNativeAccountsInDomainWithDetails(String domain, Vector uid, Vector fullnames,
		Vector description, Vector is_super)
	{
		// Stays false unless a native call fills the vectors, which sends control to the per-user
		// fallback below.
		boolean found = false;
		uid.setSize(0);
		fullnames.setSize(0);
		description.setSize(0);

		if (native_found)
		{
			try
			{
				new Exception().printStackTrace();
				// The domain-aware entry point is tried first; if the library lacks it, the older
				// entry point without a domain is tried.
				nativeGetAllNativeAccountsInDomainWithDetails(domain, uid, fullnames, description, is_super);
				found = true;
			}
			catch (UnsatisfiedLinkError ule)
			{
				try
				{
					nativeGetAllNativeAccountsWithDetails(uid, fullnames, description, is_super);
					found = true;
				}
				catch (UnsatisfiedLinkError ule2)
				{
					System.out.println("Native method not found");
				}
			}
		}

		// The fallback ignores the domain; it lists active IDs, then inactive ones, and fills the
		// other vectors at the same indexes.
		if (!found)
		{
			String[] s = getNativeUserIDs();
			int i;
			if (s != null)
				for (i=0; i<s.length; i++)
					uid.addElement(s[i]);
			s = getInactiveNativeUserIDs();
			if (s != null)
				for (i=0; i<s.length; i++)
					uid.addElement(s[i]);
		
			for (i=0; i<uid.size(); i++)
			{
				String u = (String) uid.elementAt(i);
				String fn = getUserFullName(u);
				if (fn == null)	fn = "";
				fullnames.addElement(fn);
				String desc = getUserDescription(u);
				if (desc == null)
					desc = "";
				description.addElement(desc);
				boolean issuper = isSuperUser(u);
				// Superuser status is stored as the string "true" or "false", not as a Boolean.
				is_super.addElement(issuper ? "true" : "false");
			}
		}
	} 

	private static native void nativeGetAllNativeAccountsWithDetails(Vector uid, Vector fullnames, Vector description, Vector is_super); 
	private static native void nativeGetAllNativeAccountsInDomainWithDetails(String domain, Vector uid, Vector fullnames,
		Vector description, Vector is_super); 

	/*
	 * Loads the native user provider class named by TWGEnvironment, if any.
	 */
	static void initProvider()
	{
		// Loads the class reflectively; a missing class, a class that is not a NativeUserProvider,
		// or one without an accessible no-argument constructor leaves provider null.
		String clsname = TWGEnvironment.getNativeUserProviderClassName();
		if (clsname==null)
			return;

		Exception except = null;
		try
		{
			Class cls = Class.forName(clsname);
			provider = (NativeUserProvider) cls.newInstance();
		}
		catch (ClassNotFoundException e)
			{ except = e; }
		catch (ClassCastException e)
			{ except = e; }
		catch (InstantiationException e)
			{ except = e; }
		catch (IllegalAccessException e)
			{ except = e; }

		if (except != null)
			System.out.println("UserIDSecurity failed to load provider class: "+clsname);
	}

	/**
	 * UserIDSecurity uses this internal routine  
	 * to encode a userid for saving in the local database since the 
	 * userid may contain characters that are not universally available
	 * or valid in filenames or property keys.  This method performs a
	 * quasi-URL-encoding by transforming all unacceptable characters
	 * into URL escape sequences.  Acceptable characters are [a-z] and
	 * [A-Z] as well as [0-9], '.' and '-'.
	 *
	 * @param uid cleartext user identifier
	 * @return string that is suitable for a filename or property key
	 */
	static String toEncodedID(String uid)
	{
		// Lowercases the ID first, then escapes each other character as '%' plus four hex digits:
		// "Jo Smith" becomes "jo%0020smith".
		uid = uid.toLowerCase();
		StringBuffer sb = new StringBuffer();
		int len = uid.length();
		for (int i=0; i<len; i++)
		{
			char c = uid.charAt(i);
			if ((c>='0' && c<='9') || (c>='A' && c<='Z')
				|| (c>='a' && c<='z')
				|| (c=='.') || (c=='-'))
			{
				sb.append(c);
			}
			else
			{
				sb.append('%');
				sb.append(Integer.toHexString((int)((c>>12)&0xf)));
				sb.append(Integer.toHexString((int)((c>>8)&0xf)));
				sb.append(Integer.toHexString((int)((c>>4)&0xf)));
				sb.append(Integer.toHexString((int)((c>>0)&0xf)));
			}
		}
		return sb.toString();
	}


	/**
	 * UserIDSecurity uses this internal routine  
	 * to decode a userid that was saved in the local database 
	 * by its toEncodedID method.
	 *
	 * @param uid encoded string representing user identifier
	 * @return string with cleartext user identifier
	 */
	private static String toDecodedID(String uid)
	{
		// Lowercasing makes the hex digits parse; "jo%0020smith" becomes "jo smith", and the
		// original case cannot be restored.
		uid = uid.toLowerCase();
		StringBuffer sb = new StringBuffer();
		int len = uid.length();
		for (int i=0; i<len; i++)
		{
			char c = uid.charAt(i);
			if (c=='%')
			{
				try
				{
					// Reads the four hex digits after '%'; if they do not parse, the '%' is kept
					// as a literal character.
					Integer rslt = Integer.valueOf(uid.substring(i+1,i+5),16);
					c = (char) rslt.intValue();
					i += 4;
				}
				catch (NumberFormatException nfx) { }
			}
			sb.append(c);
		}
		return sb.toString();
	}

	private static native String nativeGetNormalizedUserID(String uid);

	/**
	 * A provider is used only if it implements NativeUserProvider2; otherwise the uid is returned
	 * unchanged.
	 */
	public static String getNormalizedUserID(String uid)
	{
		if (native_found)
			return nativeGetNormalizedUserID(uid);
		else
		if (provider != null && provider instanceof NativeUserProvider2)
			return ((NativeUserProvider2) provider).getNormalizedUserID(uid);
		else
			return uid;
	}

	private static native String[] nativeGetSecurityDomainList();

	/**
	 * This method will attempt to retrieve a list of the security domains
	 * known to the native library or the provider.
	 *
	 * @return array of strings containing the security domains.  If no list
	 *     is available, an array holding only the null string ("") is returned.
	 */
	public static String[] getSecurityDomainList()
	{
		// If the library lacks this entry point, the provider or the one-element default is used
		// instead.
		if (native_found)
			try
			{
				return nativeGetSecurityDomainList();
			}
			catch (UnsatisfiedLinkError ule)
			{
			}
		if (provider != null && provider instanceof NativeUserProvider2)
			return ((NativeUserProvider2) provider).getSecurityDomainList();
		else
		{
			String[] s = new String[1];
			s[0] = "";
			return s;
		}
	}

	/**
	 * Rebuilds the decoded ID list on each call and compares case-insensitively.
	 */
	public static boolean isUserNonNative(String uid)
	{
		String[] allNonNativeIds = getNonNativeUserIDs();
		for (int i=0; i<allNonNativeIds.length; i++)
			if (allNonNativeIds[i].equalsIgnoreCase(uid))
				return true;
		return false;
	}

	/**
	 * Returns a fully-qualified username or user identifier.  Native user names
	 *  without a domain are prefaced by the first domain string that is returned
	 *  by getSecurityDomainList().
	 *
	 * @param name username that may be fully-qualified or not
	 * @return fully-qualified username
	 */
	public static String getFullyQualifiedUserName(String name)
	{
		// For example, "alice" with domain list ["CORP"] becomes "CORP\alice". Non-native IDs,
		// "$$DEFAULT$$", "*" and names that already contain a backslash are returned unchanged.
		String fullName = name;

		if ((isUserNonNative(name)==false) &&
		    (!name.equals("$$DEFAULT$$")) &&
		    (!name.equals("*")))
		{
			int index = name.indexOf("\\");
			if (index == -1)
			{
				String[] dom_list = UserIDSecurity.getSecurityDomainList();
				// The default list [""] leaves the name unqualified.
				if ((dom_list.length != 0) && (dom_list[0].length() != 0))
				{
					StringBuffer sb = new StringBuffer(dom_list[0]);
					sb.append("\\");
					sb.append(name);
					fullName = sb.toString();
				}
			}
		}

		return fullName;
	}

	/**
	 * Command line driver.
	 *
	 * @param args the command line arguments
	 */
	public static void main(String[] args)
	{
		// With no arguments it prints help and exits with status 1; only "-listall" is acted on,
		// and other arguments are ignored.
		if (args.length < 1)
		{
			printhelp();
			System.exit(1);
		}

		for (int i=0; i<args.length; i++)
		{
			if (args[i].equals("-listall"))
			{
				printStringArray(getNativeUserIDs(), "Active NativeUserIDs:");
				printStringArray(getInactiveNativeUserIDs(), "InactiveNativeUserIDs:");
				printStringArray(getUnrevokableNativeUserIDs(), "UnrevokableNativeUserIDs:");
				System.exit(0);
			}
		}
	}

	/**
	 * Prints the title and count, then the values on one line separated by spaces.
	 */
	private static void printStringArray(String[] val, String title)
	{
		System.out.println();
		System.out.println(title+" length="+val.length);
		for (int i=0; i<val.length; i++)
		{
			System.out.print(val[i]);
			System.out.print(" ");
		}
		System.out.println();
	}

	private static void printhelp()
	{
		System.out.println("Valid arguments:");
		System.out.println("  -listall");
	}

}
