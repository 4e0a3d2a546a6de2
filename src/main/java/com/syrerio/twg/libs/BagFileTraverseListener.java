/*
 * Receives each record that BagFile.TraverseRecords finds; buf is reused between calls, so only
 * its first len bytes belong to the record.
 */
package com.syrerio.twg.libs;

public interface BagFileTraverseListener
{
	public void BagFileRecordFound(Object parm, long tag, byte[] buf, int len);
}
