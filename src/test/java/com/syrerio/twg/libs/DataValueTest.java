/*
 * Checks the TWG data value classes: each of the twenty types writes itself at an offset into a
 * byte array and reads back through TWGDataValue.makeInstanceByType to the same bytes and text.
 * IntelByteBuffer length-encoded arrays and value sets are written and read back relative to the
 * buffer's start. Formatted and locale-specific strings are rendered in several locales.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

public class DataValueTest
{
	/** A formatted string with a number, a date and an NLS string as its parameters. */
	private static TWGFormattedString formatted()
	{
		// Parameter 0 uses a grouped number with two decimals, parameter 1 a long date and
		// parameter 2 plain text; they are filled by index.
		TWGFormattedString fs = new TWGFormattedString("{0,number,#,##0.00} / {1,date,long} / {2}");
		fs.setFormatParameterValue(0, new TWGDouble(1234.5));
		// GregorianCalendar months start at 0, so 3 is April.
		fs.setFormatParameterValue(1, new TWGDate(new GregorianCalendar(2003, 3, 3, 12, 0).getTime()));
		fs.setFormatParameterValue(2, new TWGNLSString("boolean.true", "com.syrerio.twg.libs.LibResources"));
		return fs;
	}

	@Test
	public void allTypesRoundTripAtAnOffset()
	{
		// The order matters: each value's index must equal its getDataValueType(), counting from
		// 0.
		DataValue[] values = {
			new TWGString("Grüße \u20ac"),
			new TWGStringArray(new String[] { "a", "", "zwei\u00df" }),
			new TWGLong(-1234567890123L),
			new TWGLongArray(new long[] { Long.MIN_VALUE, 0, 42 }),
			new TWGInteger(-70000),
			new TWGIntegerArray(new int[] { 1, -2, Integer.MAX_VALUE }),
			new TWGShort((short)-300),
			new TWGShortArray(new short[] { -1, 300, Short.MIN_VALUE }),
			new TWGByte((byte)-5),
			new TWGByteArray(new byte[] { 1, -128, 127 }),
			new TWGBoolean(true),
			new TWGBooleanArray(new boolean[] { true, false, false, true, false, false, false, true, false, true }),
			new TWGDate(new Date(1049391026160L)),
			new TWGDouble(-2.5e-300),
			new TWGDoubleArray(new double[] { 1.5, -3e100 }),
			new TWGFloat(3.25f),
			new TWGFloatArray(new float[] { -1.5f, 1e-3f }),
			new TWGNLSString("boolean.true", "com.syrerio.twg.libs.LibResources"),
			new TWGLocaleSpecificString(new String[] { "de", "en" }, new String[] { "DE", "" }, new String[] { "Hallo", "Hello" }),
			formatted(),
		};
		for (int type = 0; type < values.length; type++)
		{
			DataValue dv = values[type];
			assertEquals(type, dv.getDataValueType());
			int len = dv.writeDataValueLength();
			// Seven bytes go before the value and two after, all 0x5a, so a write past len shows
			// up in buf[7 + len].
			byte[] buf = new byte[len + 9];
			Arrays.fill(buf, (byte)0x5a);
			// writeDataValue and readDataValue return the offset just past the value, here 7 +
			// len.
			assertEquals(dv.getClass().getName(), 7 + len, dv.writeDataValue(buf, 7));
			assertEquals(0x5a, buf[7 + len]);

			DataValue back = TWGDataValue.makeInstanceByType(type);
			assertEquals(dv.getClass().getName(), 7 + len, back.readDataValue(buf, 7));
			// The German text checks that the NLS and formatted types come back with their
			// translation data.
			assertEquals(dv.toNLSString(Locale.GERMANY), back.toNLSString(Locale.GERMANY));
			byte[] again = new byte[len];
			back.writeDataValue(again, 0);
			// Writing the restored value again must give the same bytes as the first write.
			assertArrayEquals(dv.getClass().getName(), Arrays.copyOfRange(buf, 7, 7 + len), again);
		}
	}

	@Test
	public void lengthEncodedArrayAndValueSetsReadFromABufferWithAStart()
	{
		long[] ulongs = { 1, 300, 70000, 0xFFFFFFFFL };
		LongValueSet longs = new LongValueSet(new long[] { -5, 7, 1L << 40 }, 0, 3);
		IntValueSet ints = new IntValueSet(new int[] { -70000, 3, 9 }, 0, 3);
		StringValueSet strings = new StringValueSet(new String[] { "a", "b\u00df" }, 0, 2);
		// The start is 10; offsets such as 0 and 4 count from there, and writers without an offset
		// continue at the current position.
		IntelByteBuffer buf = new IntelByteBuffer(new byte[100], 10);
		buf.WriteULONGArrayLengthEncoded(ulongs);
		buf.WriteLongValueSet(longs);
		buf.WriteIntValueSet(ints);
		int end = buf.WriteStringValueSet(strings);

		buf.SetOffset(0);
		// The one-argument form takes the element count; the value sets read below need none,
		// since their data carries it.
		assertArrayEquals(ulongs, buf.ReadULONGLengthEncodedArray(4));
		assertEquals(longs, buf.ReadLongValueSet());
		assertEquals(ints, buf.ReadIntValueSet());
		assertEquals(strings, buf.ReadStringValueSet());
		assertEquals(end, buf.GetOffset());
	}

	@Test
	public void writersAtAnOffsetAreRelativeToTheStart()
	{
		IntelByteBuffer buf = new IntelByteBuffer(new byte[100], 10);
		// Each writer returns the end offset relative to the start, so these three values take 6
		// bytes from offset 4.
		assertEquals(10, buf.WriteULONGArrayLengthEncoded(new long[] { 5, 300, 70000 }, 4));
		assertArrayEquals(new long[] { 5, 300, 70000 }, buf.ReadULONGLengthEncodedArray(4, 3));
		assertEquals(10, buf.WriteLONGArrayLengthEncoded(new int[] { -5, 300, -70000 }, 4));
		assertArrayEquals(new int[] { -5, 300, -70000 }, buf.ReadLONGLengthEncodedArray(4, 3));
		assertEquals(10, buf.WriteLong64ArrayLengthEncoded(new long[] { -5, 300, 70000 }, 4));
		assertArrayEquals(new long[] { -5, 300, 70000 }, buf.ReadLong64LengthEncodedArray(4, 3));

		// each value set ends where the next one starts
		LongValueSet longs = new LongValueSet(new long[] { -5, 7 }, 0, 2);
		IntValueSet ints = new IntValueSet(new int[] { 3 }, 0, 1);
		StringValueSet strings = new StringValueSet(new String[] { "a" }, 0, 1);
		// Each writer returns where it stopped, and that offset becomes the next writer's start.
		int end = buf.WriteStringValueSet(strings, buf.WriteIntValueSet(ints, buf.WriteLongValueSet(longs, 4)));
		buf.SetOffset(4);
		assertEquals(longs, buf.ReadLongValueSet());
		assertEquals(ints, buf.ReadIntValueSet());
		assertEquals(strings, buf.ReadStringValueSet());
		assertEquals(end, buf.GetOffset());
	}

	@Test
	public void formattedStringShowsTheLocale()
	{
		TWGFormattedString fs = formatted();
		// The same parameters give German or US grouping, date text and the boolean resource
		// string.
		assertEquals("1.234,50 / 3. April 2003 / wahr", fs.toNLSString(Locale.GERMANY));
		assertEquals("1,234.50 / April 3, 2003 / true", fs.toNLSString(Locale.US));
	}

	@Test
	public void localeSpecificStringPicksTheBestMatch()
	{
		TWGLocaleSpecificString ls = new TWGLocaleSpecificString("default");
		ls.setValue("de", "", "Hallo");
		ls.setValue("de", "AT", "Servus");
		// de_AT matches exactly, de_DE falls back to the language-only entry, and fr_FR has no
		// entry and gets the default.
		assertEquals("Servus", ls.toNLSString(new Locale("de", "AT")));
		assertEquals("Hallo", ls.toNLSString(Locale.GERMANY));
		assertEquals("default", ls.toNLSString(Locale.FRANCE));
		assertEquals("vrai", new TWGBoolean(true).toNLSString(Locale.FRANCE));
	}
}
