/*
 * Writes a two-row table, with one attribute of each value type in its first row, into a byte
 * buffer at an offset and reads it back, checking ids, types, string forms and the date's
 * milliseconds; a second test parses a time with a zone offset.
 */
package com.syrerio.tic;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** A table through its little-endian buffer and back. */
public class TicTableCodecTest
{
    @Test
    public void everyAttributeTypeRoundTrips()
    {
        tic_data_type_value[] values = {
            new tic_data_type_value((byte)0xF5),
            new tic_data_type_value((short)0xFEDC),
            new tic_data_type_value(0x89ABCDEF),
            new tic_data_type_value(0x0123456789ABCDEFL),
            new tic_data_type_value(555.55F),
            new tic_data_type_value(-66666.66),
            new tic_data_type_value("Gr\u00fc\u00dfe \u2713"),
            new tic_data_type_value(new byte[] { 0, 1, (byte)0xAB, (byte)0xFF }, 1, 3),
            new tic_data_type_value(new Date(1234567890123L)),
            new tic_data_type_value()
        };
        // Attribute ids start at 1, so values[i] has id i + 1, and the date, values[8], has id 9.
        TicTable table = new TicTable(0x12345678L, 3L);
        TicTableRow row = new TicTableRow();
        for (int i = 0; i < values.length; i++)
            row.addAttrib(new TicTableAttrib(i + 1, values[i]));
        table.addRow(row);
        TicTableRow row2 = new TicTableRow();
        row2.addAttrib(new TicTableAttrib(1L, new tic_data_type_value("second row")));
        table.addRow(row2);

        // Three leading bytes test that the offset is kept; writeBuffer and readBuffer are each
        // expected to return the offset just past the table, 3 plus its length, which is the
        // buffer's length.
        byte[] buf = new byte[3 + table.getLengthNeeded()];
        assertEquals(buf.length, table.writeBuffer(buf, 3));
        TicTable back = new TicTable();
        assertEquals(buf.length, back.readBuffer(buf, 3));

        assertEquals(0x12345678L, back.getGroupId());
        assertEquals(3L, back.getGroupVersion());
        assertEquals(2, back.getNumRows());
        for (int i = 0; i < values.length; i++)
        {
            TicTableAttrib a = back.getRow(0).getAttrib(i + 1);
            assertEquals(values[i].getValueType(), a.getType());
            // The no-argument value is checked only by its type; its string form is not compared.
            if (!values[i].isUNKNOWN())
                assertEquals(values[i].toString(), a.getValueAsString());
        }
        assertEquals(1234567890123L, ((tic_data_type_value)back.getRow(0).getAttrib(9).getValue()).dateValue().getTime());
        assertEquals("second row", back.getRow(1).getAttrib(1).getValueAsString());
    }

    @Test
    public void aTimeAheadOfGmtIsThatMuchEarlierInGmt()
    {
        byte[] oneHourAhead = "2024-01-02T13:00:00.000+0100".getBytes();
        // 13:00 at +0100 is 12:00 GMT, so the expected milliseconds are one hour less than those
        // of 13:00 GMT.
        assertEquals(1704196800000L, tic_TimeBlock.readTimeBlockFromBuffer(oneHourAhead, 0));
    }
}
