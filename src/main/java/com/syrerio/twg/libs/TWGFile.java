package com.syrerio.twg.libs;

import com.syrerio.twg.log.TWGOutput;

import java.io.File;
import java.io.IOException;

/**
 *  This class is intended to provide its users with file specific additions
 *  to <code>java.io.File</code>.  Some methods require the use of a native
 *  dll and/or shared library.  If the needed native binary cannot be located,
 *  the methods will attempt to execute without them.
 */
public class TWGFile extends File {
    /**
     * Holds the mode bits, ids, names and times that every accessor reads and every setter writes;
     * it must be non-null before any of them is used.
     */
    protected TWGStat stat;
    private boolean _useGid;
    private boolean _useUid;

    /**
     * If getNativeFileAttributes() can be safely called.
     */
    private static boolean useNative = false;

    static {
        // Only UnsatisfiedLinkError is caught, so a missing library just leaves the pure Java
        // fallback in place; any other error thrown here escapes the static initializer and the
        // class fails to load.
        try {
            TWGEnvironment.loadLibrary("natstat");
            useNative = true;
        } catch (UnsatisfiedLinkError ule) {
            useNative = false;
        }
    }

    /**
     * Attempts to get the file information of the named file from the filesystem.
     * This method is only used to determine some non-standard file attributes.
     *
     * @param path   The absolute/canonical path of the file to get infor for.
     * @throws TWGFileException  This method will throw a TWGFileException if there
     *                         was a problem getting the data.
     * @return  An <code>Object</code> representing a <code>TWGStat</code> object
     *          containing the needed file information.
     */
    protected native Object getNativeFileAttributes(String path)
            throws TWGFileException;

    /**
     * Updates the non-standard file information fo the named file using the provided
     * stat data.
     *
     * @param path   The absolute/canonical path of the file to update.
     * @param stats  The <code>TWGStat</code> object containing the data to use
     *               for the updates.
     * @throws TWGFileException  This method will throw a TWGFileException if there
     *                         was a problem updating the data.
     */
    protected native void setNativeFileAttributes(String path, TWGStat stats)
            throws TWGFileException;

    /**
     * Creates an object for interacting with the file pointed to by the specified
     * pathname and using the given stat data.
     *
     * @param pathname  A pathname string.
     * @param stat      A <code>TWGStat</code> object containing status information
     *                  to use for the file.
     */
    public TWGFile(String pathname, TWGStat stat) {
        super(pathname);
        // The given object is stored as is and no native read happens, so setters on this file
        // also change the caller's TWGStat.
        this.stat = stat;
    }

    /**
     * Creates an object for interacting with the file pointed to by the specified
     * pathname.
     *
     * @param pathname  A pathname string.
     * @throws TWGFileException  This method will throw a TWGFileException if there
     *                         was a problem initializing the data.
     */
    public TWGFile(String pathname) throws TWGFileException {
        super(pathname);
        // Reads the file's attributes now; with the native library, a failure surfaces as
        // TWGFileException from this constructor.
        initStat();
    }

    /**
     * Creates an object for interacting with the named file in given directory.
     *
     * @param dir   A pathname string.
     * @param name  The name of a file in the specified directory.
     * @throws TWGFileException  This method will throw a TWGFileException if there
     *                         was a problem initializing the data.
     */
    public TWGFile(String dir, String name) throws TWGFileException {
        super(dir, name);
        initStat();
    }

    /**
     * Creates an object for interacting with the named file in given directory.
     *
     * @param dir   A File object that represents the directory containing
     *               the desired file.
     * @param name  The name of a file in the specified directory.
     * @throws TWGFileException  This method will throw a TWGFileException if there
     *                         was a problem initializing the data.
     */
    public TWGFile(File dir, String name) throws TWGFileException {
        // Delegating keeps initStat to a single call per construction.
        this(dir.getPath(), name);
    }

    /**
     * Updates any non-standard file information which may have been changed.
     * This method only needs to be called if any attributes of the file were
     * modifed like the permission bits.
     *
     * @throws TWGFileException  This method will throw a TWGFileException if there
     *                         was a problem updating the data.
     */
    public void flush() throws TWGFileException {
        // useNative is fixed once when the class loads, so a library installed later is not picked
        // up.
        if (useNative) {
            try {
                // The canonical path resolves any symbolic links in the path before the attributes
                // are written.
                setNativeFileAttributes(this.getCanonicalPath(), stat);
            } catch (TWGFileException twge) {
                // TWGFileException extends IOException, so this clause must stay ahead of the
                // IOException one; otherwise a native error would be rewrapped with type IO and
                // lose its own type.
                throw twge;
            } catch (IOException ioe) {
                throw new TWGFileException(ioe.getMessage(), TWGFileException.IO);
            }
        } else {
            // Without the library the pending changes in stat are not written and no exception is
            // thrown; the caller only sees this log line.
            TWGOutput.println("TWGFile.flush( ):  Native code library not found!");
        }
    }

    /**
     * Determines if the owner of the file has the read permission enabled.
     *
     * @return   A boolean value indicating if the owner can read the file.
     */
    public boolean isUserR() {
        // Leading-zero literals are octal: 0400, 0200 and 0100 are the owner read, write and
        // execute bits.
        return (stat.mode & 0400) == 0400;
    }

    /**
     * Determines if the owner of the file has the write permission enabled.
     *
     * @return   A boolean value indicating if the owner can write to the file.
     */
    public boolean isUserW() {
        return (stat.mode & 0200) == 0200;
    }

    /**
     * Determines if the owner of the file has the execute permission enabled.
     *
     * @return   A boolean value indicating if the owner can execute the file.
     */
    public boolean isUserX() {
        return (stat.mode & 0100) == 0100;
    }

    /**
     * Sets the read, write and execute permissions of the owner's file access.
     * The values of the <code>TWGFile</code> object will be set but the actual
     * file settings will not be updated until the <code>TWGFile.flush( )</code>
     * method is invoked.
     *
     * @param read     A boolean indicating if the owner can read the file.
     * @param write    A boolean indicating if the owner can write to the file.
     * @param execute  A boolean indicating if the owner can execute the file.
     */
    public void setUserMode(boolean read, boolean write, boolean execute) {
        // Each bit is set or cleared on its own, leaving the type, group and world bits untouched;
        // e.g. mode 0100644 with (true, true, true) becomes 0100744.
        if (read) {
            stat.mode |= 0400;
        } else {
            stat.mode &= ~0400;
        }
        if (write) {
            stat.mode |= 0200;
        } else {
            stat.mode &= ~0200;
        }
        if (execute) {
            stat.mode |= 0100;
        } else {
            stat.mode &= ~0100;
        }
    }

    /**
     * Determines if the group containing the owner of the file has the
     * read permission enabled.
     *
     * @return   A boolean value indicating if the group of the owner can
     *           read the file.
     */
    public boolean isGroupR() {
        return (stat.mode & 040) == 040;
    }

    /**
     * Determines if the group containing the owner of the file has the
     * write permission enabled.
     *
     * @return   A boolean value indicating if the group of the owner can
     *           write to the file.
     */
    public boolean isGroupW() {
        return (stat.mode & 020) == 020;
    }

    /**
     * Determines if the group containing the owner of the file has the
     * execute permission enabled.
     *
     * @return   A boolean value indicating if the group of the owner can
     *           execute the file.
     */
    public boolean isGroupX() {
        return (stat.mode & 010) == 010;
    }

    /**
     * Sets the read, write and execute permissions of the owner's group's file
     * access.  The values of the <code>TWGFile</code> object will be set but the
     * actual file settings will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param read     A boolean indicating if the owner's group can read the file.
     * @param write    A boolean indicating if the owner's group can write to the file.
     * @param execute  A boolean indicating if the owner's group can execute the file.
     */
    public void setGroupMode(boolean read, boolean write, boolean execute) {
        if (read) {
            stat.mode |= 040;
        } else {
            stat.mode &= ~040;
        }
        if (write) {
            stat.mode |= 020;
        } else {
            stat.mode &= ~020;
        }
        if (execute) {
            stat.mode |= 010;
        } else {
            stat.mode &= ~010;
        }
    }

    /**
     * Determines if the rest of the world can read the file.
     *
     * @return   A boolean value indicating if rest of the world can
     *           read the file.
     */
    public boolean isWorldR() {
        return (stat.mode & 04) == 04;
    }

    /**
     * Determines if the rest of the world can write to the file.
     *
     * @return   A boolean value indicating if rest of the world can
     *           write to the file.
     */
    public boolean isWorldW() {
        return (stat.mode & 02) == 02;
    }

    /**
     * Determines if the rest of the world can execute the file.
     *
     * @return   A boolean value indicating if rest of the world can
     *           execute the file.
     */
    public boolean isWorldX() {
        return (stat.mode & 01) == 01;
    }

    /**
     * Sets the read, write and execute permissions of the of other users file
     * access.  The values of the <code>TWGFile</code> object will be set but the
     * actual file settings will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param read     A boolean indicating if the world can read the file.
     * @param write    A boolean indicating if the world can write to the file.
     * @param execute  A boolean indicating if the world can execute the file.
     */
    public void setWorldMode(boolean read, boolean write, boolean execute) {
        if (read) {
            stat.mode |= 04;
        } else {
            stat.mode &= ~04;
        }
        if (write) {
            stat.mode |= 02;
        } else {
            stat.mode &= ~02;
        }
        if (execute) {
            stat.mode |= 01;
        } else {
            stat.mode &= ~01;
        }
    }

    /**
     * Determines if this file represents a symbolic link to another file.
     *
     * @return   A boolean value, <code>true</code> if this is a symbolic link,
     *           <code>false</code> otherwise.
     */
    public boolean isLink() {
        // Both the 0x8000 and 0x2000 bits must be set; 0x8000 alone (a regular file) or 0x4000 (a
        // directory) does not match.
        return (stat.mode & 0xa000) == 0xa000;
    }

    /**
     * Tests whether the file denoted by this abstract pathname is a
     * directory.
     *
     * @return   A boolean value.  <code>true</code> if the file denoted by this
     *           abstract pathname exists and is a directory; false otherwise.
     */
    public boolean isDirectory() {
        // For a link, java.io.File follows it and reports on the target rather than on the stored
        // mode.
        if (isLink()) {
            return super.isDirectory();
        } else {
            // 0xF000 isolates the type field; e.g. 040755 & 0xF000 is 0x4000.
            return (stat.mode & 0xF000) == 0x4000;
        }
    }

    /**
     * Tests whether the file denoted by this abstract pathname is a
     * regular file.
     *
     * @return   A boolean value.  <code>true</code> if the file denoted by this
     *           abstract pathname is a regular file.
     */
    public boolean isFile() {
        if (isLink()) {
            return super.isFile();
        } else {
            return (stat.mode & 0xF000) == 0x8000;
        }
    }

    /**
     * Gets the name of the file pointed to by this symbolic link.
     *
     * @return  The name of the file refered to be this symbolic link.
     */
    public String getLinkName() {
        return stat.link;
    }

    /**
     * Gets the file protection of the file
     *
     * @return   The Protection Bits of the file.
     */
    public int getMode() {
        return stat.mode;
    }

    /**
     * Sets the file protection of the file
     *
     * @param  mode [in]  The Protection Bits of the file.
     */
    public void setMode( int mode ) {
	    // This replaces the type bits as well, so isDirectory, isFile and isLink follow the new
	    // value.
	    stat.mode = mode;
    }

    /**
     * Gets the file serial number of the file
     *
     * @return   The Inode of the file.
     */
    public int getInode() {
        return stat.ino;
    }

    /**
     * Gets the device number of the file
     *
     * @return   The device number of the file.
     */
    public int getDevice() {
        return stat.dev;
    }

    /**
     * Gets the device identifier of the doevice that contains the file.
     *
     * @return   The device identifier that contains the file.
     */
    public int getRdev() {
        return stat.rdev;
    }

    /**
     * Gets the number of links to the file
     *
     * @return   Number of hard links to the file.
     */
    public int getNlink() {
        return stat.nlink;
    }

    /**
     * Gets the object type information pertaining to the journaled file system (JFS).
     *
     * @return   Object type information pertaining to the file.
     */
    public String getObjType() {
        return stat.objtype;
    }

    /**
     * Gets the group id of the owner of the file
     *
     * @return   The Group ID of the owner of the file.
     */
    public long getGid() {
        return stat.gid;
    }

    /**
     * Sets the group ownership of this file to the new group ID of gid.
     * The values of the <code>TWGFile</code> object will be set but the actual
     * file settings will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param gid  The new group owner group id for the file.
     */
    public void setGid(long gid) {
        stat.gid = gid;
    }

    /**
     * Gets the group name that owns the file
     *
     * @return   The Group name of the owner of the file.
     */
    public String getGroup() {
        return stat.group;
    }

    /**
     * Sets the new group for the file.  The value specified will be set, but
     * the actual file will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param group  The new group owner for the file.
     */
    public void setGroup(String group) {
        stat.group = group;
    }

    /**
     * Checks to see if the file uses the group id.
     *
     * @return   A boolean indicating if the file uses the Group ID.
     */
    public boolean useGid() {
        return _useGid;
    }

    /**
     * Set the useGid indicator.
     *
     * @param b  The new setting.
     */
    public void setUseGid(boolean b) {
        _useGid = b;
    }

    /**
     * Gets the user id of the file
     *
     * @return   The User ID of the owner of the file.
     */
    public long getUid() {
        return stat.uid;
    }

    /**
     * Sets the user owner id of the file to the new uid value specifed.
     * The values of the <code>TWGFile</code> object will be set but the actual
     * file settings will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param uid  The new owner user id of the file.
     */
    public void setUid(long uid) {
        stat.uid = uid;
    }

    /**
     * Gets the user name that owns the file
     *
     * @return   The User name of the owner of the file.
     */
    public String getUser() {
        return stat.user;
    }

    /**
     * Sets the new user for the file.  The value specified will be set, but
     * the actual file will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param user  The new use owner for the file.
     */
    public void setUser(String user) {
        stat.user = user;
    }


    /**
     * Checks to see if the file uses the user id.
     *
     * @return   A boolean indicating if the file uses the User ID.
     */
    public boolean useUid() {
        return _useUid;
    }

    /**
     * Set the useUid indicator.
     *
     * @param b  The new setting
     */
    public void setUseUid(boolean b) {
        _useUid = b;
    }

    /**
     * Gets the last accessed time for this file
     *
     * @return   Last accessed time for this file
     */
    public long lastAccessed() {
        return stat.atime;
    }

    /**
     * Sets the last accessed time for this file.  The value specified will be set, but
     * the actual file will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param time The new last accessed time value.
     */
    public void setLastAccessed(long time) {
        stat.atime = time;
    }

    /**
     * Return time of last change of this file
     *
     * @return  Time of the last this file changed
     */
    public long lastChanged() {
        return stat.ctime;
    }


    /**
     * Sets the last changed time for this file.  The value specified will be set, but
     * the actual file will not be updated until the <code>TWGFile.flush( )
     * </code> method is invoked.
     *
     * @param time The new last changed time value.
     */
    public void setLastChanged(long time) {
        stat.ctime = time;
    }

    /**
     * Gets the block size of the file
     *
     * @return   The file block size
     */
    public int getBlockSize() {
        return stat.blksize;
    }

    /**
     * Gets the number of blocks in this file
     *
     * @return    The number of blocks in this file.
     */
    public int getBlocks() {
        return stat.blocks;
    }

    /**
     * Returns the length of the file denoted by this abstract pathname. The
     * return value is unspecified if this pathname denotes a directory.<br>
     * If the file does not exist, then the block size and number of blocks
     * stored in the TWGFile object will be multiplied and returned as the
     * size of the file.
     *
     * @return   The length, in bytes, of the file denoted by this abstract
     *           pathname.
     */
    public long length() {
        long l = 0L;

        if (exists()) {
            l = super.length();
        } else {
            // Only here do the stored block figures matter; e.g. blksize 4096 and blocks 3 give
            // 12288. An existing file always reports its live length instead.
            l = stat.blksize * stat.blocks;
        }

        return l;
    }

    /**
     * Gets the following information about this file:  File name, size,
     * permissions, uid, gid, device, inode, number of links, times and
     * user and group names.
     *
     * @return  The data gatherd about the file, formatted into a string.
     */
    public String toString() {
        // Size and Modify come from the live file, while Access, Change and the ids come from the
        // stored stat, so they can disagree after setters run.
        return new StringBuffer().append("     File: \"").append(getPath()).append("\"\n")
                               .append("     Size: ").append(length()).append("       FileType: ??\n")
                               .append("     Mode: ").append(Integer.toOctalString(stat.mode)).append("         UID: ").append(stat.uid)
                               .append("      GID: ").append(stat.gid).append("\n")
                               .append("   Device: ").append(stat.dev).append("          Inode: ").append(stat.ino)
                               .append("    Links: ").append(stat.nlink).append("\n")
                               .append("   Access: ").append(stat.atime).append("\n")
                               .append("   Modify: ").append(lastModified()).append("\n")
                               .append("   Change: ").append(stat.ctime).append("\n")
                               .append("     User: ").append(stat.user).append("\n")
                               .append("    Group: ").append(stat.group).append("\n")
                               .toString();
    }

    /**
     * Initializes the file's stat data using the getNativeFileAttributes() method
     * (which is a native method), if the "natstat" library is loaded.  This
     * method only needs to be called once.
     *
     * @throws TWGFileException If there was a problem retreiving the file data.
     */
    private void initStat() throws TWGFileException {
        if (useNative) {
            // The native call returns an Object that is cast here, and it is given the absolute
            // path, not the canonical one that flush uses.
            stat = ( TWGStat ) getNativeFileAttributes(getAbsolutePath());
        } else {
            int mode = 0;

            // Set the file type.
            mode = super.isFile() ? 0x8000 : 0;
            // Anything that is neither a file nor a directory, including a missing path, keeps
            // type 0, so isFile and isDirectory both return false.
            mode |= super.isDirectory() ? 0x4000 : 0;

            // Directories get the execute bits along with the read or write bits.
            mode |= canWrite() ? (super.isDirectory() ? 0755 : 0644) : 0;
            // These bits reflect this process's access and are copied to group and world alike;
            // e.g. a readable, writable file gets 0644 | 0444 = 0644, a read-only one 0444, and a
            // readable directory 0755.
            mode |= canRead() ? (super.isDirectory() ? 0755 : 0444) : 0;

            // Now just use some arbitrary values for the remaining attributes.
            int ino = 0;
            int dev = -1;
            int rdev = 0;
            int nlink = 1;
            long uid = 0l;
            long gid = 0l;
            // Both times are milliseconds since the epoch here; atime is the construction time,
            // not the file's real access time.
            long atime = System.currentTimeMillis();
            long ctime = lastModified();

            stat = new TWGStat(mode, ino, dev, rdev, nlink, uid, gid, atime, ctime);
        }
    }
}
