/*
 * Runs the MergeSort class's own main as a separate program, rooted at the directory named by the
 * twg.root property. It passes only when the program exits with 0, reports that the double sort is
 * done and prints no sort error.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import com.syrerio.twg.Program;

public class MergeSortTest
{
	@Test
	public void selfCheckFindsEveryArraySorted() throws Exception
	{
		File root = new File(System.getProperty("twg.root"));
		root.mkdirs();
		Program p = Program.run(root, "com.syrerio.twg.libs.MergeSort");
		assertEquals(p.output, 0, p.exitCode);
		assertTrue(p.output, p.output.contains("Sort double done"));
		assertFalse(p.output, p.output.contains("sort error"));
	}
}
