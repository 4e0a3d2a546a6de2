/*
 * Tests the pure-Java Registry, which is active when isNative is false and keeps each key as a
 * properties file in the data directory. The test removes the key's file, checks the read error on
 * a missing key, sets an int, a string, whole bytes and a byte range, reads each back, then loads
 * the raw file to check how names and bytes are stored, and finally deletes one value. assertFails
 * wraps each call that must throw.
 */
package com.syrerio.twg.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.Test;

import com.syrerio.twg.libs.TWGEnvironment;

/** The pure-Java registry keeps each key's values in <data>/<keyName>. */
public class RegistryTest
{
    /**
     * Fails if the call returns normally; a RegistryException must carry exactly the given
     * message, and any other exception ends the test.
     */
    static void assertFails(String message, Callable<?> call) throws Exception
    {
        try {
            call.call();
            fail(message + " not thrown");
        } catch (RegistryException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void setsReadsAndDeletesValues() throws Exception
    {
        File key = new File(TWGEnvironment.getDataDirectory(), "RegistryTest");
        // Removed so the first read fails because the key has no file.
        key.delete();
        assertFalse(Registry.isNative());
        assertFails("Exception reading properties file for registry key RegistryTest", () -> Registry.getInt("RegistryTest", "count"));

        byte[] bytes = { 0, 0x12, (byte)0xAB, -1, 0x7F };
        assertTrue(Registry.setInt("RegistryTest", "count", -42));
        assertTrue(Registry.setString("RegistryTest", "host name", "alpha:8080"));
        assertTrue(Registry.setBytes("RegistryTest", "key", bytes));
        // Offset 1 and length 2 store only the bytes 0x12 and 0xAB.
        assertTrue(Registry.setBytes("RegistryTest", "part", bytes, 1, 2));
        assertEquals(-42, Registry.getInt("RegistryTest", "count"));
        assertEquals("alpha:8080", Registry.getString("RegistryTest", "host name"));
        assertArrayEquals(bytes, Registry.getBytes("RegistryTest", "key"));
        assertArrayEquals(new byte[] { 0x12, (byte)0xAB }, Registry.getBytes("RegistryTest", "part"));
        // Reading a string value as an int gives a format error naming the value.
        assertFails("Invalid integer format for value name host name", () -> Registry.getInt("RegistryTest", "host name"));

        // value names with ' ', '=' or ':' are stored with '_'; bytes as upper-case hex
        Properties file = new Properties();
        try (FileInputStream in = new FileInputStream(key)) {
            file.load(in);
        }
        assertEquals("alpha:8080", file.getProperty("host_name"));
        // The five bytes 00 12 AB FF 7F are stored as "0012ABFF7F", with -1 as FF.
        assertEquals("0012ABFF7F", file.getProperty("key"));

        Registry.deleteValue("RegistryTest", "count");
        assertFails("Value name count not found", () -> Registry.getInt("RegistryTest", "count"));
        // Deleting one value leaves the others of the key in place.
        assertEquals("alpha:8080", Registry.getString("RegistryTest", "host name"));
    }
}
