package com.syrerio.twg.libs;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
    This class provides an enumeration of the contents of a directory and,
    by default, all of its subdirectories. Another constructor provides more
    options for what type of items are reported upon.

    @see FilenameFilter
*/
public class FileTreeEnum implements Enumeration
{
   /**
    * Only the value 0 is ever used, so entries are reported as the given root joined with relative
    * names; any other value gives absolute paths.
    */
   int      enumType = 0; // 0 = relative path (file.getPath), else abs path
   File     directory;
   String[] files;
   int      index, cnt;
   Vector   directories = new Vector();
   boolean  recurse, includeFiles, includeDirs, includeRoot;
   Object   nextElement;
   FilenameFilter filter;

   /**
      Same as the two-arg constructor with a null filter: only returns
      files and recurses.
   */
   public FileTreeEnum(String dir_name)
   {
      // Recurses and returns files only, without directories or the root, and with no filter.
      this(dir_name, true, true, false, false, null);
   }

   /**
      Only returns files and recurses, using the specified filter.
   */
   public FileTreeEnum(String dir_name, FilenameFilter filter)
   {
      this(dir_name, true, true, false, false, filter);
   }

   /**
      Same as six-arg constructor, but uses null as the default filter

      @param dir_name the base directory for the tree enumeration.
      @param recurse If true, will recurse through sub-directories.
      @param includeFiles If true, will return directory entries.
      @param includeDirs If true, will return sub-directories.
      @param includeRoot If true, will include the root directory in the
      enumerator.
   */
   public FileTreeEnum(String dir_name, boolean recurse, boolean includeFiles,
                       boolean includeDirs, boolean includeRoot)
   {
      this(dir_name, recurse, includeFiles, includeDirs, includeRoot, null);
   }

   /**
      Performs full specification of tree enumerator.

      @param dir_name the base directory for the tree enumeration.
      @param recurse If true, will recurse through sub-directories.
      @param includeFiles If true, will return directory entries.
      @param includeDirs If true, will return sub-directories.
      @param includeRoot If true, will include the root directory in the
         enumerator.
      @param filter If non-null, will be used to filter the files listed in
         each directory.
   */
   public FileTreeEnum(String dir_name, boolean recurse, boolean includeFiles,
                       boolean includeDirs, boolean includeRoot,
                       FilenameFilter filter)
   {
      this.recurse      = recurse;
      this.includeFiles = includeFiles;
      this.includeDirs  = includeDirs;
      this.includeRoot  = includeRoot;
      this.filter       = filter;
      // The root must be listed before the first lookahead, because getNext() reads the listing
      // that loadDirectory() prepares.
      loadDirectory(dir_name);
      // When the root is included, it is reported exactly as passed in, with no File path
      // normalisation.
      if(includeRoot)
         nextElement = dir_name;
      else
         nextElement = getNext();
   }

   /**
    * The next element is always computed one step ahead, so construction already reads the file
    * system.
    */
   public boolean hasMoreElements()
   {
      return nextElement != null;
   }

   /**
    * Once the tree is exhausted this returns null instead of throwing; getNext() keeps returning
    * null after the end.
    */
   public Object nextElement()
   {
      Object nextReturn = nextElement;
      nextElement = getNext();
      return nextReturn;
   }

   private void loadDirectory(String dir_name)
   {
      directory = new File(dir_name);
      // A missing root or unreadable subdirectory gives an empty listing rather than an exception,
      // so the walk silently yields nothing for it.
      if(directory.exists())
         files = directory.list();
      else
         files = new String[0];
      // list() yields null for unreadable directories or plain files
      if(files == null)
         files = new String[0];
      cnt   = files.length;
      index = 0;
   }

   private Object getFileEnumObject(File file)
   {
      switch(enumType)
      {
         case 0:
            return (Object)file.getPath();
         default:
            return (Object)file.getAbsolutePath();
      }
   }

   private Object getNext()
   {
      String dir_name;
      File   file;

      while(index < cnt)
      {
         // Entries are named relative to the directory being listed, which keeps reported paths
         // based on the root as given.
         file = new File(directory, files[index]);
         index++;
         if(file.isDirectory())
         {
            // Subdirectories are only queued here and read after the current directory is
            // finished, so the walk is breadth-first.
            if(recurse)
               directories.addElement(file.getPath());
            // The filter is never applied to directories: they are returned and descended into
            // whatever it accepts.
            if(includeDirs)
               return getFileEnumObject(file);
         }
         else
         {
            // if no filter specified, or if the filter accepts then
            // return filename.  Apply filter if job is to return
            // names of files
            if(includeFiles && (filter == null || filter.accept(directory, file.getName())))
               return getFileEnumObject(file);
         }
      }

      // see if we have any more subdirectories
      try
      {
         // An empty queue makes firstElement() throw, which is how the walk signals its end. Each
         // step through an exhausted directory adds a recursive call.
         dir_name = (String)directories.firstElement();
         directories.removeElementAt(0);
         loadDirectory(dir_name);
         return getNext();
      }
      catch (NoSuchElementException e)
      {
         return null;
      }
   }

   /**
    * Returns a string describing this enumeration.
    */
   public String toString()
   {
      return new StringBuffer().append("FileTreeEnum=").append(directory.getPath()).toString();
   }

   public static void main(String[] args)
   {
      if(args.length < 1)
      {
         printHelp();
         return;
      }

      // The directory is always the last argument. Option letters are read only from the first
      // argument, and only when there are at least two.
      String dirname = args[args.length-1];
      File file = new File(dirname);
      if(!file.isDirectory())
      {
         System.out.println("Error: name specified is not a directory.");
         printHelp();
         return;
      }

      // The command-line defaults differ from the one-arg constructor: no recursion, and
      // directories are included.
      boolean recurse  = false;
      boolean includeFiles = true;
      boolean includeDirs = true;
      boolean includeRoot = false;

      if(args.length > 1)
      {
         String option;

         for(int i=0; i<args[0].length(); i++)
         {
            option = args[0].substring(i, i+1);

            if(option.equalsIgnoreCase("d"))
               includeDirs = false;
            else if(option.equalsIgnoreCase("f"))
               includeFiles = false;
            else if(option.equalsIgnoreCase("r"))
               recurse = true;
            else if(option.equalsIgnoreCase("i"))
               includeRoot = true;
         }
      }

      printFilenames(dirname, recurse, includeFiles, includeDirs, includeRoot);
   }

   private static void printHelp()
   {
      System.out.println("FileTreeEnum [rfd] dirname");
      System.out.println("Lists contents of the specified directory.");
      System.out.println("Options:");
      System.out.println("d = exclude directories");
      System.out.println("f = exclude files");
      System.out.println("r = recurse");
      System.out.println("i = include root directory");
   }



   public static void printFilenames(String dir_name, boolean recurse, boolean includeFiles, boolean includeDirs, boolean includeRoot)
   {
      FileTreeEnum tree = new FileTreeEnum(dir_name, recurse, includeFiles, includeDirs, includeRoot);

      while(tree.hasMoreElements())
         System.out.println(tree.nextElement());
   }
}
