/*
 * Deletes from a directory tree every file whose relative path matches an entry in a given jar, or
 * with -listonly only reports the matches. main reads the options and passes the last two
 * arguments to DeleteJarFiles. That method checks both paths, walks the tree with FileTreeEnum,
 * turns each path into a jar-style entry name and looks it up in the jar.
 */
package com.syrerio.twg.libs.zipfile;

import com.syrerio.twg.libs.FileTreeEnum;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class DeleteJarFiles 
{
	public static void main(String argv[])
	{
		if (argv.length < 2)
		{
			System.err.println("DeleteJarFiles usage error:");
			System.err.println("DeleteJarFiles [-listonly] [-quiet] jarfilepath directorypath");
			return;
		}
		
		boolean listonly = false;
		boolean verbose = true;

		int i;
		// Options are read only from the arguments before the last two, which are always taken as
		// the jar and the directory; unknown options are ignored.
		for (i=0; i<argv.length-2; i++)
		{
			if (argv[i].equals("-listonly"))
				listonly=true;
			else if (argv[i].equals("-quiet"))
				verbose=false;
		}
		
		try
		{
			if (!DeleteJarFiles(argv[i], argv[i+1], listonly, verbose) && verbose)
				System.out.println("DeleteJarFiles - no files found");
			
			if (verbose)
				System.out.println("DeleteJarFiles - done");
		}
		catch (IOException e)
		{
			System.err.println("DeleteJarFiles error - " + e);
		}
		
		return;
	}
	
	public static boolean DeleteJarFiles(String jar, String directory, boolean listonly, boolean verbose) throws IOException
	{
		boolean foundfile = false;
		
		File file = new File(jar);
		if (!file.exists())
			throw new IOException("Specified jar file not found: " + jar);

		file = new File(directory);
		if (!file.isDirectory())
			throw new IOException("Specified directory not found: " + directory);

		FileTreeEnum ft = new FileTreeEnum(directory);

		// Example: directory out gives offset 4, so out/a/b.class becomes a/b.class, and a
		// backslash form becomes the same name after the separator swap below.
		int pathname_offset = file.getPath().length()+1;   // as FileTreeEnum gives it: "dir/" is "dir"
		ZipFile zf = new ZipFile(jar);
		
		while (ft.hasMoreElements())
		{
			String filename = (String)ft.nextElement();
			filename = filename.substring(pathname_offset);
			filename = filename.replace('\\','/');   // zip format expects '/' separator
			
			if (zf.getEntry(filename) != null)
			{
				foundfile = true;

				if (listonly)
				{
					if (verbose)
						System.out.println("Found file " + filename);
				}
				else
				{
					file = new File(directory, filename);
					file.delete();
					if (verbose)
						System.out.println("Deleted file " + filename);
				}
			}
		}

		return foundfile;
	}
}
