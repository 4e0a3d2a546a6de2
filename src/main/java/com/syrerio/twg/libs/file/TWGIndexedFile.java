package com.syrerio.twg.libs.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A class for accessing files that conform to the "TWG Indexed File Pattern"
 * The TWGIndexedFile is an extension of the IndexedFile that maintains
 * additional header fields containing a 4-byte signature, a 1-byte level,
 * a 4-byte user signature and a 1-byte user level.
 * 
 * The above format is subclassed by the TWGIndexedFile to ensure only files
 * of the same type and format are accessed.
 * 
 */
public class TWGIndexedFile extends IndexedFile {

    // Constants    
    private static final int    SIGNATURE   = readInt(" +- ".getBytes());
    /**
     * Both signatures come from 4-character ASCII strings, giving the 4 bytes readInt consumes;
     * the int is those bytes in big-endian order.
     */
    private static final int    DEFAULT_USER_SIGNATURE = readInt("3773".getBytes());
    /**
     * 10 bytes: signature (4), level (1), user signature (4), user level (1), in the order
     * updateHeader writes and checkHeader reads them.
     */
    private static final long   HEADER_BYTES   = 1+4+1+4;
    private static final byte   LEVEL          = 0x00;
    
    // Member Data
    private int iUserSignature;
    private byte iUserLevel = 0;
    
    /**
     * Constructor
     * @param aFileName String the file name to open
     * @param permitWrite boolean flag to open the file for writing
     */
    public TWGIndexedFile(String aFileName, boolean permitWrite) throws IOException, NotRecognizedException {
        this(aFileName, permitWrite, (byte) -1, (byte) -1, HEADER_BYTES, DEFAULT_USER_SIGNATURE);
    }
    
    /**
     * Constructor
     * @param aFileName String the file name to open
     * @param permitWrite boolean flag to open the file for writing
     * @param markerBytes byte the number of marker bytes
     * @param keyBytes byte the number of key bytes
     */
    public TWGIndexedFile(String aFileName, boolean permitWrite, byte markerBytes, byte keyBytes) throws IOException, NotRecognizedException {
        this(aFileName, permitWrite, markerBytes, keyBytes, HEADER_BYTES, DEFAULT_USER_SIGNATURE);    
    }
    
    /**
     * Constructor
     * @param aFileName String the file name to open
     * @param permitWrite boolean flag to open the file for writing
     * @param markerBytes byte the number of marker bytes
     * @param keyBytes byte the number of key bytes
     * @param headerBytes long the number of header bytes (the fixed header size is always used)
     * @param userSignature int the signature for the format of the file
     */
    public TWGIndexedFile(String aFileName, boolean permitWrite, byte markerBytes, byte keyBytes, long headerBytes, int userSignature) throws IOException, NotRecognizedException {
        // The header size passed up is always HEADER_BYTES, so every file built here has the same
        // 10-byte header layout.
        super(aFileName, permitWrite, markerBytes, keyBytes, HEADER_BYTES);
        
        // Runs after the superclass has opened the file, because checkHeader reads or writes the
        // header through it.
        checkHeader(userSignature);    
    }
    
    /**
     * Extract the header information
     * 
     */
    private void checkHeader(int userSignature) throws IOException, NotRecognizedException {
        // Reads the stored header for an existing file and rejects it on a length or signature
        // mismatch; writes a fresh header for a new file.
        int sig;
        int usig;
        byte ulvl;

        // set the signature reference to the passed value        
        iUserSignature = userSignature; 
        // iUserSignature must already be set here, because updateHeader writes it into a new
        // file's header.
        if (isNew()) {
            // For new files, force the reset
            updateHeader();
        } else {
            // A header of any other length cannot hold the four fields in the expected layout, so
            // the file is rejected before parsing.
            if (super.headerLength() != HEADER_BYTES)
                error("Invalid header length=" + super.headerLength());
                
            // extract the values; the level byte is read but not checked
            DataInputStream aDis = makeInStream(readHeader());
            // The reads must follow updateHeader's write order exactly; reordering either side
            // misreads every field.
            sig = aDis.readInt();
            aDis.readByte();
            usig = aDis.readInt();
            ulvl = aDis.readByte();
            
            // validate the values
            if (SIGNATURE != sig) error("Signature mismatch: "+sig+" != "+SIGNATURE);
            // This rejects a file of the same base format written under a different user
            // signature.
            if ((userSignature != usig)) error("User signature mismatch: "+userSignature+" != "+usig);
            
            // set the values
            iUserSignature = userSignature;
            // The stored user level is kept so a later updateHeader writes it back unchanged.
            iUserLevel = ulvl;
        }
    }
    
    /** 
     * Utility function to cleanup
     */
    private void error(String msg) throws IOException, NotRecognizedException {
        // Closes the file before throwing, so a rejected file is not left open by the constructor.
        close();
        throw new NotRecognizedException(msg);
    }

    /**
     * Returns the level value for the file
     */
    public int getLevel() {
        // Always the constant LEVEL, the value updateHeader writes.
        return LEVEL;
    }
    
    /**
     * Returns the user level value for this file
     */
    public int getUserLevel() {
        return iUserLevel;
    }
    
    /**
     * Returns the user signature value for this file
     */
    public int getUserSignature() {
        return iUserSignature;    
    }
    
    /**
     * Set the user level in the file
     */
    public void setUserLevel(byte userLevel) throws IOException {
        this.iUserLevel = userLevel;        
        // Rewrites all four header fields at once, so the new value must be assigned before this
        // call.
        updateHeader(); 
    }
    
    /**
     * Set the user signature in the file
     */
    public void setUserSignature(int signature) throws IOException {
        this.iUserSignature = signature;
        // Rewrites all four header fields at once, so the new value must be assigned before this
        // call.
        updateHeader(); 
    }
    
    /**
     * Load the header with the required values
     */
    private void updateHeader() throws IOException {
        ByteArrayOutputStream aBos = new ByteArrayOutputStream();
        DataOutputStream aDos = new DataOutputStream(aBos);
        aDos.writeInt(SIGNATURE);
        aDos.writeByte(LEVEL);
        aDos.writeInt(iUserSignature);
        aDos.writeByte(iUserLevel);
        System.out.println("sig: "+SIGNATURE + " lvl: "+LEVEL+ " user signature: "+ iUserSignature+ " user level: "+ iUserLevel);
        writeHeader(aBos.toByteArray());
    }

    
    /**
     * Utility method to make a stream
     */
    private static DataInputStream makeInStream(byte[] aBytes) {
        return new DataInputStream(new ByteArrayInputStream(aBytes)); 
    }
    
    /**
     * Utility method to read an int
     */
    private static int readInt(byte[] aBytes) {
        // Used by the static initializers, where a checked exception cannot propagate.
        try { 
            return makeInStream(aBytes).readInt(); 
        }
        catch (IOException e) { 
            // Fewer than 4 bytes gives 0 instead of an exception.
            return 0; 
        }    
    }
        
}
