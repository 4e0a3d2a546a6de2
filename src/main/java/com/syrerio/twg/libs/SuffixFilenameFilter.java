package com.syrerio.twg.libs;

import java.io.File;
import java.io.FilenameFilter;

/** This class implements a filter for retrieving filenames with a specific suffix.
 *  The comparison ignores case.
 */
public class SuffixFilenameFilter implements FilenameFilter {
	private String suffix;
	public SuffixFilenameFilter(String suffix) {
		// Both sides are uppercased with the default locale so the match ignores case; a null
		// suffix throws NullPointerException here.
		this.suffix = suffix.toUpperCase();
	}
	public final boolean accept(File dir, String name) {		
		return (name.toUpperCase().endsWith(suffix) ? true : false);
	}
	
	/** Returns filenames with the specified suffix from the specified directory,
	 *  or null if it is not a directory.
	 * @param directory the directory to search
	 * @param suffix the suffix to match
	 */
	public static String[] findFilenamesWithSuffix(String directory, String suffix) {
		File dir = new File(directory);
		if (dir != null && dir.isDirectory()) {
			FilenameFilter filter = new SuffixFilenameFilter(suffix);
			// File.list can still return null if the directory cannot be read.
			return dir.list(filter);
		}
		return null;
	}
}
