/*
 * Checks the string helpers in Strings and GpUtil, StringStream field reading, RegExp matching and
 * groups, the Nums conversions, ArgumentParser, and ISOTimeParse in UTC. It also covers
 * NLSEncoding, MultiLocaleBundle lookups with fallbacks, and ParsedPdfFile on package definition
 * files written to the temporary data directory. Each test states the expected behaviour as
 * literal values, including the exact error messages and positions.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import com.syrerio.twg.libs.number.Nums;
import com.syrerio.twg.libs.string.RegExp;
import com.syrerio.twg.libs.string.StringStream;
import com.syrerio.twg.libs.string.Strings;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.TimeZone;

import org.junit.Test;

/** Text, numbers, arguments, time, encodings, bundles, package definition files. */
public class TextTest
{
	@Test
	public void stringsTrimAndCompress()
	{
		// Strings.compress removes every occurrence of the pattern, including a trailing one:
		// "a--b--c--" gives "abc".
		assertEquals("abc", Strings.compress("a--b--c--", "--"));
		assertEquals("abc", GpUtil.compress("a--b--c", "--"));
		assertEquals("a.b", GpUtil.compress("a .b", " "));
		// trimThru keeps the text after the first "::" and trimThruLast the text after the last
		// one; when the pattern is absent, the string comes back whole.
		assertEquals("value", GpUtil.trimThru("key::value", "::"));
		assertEquals("c", GpUtil.trimThruLast("a::b::c", "::"));
		assertEquals("no pattern", GpUtil.trimThru("no pattern", "::"));
		assertEquals("b::c", Strings.trimThru("a::b::c", "::"));
		// trimAfter keeps the text up to and including the first "::": "a::b::c" gives "a::".
		assertEquals("a::", Strings.trimAfter("a::b::c", "::"));
		assertEquals("x+y+z", Strings.replace("x--y--z", "--", "+"));
		// Only the simple class name is returned, without the package.
		assertEquals("RcObject", GpUtil.getClassNameOnly(new RcObject(null)));
	}

	@Test
	public void stringStreamReadsFields() throws Exception
	{
		StringStream in = new StringStream("name=value;rest");
		// readTo stops before the delimiter and leaves it unread, so charMatch then consumes the
		// "=".
		assertEquals("name", in.readTo('='));
		assertTrue(in.charMatch("=", true));
		assertEquals("value", in.readTo(';'));
		// charMatch with no argument steps over the ";" left by the readTo, and compareTo with
		// true then matches "rest" without regard to case.
		assertTrue(in.charMatch());
		assertTrue(in.compareTo("REST", true));
		assertTrue(in.eos());
		try
		{
			in.read();
			fail("read past the end");
		}
		catch (StringStream.Exception e)
		{
			// The message holds the whole input and the position 15, which is the length of
			// "name=value;rest", that is, its end.
			assertEquals("Syntax error: name=value;rest at: 15", e.getMessage());
		}
	}

	@Test
	public void regularExpressions() throws Exception
	{
		RegExp pair = new RegExp("(\\w+)=([0-9]+)");
		assertTrue(pair.match("set size=42;"));
		// match finds the pattern anywhere in the text; "size=42" starts at position 4, after the
		// four characters of "set ".
		assertEquals("size=42", pair.getMatch());
		assertEquals("size", pair.getMatch(1));
		assertEquals("42", pair.getMatch(2));
		assertEquals(4, pair.getMatchPos(0));
		// The third argument true makes the match ignore case; without it, "hello" does not match
		// "Hello".
		assertTrue(RegExp.match("Hello World", "^hello [[:alpha:]]+$", true));
		assertFalse(RegExp.match("Hello World", "hello"));
		assertTrue(RegExp.match("abbbc", "ab{2,3}c"));
		// With four b's the text does not match, because a c must follow at most three b's.
		assertFalse(RegExp.match("abbbbc", "ab{2,3}c"));

		// line mode: ^ and $ also match at the line breaks
		RegExp start = new RegExp("^b"), end = new RegExp("a$");
		// Without line mode, ^ matches only at the start of the text and $ only at its end, so
		// neither pattern matches "a\nb".
		assertFalse(start.match("a\nb") || end.match("a\nb"));
		start.setLineMode(true);
		end.setLineMode(true);
		assertTrue(start.match("a\nb") && end.match("a\nb"));
		try
		{
			new RegExp("a(b");
			fail("unbalanced group accepted");
		}
		catch (StringStream.Exception e)
		{
			// The reported position 3 is the end of "a(b", where the group is still open.
			assertEquals("Syntax error: a(b at: 3", e.getMessage());
		}
	}

	@Test
	public void regularExpressionEscapesAndGroups() throws Exception
	{
		// a quantifier after an escaped character applies to that character only
		assertTrue(RegExp.match("a", "^a\\.*$"));
		assertTrue(RegExp.match("a...", "^a\\.*$"));
		assertTrue(RegExp.match("xAAA", "^x\\x41+$"));
		assertTrue(RegExp.match("abc", "^ab\\t?c$"));

		// the groups are those of the longest match
		RegExp re = new RegExp("(a|ab)(c|bcd)");
		// Both splits match, but "a" with "bcd" covers all of "abcd", while "ab" with "c" covers
		// only "abc", so the longer one sets the groups.
		assertTrue(re.match("abcd"));
		assertEquals("a bcd", re.getMatch(1) + " " + re.getMatch(2));

		// a group that takes no part leaves the later groups in place
		RegExp either = new RegExp("(a)|(b)");
		assertTrue(either.match("b"));
		// A group that took no part reads as null, and the numbering of the other groups stays the
		// same.
		assertEquals("null b", either.getMatch(1) + " " + either.getMatch(2));
		assertTrue(either.match("a"));
		assertEquals("a null", either.getMatch(1) + " " + either.getMatch(2));
		RegExp optional = new RegExp("x(a)?(b)");
		assertTrue(optional.match("xb"));
		assertEquals("null b", optional.getMatch(1) + " " + optional.getMatch(2));
	}

	/**
	 * The timeout ends the test if a nested repetition over an empty match loops forever.
	 */
	@Test(timeout = 10000)
	public void aRepeatedGroupThatCanMatchNothingEnds() throws Exception
	{
		assertTrue(RegExp.match("aab", "^(a*)*b$"));
		assertTrue(RegExp.match("xaay", "^x(a?)+y$"));
	}

	@Test
	public void numbersAndArguments()
	{
		assertEquals(11, Nums.hexValue('b'));
		// A character that is not a digit of the base gives -1; '8' is not an octal digit.
		assertEquals(-1, Nums.hexValue('g'));
		assertEquals(-1, Nums.octalValue('8'));
		// The int is read as unsigned: -2 becomes 2^32 - 2, and -1L as a BigInteger becomes 2^64 -
		// 1.
		assertEquals(0xfffffffeL, Nums.toLongUnsigned(-2));
		assertEquals("18446744073709551615", Nums.toBigIntegerUnsigned(-1L).toString());

		// "-Nv" bundles the switches N and v, and the following value "rope" goes to the last one,
		// v; switch names ignore case; "--Data" takes "/tmp/d"; "file1" is the only lone argument;
		// "-q" has no value.
		ArgumentParser args = new ArgumentParser(new String[] { "-Nv", "rope", "--Data", "/tmp/d", "file1", "-q" });
		assertTrue(args.containSwitch("n") && args.containSwitch("V") && args.containSwitch("q"));
		assertEquals("rope", args.getSwitchArg("v"));
		assertNull(args.getSwitchArg("n"));
		assertEquals("/tmp/d", args.getSwitchArg("data"));
		assertEquals(1, args.getLoneArgumentCount());
		assertEquals("file1", args.getLoneArgument(0));
	}

	@Test
	public void isoTimestamps() throws Exception
	{
		// UTC makes the results independent of the host's time zone; 1234567 ms is 1234 s, which
		// formats as 00:20:34.
		ISOTimeParse iso = new ISOTimeParse(TimeZone.getTimeZone("UTC"));
		assertEquals("1970-01-01 00:20:34", iso.formatUsingYYMMDDHHMMSS(new Date(1234567)));
		// The leading space before the timestamp is accepted.
		Date d = iso.parseUsingYYMMDDHHMMSS(" 2021-03-04 05:06:07");
		assertEquals(1614834367000L, d.getTime());
		assertEquals("2021-03-04", iso.formatUsingYYMMDD(iso.parseUsingYYMMDD("2021-03-04")));
		try
		{
			iso.parseUsingYYMMDD("2021/03/04");
			fail("bad separator accepted");
		}
		catch (ParseException e)
		{
			// The error offset 4 points at the first "/", right after the four-digit year where a
			// "-" was expected.
			assertEquals(4, e.getErrorOffset());
		}
	}

	@Test
	public void encodingsAndBundles()
	{
		assertEquals("EUC-KR", NLSEncoding.getEncoding(Locale.KOREA));
		assertEquals("Big5", NLSEncoding.getEncoding(Locale.TAIWAN));
		assertEquals("iso-8859-1", NLSEncoding.getEncoding(Locale.GERMANY));

		MultiLocaleBundle bundle = MultiLocaleBundle.getSharedBundle("com.syrerio.twg.libs.LibResources");
		// The same base name returns the same shared instance.
		assertSame(bundle, MultiLocaleBundle.getSharedBundle("com.syrerio.twg.libs.LibResources"));
		assertEquals("wahr", bundle.getString(Locale.GERMANY, "boolean.true"));
		assertEquals("\u5047", bundle.getString(Locale.SIMPLIFIED_CHINESE, "boolean.false"));
		// A locale without its own strings falls back to the base strings.
		assertEquals("true", bundle.getString(new Locale("xx"), "boolean.true"));
		// With a default, a missing key returns that default; without one, the lookup throws
		// MissingResourceException.
		assertEquals("none", bundle.getString(Locale.FRENCH, "missing", "none"));
		try
		{
			bundle.getString(Locale.FRENCH, "missing");
			fail("missing string found");
		}
		catch (MissingResourceException e)
		{
		}
	}

	@Test(timeout = 60000)
	public void parsedPdfFile() throws Exception
	{
		File pdf = new File(TWGEnvironment.getTempDataDirectory(), "package.pdf");
		// The lines are joined with CRLF and written as ISO-8859-1; the last section, [FILE2], has
		// no entries.
		Files.write(pdf.toPath(), String.join("\r\n",
			"; package definition", "[PDF]", "Version=1.0", "",
			"[Package Definition]", "Product=Tool Kit", "Version=2.1", "Comment=for tests",
			"SetupVariations=Typical,Custom", "",
			"[Typical Setup]", "CommandLine=setup.exe /s /q", "UserInputRequired=FALSE",
			"SupportedPlatforms=Windows NT,Windows 95", "",
			"[Custom Setup]", "CommandLine=setup.exe", "UserInputRequired=TRUE", "SupportedPlatforms=Windows 3.1", "",
			"[FILE1]", "File=tool.exe", "Date=2001-02-03", "Size=1024",
			"[FILE2]").getBytes("ISO-8859-1"));
		ParsedPdfFile p = new ParsedPdfFile(pdf.getPath(), true);
		assertTrue(p.isValid());
		assertEquals("Tool Kit 2.1 for tests", p.getName() + " " + p.getVersion() + " " + p.getComment());
		assertEquals("[Typical, Custom]", p.getInstallTypes().toString());
		ParsedPdfFile.InstallType typical = (ParsedPdfFile.InstallType) p.getInstallTypes().elementAt(0);
		// parms holds the command line after the program name, with the leading space: "setup.exe
		// /s /q" gives " /s /q".
		assertEquals(" /s /q", typical.parms);
		assertFalse(typical.userInput);
		// Each listed platform maps to one bit flag, and the flags are ORed together.
		assertEquals(ParsedPdfFile.WINNT_PLATFORM | ParsedPdfFile.WIN9X_PLATFORM, typical.platforms);
		assertTrue(p.isValidForInventory());
		ParsedPdfFile.InventoryInfo tool = (ParsedPdfFile.InventoryInfo) p.getInventoryInfo().elementAt(0);
		// An inventory entry prints as its file name.
		assertEquals("tool.exe 2001-02-03 1024", tool + " " + tool.getDate() + " " + tool.getSize());

		// A path that does not exist gives PARSE_NON_EXISTENCE through the one-argument
		// constructor.
		assertEquals(ParsedPdfFile.PARSE_NON_EXISTENCE, new ParsedPdfFile(pdf.getPath() + ".none").getParseReturnCode());
	}

	@Test
	public void parsedPdfFileBlankStartAndBrokenSection() throws Exception
	{
		File pdf = new File(TWGEnvironment.getTempDataDirectory(), "broken.pdf");
		// Starts with a blank line, and UserInputRequired holds MAYBE, which is neither TRUE nor
		// FALSE.
		Files.write(pdf.toPath(), String.join("\r\n", "", "[PDF]", "Version=1.0",
			"[Package Definition]", "Product=Tool Kit", "SetupVariations=Typical",
			"[Typical Setup]", "CommandLine=setup.exe", "UserInputRequired=MAYBE",
			"[FILE1]", "File=tool.exe", "Date=2001-02-03", "Size=1024").getBytes("ISO-8859-1"));
		ParsedPdfFile p = new ParsedPdfFile(pdf.getPath(), true);
		assertFalse(p.isValid());
		assertEquals(ParsedPdfFile.PARSE_FAIL, p.getParseReturnCode());
		// Although parsing ends with PARSE_FAIL, the FILE1 entry is still collected.
		assertEquals("[tool.exe]", p.getInventoryInfo().toString());
	}
}
