/*
 * Checks that managed-object fingerprints come back equal after a trip through their byte form.
 * The fingerprint class's own main is run in a child JVM, and restore is called on buffers written
 * at offset zero, at nonzero offsets, and between other values. Each restored object must match
 * the original's class and must be equal to it. Putting the original and the restored copy in a
 * HashSet and finding one element shows their hash codes match as well.
 */
package com.syrerio.twg.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syrerio.twg.Program;
import com.syrerio.twg.libs.IntelByteBuffer;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Fingerprints restored from their bytes, native and generic. */
public class TWGManagedObjectFingerprintTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainPrintsTheLocalUniqueIdBeforeAndAfterItsRoundTrip() throws Exception
    {
        File root = tmp.newFolder("root");
        // The class's main runs in its own process under the temporary root, with RMI switched off
        // by system property.
        Program p = Program.run(root, "-Dtwg.rmi.disabled=true", TWGManagedObjectFingerprint.class.getName());
        Properties local = new Properties();
        // The expected instance id is the ipc.uid property from the local service-node file that
        // the run leaves under data.
        try (FileInputStream in = new FileInputStream(new File(root, "data/ServiceNodeLocal.properties")))
        {
            local.load(in);
        }
        String fp = "{MO Classname = com.syrerio.twg.engine.TWGNativeManagedObject; Instance id = "
            + local.getProperty("ipc.uid") + "}";
        // The process output is the assertion message, so a failure shows what the child printed.
        assertEquals(p.output, 0, p.exitCode);
        // Carriage returns are stripped so the comparison holds whatever line ending the platform
        // writes.
        assertEquals("fingerprint = " + fp + "\nfingerprint_1 = " + fp + "\n", p.output.replace("\r", ""));
    }

    @Test
    public void fingerprintsSurviveRestoreNativeAndGeneric() throws Exception
    {
        TWGNativeManagedObjectFingerprint nat = new TWGNativeManagedObjectFingerprint(0x1122334455667788L);
        TWGManagedObjectFingerprint back = TWGManagedObjectFingerprint.restore(new IntelByteBuffer(nat.toByteArray()), 0);
        assertTrue(back instanceof TWGNativeManagedObjectFingerprint);
        assertEquals(nat, back);
        // A set of size one shows the two equal objects also hash alike.
        assertEquals(1, new HashSet<>(Arrays.asList(nat, back)).size());

        TWGManagedObjectFingerprint gen = new TWGManagedObjectFingerprint("com.example.Disk", new byte[] {9, 8, 7});
        // The buffer is exactly 5 bytes plus sizeOf, so a write at offset 5 must fit the reported
        // size with nothing to spare.
        IntelByteBuffer buf = new IntelByteBuffer(5 + gen.sizeOf());
        gen.writeIntelByteBuffer(buf, 5);
        back = TWGManagedObjectFingerprint.restore(buf, 5);
        assertEquals(TWGManagedObjectFingerprint.class, back.getClass());
        assertTrue(gen.equals(back));
        assertEquals(1, new HashSet<>(Arrays.asList(gen, back)).size());
    }

    @Test
    public void fingerprintWrittenAfterAnotherItemAndAtAnOffsetIsRestored() throws Exception
    {
        TWGManagedObjectFingerprint gen = new TWGManagedObjectFingerprint("com.example.Disk", new byte[] {9, 8, 7});
        // The 8 extra bytes hold the two 4-byte LONG values written before and after the
        // fingerprint.
        IntelByteBuffer buf = new IntelByteBuffer(8 + gen.sizeOf());
        buf.WriteLONG(77);
        // With no offset given, the fingerprint is written at the buffer's current position, right
        // after the 77 in bytes 0 to 3, so it starts at 4.
        gen.writeIntelByteBuffer(buf);
        buf.WriteLONG(88);
        assertTrue(gen.equals(TWGManagedObjectFingerprint.restore(buf, 4)));
        // Finding 88 at 4 + sizeOf shows the write used exactly sizeOf bytes.
        assertEquals(88, buf.ReadLONG(4 + gen.sizeOf()));

        // The same fingerprint is written into a plain byte array at offset 6 and restored from a
        // buffer that wraps that array.
        byte[] bytes = new byte[6 + gen.sizeOf()];
        gen.writeByteArray(bytes, 6);
        assertTrue(gen.equals(TWGManagedObjectFingerprint.restore(new IntelByteBuffer(bytes), 6)));
    }
}
