/*
 * Runs MakeVersion to write TWGVersion.java, compiles it with the JDK's compiler, loads it in a
 * separate class loader and checks the values it returns. The version number is checked against
 * today(), worked out just before and just after the run. The second test checks the usage message
 * with exit code 1 and the error message with exit code 2.
 */
package com.syrerio.twg.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Calendar;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.syrerio.twg.Program;

public class MakeVersionTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** VVvvyymmdd for 4.10 on today's date */
	private static int today()
	{
		Calendar c = Calendar.getInstance();
		// Major 4 and minor 10 give 410000000; a year offset y (years since 1990, mod 100), month
		// m and day d add y*10000 + m*100 + d.
		return 410000000 + (c.get(Calendar.YEAR) - 1990) % 100 * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void writesACompilableVersionSource() throws Exception
	{
		File root = tmp.getRoot();
		File src = new File(root, "TWGVersion.java");
		// Computing the value both before and after the run lets the test pass if the date changes
		// during it.
		int before = today();
		Program p = Program.run(root, "com.syrerio.twg.tools.MakeVersion", "4", "10", src.getPath(), "258");
		int after = today();
		assertEquals(p.output, 0, p.exitCode);

		File classes = tmp.newFolder("classes");
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(), src.getPath()));
		// A null parent makes the class load only from the freshly compiled folder, not from the
		// test's own class path.
		try (URLClassLoader cl = new URLClassLoader(new URL[] { classes.toURI().toURL() }, null))
		{
			Class<?> v = cl.loadClass("com.syrerio.twg.libs.TWGVersion");
			int version = (Integer)v.getMethod("getVersion").invoke(null);
			assertTrue(version + " " + before, version == before || version == after);
			assertTrue(p.output, p.output.contains("version=" + version));
			assertEquals(10, v.getMethod("getVersionMinor").invoke(null));
			// The build id comes back as the string given on the command line.
			assertEquals("258", v.getMethod("getBuildId").invoke(null));
		}
	}

	@Test
	public void badArgumentsGiveTheUsageOrTheError() throws Exception
	{
		// With only two arguments the program prints its usage line and exits with 1.
		Program p = Program.run(tmp.getRoot(), "com.syrerio.twg.tools.MakeVersion", "4", "10");
		assertEquals(1, p.exitCode);
		assertTrue(p.output, p.output.contains("<maj> <min> <output-file> <buildid>"));

		// An output path in a directory that does not exist makes writing fail, giving exit code
		// 2.
		p = Program.run(tmp.getRoot(), "com.syrerio.twg.tools.MakeVersion", "4", "10", new File(tmp.getRoot(), "no/dir/V.java").getPath());
		assertEquals(2, p.exitCode);
		assertTrue(p.output, p.output.startsWith("Error generating file - "));
	}
}
