package com.syrerio.twg.libs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file of variable-length records keyed by 32-bit tags. A 16-byte header sits at base_offset,
 * followed by a chain of TOCs. Each TOC is a 4-byte next-TOC offset (0 ends the chain) and
 * num_recs_per_toc 12-byte records of tag, offset and length. Bytes before base_offset belong to
 * the caller.
 */
public class BagFile
{
	// some useful constants

	public final static int DEFAULT_RECS_PER_TOC = 20;

	// The signature to look for to identify correct bagfile (after the file_sig passed in at open)

	public final static int BAGFILE_SIGNATURE = 0xFE348911;
	/**
	 * A record with this tag is free. With a nonzero offset it describes reusable space; with
	 * offset 0 it is an empty slot.
	 */
	public final static long FREE_BLOCK_TAG = 0xFFFFFFFFL;

	/**
	 * DeleteRecord runs CompactFile after this many successful deletes.
	 */
	private final static int COMPACT_THRESHHOLD = 100;

	// bag file header (BAGFILEHEADER)

	private final static int BAGFILEHEADERLEN = 16;
	private final static int OFF_BFH_FILESIG = 0;     // MUST be first 4 bytes
	private final static int OFF_BFH_BAGSIG = 4;
	private final static int OFF_BFH_RECS_PER_TOC = 8;
	private final static int OFF_BFH_FIRST_TOC = 12;

	// bag file TOC record (BAGFILETOCREC)

	private final static int BAGFILETOCRECLENGTH = 12;
	private final static int BFTOCREC_OFF_TAG = 0;
	private final static int BFTOCREC_OFF_OFFSET = 4;
	private final static int BFTOCREC_OFF_LENGTH = 8;

	// bag file TOC (BAGFILETOC)

	private final static int BAGFILETOCLENGTH = BAGFILEHEADERLEN;
	private final static int BFTOC_OFF_TOCOFF = 0;
	private final static int BFTOC_OFF_TOC = 4;

	// member data for this bag file

	private int base_offset;
	private int first_toc;      // absolute offset of first TOC
	private String filename;
	private RandomAccessFile fh;
	private File file;
	private int use_count;
	private int num_recs_per_toc;
	private int max_file_size;
	private byte[] cur_toc;
	private int off_cur_toc;
	private int toc_len;
	private int cur_toc_index;
	private int file_signature;
	private int recs_per_toc;
	private boolean ReadOnly;
	private boolean just_created;
	private int del_cnt;
	private boolean no_flush;

	/**
	 * Shared by all instances, so two keys drawn in the same millisecond still start from
	 * different values.
	 */
	private static long seed = 0;

	// member access routines to pick out alot of member information

	public boolean IsFileOK()
	{
		return (fh != null);
	}

	public boolean IsNewFile()
	{
		return just_created;
	}

	public String FileName()
	{
		return filename;
	}

	// flush routine

	private static final void FlushFile(RandomAccessFile f) throws IOException
	{
		// Forces written bytes out to the storage device before returning.
		f.getFD().sync();
	}

	// constructors

	public BagFile(String fn, int base_off, int file_sig) throws IOException
	{
		this(fn, base_off, file_sig, DEFAULT_RECS_PER_TOC, Integer.MAX_VALUE, false, true);
	}

	public BagFile(String fn, int base_off, int file_sig, int rec_toc) throws IOException
	{
		this(fn, base_off, file_sig, rec_toc, Integer.MAX_VALUE, false, true);
	}

	public BagFile(String fn, int base_off, int file_sig, int rec_toc, int max_size) throws IOException
	{
		this(fn, base_off, file_sig, rec_toc, max_size, false, true);
	}

	public BagFile(String fn, int base_off, int file_sig, int rec_toc, int max_size, boolean readonly)
			throws IOException
	{
		this(fn, base_off, file_sig, rec_toc, max_size, readonly, true);
	}

	public BagFile(String fn, int base_off, int file_sig, int rec_toc, int max_size, boolean readonly,
			boolean initopen) throws IOException
	{
		// With initopen false nothing is read or written on disk until RequestFileOpen is called.
		max_file_size = max_size; // total maximum file size when extending beyond end of file
		base_offset = base_off; // the starting offset of the bag file
		off_cur_toc = 0; // the offset of the current TOC loaded into memory
		ReadOnly = readonly;
		just_created = false;
		no_flush = false;

		fh = null;
		cur_toc = null;
		use_count = 0;
		file_signature = file_sig;
		recs_per_toc = rec_toc;
		this.del_cnt = 0;

		filename = fn;
		file = new File(filename);
		// After opening and compaction use_count is 1. The caller holds that reference and ends it
		// with ReleaseFileOpen.
		if (initopen)
		{
			// Open the bag file
			RequestFileOpen();

			// Read-write files automatically will compact any deleted string table records
			if (!readonly)
				CompactFile();
		}
	}

	/**
	 * Closes regardless of use_count.
	 */
	public void finalize()
	{
		if (IsFileOK())
			DO_CLOSE();
		filename = null;
		cur_toc = null;
	}

	/*
	 * begin private members
	 */

	private void DO_CLOSE()
	{
		try
		{
			fh.close();
		}
		catch (IOException iox)
		{
		}
		fh = null;
	}

	private void DO_SEEK(int off) throws IOException
	{
		fh.seek(off);
	}

	private int DO_READ(byte[] buf, int rd) throws IOException
	{
		return fh.read(buf, 0, rd);
	}

	private void DO_WRITE(byte[] buf, int len) throws IOException
	{
		fh.write(buf, 0, len);
	}

	// RequestFileOpen opens file upon first call and does nothing (besides counting usage)
	// upon subsequent calls
	public synchronized boolean RequestFileOpen() throws IOException
	{
		// Reference counted: every successful call must be paired with ReleaseFileOpen. Abort
		// closes outright, so the next call reopens the file and restarts the count at 1.
		if (IsFileOK())
		{
			use_count += 1;
			return true;
		}
		use_count = 0;

		if (file.exists())
		{

			String mode = "rw";
			if (ReadOnly)
			{
				mode = "r";
			}
			fh = new RandomAccessFile(filename, mode);

			DO_SEEK(base_offset);
			byte[] hdr = new byte[BAGFILEHEADERLEN];
			int cnt = DO_READ(hdr, BAGFILEHEADERLEN);
			if ((cnt != BAGFILEHEADERLEN) || (IntelByteBuffer.ReadLONG(hdr, OFF_BFH_BAGSIG) != BAGFILE_SIGNATURE)
					|| (IntelByteBuffer.ReadLONG(hdr, OFF_BFH_FILESIG) != file_signature))
			{
				// A short header or either signature mismatch closes the file and reports failure.
				Abort();
				return false;
			}

			// read in the first table of contents
			first_toc = IntelByteBuffer.ReadLONG(hdr, OFF_BFH_FIRST_TOC);

			// set the number of records per TOC defined for new files
			recs_per_toc = IntelByteBuffer.ReadLONG(hdr, OFF_BFH_RECS_PER_TOC);
			// An existing file's header overrides the rec_toc given to the constructor.
			num_recs_per_toc = recs_per_toc;
			// A TOC is a 4-byte link plus 12 bytes per record. BAGFILETOCLENGTH (16) already
			// counts the first record, so 20 records give 16 + 19*12 = 244 bytes.
			toc_len = BAGFILETOCLENGTH + ((num_recs_per_toc - 1) * BAGFILETOCRECLENGTH);

			// allocate space for new TOC
			byte tmp[] = new byte[toc_len];
			cur_toc = tmp;
			off_cur_toc = 0; // fresh buffer holds no TOC yet

			if (!ReadTOC(first_toc))
			{
				Abort();
				return false;
			}
		}
		else
		{

			// The file doesn't exist yet, so create it
			fh = new RandomAccessFile(filename, "rw");
			just_created = true;

			DO_SEEK(base_offset);

			// write out the header
			byte[] hdr = new byte[BAGFILEHEADERLEN];
			IntelByteBuffer.WriteLONG(hdr, file_signature, OFF_BFH_FILESIG);
			IntelByteBuffer.WriteLONG(hdr, BAGFILE_SIGNATURE, OFF_BFH_BAGSIG);
			IntelByteBuffer.WriteLONG(hdr, recs_per_toc, OFF_BFH_RECS_PER_TOC);
			num_recs_per_toc = recs_per_toc;
			// The first TOC directly follows the header, so no TOC or data block ever starts at
			// offset 0. That lets 0 mean "none" for links, slot offsets and AllocateSpace results.
			first_toc = base_offset + BAGFILEHEADERLEN; // toc immediately follows header
			IntelByteBuffer.WriteLONG(hdr, first_toc, OFF_BFH_FIRST_TOC);
			DO_WRITE(hdr, BAGFILEHEADERLEN);
			if (!no_flush)
				FlushFile(fh);

			// now allocate space for TOC
			toc_len = BAGFILETOCLENGTH + ((num_recs_per_toc - 1) * BAGFILETOCRECLENGTH);
			byte[] tmp = new byte[toc_len];
			cur_toc = tmp;

			// init new TOC on disk
			if (!InitNewTOC(first_toc))
			{
				Abort();
				return false;
			}
		}

		use_count = 1; // first user of the newly opened file
		return true;
	}

	// ReleaseFileOpen frees the file upon the last call to this method
	public synchronized boolean ReleaseFileOpen()
	{
		boolean retcode = false;
		if (use_count > 0)
		{
			use_count = use_count - 1;
			if (use_count == 0)
			{
				DO_CLOSE();
				if (cur_toc != null)
				{
					cur_toc = null;
				}
				off_cur_toc = 0;
			}
			retcode = true;
		}
		return retcode;
	}

	public synchronized boolean ReadTOC(int off) throws IOException
	{
		if (!IsFileOK())
		{
			return false;
		}

		// Only one TOC is buffered, and it is reread only for a different offset. Any change to
		// cur_toc must be saved with WriteTOC before another TOC is loaded, or it is lost.
		if (off != off_cur_toc)
		{
			off_cur_toc = 0; // immediately assume it fails
			DO_SEEK(off);
			int cnt = DO_READ(cur_toc, toc_len);
			if (cnt != toc_len)
			{
				Abort();
				return false;
			}
			off_cur_toc = off;
		}
		return true;
	}

	public synchronized boolean WriteTOC() throws IOException
	{
		if (!IsFileOK())
		{
			return false;
		}

		DO_SEEK(off_cur_toc);
		DO_WRITE(cur_toc, toc_len);
		if (!no_flush)
			FlushFile(fh);
		return true;
	}

	public synchronized void Abort() throws IOException
	{
		if (IsFileOK())
		{
			DO_CLOSE();
		}
	}

	public synchronized boolean WriteBeforeHeader(byte[] buf, int len, int off) throws IOException
	{
		if (ReadOnly)
			return false;
		// Only the region [0, base_offset) may be written here.
		if ((off + len) > base_offset)
			return false; // never write beyond base offset
		if (!RequestFileOpen())
			return false;
		DO_SEEK(off); // write relative to beginning of file
		DO_WRITE(buf, len);
		if (!no_flush)
			FlushFile(fh);
		ReleaseFileOpen();
		return true;
	}

	public synchronized boolean ReadBeforeHeader(byte[] buf, int len, int off) throws IOException
	{
		if ((off + len) > base_offset)
			return false; // never read beyond base offset
		if (!RequestFileOpen())
			return false;
		DO_SEEK(off); // read relative to beginning of file
		int cnt = DO_READ(buf, len);
		if (cnt != len)
		{
			Abort();
			return false;
		}
		ReleaseFileOpen();
		return true;
	}

	public synchronized boolean RecordExists(long tag) throws IOException
	{
		boolean exists = false;
		if (!RequestFileOpen())
			return false;
		ResetSearch();
		exists = FindNextTOCEntry(tag, tag, 1, Integer.MAX_VALUE, 0);
		ReleaseFileOpen();
		return exists;
	}

	public synchronized int FindTags(long[] buf, int buf_cnt, long low_tag, long hi_tag) throws IOException
	{
		boolean done = false;
		int found_count = 0;

		if (!RequestFileOpen())
			return 0;
		ResetSearch();
		while (!done)
		{
			if (FindNextTOCEntry(low_tag, hi_tag, 1, Integer.MAX_VALUE, 0) == true)
			{
				if (found_count < buf_cnt)
				{
					// Matches beyond buf_cnt are counted but not stored, so a return above buf_cnt
					// tells the caller a larger buffer is needed.
					buf[found_count] = IntelByteBuffer.ReadULONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH
							* cur_toc_index) + BFTOCREC_OFF_TAG);
				}
				found_count++;
				// Step past the match so the search resumes at the next record.
				cur_toc_index++;
			}
			else
			{
				done = true;
			}
		}
		ReleaseFileOpen();
		return found_count;
	}

	// Writes the the data into the file at the specified tag
	// note: if another record with the same tag/serial number already exists,
	// this existing record is DELETED (see the overloaded function below)
	public boolean InsertRecord(long tag, byte[] data, int len) throws IOException
	{
		return InsertRecordInt(tag, data, len, false);
	}

	public synchronized boolean InsertRecordInt(long tag, byte[] data, int len, boolean nodupcheck)
			throws IOException
	{
		if (ReadOnly)
			return false;
		if (!RequestFileOpen())
			return false;

		// this call will go to the end of the list and check EVERY TOC record tag against user passed tag
		DeleteRecord(tag);

		int free_offset;
		int off_nxt_toc;
		int new_toc_off;

		// The old record was deleted above, so its block may be reused here for the new data.
		free_offset = AllocateSpace(len);
		if (free_offset == 0)
		{
			Abort();
			return false;
		}

		ResetSearch();

		// set new toc position
		if (!FindNextTOCEntry(FREE_BLOCK_TAG, FREE_BLOCK_TAG, 0, 0, 0))
		{
			// no unused TOC entry, so chain a new TOC to the last one
			new_toc_off = AllocateSpace(toc_len);
			// The failed search above walked the whole chain, so cur_toc already holds the last
			// TOC.
			if (new_toc_off == 0)
			{
				Abort();
				return false;
			}

			off_nxt_toc = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOCOFF);
			while (off_nxt_toc != 0)
			{
				if (!ReadTOC(off_nxt_toc))
				{
					Abort();
					return false;
				}
				off_nxt_toc = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOCOFF);
			}
			// The old last TOC is written before InitNewTOC reuses cur_toc for the new one.
			IntelByteBuffer.WriteLONG(cur_toc, new_toc_off, BFTOC_OFF_TOCOFF);
			if (!WriteTOC())
			{
				Abort();
				return false;
			}
			InitNewTOC(new_toc_off);
		}
		// cur_toc and cur_toc_index mark the empty slot: either the one found by the search or
		// slot 0 of the new TOC.
		IntelByteBuffer.WriteULONG(cur_toc, tag, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
				+ BFTOCREC_OFF_TAG);
		IntelByteBuffer.WriteLONG(cur_toc, free_offset, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
				+ BFTOCREC_OFF_OFFSET);
		IntelByteBuffer.WriteLONG(cur_toc, len, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
				+ BFTOCREC_OFF_LENGTH);
		if (!WriteTOC())
		{
			Abort();
			return false;
		}

		// The TOC entry is written before the data block.
		DO_SEEK(free_offset);
		DO_WRITE(data, len);
		if (!no_flush)
			FlushFile(fh);
		ReleaseFileOpen();

		return true;
	}

	// Deletes the row pointed to by the tag. If not found returns false.
	public synchronized boolean DeleteRecord(long tag) throws IOException
	{
		boolean found = false;
		if (!RequestFileOpen())
			return false;
		ResetSearch();
		if (FindNextTOCEntry(tag, tag, 1, Integer.MAX_VALUE, 0) == true)
		{
			found = true;
			// Only the tag changes. Offset and length stay, turning the record into a free block
			// that AllocateSpace can reuse.
			IntelByteBuffer.WriteULONG(cur_toc, FREE_BLOCK_TAG, BFTOC_OFF_TOC
					+ (BAGFILETOCRECLENGTH * cur_toc_index) + BFTOCREC_OFF_TAG);
			if (!WriteTOC())
			{
				Abort();
			}
		}
		if (found)
		{
			del_cnt++;
		}
		// Compact every so often based upon compact threshold
		if (del_cnt == COMPACT_THRESHHOLD)
		{
			del_cnt = 0;
			CompactFile();
		}
		ReleaseFileOpen();
		return found;
	}

	// Reads the data from the file specified at tag into the array at data and up to len bytes
	public synchronized int ReadRecord(long tag, byte[] data, int len) throws IOException
	{
		boolean found;
		int usr_len;
		int cnt;

		if (!RequestFileOpen())
			return -1;
		ResetSearch();
		found = false;
		if (FindNextTOCEntry(tag, tag, 1, Integer.MAX_VALUE, 0) == true)
		{
			usr_len = len;
			// len becomes the stored length. At most usr_len bytes are read, and data may be null
			// to query the length only.
			len = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
					+ BFTOCREC_OFF_LENGTH);
			if (len < usr_len)
				usr_len = len;
			if (data != null)
			{
				DO_SEEK(IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
						+ BFTOCREC_OFF_OFFSET));
				cnt = DO_READ(data, usr_len);
				if (cnt != usr_len)
				{
					Abort();
					return -1;
				}
			}
			found = true;
		}
		ReleaseFileOpen();
		if (!found)
			return -1;   // return -1 if record doesn't exist
		// This may exceed the len passed in when the record was larger than the buffer.
		return len;      // return the stored length of the record if it does exist
	}

	// Reads and returns the data of the record at tag, or null if it doesn't exist
	public synchronized byte[] ReadRecord(long tag) throws IOException
	{
		byte[] buf = null;
		int len;
		int cnt;

		if (!RequestFileOpen())
			return null;
		ResetSearch();
		if (FindNextTOCEntry(tag, tag, 1, Integer.MAX_VALUE, 0) == true)
		{
			len = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
					+ BFTOCREC_OFF_LENGTH);
			buf = new byte[len];
			DO_SEEK(IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
					+ BFTOCREC_OFF_OFFSET));
			cnt = DO_READ(buf, len);
			if (cnt != len)
			{
				Abort();
				return null;
			}
		}
		ReleaseFileOpen();
		return buf;
	}

	// Creates a new record in the file by picking a time based key below 2^32-1
	// Returns the key value if the insert suceeds otherwise FREE_BLOCK_TAG
	public synchronized long InsertRecord(byte[] data, int len) throws IOException
	{
		if (!RequestFileOpen())
			return FREE_BLOCK_TAG;

		// Get a time seeded number between 0 and 2^32-2
		long mstimer = (System.currentTimeMillis() + seed) % 0xFFFFFFFFL;
		seed += 1;
		while (RecordExists(mstimer))
		{
			// pick another candidate
			mstimer = (mstimer + 2300920103L) % 0xFFFFFFFFL;
			seed += 1;
		}
		if (!InsertRecordInt(mstimer, data, len, true))
			mstimer = FREE_BLOCK_TAG;
		ReleaseFileOpen();
		return mstimer;
	}

	// Consolidates free space records of adjacent blocks into one record, freeing the others
	// for reuse; returns true if any records were joined
	public synchronized boolean CompactFile() throws IOException
	{
		boolean joined = false;

		if (!RequestFileOpen())
			return true;
		if (!ReadOnly)
		{
			// collect the free blocks: TOC offset, TOC index, block offset, block length
			Vect blocks = new Vect();
			ResetSearch();
			while (FindNextTOCEntry(FREE_BLOCK_TAG, FREE_BLOCK_TAG, 1, Integer.MAX_VALUE, 0) == true)
			{
				// Each entry is {TOC offset, slot index, block offset, block length}, so
				// WriteFreeRec can rewrite the record later.
				int rec = BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index);
				blocks.addElement(new int[] { off_cur_toc, cur_toc_index,
						IntelByteBuffer.ReadLONG(cur_toc, rec + BFTOCREC_OFF_OFFSET),
						IntelByteBuffer.ReadLONG(cur_toc, rec + BFTOCREC_OFF_LENGTH) });
				cur_toc_index++;
			}
			for (int i = 0; i < blocks.size(); i++)
			{
				int[] blk = (int[]) blocks.elementAt(i);
				// blk[2] == 0 marks a block already merged into another.
				for (int j = 0; (blk[2] != 0) && (j < blocks.size()); j++)
				{
					int[] next = (int[]) blocks.elementAt(j);
					// Example: a block at 100 of length 50 absorbs one at 150 of length 30 and
					// becomes 100/80. The absorbed record gets offset 0 and becomes an empty slot.
					if ((j != i) && (next[2] != 0) && (blk[2] + blk[3] == next[2]))
					{
						// the next block follows this one: take it over and free its record
						blk[3] += next[3];
						next[2] = 0;
						next[3] = 0;
						if (!WriteFreeRec(blk) || !WriteFreeRec(next))
						{
							Abort();
							return false;
						}
						joined = true;
						// Restart the scan, because the grown block may now touch another free
						// block.
						j = -1;
					}
				}
			}
		}
		ReleaseFileOpen();
		return joined;
	}

	// Writes the offset and length of a free block collected by CompactFile to its TOC record
	private boolean WriteFreeRec(int[] blk) throws IOException
	{
		if (!ReadTOC(blk[0]))
			return false;
		int rec = BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * blk[1]);
		IntelByteBuffer.WriteLONG(cur_toc, blk[2], rec + BFTOCREC_OFF_OFFSET);
		IntelByteBuffer.WriteLONG(cur_toc, blk[3], rec + BFTOCREC_OFF_LENGTH);
		return WriteTOC();
	}

	// Finds the next open and closed TOC record corresponding to given parameters
	public synchronized boolean FindNextTOCEntry(long min_tag, long max_tag, int min_offset, int max_offset,
			int min_len) throws IOException
	{
		int i;
		int curtocnext;
		long curtoctag;
		boolean done;
		int curtocoff;
		int curtoclen;

		done = false;
		while (!done)
		{
			// Starts at cur_toc_index in the buffered TOC, then continues from slot 0 of each
			// chained TOC. On success cur_toc and cur_toc_index mark the match.
			for (i = cur_toc_index; i < num_recs_per_toc; i++)
			{
				curtoctag = IntelByteBuffer.ReadULONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * i)
						+ BFTOCREC_OFF_TAG);
				curtocoff = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * i)
						+ BFTOCREC_OFF_OFFSET);
				curtoclen = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * i)
						+ BFTOCREC_OFF_LENGTH);

				// A min_offset of 1 skips empty slots, whose offset is 0.
				if ((curtoctag >= min_tag) && (curtoctag <= max_tag) && (curtocoff >= min_offset)
						&& (curtocoff <= max_offset) && (curtoclen >= min_len))
				{
					// its a match
					cur_toc_index = i;
					return true;
				}
			}
			curtocnext = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOCOFF);
			if (curtocnext != 0)
			{
				// continue the search in the next toc
				if (!ReadTOC(curtocnext))
				{
					Abort();
					return false;
				}
				cur_toc_index = 0;
			}
			else
			{
				done = true;
			}
		}
		return false;
	}

	public synchronized void ResetSearch() throws IOException
	{
		// Rereads the first TOC only if another TOC is buffered.
		ReadTOC(first_toc);
		cur_toc_index = 0;
	}

	public synchronized boolean InitNewTOC(int offset) throws IOException
	{
		boolean rc;
		int i;

		// Builds an empty TOC in cur_toc and writes it at offset. The buffer then stands for that
		// TOC.
		IntelByteBuffer.WriteLONG(cur_toc, 0, BFTOC_OFF_TOCOFF);
		for (i = 0; i < num_recs_per_toc; i++)
		{
			IntelByteBuffer.WriteULONG(cur_toc, FREE_BLOCK_TAG, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * i)
					+ BFTOCREC_OFF_TAG);
			IntelByteBuffer.WriteULONG(cur_toc, 0, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * i)
					+ BFTOCREC_OFF_OFFSET);
			IntelByteBuffer.WriteULONG(cur_toc, 0, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * i)
					+ BFTOCREC_OFF_LENGTH);
		}
		off_cur_toc = offset;
		cur_toc_index = 0;

		rc = WriteTOC();
		return rc;
	}

	// Method which searches through the existing list of blocks to retrieve or create a new
	// block at the end of the list.. If it isn't able to accomidate the space, zero is returned
	// as the expression
	public synchronized int AllocateSpace(int length) throws IOException
	{
		int free_offset;
		int curlen;

		ResetSearch();

		// First fit: the first free block at least length bytes long is split from its front.
		if (FindNextTOCEntry(FREE_BLOCK_TAG, FREE_BLOCK_TAG, 1, Integer.MAX_VALUE, length))
		{
			// Example: a free block at 1000 of length 300 asked for 100 returns 1000 and becomes
			// 1100 of length 200.
			free_offset = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
					+ BFTOCREC_OFF_OFFSET);

			// update offset to portion left
			IntelByteBuffer.WriteLONG(cur_toc, free_offset + length, BFTOC_OFF_TOC
					+ (BAGFILETOCRECLENGTH * cur_toc_index) + BFTOCREC_OFF_OFFSET);

			// decrement len
			curlen = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
					+ BFTOCREC_OFF_LENGTH);
			IntelByteBuffer.WriteLONG(cur_toc, curlen - length, BFTOC_OFF_TOC
					+ (BAGFILETOCRECLENGTH * cur_toc_index) + BFTOCREC_OFF_LENGTH);
			// A fully consumed block gets offset 0, turning its record into an empty slot.
			if (curlen == length)
				IntelByteBuffer.WriteLONG(cur_toc, 0, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
						+ BFTOCREC_OFF_OFFSET);
			if (!WriteTOC())
			{
				Abort();
				free_offset = 0;
			}
		}
		else
		{
			// its not available so extend the file using free_offset as offset to write
			free_offset = (int) fh.length();
			if ((free_offset + length) > max_file_size)
			{
				free_offset = 0;
			}
			else
			{
				byte[] pad = new byte[length];
				DO_SEEK(free_offset);
				fh.write(pad);
			}
		}
		return free_offset;
	}

	public synchronized boolean PurgeFile() throws IOException
	{
		if (ReadOnly)
			return false;
		if (!RequestFileOpen())
			return false;

		// Only the first TOC is reset. Chained TOCs and data become unreachable, but the file is
		// not shortened.
		DO_SEEK(first_toc);
		if (cur_toc != null)
		{
			cur_toc = null;
		}

		// allocate space for new TOC
		toc_len = BAGFILETOCLENGTH + ((num_recs_per_toc - 1) * BAGFILETOCRECLENGTH);
		byte[] tmp = new byte[toc_len];
		cur_toc = tmp;

		// init new TOC on disk
		if (!InitNewTOC(first_toc))
		{
			Abort();
			return false;
		}

		ReleaseFileOpen();
		return true;
	}

	public synchronized void TraverseRecords(BagFileTraverseListener listener, Object parm, long low_tag, long hi_tag)
			throws IOException
	{
		boolean done = false;
		int reclen;
		int buffer_len = 256;
		byte[] buffer = new byte[buffer_len];
		int cnt;

		if (!RequestFileOpen())
			return;
		ResetSearch();
		while (!done)
		{
			if (FindNextTOCEntry(low_tag, hi_tag, 1, Integer.MAX_VALUE, 0) == true)
			{
				// this is a valid tag of some sort, so lets go ahead and retrieve it
				// and pass the tag and info to the listener
				reclen = IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
						+ BFTOCREC_OFF_LENGTH);
				// The buffer only grows and is reused for every record, so the listener must copy
				// any bytes it keeps.
				if (reclen > buffer_len)
				{
					buffer_len = reclen;
					buffer = new byte[buffer_len];
				}
				DO_SEEK(IntelByteBuffer.ReadLONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
						+ BFTOCREC_OFF_OFFSET));
				cnt = DO_READ(buffer, reclen);
				if (cnt != reclen)
				{
					Abort();
					done = true;
				}
				else
				{
					// now call the caller
					listener.BagFileRecordFound(parm, IntelByteBuffer.ReadULONG(cur_toc, BFTOC_OFF_TOC
							+ (BAGFILETOCRECLENGTH * cur_toc_index) + BFTOCREC_OFF_TAG), buffer, cnt);
				}

				cur_toc_index++;
			}
			else
			{

				done = true;
			}
		}
		ReleaseFileOpen();
	}

	public synchronized boolean DeleteRecords(long[] tags, int cnt) throws IOException
	{
		boolean done = false;
		long curtag;
		int i;
		int num_found;

		num_found = 0;

		if (!RequestFileOpen())
			return false;
		ResetSearch();
		while (!done)
		{
			// search every used (non-free) TOC entry
			if (FindNextTOCEntry(0, FREE_BLOCK_TAG - 1, 1, Integer.MAX_VALUE, 0) == true)
			{
				curtag = IntelByteBuffer.ReadULONG(cur_toc, BFTOC_OFF_TOC + (BAGFILETOCRECLENGTH * cur_toc_index)
						+ BFTOCREC_OFF_TAG);
				for (i = 0; i < cnt; i++)
				{
					if (curtag == tags[i])
					{
						// found one
						IntelByteBuffer.WriteULONG(cur_toc, FREE_BLOCK_TAG, BFTOC_OFF_TOC
								+ (BAGFILETOCRECLENGTH * cur_toc_index) + BFTOCREC_OFF_TAG);
						if (!WriteTOC())
						{
							Abort();
							return false;
						}
						// Setting i = cnt leaves the inner loop after one match. The search ends
						// once cnt matches have been freed.
						i = cnt;
						num_found += 1;
						if (num_found == cnt)
							done = true;
					}
				}
				cur_toc_index++;
			}
			else
			{
				done = true;
			}
		}
		ReleaseFileOpen();
		return true;
	}

	public void SetWriteFlush(boolean enabled) throws IOException
	{
		if (enabled)
		{
			// Turning flushing back on syncs at once, so writes made while it was off reach the
			// disk.
			no_flush = false;
			if (IsFileOK())
				FlushFile(fh);
		}
		else
		{
			no_flush = true;
		}
	}

}
