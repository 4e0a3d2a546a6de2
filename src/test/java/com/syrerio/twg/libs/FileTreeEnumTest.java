/*
 * Runs FileTreeEnum's main as a child program on a small directory tree in a temporary folder and
 * checks the paths listed for each option string.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrerio.twg.Program;

public class FileTreeEnumTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String list(String... args) throws Exception
	{
		String[] cmd = new String[args.length + 1];
		cmd[0] = "com.syrerio.twg.libs.FileTreeEnum";
		System.arraycopy(args, 0, cmd, 1, args.length);
		// Lines are sorted and joined with commas, so the result does not depend on listing order.
		return String.join(",", Program.run(tmp.getRoot(), cmd).output.lines().sorted().toList());
	}

	@Test
	public void listsTheTreeAsTheOptionsSay() throws Exception
	{
		new File(tmp.getRoot(), "d/sub").mkdirs();
		new File(tmp.getRoot(), "d/a.txt").createNewFile();
		new File(tmp.getRoot(), "d/sub/b.txt").createNewFile();
		// With no option only d's direct entries appear; "r" adds the nested b.txt; "rd" leaves
		// out the folder sub; "fi" gives d and sub but no files.
		assertEquals("d/a.txt,d/sub", list("d"));
		assertEquals("d/a.txt,d/sub,d/sub/b.txt", list("r", "d"));
		assertEquals("d/a.txt,d/sub/b.txt", list("rd", "d"));
		assertEquals("d,d/sub", list("fi", "d"));
		// A plain file given as the folder yields an error line instead of a listing.
		assertTrue(list("d/a.txt").startsWith("Error: name specified is not a directory."));
	}
}
