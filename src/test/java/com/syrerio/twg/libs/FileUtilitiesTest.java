/*
 * Tests FileSysFuncs, TWGFile, UNCFile and the file.Files helpers on real files under the temp
 * data directory. Each test gets its own folder from dir, with its entries deleted first, so
 * reruns start from the same state.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import com.syrerio.twg.libs.file.Files;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

/** File utilities, through their pure-Java paths (no native libraries). */
public class FileUtilitiesTest
{
	/**
	 * Deletes the folder's direct entries, then creates the folder if needed and returns it.
	 */
	private static File dir(String name)
	{
		File d = new File(TWGEnvironment.getTempDataDirectory(), name);
		for (String f : d.exists() ? d.list() : new String[0])
			new File(d, f).delete();
		d.mkdirs();
		return d;
	}

	private static void write(File f, String text) throws Exception
	{
		java.nio.file.Files.write(f.toPath(), text.getBytes("UTF-8"));
	}

	@Test
	public void copyAndMoveFiles() throws Exception
	{
		File d = dir("copymove");
		File src = new File(d, "src.txt"), copy = new File(d, "copy.txt"), moved = new File(d, "moved.txt");
		write(src, "payload");
		assertTrue(FileSysFuncs.CopyFile(src.getPath(), copy.getPath(), false));
		// A second copy to the same target fails with false once copy.txt exists.
		assertFalse(FileSysFuncs.CopyFile(src.getPath(), copy.getPath(), false));
		assertTrue(FileSysFuncs.MoveFile(copy.getPath(), moved.getPath(), true));
		assertFalse(copy.exists());
		assertEquals("payload", Files.read(moved.getPath()));
		// Moving a missing source returns false instead of throwing.
		assertFalse(FileSysFuncs.MoveFile(new File(d, "none").getPath(), moved.getPath(), true));
	}

	@Test
	public void twgFileAttributes() throws Exception
	{
		File d = dir("attributes");
		File plain = new File(d, "plain.txt");
		write(plain, "12345");
		TWGFile f = new TWGFile(plain.getPath());
		assertTrue(f.isFile());
		assertFalse(f.isDirectory());
		assertTrue(f.isUserR() && f.isUserW() && !f.isUserX());
		assertEquals(5, f.length());
		f.setUserMode(true, false, true);
		// Octal 0100544 is the regular-file type bits 0100000 plus permissions 0544: user read and
		// execute as requested, user write cleared.
		assertEquals(0100544, f.getMode());

		TWGFile folder = new TWGFile(d.getParent(), d.getName());
		assertTrue(folder.isDirectory() && folder.isUserX());
		TWGFile missing = new TWGFile(d, "missing");
		assertFalse(missing.isFile() || missing.isDirectory());
		// A file that does not exist reports mode 0.
		assertEquals(0, missing.getMode());
	}

	@Test
	public void uncFileWithoutTheNativeLibrary() throws Exception
	{
		File d = dir("unc");
		UNCFile abs = new UNCFile(d.getAbsolutePath(), "a" + File.separator + "b");
		// Deleting first clears a/b left by an earlier run, which dir does not remove.
		abs.delete();
		assertTrue(abs.isAbsolute());
		assertFalse(new UNCFile("relative").isAbsolute());
		assertTrue(abs.mkdirs());
		assertTrue(abs.isDirectory());
		// getParent drops the last name of the joined path.
		assertEquals(new File(d.getAbsoluteFile(), "a").getPath(), abs.getParent());
		assertEquals("[b]", Arrays.toString(new UNCFile(abs.getParent()).list()));
		assertTrue(abs.delete());
		assertFalse(abs.exists());
	}

	@Test
	public void filesCopyRangeAndRead() throws Exception
	{
		File d = dir("files");
		String from = new File(d, "from.txt").getPath(), to = new File(d, "to.txt").getPath();
		write(new File(from), "0123456789");
		// Copies 4 bytes starting at offset 3 and returns the count copied, giving "3456".
		assertEquals(4, Files.copy(from, to, 3, 4));
		assertEquals("3456", Files.read(to));
		assertEquals(10, Files.copy(from, to));
		assertTrue(Files.rename(to, to + ".bak"));
		assertFalse(Files.exists(to));
		assertEquals(10, Files.length(to + ".bak"));

		// read() gives the characters, whatever their number of bytes
		byte[] bytes = "gr\u00fc\u00dfe".getBytes(Charset.defaultCharset());
		// Written in the default charset, so read must decode with that same charset to match.
		java.nio.file.Files.write(Paths.get(from), bytes);
		assertEquals(new String(bytes, Charset.defaultCharset()), Files.read(from));
	}
}
