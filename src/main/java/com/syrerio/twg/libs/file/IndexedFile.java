package com.syrerio.twg.libs.file;

import com.syrerio.twg.libs.LongSortSet;
import com.syrerio.twg.libs.Sizes;
import com.syrerio.twg.libs.adapter.EnumerationAdapter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

/*****************************************************************************
 * This class implements an indexed file organization.  Entries of
 * arbitrary length may be written, read or removed from the file.
 * Immediately after each write call the entry is fully applied to
 * the actual file.
 *****************************************************************************/
public class IndexedFile implements Sizes {

  /**
   * File layout: byte 0 is the configuration byte. When a header is configured, bytes 1 to 8 hold
   * its length as a long and the header itself starts at HEADER_POS. Entries follow from iStartPos
   * back to back: a marker of iMarkerBytes, a key of iKeyBytes, then the data. The marker is the
   * signed length of the whole entry, head included: positive for a live entry, negative for free
   * space. With the default widths (4 and 8) and 20 data bytes the marker is 32, and the next
   * entry starts 32 bytes later.
   */
  private RandomAccessFile     iRf;       // Random access file
  private Hashtable            iKeys=     // Keys and their positions
                               new Hashtable();
  /**
   * Maps a free block's length to its position. Several blocks may share a length, so lookups by
   * position go through findPos.
   */
  private LongSortSet          iFree=     // Position and length of free space
                               new LongSortSet();
  /**
   * Maps every block's position to its signed marker, live or free. combine treats neighbouring
   * indexes as neighbouring blocks in the file.
   */
  private LongSortSet          iMarkers=  // Position and length of all space
                               new LongSortSet();
  private String               iName;     // Name of file
  /**
   * Marker and key widths must be 1, 2, 4 or 8 to be read and written. Other widths read back as 0
   * and write nothing.
   */
  private byte                 iConfig,   // File configuration byte
                               iMarkerBytes=4, // Number of bytes
                               iKeyBytes=8,    // for each value
                               iHeadBytes;// Number of bytes in each entry head
  private long                 iHeaderBytes, // Number of bytes to header
                               iStartPos; // Position of first entry
  private boolean              iNew,      // True if file was new
                               iWrite;    // True if opened for writing
  /**
   * One configuration byte plus the 8-byte header length.
   */
  private static final byte  HEADER_POS=  // Position in file of header start
                               9;
  /**
   * Passed for markerBytes or keyBytes to keep the field defaults of 4 and 8.
   */
  protected static final byte
                               DEFAULT=   (byte)-1;// Use best default value

/*****************************************************************************
 ************************* Construction **************************************
 *****************************************************************************/
/*****************************************************************************
 * Constructs an IndexedFile instance for the named file.  No header
 * length or number of key bytes is associated.  If the file does not
 * yet exist it will be created.
 *
 * @param  aFileName  The name of the cache file
 * @param  permitWrite
 *                    If file may be written
 ******************************************************************************/
public IndexedFile (String     aFileName,
                    boolean    permitWrite)
              throws IOException
{
  this(aFileName, permitWrite, DEFAULT, DEFAULT, 0);
} // IndexedFile(aFileName, permitWrite)
/*****************************************************************************
 * Constructs an IndexedFile instance for the named file.  No header
 * length is associated.  If the file does not yet exist it will be
 * created.
 *
 * @param  aFileName  The name of the cache file
 * @param  permitWrite
 *                    If file may be written
 * @param  markerBytes
 *                    Number of bytes for each marker value
 * @param  keyBytes   Number of bytes for each key value
 ******************************************************************************/
public IndexedFile (String     aFileName,
                    boolean    permitWrite,
                    byte       markerBytes,
                    byte       keyBytes)
              throws IOException
{
  this(aFileName, permitWrite, markerBytes, keyBytes, 0);
} // IndexedFile(aFileName, permitWrite, markerBytes, keyBytes)
/*****************************************************************************
 * Constructs an IndexedFile instance for the named file.  If the file does
 * not yet exist it will be created.
 *
 * @param  aFileName  The name of the cache file
 * @param  permitWrite
 *                    If file may be written
 * @param  markerBytes
 *                    Number of bytes for each marker value
 * @param  keyBytes   Number of bytes for each key value
 * @param  headerBytes
 *                    Number of bytes to header
 ******************************************************************************/
public IndexedFile (String     aFileName,
                    boolean    permitWrite,
                    byte       markerBytes,
                    byte       keyBytes,
                    long       headerBytes)
              throws IOException
{
  iName=aFileName;
  iWrite=permitWrite;
  iRf=new RandomAccessFile(iName, permitWrite ? "rw" : "r");
  // An empty file reads -1 here and gets a fresh configuration from the arguments. An existing
  // file's configuration byte overrides markerBytes, keyBytes and headerBytes.
  int  config=iRf.read();

  if (config == -1) {
    iMarkerBytes=markerBytes == DEFAULT ? iMarkerBytes : markerBytes;
    iKeyBytes=keyBytes == DEFAULT ? iKeyBytes : keyBytes;
    iHeaderBytes=headerBytes;
    newConfig();
    iNew=true;
  } else {
    applyConfig(config);
  }
  // Must follow the configuration step, which may replace both widths.
  iHeadBytes=(byte)(iMarkerBytes+iKeyBytes);
  // Rebuilds the in-memory key and free-space maps by walking the file. No index is stored on
  // disk.
  makeIndex();
} // IndexedFile(aFileName, permitWrite, markerBytes, keyBytes, headerBytes)
/*****************************************************************************
 * Closes this instance.  Performs the inverse of the constructor.
 * Although this method may rarely be used explicitly, it is standard
 * in all objects.  It is called implicitly by the Java language.  It
 * must be called with super.finalize() as its last call when overridden
 *
 * @throws  IOException
 *                    Cannot complete finalize()
 ******************************************************************************/
protected void finalize ()
                 throws IOException
{
  // Through close(), this packs the file when it was opened for writing.
  close();
  try {
    super.finalize();
  } catch (Throwable e) {

    throw new IOException("Cannot complete finalize(): " + e);
  }
} // finalize()

/*****************************************************************************
 ********************** Configuration Support *********************************
 *****************************************************************************/
/*****************************************************************************
 * Creates a new configuration for this new file.
 *
 ******************************************************************************/
private void newConfig ()
                 throws IOException
{
  // Bits 6-7 hold the header type (1 none, 2 present), bits 3-5 the marker width and bits 0-2 the
  // key width, each stored minus one. The defaults with no header give 0 | 3<<3 | 7 = 31.
  iConfig=(byte)(encode(6, iHeaderBytes == 0 ? (byte)1 :
                        (byte)2) // Set header type
                  | encode(3, iMarkerBytes) // and number of bytes
                  | encode(0, iKeyBytes)); // for each type
  iRf.seek(0);
  iRf.writeByte(iConfig);
  // Sets iStartPos before fill, which uses it as the end of the header area.
  setPositions(iHeaderBytes);
  if (iHeaderBytes != 0) {
    // Written right after the configuration byte, at position 1, so the header begins at
    // HEADER_POS.
    iRf.writeLong(iHeaderBytes);
    // Zeroes exactly headerBytes bytes, positions 9 through iStartPos-1 inclusive.
    fill((byte)0, HEADER_POS, iStartPos-1);
  }
} // newConfig()
/*****************************************************************************
 * Fetches the configuration value from this named file.
 *
 * @throws  IOException
 *                    Cannot read header length
 * @param  config     The configuration value
 ******************************************************************************/
private void applyConfig (int config)
                    throws IOException
{
  iConfig=(byte)config;
  iMarkerBytes=extract(3);
  iKeyBytes=extract(0);
  // Header type 2 means the header length follows at position 1, where the file pointer stands
  // after the constructor read the configuration byte.
  if (extract(6) != 1) {
    iHeaderBytes=iRf.readLong();
  }
  setPositions(iHeaderBytes);
} // applyConfig(config)
/*****************************************************************************
 * Sets the starting position.
 *
 * @param  headerBytes
 *                    Number of bytes to header
 ******************************************************************************/
private void setPositions (long headerBytes)
                     throws IOException
{
  // With no header, entries start right after the configuration byte. With a 100-byte header they
  // start at 109.
  iStartPos=(headerBytes == 0) ? 1 : HEADER_POS+headerBytes;
} // setPositions(headerBytes)
/*****************************************************************************
 * Takes the configuration byte value and returns the configuration value.
 * Each configuration value is decided by 3 bits.
 *
 * @param  pos        Bit position of the value
 ******************************************************************************/
private byte extract (int pos)
{
  // Adds back the one that encode subtracted, so three bits cover 1 to 8. Configuration 31 gives
  // markers of 4 and keys of 8.
  return (byte)(1+((iConfig >>> pos) & 7));
} // extract(pos)
/*****************************************************************************
 * Builds the configuration byte value using the configuration value sent here.
 *
 * @param  pos        Position required
 * @param  value      The value to save
 ******************************************************************************/
private int encode (int  pos,
                    byte value)
{
  // Stores value-1 in three bits, so a value above 8 wraps: 9 reads back as 1.
  return ((value-1) & 7)<<pos ;
} // encode(pos, value)

/*****************************************************************************
 ************************* Public Reading Methods ****************************
 *****************************************************************************/
/*****************************************************************************
 * Reads an array of bytes.
 *
 * @param  key        Key value of entry
 * @param  aBytes     Byte values to return
 *
 ******************************************************************************/
public synchronized int read (long     key,
                              byte[]   aBytes)
                 throws IOException
{
  // Synchronized because the seek and the following read share one file pointer. A missing key
  // throws before any read. Nothing stops a read at the entry's end, so callers should read at
  // most length(key) bytes.
  readCommon(key);
  return iRf.read(aBytes);
} // read(key, aBytes)
/*****************************************************************************
 * Reads an array of bytes.
 *
 * @param  key        Key value of entry
 * @param  aBytes     Byte values to return
 * @param  off        Array offset
 * @param  len        Number of bytes to read
 *
 ******************************************************************************/
public synchronized int read (long     key,
                              byte[]   aBytes,
                              int      off,
                              int      len)
                 throws IOException
{
  readCommon(key);
  return iRf.read(aBytes, off, len);
} // read(key, aBytes, off, len)
/*****************************************************************************
 * Reads a boolean from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized boolean readBoolean (long key)
                          throws IOException
{
  readCommon(key);
  return iRf.readBoolean();
} // readBoolean(key)
/*****************************************************************************
 * Reads a character from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized char readChar (long   key)
                    throws IOException
{
  readCommon(key);
  return iRf.readChar();
} // readChar(key)
/*****************************************************************************
 * Reads a double from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized double readDouble (long key)
                      throws IOException
{
  readCommon(key);
  return iRf.readDouble();
} // readDouble(key)
/*****************************************************************************
 * Reads a float from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized float readFloat (long  key)
                     throws IOException
{
  readCommon(key);
  return iRf.readFloat();
} // readFloat(key)
/*****************************************************************************
 * Reads a integer from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized long readInt (long key)
                   throws IOException
{
  readCommon(key);
  return iRf.readInt();
} // readInt(key)
/*****************************************************************************
 * Reads a text line from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized String readLine (long key)
                             throws IOException
{
  readCommon(key);
  return iRf.readLine();
} // readLine(key)
/*****************************************************************************
 * Reads a long integer from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized long readLong (long key)
                    throws IOException
{
  readCommon(key);
  return iRf.readLong();
} // readLong(key)
/*****************************************************************************
 * Reads a short integer from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized short readShort (long key)
                      throws IOException
{
  readCommon(key);
  return iRf.readShort();
} // readShort(key)
/*****************************************************************************
 * Reads an unsigned byte from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized int readUnsignedByte (long key)
                        throws IOException
{
  readCommon(key);
  return iRf.readUnsignedByte();
} // readUnsignedByte(key)
/*****************************************************************************
 * Reads an unsigned short integer from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized int readUnsignedShort (long key)
                         throws IOException
{
  readCommon(key);
  return iRf.readUnsignedShort();
} // readUnsignedShort(key)
/*****************************************************************************
 * Reads a UTF-8 string from this file.
 *
 * @param  key        Key value of entry
 ******************************************************************************/
public synchronized String readUTF (long key)
                      throws IOException
{
  readCommon(key);
  return iRf.readUTF();
} // readUTF(key)

/*****************************************************************************
 ************************* Public Writing Methods ****************************
 *****************************************************************************/
/*****************************************************************************
 * Writes an array of bytes.
 *
 * @param  key        Key value of entry
 * @param  aBytes     Byte values to write
 * @param  off        Byte offset
 * @param  len        Number of bytes to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void write (long     key,
                                byte[]   aBytes,
                                int      off,
                                int      len)
                   throws IOException
{
  // writeCommon reserves space and writes the head, leaving the file pointer on the data. The size
  // passed must equal the bytes written next.
  writeCommon(key, len);
  iRf.write(aBytes, off, len);
} // write(key, aBytes, off, len)
/*****************************************************************************
 * Writes an array of bytes.
 *
 * @param  key        Key value of entry
 * @param  aBytes     Byte values to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void write (long     key,
                                byte[]   aBytes)
                   throws IOException
{
  writeCommon(key, aBytes.length);
  iRf.write(aBytes);
} // write(key, aBytes)
/*****************************************************************************
 * Writes a boolean to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeBoolean (long     key,
                                       boolean  value)
                          throws IOException
{
  writeCommon(key, 1);
  iRf.writeBoolean(value);
} // writeBoolean(key, value)
/*****************************************************************************
 * Writes a byte value to the file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeByte (long  key,
                                    int   value)
                   throws IOException
{
  writeCommon(key, 1);
  iRf.writeByte(value);
} // writeByte(key, value)
/*****************************************************************************
 * Writes the low-byte of a String to this file.
 *
 * @param  key        Key value of entry
 * @param  aString    String to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeBytes (long  key,
                                     String      aString)
                    throws IOException
{
  // writeBytes keeps only the low byte of each char, so this is one byte per char.
  writeCommon(key, aString.length());
  iRf.writeBytes(aString);
} // writeBytes(key, aString)
/*****************************************************************************
 * Writes a character to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeChar (long  key,
                                    int   value)
                   throws IOException
{
  writeCommon(key, 2);
  iRf.writeChar(value);
} // writeChar(key, value)
/*****************************************************************************
 * Writes characters to this file.
 *
 * @param  key        Key value of entry
 * @param  aString    String to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeChars (long  key,
                                     String      aString)
                    throws IOException
{
  // writeChars writes two bytes per char.
  writeCommon(key, 2*aString.length());
  iRf.writeChars(aString);
} // writeChars(key, aString)
/*****************************************************************************
 * Writes an integer to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeInt (long  key,
                                   int   value)
                  throws IOException
{
  writeCommon(key, 4);
  iRf.writeInt(value);
} // writeInt(key, value)
/*****************************************************************************
 * Writes a double to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeDouble (long    key,
                                      double  value)
                     throws IOException
{
  writeCommon(key, 8);
  iRf.writeDouble(value);
} // writeDouble(key, value)
/*****************************************************************************
 * Writes a float to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeFloat (long   key,
                                     float  value)
                    throws IOException
{
  writeCommon(key, 4);
  iRf.writeFloat(value);
} // writeFloat(key, value)
/*****************************************************************************
 * Writes a long integer to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeLong (long  key,
                                    long  value)
                   throws IOException
{
  writeCommon(key, 8);
  iRf.writeLong(value);
} // writeLong(key, value)
/*****************************************************************************
 * Writes a short integer to this file.
 *
 * @param  key        Key value of entry
 * @param  value      The value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeShort (long   key,
                                     short  value)
                    throws IOException
{
  writeCommon(key, 2);
  iRf.writeShort(value);
} // writeShort(key, value)
/*****************************************************************************
 * Writes a UTF-8 string out.
 *
 * @param  key        Key value of entry
 * @param  aString    String to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
public synchronized void writeUTF (long key,
                                   String     aString)
                  throws IOException
{
  // writeUTF prefixes a 2-byte length, which sizeOfUTF includes.
  writeCommon(key, sizeOfUTF(aString));
  iRf.writeUTF(aString);
} // writeUTF(key, aString)
/*****************************************************************************
 * Writes the header.
 *
 * @param  aBytes     Array of header byte values
 *
 * @throws  IOException
 *                    Cannot complete header write
 ******************************************************************************/
public synchronized void writeHeader (byte[] aBytes)
                        throws IOException
{
  int len=aBytes.length;

  // A shorter array is allowed and leaves the rest of the header area unchanged. With no header
  // configured, any non-empty array is rejected.
  if (len > iHeaderBytes) {

    throw new IOException("Header to write length: " + len
        + " exceeds header length: " + iHeaderBytes);
  }
  iRf.seek(HEADER_POS);
  iRf.write(aBytes);
} // writeHeader(aBytes)
/*****************************************************************************
 * Reads and returns the header.
 *
 * @throws  IOException
 *                    Cannot complete header read
 ******************************************************************************/
public synchronized byte[] readHeader ()
                             throws IOException
{
  // Zero-length when the file has no header.
  byte[] aResults=new byte[(int)iHeaderBytes];

  iRf.seek(HEADER_POS);
  iRf.read(aResults);
  return aResults;
} // readHeader()
/*****************************************************************************
 * Reads an array of bytes.
 *
 * @param  key        Key value of entry
 *
 * @throws  IOException
 *                    Cannot complete read
 ******************************************************************************/
public synchronized byte[] readBytes (long key)
                        throws IOException
{
  // Sized from the entry's marker; a missing key throws here.
  byte[] aBytes=new byte[length(key)];

  read(key, aBytes);
  return aBytes;
} // readBytes(key)
/*****************************************************************************
 * Logically removes an entry from the indexed file.
 *
 * @param  key        Key value of entry
 *
 * @throws  IOException
 *                    Cannot complete remove
 ******************************************************************************/
public synchronized void remove (long key)
                  throws IOException
{
  // An absent key gives null from the map, and free ignores null.
  free((Long)iKeys.remove(new Long(key)));
} // remove(key)
/*****************************************************************************
 * Recover free space by packing the file.  Each entry is moved into
 * the first space available, consequently, no free space remains in the file.
 *
 * @throws  IOException
 *                    Cannot complete pack operation
 ******************************************************************************/
public synchronized void pack ()
                throws IOException
{
  // Entries move during packing, so all three maps are discarded and rebuilt from the file.
  packOnly();
  iKeys.clear(); iFree.reset(); iMarkers.reset();
  makeIndex();
} // pack()
/*****************************************************************************
 * Close this cache file and release associated system resources.
 *
 * @throws  IOException
 *                    Cannot close file
 ******************************************************************************/
public synchronized void close ()
                throws IOException
{
  close(true);
} // close()
/*****************************************************************************
 * Close this cache file and release associated system resources.
 *
 * @param  pack       Do a pack on close
 *
 * @throws  IOException
 *                    Cannot close file
 ******************************************************************************/
public synchronized void close (boolean  pack)
                throws IOException
{
  // A file opened read-only is never packed.
  if (pack) {
    if (iWrite) {
      packOnly();
    }
  }
  iRf.close();
} // close(pack)
/*****************************************************************************
 * Returns an enumerator over this IndexedFile's keys.  These values may be
 * passed to read and write methods.
 *
 ******************************************************************************/
public synchronized Enumeration keys ()
{
  return new EnumerationAdapter(iKeys.keys());
} // keys()
/*****************************************************************************
 * Returns an enumerator over this IndexedFile's values, each as an array
 * of bytes.
 *
 ******************************************************************************/
public synchronized Enumeration elements ()
{
  // Each element is read only when requested. An entry that cannot be read yields null.
  return new IndexedFileEnumerator();
} // elements()

/*****************************************************************************
 * Returns the number of header bytes, will return 0 if no header exists.
 *
 ******************************************************************************/
public long headerLength ()
{
  return iHeaderBytes;
} // headerLength()
/*****************************************************************************
 * Returns the number of values stored in this instance.
 *
 ******************************************************************************/
public int size ()
{
  return iKeys.size();
} // size()
/*****************************************************************************
 * Tests if this IndexedFile instance is empty.
 *
 ******************************************************************************/
public boolean isEmpty ()
{
  return iKeys.isEmpty();
} // isEmpty()
/*****************************************************************************
 * Returns a boolean indicating if this IndexedFile is a new file.
 *
 ******************************************************************************/
public boolean isNew () {
  return iNew;
}

/*****************************************************************************
 * Returns the length, in bytes, of this value.
 *
 * @param  key        Key value of entry
 *
 * @throws  IOException
 *                    Cannot complete operation
 ******************************************************************************/
public int length (long key)
            throws IOException
{
  // The marker counts the head as well: a 32-byte entry with a 12-byte head holds 20 data bytes.
  return (int)(getMarker(getPos(key))-iHeadBytes);
} // length(key)

/*****************************************************************************
 ********************** Common Support Methods *******************************
 *****************************************************************************/
/*****************************************************************************
 * Scan the file constructing key and free space information.
 *
 ******************************************************************************/
private void makeIndex ()
                 throws IOException
{
  long  pos=iStartPos,
        mk;

  // Advances by the marker's absolute value, so free blocks are stepped over by their length too.
  // A zero marker throws in readMarker rather than looping forever.
  for (long length=iRf.length();pos < length;pos+=Math.abs(mk)) {
    iRf.seek(pos);
    mk=readMarker(pos);
    // A head cut short by the end of the file is recorded under key 0.
    makeEntry(pos+iHeadBytes <= length ? readKey() : 0, pos, mk);
  }
} // makeIndex()
/*****************************************************************************
 * Reads a value within 1, 2, 4 or 8 bytes.
 *
 * @param  size       Size of value
 *
 * @throws  IOException
 *                    Cannot complete read
 ******************************************************************************/
private long readSelect (byte size)
                  throws IOException
{
  // Values are signed, so a 1-byte marker limits an entry, head included, to 127 bytes.
  switch (size) {
    case 1:
      return (long)iRf.readByte();
    case 2:
      return (long)iRf.readShort();
    case 4:
      return (long)iRf.readInt();
    case 8:
      return (long)iRf.readLong();
    default:
      // Any other width reads 0, which readMarker reports as corruption.
      return 0l;
  }
} // readSelect(size)
/*****************************************************************************
 * Reads a marker value.
 *
 * @param  pos        Position to read from
 *
 * @throws  IOException
 *                    Cannot complete read
 ******************************************************************************/
private long readMarker (long pos)
                  throws IOException
{
  long  result=readSelect(iMarkerBytes);

  // Zero is never a valid marker, since the walk would not advance.
  if (result == 0l) {
    throw (new IOException("File corrupt at offset: " + pos));
  }
  return result;
} // readMarker(pos)
/*****************************************************************************
 * Reads a key value.
 *
 * @throws  IOException
 *                    Cannot complete read
 ******************************************************************************/
private long readKey ()
               throws IOException
{
  return readSelect(iKeyBytes);
} // readKey()
/*****************************************************************************
 * Writes a value.
 *
 * @param  size       Size of value
 * @param  value      Value to write
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
private void writeSelect (byte  size,
                    long value)
                  throws IOException
{
  // The casts keep only the low bytes, so a value too wide for the configured width is stored
  // truncated.
  switch (size) {
    case 1:
      iRf.writeByte((byte)value);
      break;
    case 2:
      iRf.writeShort((short)value);
      break;
    case 4:
      iRf.writeInt((int)value);
      break;
    case 8:
      iRf.writeLong(value);
      break;
  }
} // writeSelect(size, value)
/*****************************************************************************
 * Writes a marker value.
 *
 * @param  value      Marker value
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
private void writeMarker (long value)
                   throws IOException
{
  writeSelect(iMarkerBytes, value);
} // writeMarker(value)
/*****************************************************************************
 * Writes a key value.
 *
 * @param  value      Key value
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
private void writeKey (long value)
                throws IOException
{
  writeSelect(iKeyBytes, value);
} // writeKey(value)
/*****************************************************************************
 * Construct a key or free space entry.
 *
 * @param  key        Key value of entry
 * @param  pos        Position to save
 * @param  mk         Marker value
 *
 * @throws  IOException
 *                    Cannot complete operation
 ******************************************************************************/
private void makeEntry (long key, long pos, long mk)
                 throws IOException
{
  Long  aPos=new Long(pos);

  // Markers of 0 and above are live entries. Negative markers are free space, indexed by their
  // length.
  if (mk > -1) {
    iKeys.put(new Long(key), aPos);
  } else {
    iFree.InsertValue(Math.abs(mk), aPos);
  }
  iMarkers.InsertValue(pos, new Long(mk));
} // makeEntry(key, pos, mk)
/*****************************************************************************
 * Adds a new keyed entry, freeing any previous entry for the key.
 *
 * @param  key        Key value of entry
 * @param  pos        Position to save
 * @param  mk         Marker value
 *
 * @throws  IOException
 *                    Cannot complete add
 ******************************************************************************/
private void addEntry (long key, long pos, long mk)
                throws IOException
{
  // The same key's previous position is freed only after the new one is recorded, so the old data
  // stays in place until then.
  Long  aPrevPos=(Long)iKeys.put(new Long(key), new Long(pos));

  // Takes the chosen block out of the free list. When the block is larger, the remainder is left
  // as a free block.
  splitMarker(pos, mk);
  iMarkers.InsertValue(pos, new Long(mk));
  // free moves the file pointer, which is why writeCommon seeks back to the new position
  // afterwards.
  free(aPrevPos);
} // addEntry(key, pos, mk)
/*****************************************************************************
 * Goto the desired position within the file.
 *
 * @param  key        Key value of entry
 *
 * @throws  IOException
 *                    Cannot complete read common
 ******************************************************************************/
private void readCommon (long key)
                  throws IOException
{
  // Skips the head: the position plus the marker and key widths.
  iRf.seek(iHeadBytes+getPos(key));
} // readCommon(key)
/*****************************************************************************
 * Fetches the position of this key value.
 *
 * @param  key        Key value of entry
 *
 * @throws  IOException
 *                    Cannot complete get position
 ******************************************************************************/
private long getPos (long key)
              throws IOException
{
  Long  aPos=(Long)iKeys.get(new Long(key));

  // An unknown key raises an IOException rather than returning a null or zero position.
  if (aPos == null) {

    throw (new IOException("Index not found: " + key));
  }
  return fromLong(aPos);
} // getPos(key)
/*****************************************************************************
 * Fetches and returns the marker value at this position.
 *
 * @param  position  Position to fetch the marker from.
 *
 ******************************************************************************/
private long getMarker (long position)
{
  // Reads the marker from the in-memory map, not from the file.
  return fromLong(iMarkers.GetObject(iMarkers.Find(position)));
} // getMarker(position)
/*****************************************************************************
 * Writes a single entry.
 *
 * @param  key        Key value of entry
 * @param  size       Size required
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
private void writeCommon (long key, long size)
                   throws IOException
{
  // mk is the whole entry length: with default widths and size 8 it is 20.
  long  mk=iHeadBytes+size,
        pos=seekBytes(mk);

  addEntry(key, pos, mk);
  // Seeks again because addEntry may have moved the pointer while freeing the old entry.
  iRf.seek(pos);
  writeMarker(mk);
  writeKey(key);
} // writeCommon(key, size)
/*****************************************************************************
 * Split a marker into two distinct parts, each with a marker byte field
 * followed by a leading marker record value and a trailing marker record value.
 *
 * @param  pos        Position to split
 * @param  mk         Marker to split
 *
 * @throws  IOException
 *                    Cannot complete write of split record
 ******************************************************************************/
private void splitMarker (long pos, long mk)
                   throws IOException
{
  int   i=iMarkers.Find(pos);

  // -1 means the position is past the known blocks (the end of the file), with no free block to
  // split.
  if (i == -1) {
    return;
  }
  long  space=Math.abs(fromLong(iMarkers.GetObject(i)));

  // A 40-byte free block taking a 24-byte entry gets a free marker of -16 at pos+24.
  if (mk != space) {
    writeMarker(new Long(pos+mk), mk-space);
  }
  removeMarker(findPos(space, new Long(pos)), space);
} // splitMarker(pos, mk)
/*****************************************************************************
 * Frees space at the position indicated.
 *
 * @param  aPos       Position to be freed
 *
 * @throws  IOException
 *                    Cannot complete free operation
 ******************************************************************************/
private void free (Long aPos)
            throws IOException
{
  // Null means the key had no earlier entry.
  if (aPos == null) {
    return;
  }
  long  pos=fromLong(aPos);
  int   i=iMarkers.Find(pos);
  Long  aMarker=(Long)iMarkers.GetObject(i);

  iRf.seek(pos);
  // Negates the marker on disk so the next index scan sees free space.
  writeMarker(neg(fromLong(aMarker)));
  updateFree(aMarker, aPos);
  freeMarker(i);
  // The block at i is merged with the one after it first, so index i still names the merged block
  // when combining with i-1. The reverse order would drop the block at i and shift the later
  // index.
  combine(i);
  combine(i-1);
} // free(aPos)
/*****************************************************************************
 * Updates free space information.
 *
 * @param  aMarker    Marker object to be updated
 * @param  aPos       Position Long object to be recorded
 *
 ******************************************************************************/
private void updateFree (Long aMarker, Long aPos)
{
  iFree.InsertValue(Math.abs(fromLong(aMarker)), aPos);
} // updateFree(aMarker, aPos)
/*****************************************************************************
 * Combines two adjacent free space areas into one free space area.
 *
 * @param  index      Index of first block to combine
 *
 * @throws  IOException
 *                    Cannot complete combine
 ******************************************************************************/
private void combine (int  index)
               throws IOException
{
  long  first=indexToMarker(index);

  // Returns unless both markers are below -1. Live markers and out-of-range indexes (read as 0)
  // stop the merge.
  if (first >= -1) {
    return;
  }
  long  next=indexToMarker(index+1);

  if (next >= -1) {
    return;
  }
  Long  aPos=findPos(Math.abs(first), indexToPos(index)),
        aNextPos=findPos(Math.abs(next), indexToPos(index+1));

  removeMarker(aPos, first);
  removeMarker(aNextPos, next);
  // The merged block keeps the first position and the summed length: -16 and -24 make -40.
  writeMarker(aPos, first+next);
} // combine(index)
/*****************************************************************************
 * Converts the Object entry at this array index, or 0 if out of range.
 *
 * @param  index      Index of block to convert
 ******************************************************************************/
private long indexToMarker (int  index)
{
  // Out-of-range indexes read as 0, which combine treats as not free.
  return (index < 0 || index >= iMarkers.Length()) ?
      0 : fromLong(iMarkers.GetObject(index));
} // indexToMarker(index)
/*****************************************************************
 * Remove a marker value.
 *
 * @param  aPos        Position of the marker
 * @param  mk          Marker value
 ******************************************************************************/
private void removeMarker (Long aPos, long mk)
{
  // Removes both the free-list record and the position record.
  iFree.RemoveValue(Math.abs(mk), aPos);
  iMarkers.RemoveValue(fromLong(aPos));
} // removeMarker(aPos, mk)
/*****************************************************************
 * Write a marker value.
 *
 * @param  aPos             Position of the marker
 * @param  mk               Marker value
 * @throws  IOException     Cannot complete write
 ******************************************************************************/
private void writeMarker (Long aPos, long mk)
                   throws IOException
{
  long  pos=fromLong(aPos);

  // Callers pass a negative marker. The block is recorded as free in both maps and its marker
  // written to the file.
  iFree.InsertValue(Math.abs(mk), aPos);
  iMarkers.InsertValue(pos, new Long(mk));
  iRf.seek(pos);
  writeMarker(mk);
} // writeMarker(aPos, mk)
/*****************************************************************
 * Return the position corresponding to this array index.
 *
 * @param  index       Index of the marker
 ******************************************************************************/
private Long indexToPos (int index)
{
  return new Long(iMarkers.GetValue(index));
} // indexToPos(index)
/*****************************************************************
 * Search through a set of positions until the matching position is found.
 *
 * @param  length     Length of the free space
 * @param  aPos       Position to match
 ******************************************************************************/
private Long findPos (long length, Long aPos)
{
  // Several free blocks may share a length; this picks the one at the given position, or returns
  // null.
  Object[]  posArray=iFree.FindAll(length);
  long      pos=fromLong(aPos);

  for (int  i=0;i < posArray.length;++i) {
    if (pos == fromLong(posArray[i])) {
      return (Long)posArray[i];
    }
  }
  return null;
} // findPos(length, aPos)
/*****************************************************************************
 * Completely frees a marker area.
 *
 * @param index       Index of the marker
 ******************************************************************************/
private void freeMarker (int  index)
{
  long  pos=iMarkers.GetValue(index);
  Long  aMarker=(Long)iMarkers.GetObject(index);

  // Removed and reinserted because the stored marker object is replaced by its negative.
  iMarkers.RemoveValue(pos, aMarker);
  iMarkers.InsertValue(pos, neg(aMarker));
} // freeMarker(index)
/*****************************************************************************
 * Find and seek to a position in the file which can hold the amount of
 * bytes passed here.  Returns this position's location.
 *
 * @param  needed     Number of bytes required.
 *
 * @throws  IOException
 *                    Cannot complete seek
 ******************************************************************************/
private long seekBytes (long needed)
                 throws IOException
{
  long  result=findBytes(needed);

  iRf.seek(result);
  return result;
} // seekBytes(needed)
/*****************************************************************************
 * Finds location in file which can hold the amount of bytes passed here.
 * Returns this position's location.
 *
 * @param  needed     Number of bytes required.
 *
 * @throws  IOException
 *                    Cannot complete operation
 ******************************************************************************/
private long findBytes (long needed)
                 throws IOException
{
  long[]  lengths=iFree.GetValues();
  int     i=fit(lengths, needed);

  // No free block is large enough, so the entry is appended at the end of the file.
  if (i == -1) {
    return iRf.length();
  }
  long    avail=lengths[i];

  // A block is used when it fits exactly, or when the leftover can hold at least a marker for the
  // remaining free block. With 4-byte markers, a 20-byte entry takes a 20-byte block or one of 24
  // bytes or more, but not a 22-byte one, whose 2 spare bytes could not carry a marker.
  if (avail == needed || avail >= needed+iMarkerBytes) {
    return fromLong(iFree.GetObject(i));
  }
  i=fit(lengths, needed+iMarkerBytes, i);
  return i == -1 ? iRf.length() : fromLong(iFree.GetObject(i));
} // findBytes(needed)
/*****************************************************************************
 * Packs the file into contiguous space for each entry, eliminating any free
 * space.
 *
 * @throws  IOException
 *                    Cannot complete pack operation
 ******************************************************************************/
private void packOnly ()
                throws IOException
{
  byte[]  record;		// Buffer to hold data of varying size, filled
				// as required
  long    readPos;		// Position to read from
  // Total free bytes seen so far. Each live entry after free space moves back by this amount.
  long    free=0;
  int     mk;

  for (readPos=iStartPos;readPos < iRf.length();readPos+=Math.abs(mk)) {
    iRf.seek(readPos);
    mk=(int)readMarker(readPos);
    if (mk < 0) {
      free+=Math.abs(mk);
    } else {
      if (free != 0) {
	record=new byte[mk];
	iRf.seek(readPos);
	iRf.read(record, 0, mk);
	if (free >= mk) {
	  iRf.seek(readPos-free);
	  iRf.write(record, 0, mk);
	} else {
	  iRf.seek(iRf.length());
	  iRf.write(record, 0, mk);
	  free+=mk;
	}
      }
    }
  }
  // The trailing free bytes are cut off once the live entries have moved.
  setLength(iRf.length()-free);
} // packOnly()
/*****************************************************************************
 * Fill all bytes from start through end with this value.
 *
 * @param  value      Fill value.
 * @param  start      Start position.
 * @param  end        End position.
 *
 * @throws  IOException
 *                    Cannot complete write
 ******************************************************************************/
private void fill (byte  value, long start, long end)
            throws IOException
{
  // Writes at the current file pointer. start and end only set the count, with end inclusive.
  for (long i=start;i <= end;++i) {
    iRf.write(value);
  }
} // fill(value, start, end)
/*****************************************************************************
 * Resize file.  This is handled by copying the file and reopening with the
 * correct resize.
 *
 * @param  newLength  New file length.
 *
 * @throws  IOException
 *                    Cannot complete set length
 ******************************************************************************/
private void setLength (long newLength)
                 throws IOException
{
  if (iRf.length() == newLength) {
    return;
  }
  // Reopens with the same access the file allows now.
  String  state=Files.canWrite(iName) ? "rw" : "r";
  String  tmpName=iName + ".rsz",
          oldName=iName + ".old";

  // Closed first so the file can be copied and renamed.
  iRf.close();
  // Copies the first newLength bytes. The original is renamed aside before the copy takes its
  // name, and is only then deleted.
  Files.copy(iName, tmpName, 0, newLength);
  Files.rename(iName, oldName);
  Files.rename(tmpName, iName);
  Files.delete(oldName);
  iRf=new RandomAccessFile(iName, state);
} // setLength(newLength)
/*****************************************************************
 * Marks the space from the value passed here to the end of the file
 * as free.
 *
 * @param  newLength        New end of the used space
 * @throws  IOException
 *                          Cannot complete write
 ******************************************************************************/
private void setEnd (long newLength)
              throws IOException
{
  iRf.seek(newLength);
  writeMarker(newLength-iRf.length());
} // setEnd(newLength)
/*****************************************************************************
 * Find the smallest elements which contains the target value.
 *
 * @param  aSorted    Sorted array of values.
 * @param  target     Value to fit.
 *
 ******************************************************************************/
private static final
int fit (long[] aSorted, long target)
{
  return fit(aSorted, target, 0);
} // fit(aSorted, target)
/*****************************************************************************
 * Find the smallest elements which contains the target value.
 *
 * @param  aSorted    Sorted array of values.
 * @param  target     Value to fit.
 * @param  start      Starting offset.
 *
 ******************************************************************************/
private static final
int fit (long[] aSorted, long target, int start)
{
  int   first=0,		// Offset of first value to search
        mid=start,		// First middle marker
        last=aSorted.length-1;	// Offset of last value to search
  long  found;			// Value found at middle

  if (start < first || start > last) {
    start=0;
  }
  // Returns -1 when the array is empty or target exceeds the largest value; findBytes then appends
  // at the end of the file.
  if (last >= 0 && target <= aSorted[last]) {
    while (true) {
      if ((found=aSorted[mid]) == target) {
        return mid;
      } else {
        if ((last-first) > 1) {
          if (found < target) {
            first=mid++;
          } else {
            last=mid;
          }
          mid=(first+last) >> 1;
        } else {
          return last;
        }
      }
    }
  } else {
    return -1;
  }
} // fit(aSorted, target, start)
/*****************************************************************************
 * Returns the number of bytes required to store this String in UTF format.
 *
 * @param  aString    String to measure
 ******************************************************************************/
private static final
int sizeOfUTF (String  aString)
{
  int  result=0;
  int  len=aString.length();

  for (int  i=0;i < len;++i) {
    char  c=aString.charAt(i);

    // Counts as DataOutput.writeUTF does. Chars 1 to 127 take one byte, char 0 and chars up to
    // 2047 take two, and the rest take three. "a" followed by char 233 gives 1+2, plus the 2-byte
    // length prefix, for 5 bytes.
    if (c > 0 && c < 128) {
      result++;
    } else if (c > 2047) {
      result+=3;
    } else {
      result+=2;
    }
  }
  return result+2;
} // sizeOfUTF(aString)
/*****************************************************************************
 * Return the negative of a long; values not above zero are unchanged.
 *
 * @param  value      Value to negate
 ******************************************************************************/
private static final
long neg (long value)
{
  // Only positive values change, so marking an already free block again keeps it negative.
  return value <= 0 ? value : -value;
} // neg(value)


/*****************************************************************
 * Return the negative of a Long; values not above zero are unchanged.
 *
 * @param  aLong      Long object to negate
 ******************************************************************************/
private static final
Long neg (Object aLong)
{
  return new Long(neg(fromLong(aLong)));
} // neg(aLong)

/***************************************************************
 * Takes the Long object here and returns long value.
 *
 * @param  aLong      Long object to convert
 ***************************************************************/
private static final
long fromLong (Object aLong)
{
  return ((Long)aLong).longValue();
} // fromLong(aLong)
/*****************************************************************************
 * Enumerates over entries.
 *
 ******************************************************************************/
private class IndexedFileEnumerator implements Enumeration
{
  /**
   * The keys are taken when the enumerator is created.
   */
  Enumeration  eKeys=keys();
  long key, mk;

  /***************************************************************
   * Returns a boolean flag, true indicating more entries to return.
   *
   * @return      True if more entries remain
   ***************************************************************/
  public boolean hasMoreElements()
  {
    return eKeys.hasMoreElements();
  } // hasMoreElements()
  /***************************************************************
   * Returns the bytes of the next entry in this enumeration.
   *
   * @return      The entry bytes, or null if they cannot be read
   ***************************************************************/
  public Object nextElement()
  {
    try {
      return readBytes(key = fromLong(eKeys.nextElement()));
    } catch (java.io.IOException e) {}

    return null;
  } // nextElement()

}

}
