/*
 * Holds a file's stat fields as public values. The constructor sets the mode, the ids, the counts
 * and the two times, and leaves user, group, link, objtype, blksize and blocks at null or zero for
 * callers to fill.
 */
package com.syrerio.twg.libs;

/**
 * The status of a file as the operating system keeps it (POSIX stat).
 */
public class TWGStat
{
	public int mode;
	public int ino;
	public int dev;
	public int rdev;
	public int nlink;
	public long uid;
	public long gid;
	public String user;
	public String group;
	public String link;
	public String objtype;
	public long atime;
	public long ctime;
	public int blksize;
	public int blocks;

	public TWGStat( int mode, int ino, int dev, int rdev, int nlink, long uid, long gid, long atime, long ctime )
	{
		this.mode = mode;
		this.ino = ino;
		this.dev = dev;
		this.rdev = rdev;
		this.nlink = nlink;
		this.uid = uid;
		this.gid = gid;
		this.atime = atime;
		this.ctime = ctime;
	}
}
