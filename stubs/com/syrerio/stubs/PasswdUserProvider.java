/*
 * STAND-IN for the operating system's user database (the native twgusrsc
 * library, which is not part of this code base).  A NativeUserProvider over
 * this machine's user list, /etc/passwd: each line's name; the full name and
 * description from its GECOS field (the full name, then the other fields);
 * uid 0 (root) as the superuser, which can also not be revoked; accounts whose
 * shell is nologin or false as inactive, all others as active.  It cannot
 * check operating system passwords: validation refuses every user ID as a bad
 * user ID, so console logon falls back to the non-native users.  The OS user
 * database is read only here, so no user can be marked active or inactive.
 * Named by the setting -Dtwg.nativeuserprovider.class=com.syrerio.stubs.PasswdUserProvider
 */
package com.syrerio.stubs;

import com.syrerio.twg.libs.NativeUserProvider;
import com.syrerio.twg.libs.StringValueSet;
import com.syrerio.twg.libs.TWGBadPasswordException;
import com.syrerio.twg.libs.TWGBadUserIDException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class PasswdUserProvider implements NativeUserProvider
{
	private static final String PASSWD = "/etc/passwd";

	/** The fields of each account line: name, password, uid, gid, GECOS, home, shell. */
	private List<String[]> accounts()
	{
		List<String[]> result = new ArrayList<>();
		try
		{
			for (String line : Files.readAllLines(Paths.get(PASSWD)))
			{
				String[] fields = line.split(":", -1);
				if (fields.length >= 7 && !line.startsWith("#"))
					result.add(fields);
			}
		}
		catch (IOException e)
		{
			// no readable user list: no native users
		}
		return result;
	}

	private String[] account(String user_id)
	{
		for (String[] a : accounts())
			if (a[0].equals(user_id))
				return a;
		return null;
	}

	private static boolean isInactive(String[] a)
	{
		return a[6].endsWith("/nologin") || a[6].endsWith("/false");
	}

	private String[] names(int which)
	{
		List<String> result = new ArrayList<>();
		for (String[] a : accounts())
		{
			boolean pick = which == 0 ? !isInactive(a) : which == 1 ? isInactive(a) : a[2].equals("0");
			if (pick)
				result.add(a[0]);
		}
		return result.toArray(new String[0]);
	}

	public void validateUserIDPassword(String user_id, String password, StringValueSet priv_refs,
		StringValueSet group_refs) throws TWGBadPasswordException, TWGBadUserIDException
	{
		throw new TWGBadUserIDException("Operating system passwords cannot be checked: " + user_id);
	}

	public String[] getNativeUserIDs()
	{
		return names(0);
	}

	public String[] getInactiveNativeUserIDs()
	{
		return names(1);
	}

	public String[] getUnrevokableNativeUserIDs()
	{
		return names(2);
	}

	public boolean setNativeUserIDActive(String user_id, boolean active)
	{
		return false;
	}

	public boolean isSuperUser(String user_id)
	{
		String[] a = account(user_id);
		return a != null && a[2].equals("0");
	}

	public String getUserFullName(String user_id)
	{
		String[] a = account(user_id);
		String name = a == null ? "" : a[4].split(",", -1)[0].trim();
		return name.length() == 0 ? null : name;
	}

	public String getUserDescription(String user_id)
	{
		String[] a = account(user_id);
		int comma = a == null ? -1 : a[4].indexOf(',');
		String desc = comma < 0 ? "" : a[4].substring(comma + 1).replaceAll(",+", " ").trim();
		return desc.length() == 0 ? null : desc;
	}
}
