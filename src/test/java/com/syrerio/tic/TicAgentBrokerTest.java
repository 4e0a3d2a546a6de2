/*
 * Checks that TicAgentBroker, with the shipped TicInventoryClasses.properties copied into the data
 * directory, reports three tables, and that it fills the user and location groups from a
 * TWGUser.properties that is only read when a table is asked for.
 */
package com.syrerio.tic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syrerio.twg.libs.TWGEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** The broker's Java groups, registered by the shipped TicInventoryClasses.properties. */
public class TicAgentBrokerTest
{
    private final File data = new File(TWGEnvironment.getDataDirectory());

    /**
     * The data directory is TWGEnvironment's own, not a temporary folder, so both files are
     * deleted after the test; a copy left behind would make the next Files.copy fail, since it
     * does not replace an existing file.
     */
    @After
    public void removeDataFiles()
    {
        new File(data, "TicInventoryClasses.properties").delete();
        new File(data, "TWGUser.properties").delete();
    }

    @Test
    public void brokerGivesTheTablesOfTheRegisteredJavaGroups() throws Exception
    {
        data.mkdirs();
        Files.copy(new File("data/TicInventoryClasses.properties").toPath(), new File(data, "TicInventoryClasses.properties").toPath());

        TicAgentBroker broker = new TicAgentBroker();
        broker.init(0, 0);
        long[] ids = broker.getSupportedTables();
        Arrays.sort(ids);
        // The int literal 0xFFFFEEEE widens to a negative long, so after sorting it comes before
        // 17 and 18.
        assertArrayEquals(new long[] { 0xFFFFEEEE, 17, 18 }, ids);

        assertEquals(System.getProperty("os.name"), broker.getTable(0xFFFFEEEE).getRow(0).getAttrib(1).getValueAsString());
        // no TWGUser.properties: the user's group has no row, so no table
        assertNull(broker.getTable(17));

        // The file is written only after the null check above, with no new init, so the broker
        // must read it on this later getTable.
        Files.write(new File(data, "TWGUser.properties").toPath(),
                "USER.LAST_NAME=Lovelace\nLOCATION.CITY=London\n".getBytes("ISO-8859-1"));
        TicTableRow user = broker.getTable(17).getRow(0);
        assertEquals(15, user.getNumAttribs());
        assertEquals("Lovelace", user.getAttrib(3).getValueAsString());
        assertEquals("", user.getAttrib(1).getValueAsString());
        TicTableRow location = broker.getTable(18).getRow(0);
        assertEquals(11, location.getNumAttribs());
        assertEquals("London", location.getAttrib(1).getValueAsString());
        broker.term();
    }
}
