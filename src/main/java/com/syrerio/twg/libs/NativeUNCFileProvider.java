package com.syrerio.twg.libs;

/**
 * Implemented by native services that can provide UNC file names for a given
 * local file name, that would be suitable to be accessed by other servers.
 */
public interface NativeUNCFileProvider {
	/**
	 * Maps a local file name to a UNC path that other servers can use.
	 */
	public String getMappedPath(String fileName);
}
