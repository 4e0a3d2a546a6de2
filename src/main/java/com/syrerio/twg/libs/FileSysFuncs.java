package com.syrerio.twg.libs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static file helpers that use the native library when it loaded, and otherwise fall back to plain
 * Java or fixed failure values.
 */
public class FileSysFuncs
{
	private static boolean is_native = false;
	private static char native_sep = '\\';

	private static final int COPY_BLOCK_SIZE = 256;
	
	public static final int FILE_ATTRIBUTE_READONLY = 0x00000001;   
	public static final int FILE_ATTRIBUTE_HIDDEN = 0x00000002;  
	public static final int FILE_ATTRIBUTE_SYSTEM = 0x00000004;  
	public static final int FILE_ATTRIBUTE_DIRECTORY = 0x00000010;  
	public static final int FILE_ATTRIBUTE_ARCHIVE = 0x00000020;  
	public static final int FILE_ATTRIBUTE_NORMAL = 0x00000080;  
	public static final int FILE_ATTRIBUTE_TEMPORARY = 0x00000100;  
	public static final int FILE_ATTRIBUTE_COMPRESSED  = 0x00000800;  


    /**
     * is_native becomes true only if both the library load and initNativeSep succeed. A
     * SecurityException or UnsatisfiedLinkError from either one leaves every method on its
     * fallback.
     */
    static
    {
        try 
        {
            TWGEnvironment.loadLibrary("bmfsfunc");
            initNativeSep();
            is_native = true;
        }
        catch(SecurityException x)    { }
        catch(UnsatisfiedLinkError u) { }
    }


   public static boolean CopyFile(String srcFileName,
							   String destFileName,
							   boolean replaceExisting)
    {
        if(is_native)
        {
            // Callers pass backslash-separated paths; they are converted to native_sep only for
            // the native call.
            return NativeCopyFile(srcFileName.replace('\\', native_sep), destFileName.replace('\\', native_sep), replaceExisting);
        }
        else
        {
            // This is brute-force copy a file
            File srcFile = new File(srcFileName);
            File destFile = new File(destFileName);
            
            // The fallback returns false for a missing source or one that is not a regular file,
            // for an existing destination when replaceExisting is false, and on an IOException.
            if(srcFile.exists() && srcFile.isFile())
            {
                if(!replaceExisting && destFile.exists())
                    return false;
                
                try
                {
                    BufferedInputStream srcIS = new BufferedInputStream(new FileInputStream(srcFile));
                    BufferedOutputStream destOS = new BufferedOutputStream(new FileOutputStream(destFile));
                    byte b[] = new byte[COPY_BLOCK_SIZE]; 
            
                    int tmp = srcIS.read(b);
        
                    // read returns -1 at end of file; each block is written with only the bytes
                    // actually read.
                    while(tmp != -1)
                    {
                        destOS.write(b, 0, tmp);
                        tmp = srcIS.read(b);
                    }
            
                    srcIS.close();
                    destOS.close();
        
                    return true;
                }
                catch(IOException e)
                {
                }
        
            }
        }
                
        
        return false;
    }

    private static native boolean NativeCopyFile(String srcFileName, String destFileName, boolean replaceExisting);



    public static boolean MoveFile(String srcFileName, String destFileName, boolean replaceExisting)
    {
        if(is_native)
            return NativeMoveFile(srcFileName.replace('\\', native_sep), destFileName.replace('\\', native_sep), replaceExisting);
        else
        {
            File srcFile = new File(srcFileName);
            File destFile = new File(destFileName);
            boolean rc;
           
            if(srcFile.exists() && srcFile.isFile())
            {
                if(!replaceExisting && destFile.exists())
                    return false;
            
                // Tries a rename first and falls back to copy and then delete. A false result
                // after a successful copy means the source could not be deleted and both files
                // exist.
                rc = srcFile.renameTo(destFile);
                if(!rc)
                {
                    rc = FileSysFuncs.CopyFile(srcFileName, destFileName, replaceExisting);
                    if(rc)
                    {
                        rc = srcFile.delete();
                    }
                }

                return rc;
            }
            
            return false;
        }
    }                         

    private static native boolean NativeMoveFile(String srcFileName, String destFileName, boolean replaceExisting);

    
    public static boolean setFileAttributes(String filename, int fileAttributes)
	{
		if (is_native) 
			return nativeSetFileAttributes(filename.replace('\\', native_sep), fileAttributes);
		else
			return false;
	}

	public static native boolean nativeSetFileAttributes(String filename, int fileAttributes);
    

	/**
	 * Returns -1 when the native library is not in use.
	 */
	public static int getFileAttributes(String filename)
	{
		if (is_native) 
			return nativeGetFileAttributes(filename.replace('\\', native_sep));
		else
			return -1;
	}

	public static native int nativeGetFileAttributes(String filename);
    
    
    private static native String[] NativeGetVolumes();
    
    public static String[] GetVolumes()
    {
        // Native results are converted back to backslash form; a null from the native call is
        // passed through unchanged.
        if(is_native)
        {
            String volumes[] = NativeGetVolumes();
            if(volumes != null)
            {
                for(int i=0; i<volumes.length; ++i)
                    volumes[i] = volumes[i].replace(native_sep, '\\');
                
                return volumes;
            }
            else
                return volumes;
        }
        else
        {
            // If C:\ is a directory, drive roots A: to Z: are probed. Otherwise the only root
            // reported is File.separator.
            File f = new File("C:\\");
            
            if(f.isDirectory())
            {
                String vols[] = new String[26];
                String retvols[];
                int cnt = 0;
                
                for(int i=0; i<26; ++i)
                {
                    // vols[cnt] is overwritten until a root is found to be a directory, so
                    // existing roots end up packed at the front.
                    vols[cnt] = Character.toString((char)('A' + i)) + ":\\";
                    f = new File(vols[cnt]);
                    if(f.isDirectory())
                        ++cnt;
                }
                
                retvols = new String[cnt];
                System.arraycopy(vols, 0, retvols, 0, cnt);
                
                return retvols;
            }
            else
            {
                String retvols[] = new String[1];
                retvols[0] = File.separator;
                
                return retvols;
            }
        }
    }


    private static native String NativeGetVolumeName(String vol_root);

    public static String GetVolumeName(String vol_root)
    {
        if(is_native)
            return NativeGetVolumeName(vol_root.replace('\\', native_sep));
        else
            return null;
    }
    

    private static native long NativeGetVolumeSize(String vol_root);

    public static long GetVolumeSize(String vol_root)
    {
        if(is_native)
            return NativeGetVolumeSize(vol_root.replace('\\', native_sep));
        else
            return -1;
    }
    
 
    private static native long NativeGetVolumeFreeSpace(String vol_root);

    public static long GetVolumeFreeSpace(String vol_root)
    {
        if(is_native)
            return NativeGetVolumeFreeSpace(vol_root.replace('\\', native_sep));
        else
            return 999999999999999999L; // Without native support, report a very large free space
    }


    public static int DisableErrorHandling()
    {
        // Without native support this returns 0; pass the returned value to RestoreErrorHandling.
        if(is_native)
            return NativeDisableErrorHandling();
        else
            return 0;
    }
    
    private static native int NativeDisableErrorHandling();

    public static void RestoreErrorHandling(int prevstate)
    {
        if(is_native)
            NativeRestoreErrorHandling(prevstate);
    };
   
    /**
     * endThreadAndWindowProcess will call a private native to perform windows specific cleanup
     * tasks and then cause the current thread to die.
     */
    public static void endThreadAndWindowProcess()
    { 
        // Native cleanup runs first, then the calling thread is stopped, so this method does not
        // return normally.
        if(is_native)
            nativeEndThreadAndWindowProcess();
        
        Thread.currentThread().stop();
    }

    private static native void nativeEndThreadAndWindowProcess();
    
    private static native void NativeRestoreErrorHandling(int prevstate);
    private static native void initNativeSep();


	/**
	  * Retrieves the date and time that a file or directory was created, last
	  * accessed, and last modified.
	  * @param file_name The file or directory for which to get the times.
	  * @param create_time FileTime object that will receive the creation date
	  *        and time.
	  * @param last_access_time FileTime object that will receive the last
	  *        access date and time.
	  * @param last_write_time FileTime object that will receive the last
	  *        modification date and time.    
	  */
	public static boolean getFileTime(	String file_name,
										FileTime create_time,
										FileTime last_access_time,
										FileTime last_write_time)
	{
		if(is_native)
			return nativeGetFileTime(file_name.replace('\\', native_sep),
									 create_time, last_access_time,last_write_time);
		else
			return false;
	}

	public static native boolean nativeGetFileTime(	String file_name,
													FileTime create_time,
													FileTime last_access_time,
													FileTime last_write_time);

	/**
	  * Converts a 64 bit file time to a 32 bit file time (DOS date and time).
	  * @param file_time The FileTime object to be converted.
	  * @param date_time The DateTime object that will receive the converted
	  *        FileTime.
	  */
	public static boolean FileTimeToDosDateTime(FileTime file_time,
												DateTime date_time )
	{
		if(is_native)
			return nativeFileTimeToDosDateTime(file_time, date_time);
		else
			return false;
	}

	public static native boolean nativeFileTimeToDosDateTime(FileTime file_time, DateTime date_time);

	/**
	  * Sets the date and time that a file or directory was created, last
	  * accessed, or last modified.
	  * @param file_name The file or directory for which to set the times.
	  * @param create_time FileTime object that will be used to set the
	  *        creation date and time.
	  * @param last_access_time FileTime object that will be used to set the
	  *        last access date and time.
	  * @param last_write_time FileTime object that will be used to set the
	  *        last modification date and time.    
	  */
	public static boolean setFileTime(	String file_name,
										FileTime create_time,
										FileTime last_access_time,
										FileTime last_write_time)
	{
		if(is_native)
		return nativeSetFileTime(file_name.replace('\\', native_sep),
								 create_time, last_access_time,last_write_time);
		else
			return false;
	}

	public static native boolean nativeSetFileTime(	String file_name,
													FileTime create_time,
													FileTime last_access_time,
													FileTime last_write_time);

	/**
	  * Converts a 32 bit file time (DOS date and time) to a 64 bit file time.
	  * @param date_time The DateTime object to be converted.
	  * @param file_time The FileTime object that will receive the converted
	  *        DateTime.
	  */
	public static boolean DosDateTimeToFileTime(	DateTime date_time,
													FileTime file_time)
	{
		if(is_native)
			return nativeDosDateTimeToFileTime(date_time, file_time);
		else
			return false;

	}

	public static native boolean nativeDosDateTimeToFileTime(DateTime date_time, FileTime file_time);


	/**
	 * 
	 * @param filename path of the file whose last access time is to be obtained 
	 * @return long last access time;
	 * if native, the last access time is retrieved natively and scaled by 1000;
	 * if java, then last modification time is returned
	 * if the java attempt fails this returns zero
	 */
	public static long getFileLastAccessTime(String filename)
	{
		if(is_native)
			return  nativeGetFileTimeMillis(filename, LAST_ACCESS_TIME)*1000;
		else
			return getFileTimeMillis(filename);
	}

	/**
	 * 
	 * @param filename path of the file whose creation time is to be obtained 
	 * @return long creation time;
	 * if native, the creation time is retrieved natively and scaled by 1000;
	 * if java, then last modification time is returned
	 * if the java attempt fails this returns zero
	 */
	public static long getFileCreationTime(String filename)
	{
		if(is_native)
			return  nativeGetFileTimeMillis(filename, CREATION_TIME)*1000;
		else
			return getFileTimeMillis(filename);
	}

	/**
	 * 
	 * @param filename path of the file whose last modification time is to be obtained 
	 * @return long last modification time;
	 * if native, the last modification time is retrieved natively and scaled by 1000;
	 * if java, then last modification time is returned
	 * if the java attempt fails this returns zero
	 */
	public static long getFileLastModificationTime(String filename)
	{
		if(is_native)
			return  nativeGetFileTimeMillis(filename, LAST_MODIFICATION_TIME)*1000;
		else
			return getFileTimeMillis(filename);
	}

	/**
	 * Passed as time_kind to nativeGetFileTimeMillis; the native side must use the same codes.
	 */
	private static final int LAST_ACCESS_TIME = 0;
	private static final int CREATION_TIME = 1;
	private static final int LAST_MODIFICATION_TIME = 2;

	private static long getFileTimeMillis(String filename)
	{
		// Stays 0 if the path is missing, is a directory, or anything throws.
		long time = 0;
		try
		{
			File f = new File(filename);
			if (f != null && f.exists() && f.isFile())
				time = f.lastModified();
		}
		catch (Throwable t) {}
		return time;
	}

	private static native long nativeGetFileTimeMillis(String filename, int time_kind);


}
