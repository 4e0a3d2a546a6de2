/*
 * Exercises three record stores kept in files in the temporary data directory: BagFile with long
 * tags, IndexedFile keyed by int indexes, and TWGIndexedFile, which adds a user level and a user
 * signature. Each test deletes its file first, then writes records and checks reads, replacements,
 * removals and counts. It then closes the file and opens it again to show what persisted. A
 * BagFile opened with another kind number and a TWGIndexedFile opened with another signature are
 * both shown to be refused.
 */
package com.syrerio.twg.libs;

import static org.junit.Assert.*;

import com.syrerio.twg.libs.file.IndexedFile;
import com.syrerio.twg.libs.file.NotRecognizedException;
import com.syrerio.twg.libs.file.TWGIndexedFile;

import java.io.File;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Test;

/** Record files: BagFile, IndexedFile, TWGIndexedFile. */
public class RecordFilesTest
{
	/**
	 * Deletes any file left by an earlier run so each test starts on a new file; the result of
	 * delete is ignored because the file may not exist.
	 */
	private static File fresh(String name)
	{
		File f = new File(TWGEnvironment.getTempDataDirectory(), name);
		f.delete();
		return f;
	}

	@Test
	public void bagFileInsertReadDeleteFindCompactReopen() throws Exception
	{
		File file = fresh("records.bag");
		// The kind number given here must be given again on reopening; the BagFile opened below
		// with a different one is refused.
		BagFile bag = new BagFile(file.getPath(), 0, 0x54574721, 2);
		assertTrue(bag.IsNewFile());
		assertTrue(bag.InsertRecord(10, "ten".getBytes(), 3));
		assertTrue(bag.InsertRecord(20, "twenty".getBytes(), 6));
		assertTrue(bag.InsertRecord(30, "thirty".getBytes(), 6));
		// A second insert under tag 10 succeeds and replaces the record, as the later read of
		// "TEN" shows.
		assertTrue(bag.InsertRecord(10, "TEN".getBytes(), 3));
		// The insert without a tag returns the tag it chose, which must not be the free-block
		// marker.
		long auto = bag.InsertRecord("auto".getBytes(), 4);
		assertNotEquals(BagFile.FREE_BLOCK_TAG, auto);
		assertArrayEquals("TEN".getBytes(), bag.ReadRecord(10));
		assertArrayEquals("auto".getBytes(), bag.ReadRecord(auto));
		assertTrue(bag.DeleteRecord(20));
		// Deleting a tag that is already gone returns false, and reading it gives null.
		assertFalse(bag.DeleteRecord(20));
		assertNull(bag.ReadRecord(20));
		long[] tags = new long[10];
		// The call fills the array from its start and returns how many tags it found, here 2: tags
		// 10 and 30, since 20 was deleted.
		assertEquals(2, bag.FindTags(tags, 10, 0, 30));
		assertEquals("[10, 30]", Arrays.toString(Arrays.copyOf(tags, 2)));

		// compaction joins the free blocks of adjacent records, so a record as long
		// as both fits where they were and the file does not grow
		assertTrue(bag.DeleteRecord(30));
		assertTrue(bag.CompactFile());
		// Records 20 and 30 held 6 bytes each, so the 12-byte record fits the joined space; the
		// length read after compaction is the size the insert must not exceed.
		long length = file.length();
		assertTrue(bag.InsertRecord(40, "twelve bytes".getBytes(), 12));
		assertEquals(length, file.length());
		// Releases the file before a second BagFile opens the same path.
		bag.ReleaseFileOpen();

		BagFile again = new BagFile(file.getPath(), 0, 0x54574721);
		assertFalse(again.IsNewFile());
		TreeMap<Long, String> seen = new TreeMap<>();
		// Visits the tags from 0 to 100 with a null parameter; the TreeMap orders them by tag, so
		// the string comparison does not depend on visiting order.
		again.TraverseRecords((parm, tag, buf, len) -> seen.put(tag, new String(buf, 0, len)), null, 0, 100);
		assertEquals("{10=TEN, 40=twelve bytes}", seen.toString());
		again.ReleaseFileOpen();

		// a file of another kind is refused
		BagFile other = new BagFile(file.getPath(), 0, 0x12345678);
		assertFalse(other.IsFileOK());
		// A refused file answers reads with null instead of throwing.
		assertNull(other.ReadRecord(10));
	}

	@Test
	public void indexedFileWriteReadRemovePackReopen() throws Exception
	{
		String name = fresh("records.ixf").getPath();
		// Opened here with true and below with false, where isNew reports that the file already
		// existed.
		IndexedFile f = new IndexedFile(name, true);
		f.writeUTF(1, "one");
		f.write(2, new byte[100]);
		f.writeLong(3, 33L);
		// Writing index 1 again replaces "one"; with index 2 removed, the entries are 1 and 3, so
		// the size is 2.
		f.writeUTF(1, "uno");
		f.remove(2);
		assertEquals("uno", f.readUTF(1));
		assertEquals(33L, f.readLong(3));
		assertEquals(2, f.size());

		// after a pack the index is rebuilt and writes go on
		f.pack();
		// After the pack the index still takes writes: 5 and 4 are added to 1 and 3, giving 4
		// entries, and the empty array still counts as one.
		f.writeInt(5, 5);
		f.write(4, new byte[0]);
		assertEquals(4, f.size());
		assertEquals("uno", f.readUTF(1));
		f.close();

		f = new IndexedFile(name, false);
		assertFalse(f.isNew());
		assertEquals(4, f.size());
		assertEquals(33L, f.readLong(3));
		assertEquals(5, f.readInt(5));
		assertEquals(0, f.readBytes(4).length);
		try
		{
			f.readBytes(2);
			fail("removed entry read");
		}
		catch (java.io.IOException e)
		{
			// Reading a removed index throws an IOException whose message names that index.
			assertEquals("Index not found: 2", e.getMessage());
		}
		f.close(false);
	}

	@Test
	public void readOnlyIndexedFileClosesWithoutPacking() throws Exception
	{
		String name = fresh("readonly.ixf").getPath();
		IndexedFile f = new IndexedFile(name, true);
		f.write(1, new byte[100]);
		f.writeUTF(2, "two");
		f.remove(1);
		f.close(false);
		// The length is taken while the removed 100-byte record still occupies space in the file.
		long length = new File(name).length();

		// a file opened for reading is not packed on close, though it could be written
		f = new IndexedFile(name, false);
		assertEquals("two", f.readUTF(2));
		f.close();
		// An unchanged length shows that close() on a file opened with false did not shrink it.
		assertEquals(length, new File(name).length());
	}

	@Test
	public void twgIndexedFileChecksItsSignatures() throws Exception
	{
		String name = fresh("records.twx").getPath();
		TWGIndexedFile f = new TWGIndexedFile(name, true);
		f.setUserLevel((byte) 3);
		f.writeUTF(7, "seven");
		f.close();

		// Opening again with true keeps the record and the user level written before.
		f = new TWGIndexedFile(name, true);
		assertEquals(3, f.getUserLevel());
		assertEquals("seven", f.readUTF(7));
		f.close();
		try
		{
			// The values given here do not match the signature stored in the file, so the
			// constructor throws NotRecognizedException instead of opening it.
			new TWGIndexedFile(name, false, (byte) -1, (byte) -1, 0, 42);
			fail("other user signature accepted");
		}
		catch (NotRecognizedException e)
		{
			assertTrue(e.getMessage(), e.getMessage().startsWith("User signature mismatch"));
		}
	}
}
