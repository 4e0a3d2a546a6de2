/*
 * Runs DeleteJarFiles as a separate program against a temporary folder and checks both its printed
 * lines and what is left on disk. The first test builds three files under d, writes a jar whose
 * entries name two of them, then runs the list-only, deleting and quiet modes in that order, so
 * the delete run works on files the list run left in place. The second test checks the messages
 * for a jar that is not there and for too few arguments.
 */
package com.syrerio.twg.libs.zipfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrerio.twg.Program;

public class DeleteJarFilesTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String MAIN = "com.syrerio.twg.libs.zipfile.DeleteJarFiles";

	@Test
	public void deletesOrListsTheFilesTheJarHolds() throws Exception
	{
		File root = tmp.getRoot();
		for (String name : new String[] { "d/a.txt", "d/sub/b.txt", "d/c.txt" })
		{
			new File(root, name).getParentFile().mkdirs();
			Files.writeString(new File(root, name).toPath(), name);
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "x.jar"))))
		{
			// Entries are written with no data; "sub/" is a directory entry and "other.txt" has no
			// file under d, and neither shows up in the expected output.
			for (String name : new String[] { "a.txt", "sub/", "sub/b.txt", "other.txt" })
				zip.putNextEntry(new ZipEntry(name));
		}

		Program p = Program.run(root, MAIN, "-listonly", "x.jar", "d");
		// Lines are sorted before comparing, so the order in which the program reports files does
		// not matter; "DeleteJarFiles" sorts before "Found" because 'D' comes before 'F'.
		assertEquals("DeleteJarFiles - done,Found file a.txt,Found file sub/b.txt", String.join(",", p.output.lines().sorted().toList()));
		assertTrue(new File(root, "d/a.txt").exists());

		// a directory typed with a trailing separator, as the shell completes it
		p = Program.run(root, MAIN, "x.jar", "d/");
		assertEquals("DeleteJarFiles - done,Deleted file a.txt,Deleted file sub/b.txt", String.join(",", p.output.lines().sorted().toList()));
		assertFalse(new File(root, "d/a.txt").exists());
		assertFalse(new File(root, "d/sub/b.txt").exists());
		// c.txt is not named in the jar, so it survives the delete run.
		assertTrue(new File(root, "d/c.txt").exists());

		p = Program.run(root, MAIN, "-quiet", "x.jar", "d");
		assertEquals("", p.output);
	}

	@Test
	public void missingJarOrArgumentsGiveTheirMessages() throws Exception
	{
		tmp.newFolder("d");
		Program p = Program.run(tmp.getRoot(), MAIN, "nothere.jar", "d");
		assertEquals("DeleteJarFiles error - java.io.IOException: Specified jar file not found: nothere.jar", p.output.trim());
		p = Program.run(tmp.getRoot(), MAIN, "d");
		assertTrue(p.output, p.output.startsWith("DeleteJarFiles usage error:"));
	}
}
