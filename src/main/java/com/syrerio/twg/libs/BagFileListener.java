/*
 * Callbacks for changes to a bag file: the file being created or deleted, records added, deleted
 * or updated by tag, and header bytes written, with data passed as buffer, offset and length.
 */
package com.syrerio.twg.libs;

import java.io.File;

public interface BagFileListener
{
	public abstract void bagFileCreated(BagFile bagfile);

	public abstract void bagFileDeleted(File bagfile);

	public abstract void bagFileRecordAdded(BagFile bagfile, long tag, byte[] buf, int off, int len);

	public abstract void bagFileRecordDeleted(BagFile bagfile, long tag);

	public abstract void bagFileRecordUpdated(BagFile bagfile, long tag, byte[] buf, int off, int len);

	public abstract void bagFileHeaderUpdated(BagFile bagfile, byte[] buf, int off, int len, int localoff);
}
