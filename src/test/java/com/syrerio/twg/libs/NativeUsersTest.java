/*
 * Runs UserIDSecurity -listall as a separate program, with the native user provider class chosen
 * through a system property. It then checks the three name groups it prints against the system
 * account file. An account whose login shell ends in nologin or false must appear only among the
 * inactive IDs, and any other account only among the active ones. The unrevokable group must hold
 * root alone.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import com.syrerio.twg.Program;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** UserIDSecurity -listall over the stand-in provider of this machine's user list. */
public class NativeUsersTest
{
	/** The names listed under a title, checked against the length it gives. */
	private static String names(List<String> lines, String title)
	{
		// Finds the first line that starts with the title followed by " length="; if no line does,
		// the index runs past the list and the test fails with IndexOutOfBoundsException.
		int at = 0;
		while (!lines.get(at).startsWith(title + " length="))
			at++;
		String names = lines.get(at + 1);
		// The count line must agree with the names on the next line: "root " trims to "root" and
		// splits into one name, so the line must read "UnrevokableNativeUserIDs: length=1"; an
		// empty names line counts as 0.
		assertEquals(title + " length=" + (names.isEmpty() ? 0 : names.trim().split(" ").length), lines.get(at));
		// Combined with the trailing space the names line keeps, the added leading space lets
		// contains(" name ") match whole names only, so "root" never matches inside a longer name.
		return " " + names;
	}

	@Test
	public void listAllNativeUserIDs() throws Exception
	{
		File root = new File(System.getProperty("twg.root"));
		root.mkdirs();
		Program p = Program.run(root, "-Dtwg.nativeuserprovider.class=com.syrerio.stubs.PasswdUserProvider",
			"com.syrerio.twg.libs.UserIDSecurity", "-listall");
		assertEquals(p.output, 0, p.exitCode);
		List<String> lines = Arrays.asList(p.output.split("\\R"));
		String active = names(lines, "Active NativeUserIDs:"), inactive = names(lines, "InactiveNativeUserIDs:");
		assertEquals(" root ", names(lines, "UnrevokableNativeUserIDs:"));
		for (String account : Files.readAllLines(Paths.get("/etc/passwd")))
		{
			// The -1 limit keeps empty trailing fields, so the seventh field, the login shell,
			// exists even when it is empty.
			String[] f = account.split(":", -1);
			boolean off = f[6].endsWith("nologin") || f[6].endsWith("false");
			assertTrue(account, (off ? inactive : active).contains(" " + f[0] + " "));
			assertFalse(account, (off ? active : inactive).contains(" " + f[0] + " "));
		}
	}
}
