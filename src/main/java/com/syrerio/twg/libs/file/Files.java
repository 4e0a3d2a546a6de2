package com.syrerio.twg.libs.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

/******************************************************************************
 * Routines for working with regular files. Instances of this class may not
 * be constructed.
 ******************************************************************************/
public abstract class Files {

  private static final int EOF = -1;	// End-Of-File marker

  /***************************************************************************
   ************************ Utility Routines *********************************
   ***************************************************************************/
  /***************************************************************************
   * Copy a named file to another, returning the number of bytes copied.
   ***************************************************************************/
  public static final
  long copy (String fromName, String toName) throws IOException {
    // Copies from offset 0 for the file's current length.
    return copy(fromName, toName, 0, length(fromName));
  }

  /***************************************************************************
   * Copy a named file to another over a range of bytes, returning the number 
   * of bytes actually copied.
   ***************************************************************************/
  public static final
  long copy (String fromName, String toName,
      long start, long length) throws IOException {
    int     bytes;	// number of bytes read
    byte[]  aBuf=new byte[512];	// byte buffer
    BufferedInputStream  anIn=
        new BufferedInputStream(new FileInputStream(fromName));
    long    total=0;

    // Skips to the start offset in the source.
    anIn.skip(start);
    // Deleting then creating makes the destination start empty rather than keep old bytes past the
    // copied range.
    delete(toName);
    create(toName);
    BufferedOutputStream  anOut=
        new BufferedOutputStream(new FileOutputStream(toName));

    while ((bytes=anIn.read(aBuf)) > 0) {
      // Trims the last chunk so no more than length bytes are written. A shorter source ends the
      // loop early, and the smaller total is returned.
      if ((bytes+total) > length) {
        bytes=(int)(length-total);
      }
      total+=bytes;
      anOut.write(aBuf, 0, bytes);
      if (total >= length) {
        break;
      }
    }
    anIn.close();
    anOut.close();
    return total;
  }

  /***************************************************************************
   * Delete a file.
   ***************************************************************************/
  public static final
  boolean delete (String name) {
    return new File(name).delete();
  }

  /***************************************************************************
   * Tell if a file exists.
   ***************************************************************************/
  public static final
  boolean exists (String name) {
    return new File(name).exists();
  }

  /***************************************************************************
   * Tell if a file is writable.
   ***************************************************************************/
  public static final
  boolean canWrite (String name) {
    return new File(name).canWrite();
  }

  /***************************************************************************
   * Rename a file.
   ***************************************************************************/
  public static final
  boolean rename (String fromName, String toName) {
    return new File(fromName).renameTo(new File(toName));
  }

  /***************************************************************************
   * Get the length of a file.
   ***************************************************************************/
  public static final
  long length (String name) {
    return new File(name).length();
  }

  /***************************************************************************
   * Create a file if it does not already exist.
   ***************************************************************************/
  public static final
  boolean create (String name) throws IOException {
    // Returns true only when this call created the file; opening with "rw" creates it empty.
    boolean  aResult=!exists(name);

    if (aResult) {
      RandomAccessFile aFile=new RandomAccessFile(name, "rw");
      aFile.close();
    }
    return aResult;
  }

  /***************************************************************************
   * Read characters from a file.
   ***************************************************************************/
  public static final
  char[] readChars(String name) throws IOException {
    long  len=length(name);

    // Arrays are indexed by int, so a larger file cannot be held in one buffer.
    if (len > (long)Integer.MAX_VALUE) {
      throw new IOException
          ("File size limit exceeded for: " + name + "\n");
    }
    char  buf[]=new char[(int)len];
    FileReader  aFile=new FileReader(name);
    // Trims the buffer to the chars actually read. Math.max keeps an end-of-stream -1 from
    // becoming a negative length.
    buf=java.util.Arrays.copyOf(buf, Math.max(aFile.read(buf), 0));
    aFile.close();
    return buf;
  }

  /***************************************************************************
   * Read a file into a String.
   ***************************************************************************/
  public static final
  String read(String name) throws IOException {
    return new String(readChars(name));
  }

}
