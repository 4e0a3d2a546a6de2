package com.syrerio.twg.libs;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 *  An extension of the standard File object that allows for
 *  UNC (Universal Naming Convention) files.  Allows for naive
 *  implementation if the native bmfsfunc library is not 
 *  found on the machine.
 */


public class UNCFile extends File implements Serializable {

    // toggle for naive implementation
    private static boolean native_found = true;
    /**
     * The provider is set only when the native library is absent. It stays null if loading it
     * failed, and paths are then used unmapped.
     */
    private static NativeUNCFileProvider provider;
    
    // naive file object if necessary
    private File file = null;

    private static final long serialVersionUID = 301077366599181567L;

    static {

        // try to load the native library
        try { 
            // The library load result decides, for every instance, whether the native calls or the
            // mapped plain File are used.
            System.loadLibrary( "bmfsfunc" );
        } catch ( SecurityException x ) {
            native_found = false;
            // Because this rethrows from a static initializer, class initialization fails and
            // UNCFile cannot be used.
            throw x;
        } catch ( UnsatisfiedLinkError u ) {
            // A missing library is not an error. The class switches to the plain File fallback.
            native_found = false;
        }
        
        // without the native library, fall back to a path mapping provider
        if ( ! native_found ) {
            initProvider(); 
        }
    }


    /**
     *  Create an UNCFile from a path name.
     *
     *  @param  path
     */

    public UNCFile( String path ) {
        super( path );
        // The mapped File is built from the path the superclass stores. In native mode the
        // overrides below never consult it.
        file = mapPath( getPath() );
    }


    /**
     *  Create an UNCFile from a parent pathname and a child pathname string.
     * 
     *  @param  path
     *  @param  name
     */

    public UNCFile( String path, String name ) {
        super( path, name );
        file = mapPath( getPath() );
    }


    /**
     *  Create an UNCFile from a parent abstract pathname and a child pathname string.
     * 
     *  @param  dir
     *  @param  name
     */

    public UNCFile( File dir, String name ) {
        super( dir, name );
        file = mapPath( getPath() );
    }


    /**
     *  Returns an external mapped path or directly mapped path name of this
     *  abstract pathname.
     * 
     *  @return  mapped path
     */

    public String getLocalPath() {
        // In native mode the path is returned unchanged. Otherwise the provider's mapped path is
        // returned.
        if ( native_found ) {
            return getPath();
        } else {
            return file.getPath();
        }
    }


	/**
	 * Returns the pathname string of this file's parent, or null if
	 * this pathname does not name a parent abstract pathname.
	 *
	 * @return  The string form of the abstract pathname of this
	 *		file's parent, or <code>null</code> if this
	 *		pathname does not name a parent
	 */

	public String getParent() {
        String path;
        int index, root;

        // get naive results if necessary
        if ( ! native_found ) {
            return file.getParent();
        }

        // get native results ...

		path = getPath();
		index = path.lastIndexOf(File.separatorChar);
		if (index < 0) {
			return null;
		}
        // For a UNC path such as \\srv\share\a, root is the separator after the server name,
        // searched from index 2 to skip the leading pair. A parent exists only past the share, so
        // \\srv\share\a gives \\srv\share and \\srv\share gives null.
        if (isUNC()){
            root = path.indexOf(File.separatorChar, 2); 
            if (root < 0 || root >= index)
                return null;
            return path.substring(0, index);
        }
        // When the only separator is the root one, the parent keeps it. For example, C:\dir gives
        // C:\ and C:\ itself gives null.
        if (isAbsolute() && path.indexOf(File.separatorChar) == index) {
            if (index < path.length() -1 )
                return path.substring(0, index + 1);
            else
                return null;
        }
		// Otherwise the last separator and the name after it are dropped, so C:\a\b gives C:\a.
		return path.substring(0, index);
	}


    // native methods not defined in File
    private native boolean exists0_unc();
    private native boolean canWrite0_unc();
    private native boolean canRead0_unc();
    private native boolean isFile0_unc();
    private native boolean isDirectory0_unc();
    /**
     * These native methods work only with the library loaded. Every caller here reaches them only
     * when native_found is true.
     */
    private native boolean isUNC();
    private native long lastModified0_unc();
    private native long length0_unc();
    private native boolean mkdir0_unc();
    private native boolean renameTo0_unc( File dest );
    private native boolean delete0_unc();
    private native boolean rmdir0_unc();
    private native String[] list0_unc();
    private native String canonPath_unc( String path) throws IOException;

    
    /**
     * Tests whether the file or directory denoted by this abstract pathname exists.
     *
     * @return true if and only if the file or directory denoted by this abstract 
     *      pathname exists; false otherwise
     *
	 * @throws SecurityException
     *	If a security manager exists and its <code>{@link
     *	java.lang.SecurityManager#checkRead(java.lang.String)}</code> method 
     *	denies read access to the file or directory
     */

    public boolean exists() {

        if ( ! native_found ) {
            return file.exists();
        } else {
            // The native call does not go through File's implementation, so the same permission
            // check File would make is made here first. The overrides below follow the same
            // pattern.
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return exists0_unc();
        }
    }


    /**
     * Tests whether the file or directory denoted by this abstract pathname is writable.
     *
     * @return  <code>true</code> if and only if the file or directory denoted
     *          by this abstract pathname exists and is writable;
     *          <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkWrite(java.lang.String)}</code>
     *          method denies write access to the file or directory
     */

    public boolean canWrite() {

        if ( ! native_found ) {
            return file.canWrite();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkWrite(getPath());
            }
            return canWrite0_unc();
        }
    }


    /**
     * Tests whether the file or directory denoted by this abstract pathname is readable.
     *
     * @return  <code>true</code> if and only if the file or directory denoted
     *          by this abstract pathname exists and is readable;
     *          <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method denies read access to the file or directory
     */

    public boolean canRead() {

        if ( ! native_found ) {
            return file.canRead();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return canRead0_unc();
        }
    }


    /**
     * Tests whether the file denoted by this abstract pathname is a normal file.
     * A file is <em>normal</em> if it is not a directory and, in addition,
     * satisfies other system-dependent criteria.  Any non-directory file
     * created by a Java application is guaranteed to be a normal file.
     *
     * @return  <code>true</code> if and only if the file denoted by this
     *          abstract pathname exists <em>and</em> is a normal file;
     *          <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method denies read access to the file
     */

    public boolean isFile() {

        if ( ! native_found ) {
            return file.isFile();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return isFile0_unc();
        }
    }


    /**
     * Tests whether the file denoted by this abstract pathname is a directory.
     *
     * @return <code>true</code> if and only if the file denoted by this
     *          abstract pathname exists <em>and</em> is a directory;
     *          <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method denies read access to the file
     */

    public boolean isDirectory() {

        if ( ! native_found ) {
            return file.isDirectory();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return isDirectory0_unc();
        }
    }


    /**
     * Tests whether this abstract pathname is absolute.
     * 
     * @return <code>true</code> if this abstract pathname is absolute,
     *          <code>false</code> otherwise
     */

    public boolean isAbsolute() {

        if ( ! native_found ) {
            return file.isAbsolute();
        } else {
            // getParent relies on this in native mode when deciding whether to keep a root
            // separator.
            return isAbsolute0_unc();
        }
    }

    private native boolean isAbsolute0_unc();


    /**
     * Returns the time that the file denoted by this abstract pathname was last modified.
     *
     * @return  A <code>long</code> value representing the time the file was
     *          last modified, measured in milliseconds since the epoch
     *          (00:00:00 GMT, January 1, 1970), or <code>0L</code> if the
     *          file does not exist or if an I/O error occurs
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method denies read access to the file
     */

    public long lastModified() {

        if ( ! native_found ) {
            return file.lastModified();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return lastModified0_unc();
        }
    }


    /**
     * Returns the length of the file denoted by this abstract pathname.
     * The return value is unspecified if this pathname denotes a directory.
     *
     * @return  The length, in bytes, of the file denoted by this abstract
     *          pathname, or <code>0L</code> if the file does not exist
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method denies read access to the file
     */

    public long length() {

        if ( ! native_found ) {
            return file.length();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return length0_unc();
        }
    }


    /**
     * Creates the directory named by this abstract pathname.
     *
     * @return  <code>true</code> if and only if the directory was created;
     *          <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkWrite(java.lang.String)}</code>
     *          method does not permit the named directory to be created
     */

    public boolean mkdir() {

        if ( ! native_found ) {
            return file.mkdir();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkWrite(getPath());
            }
            return mkdir0_unc();
        }
    }


    /**
     * Renames the file denoted by this abstract pathname.
     *
     * @param  dest  The new abstract pathname for the named file
     *
     * @return  <code>true</code> if and only if the renaming succeeded;
     *          <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkWrite(java.lang.String)}</code>
     *          method denies write access to either the old or new pathnames
     *
     * @throws  NullPointerException
     *          If parameter <code>dest</code> is <code>null</code>
     */

    public boolean renameTo( File dest ) {

        if ( ! native_found ) {
            // In fallback mode, a UNCFile destination is unwrapped to its mapped File so both
            // sides use mapped paths. A plain File is used as given.
            return file.renameTo( ( dest instanceof UNCFile ) ? ( (UNCFile) dest ).file : dest );
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkWrite(getPath());
                security.checkWrite(dest.getPath());
            }

            return renameTo0_unc( dest);
        }
    }


    /**
     * Creates the directory named by this abstract pathname,
     * including any necessary but nonexistent parent directories.
     *
     * @return  <code>true</code> if and only if the directory was created
     *          along with all necessary parent directories; <code>false</code>
     *          otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method does not permit verification of the existence of the
     *          named directory and all necessary parent directories; or if
     *          the <code>{@link java.lang.SecurityManager#checkWrite(java.lang.String)}</code>
     *          method does not permit the named directory and all necessary
     *          parent directories to be created
     */

    public boolean mkdirs() {

        if ( ! native_found ) {
            return file.mkdirs();
        } else {
            // An existing path gives false, as in File.mkdirs. A direct create is tried first.
            // Only if that fails is the parent chain built recursively before retrying, and the
            // recursion ends where getParent returns null, such as at a share or drive root.
            if (exists())
                return false;
            if (mkdir())
                return true;
            String parent = getParent();
            return (parent != null && (new UNCFile(parent)).mkdirs() && mkdir());
        }
    }


    /**
     * Returns an array of strings naming the files and directories in the
     * directory denoted by this abstract pathname.
     *
     * <p> If this abstract pathname does not denote a directory, then this
     * method returns <code>null</code>.  Otherwise an array of strings is
     * returned, one for each file or directory in the directory.  Names
     * denoting the directory itself and the directory's parent directory are
     * not included in the result.  Each string is a file name rather than a
     * complete path.
     *
     * <p> There is no guarantee that the name strings in the resulting array
     * will appear in any specific order; they are not, in particular,
     * guaranteed to appear in alphabetical order.
     *
     * @return  An array of strings naming the files and directories in the
     *          directory denoted by this abstract pathname.  The array will be
     *          empty if the directory is empty.  Returns <code>null</code> if
     *          this abstract pathname does not denote a directory.
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkRead(java.lang.String)}</code>
     *          method denies read access to the directory
     */

    public String[] list() {

        if ( ! native_found ) {
            return file.list();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkRead(getPath());
            }
            return list0_unc();
        }
    }


    /**
     * Deletes the file or directory denoted by this abstract pathname.  If
     * this pathname denotes a directory, then the directory must be empty in
     * order to be deleted.
     *
     * @return  <code>true</code> if and only if the file or directory is
     *          successfully deleted; <code>false</code> otherwise
     *
     * @throws  SecurityException
     *          If a security manager exists and its <code>{@link
     *          java.lang.SecurityManager#checkDelete}</code> method denies
     *          delete access to the file
     */

    public boolean delete() {

        if ( ! native_found ) {
            return file.delete();
        } else {
            SecurityManager security = System.getSecurityManager();
            if (security != null) {
                security.checkDelete(getPath());
            }
            // The native code has separate calls for directories and files, so the kind is checked
            // first. isDirectory repeats the read check.
            if (isDirectory())
                return rmdir0_unc();
            else
                return delete0_unc();
        }
    }


    /**
     *  Local helper to map a path given.
     *
     *  @param  dir   name of path or file
     *  @return File  correct File object
     */

    private File mapPath( String dir ) {
        // In native mode the path is wrapped unchanged. In fallback mode the provider's mapping is
        // used when a provider was loaded.
        if ( native_found )
            return new File( dir);
        else {
            if ( ( dir != null ) && ( provider != null ) ) {
                return new File( provider.getMappedPath( dir));
            } else {
                return new File(dir);
            }
        }
    }


    /**
     *  Init the path mapper.
     */

    static void initProvider() {
		// A class that fails to load leaves provider null, and mapPath then uses paths unmapped.
		String clsname = TWGEnvironment.getNativeUNCFileProviderClassName();
		Exception except = null;
		try {
			Class cls  = Class.forName( clsname );
			provider = (NativeUNCFileProvider) cls.newInstance();
		} catch ( ClassNotFoundException exc) {
			except = exc;
		} catch ( ClassCastException exc) {
			except = exc;
		} catch ( InstantiationException exc) {
			except = exc;
		} catch ( IllegalAccessException exc) {
			except = exc;
		}
    }


}
