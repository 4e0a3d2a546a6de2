/*
 * Checks FileTree both as a program, which prints every file under a directory tree plus a count
 * line, and as a class built on a single file, whose root is that file's parent directory and
 * whose file list holds just that file.
 */
package com.syrerio.twg.libs.zipfile;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrerio.twg.Program;

public class FileTreeTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void listsEveryFileOfTheTree() throws Exception
	{
		new File(tmp.getRoot(), "d/sub/deep").mkdirs();
		new File(tmp.getRoot(), "d/a.txt").createNewFile();
		new File(tmp.getRoot(), "d/sub/deep/b.txt").createNewFile();
		Program p = Program.run(tmp.getRoot(), "com.syrerio.twg.libs.zipfile.FileTree", "d");
		// Sorted output puts the count line first because digits sort before letters.
		assertEquals("2 files found.,d/a.txt,d/sub/deep/b.txt", String.join(",", p.output.lines().sorted().toList()));
	}

	@Test
	public void treeOfASingleFile() throws Exception
	{
		File d = new File(tmp.getRoot(), "d"), a = new File(d, "a.txt");
		d.mkdirs();
		a.createNewFile();
		FileTree t = new FileTree(a);
		assertEquals(d, t.getRoot());
		assertEquals("[" + a.getPath() + "]", Arrays.toString(t.getAllFileNames()));
	}
}
