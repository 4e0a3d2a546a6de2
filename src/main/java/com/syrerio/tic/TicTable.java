/*
 * Models one group of inventory data as a group id, a group version and an ordered list of rows,
 * and converts it to and from a flat byte layout. writeBuffer lays down a 20-byte header
 * (signature, layout version, group id, group version, row count), then has each TicTableRow write
 * itself in list order, each call returning the offset where the next begins. readBuffer walks the
 * same layout in the same order. getLengthNeeded sums the same pieces, so a caller can size the
 * buffer with it before writing. A static lookup maps group ids to display names.
 */
package com.syrerio.tic;

import java.util.Vector;

public class TicTable
{
    /**
     * Marker written as the first 4-byte header field and compared against on read.
     */
    private final static long TICTABLESIGNATURE = 0x5F544943L;
    /**
     * Layout version that writeBuffer puts in the second header field.
     */
    private final static long TICTABLEVERSION = 1;


	// Fixed offset values for reading/writing the buffer format
    private final static int BLK_SIGNATURE_OFF    =  0;
    private final static int BLK_TICTABLEVER_OFF  =  4;
    private final static int BLK_GROUPID_OFF      =  8;
    private final static int BLK_GROUPVERSION_OFF = 12;
    private final static int BLK_NUMROWS_OFF      = 16;
    /**
     * Each header field takes 4 bytes, so row data starts 20 bytes after the block's start offset,
     * and getLengthNeeded counts these 20 bytes even with no rows.
     */
    private final static int BLK_ROWDATA_OFF      = 20;


   	/** TIC Version Major Number */
    public final static long TIC_VERSION_MAJOR        = 1;
   	/** TIC Version Minor Number */
    public final static long TIC_VERSION_MINOR        = 0;
    /**
     * Group id codes that may appear in the group id header field; getGroupNameFromId maps each
     * code that has a case to a display name.
     */
    public final static long TIC_GROUP_RESERVED 	= 0x00L;
    public final static long TIC_GROUP_END_OF_LIST  = -1L;
    public final static long TIC_GROUP_COMPONENTID = 0x01L;
    public final static long TIC_GROUP_PROCESSOR   = 0x02L;
    public final static long TIC_GROUP_MEMORY      = 0x03L;
    public final static long TIC_GROUP_OPERATING_SYSTEM = 0x04L;
    public final static long TIC_GROUP_STORAGE     = 0x05L;
    public final static long TIC_GROUP_IP_ADDRESS  = 0x06L;
    public final static long TIC_GROUP_NETWORK_ADAPTER = 0x07L;
    public final static long TIC_GROUP_DISK_PARTITION  = 0x08L;
    public final static long TIC_GROUP_POINTING_DEVICE = 0x09L;
    public final static long TIC_GROUP_KEYBOARD        = 0x0AL;
    public final static long TIC_GROUP_LOGICAL_DRIVE   = 0x0BL;
    public final static long TIC_GROUP_IPX_ADDRESS     = 0x0CL;
    public final static long TIC_GROUP_VIDEO           = 0x0DL;
    public final static long TIC_GROUP_PRINTER         = 0x0EL;
    public final static long TIC_GROUP_REGIONAL        = 0x0FL;
    public final static long TIC_GROUP_SYSTEM_ENCLOSURE = 0x10L;
    public final static long TIC_GROUP_SYSTEM_USER	= 0x11L;
    public final static long TIC_GROUP_SYSTEM_LOCATION	= 0x12L;
    public final static long TIC_GROUP_UNIX_SYSTEM_PARAMS	= 0x13L; 
    public final static long TIC_GROUP_SCAN_INFO	= 0x14L; 
    public final static long TIC_GROUP_PC_SYSTEM_PARAMS = 0x15L; 
    public final static long TIC_GROUP_SERIAL_PORT = 0x16L; 
    public final static long TIC_GROUP_PARALLEL_PORT = 0x17L; 
	public final static long TIC_GROUP_SMBIOS = 0x18L;
	public final static long TIC_GROUP_INSTALLED_PKGS = 0x19L;
	public final static long TIC_GROUP_INSTALLED_PATCHES = 0x1AL;

    /**
     * Rows kept in insertion order, which is also the order writeBuffer emits them and readBuffer
     * restores them.
     */
    private Vector rows;
    private long version;
    private long groupId;


    /**
     * Builds an empty table for the given group id and group version, ready for addRow.
     */
    public TicTable( long id, long ver )
    {
        this.groupId = id;
        this.version = ver;
        this.rows = new Vector();
    }

    /**
     * Builds an empty table with id and version 0; readBuffer overwrites both.
     */
    public TicTable()
    {
        this.groupId = 0L;
        this.version = 0L;
        this.rows = new Vector();
    }

    public long getGroupId() { return this.groupId; }
    public long getGroupVersion() { return this.version; }
    public String getGroupName() { return this.getGroupNameFromId( this.groupId ); }

    /**
     * Appends to the end; the same row object added twice is written twice.
     */
    public void addRow( TicTableRow aRow )
    {
        this.rows.addElement( aRow );
    }

    public int getNumRows() { return this.rows.size(); }

    /**
     * Returns null instead of throwing when i is negative or not below getNumRows(), since
     * Vector.elementAt reports that with ArrayIndexOutOfBoundsException.
     */
    public TicTableRow getRow( int i )
    {
        try
        {
            return (TicTableRow)(rows.elementAt(i));
        }
        catch( ArrayIndexOutOfBoundsException aioobe )
        {
            return null;
        }
    }

    /**
     * The id is narrowed to int before the switch, so -1 matches the end-of-list case; any id
     * without a case keeps the default Unknown.
     */
    public static String getGroupNameFromId( long grpId )
    {
        String grpName = "Unknown";

        switch((int)grpId)
        {
            case (int)TicTable.TIC_GROUP_RESERVED:
                grpName = "Reserved";
                break;
            case (int)TicTable.TIC_GROUP_END_OF_LIST:
                grpName = "Group End-of-list";
                break;
            case (int)TicTable.TIC_GROUP_COMPONENTID:
                grpName = "ComponentID";
                break;
            case (int)TicTable.TIC_GROUP_PROCESSOR:
                grpName = "Processor";
                break;
            case (int)TicTable.TIC_GROUP_MEMORY:
                grpName = "Memory";
                break;
            case (int)TicTable.TIC_GROUP_OPERATING_SYSTEM:
                grpName = "Operating System";
                break;
            case (int)TicTable.TIC_GROUP_STORAGE:
                grpName = "Storage";
                break;
            case (int)TicTable.TIC_GROUP_IP_ADDRESS:
                grpName = "IP Address";
                break;
            case (int)TicTable.TIC_GROUP_NETWORK_ADAPTER:
                grpName = "Network Adapter";
                break;
            case (int)TicTable.TIC_GROUP_DISK_PARTITION:
                grpName = "Disk Partition";
                break;
            case (int)TicTable.TIC_GROUP_POINTING_DEVICE:
                grpName = "Pointing Device";
                break;
            case (int)TicTable.TIC_GROUP_KEYBOARD:
                grpName = "Keyboard";
                break;
            case (int)TicTable.TIC_GROUP_LOGICAL_DRIVE:
                grpName = "Logical Drive";
                break;
            case (int)TicTable.TIC_GROUP_IPX_ADDRESS:
                grpName = "IPX Address";
                break;
            case (int)TicTable.TIC_GROUP_VIDEO:
                grpName = "Video";
                break;
            case (int)TicTable.TIC_GROUP_PRINTER:
                grpName = "Printer";
                break;
            case (int)TicTable.TIC_GROUP_REGIONAL:
                grpName = "Regional";
                break;
            case (int)TicTable.TIC_GROUP_SYSTEM_ENCLOSURE:
                grpName = "System Enclosure";
                break;
            case (int)TicTable.TIC_GROUP_UNIX_SYSTEM_PARAMS:
                grpName = "Unix System Params";
                break;
            case (int)TicTable.TIC_GROUP_SCAN_INFO:
                grpName = "Scan Info";
                break;
            case (int)TicTable.TIC_GROUP_PC_SYSTEM_PARAMS:
                grpName = "PC System Params";
                break;
            case (int)TicTable.TIC_GROUP_SERIAL_PORT:
                grpName = "Serial Port";
                break;
            case (int)TicTable.TIC_GROUP_PARALLEL_PORT:
                grpName = "Parallel Port";
                break;
			case (int)TicTable.TIC_GROUP_SMBIOS:
				grpName = "SMBios";
				break;
			case (int)TicTable.TIC_GROUP_INSTALLED_PKGS:
				grpName = "InstalledPackages";
				break;
			case (int)TicTable.TIC_GROUP_INSTALLED_PATCHES:
				grpName = "InstalledPatches";
				break;
		}
        return grpName;
    }

    public String toString()
    {
        StringBuffer strbuff = new StringBuffer();

        // The group id prints in hex, so group 13 at version 1 gives "TicTable Video (d) ver=1",
        // followed by each row's text.
        strbuff.append( "\nTicTable " + this.getGroupName() + " (" +
			Integer.toHexString((int)(this.groupId)) +
			") ver=" + this.version );

        for( int i = 0; i< rows.size(); i++ )
        {
            TicTableRow aRow = (TicTableRow)(rows.elementAt(i));
            strbuff.append( aRow.toString() );
        }
        return strbuff.toString();
    }

    /**
     * Parses a table block at offset and returns the offset just past its last row, so the next
     * block can be read from there. Header fields sit at fixed distances from offset, while rows
     * vary in length, so each row starts where the previous row's readBuffer returned. Parsed rows
     * are appended to any rows already held.
     */
    public int readBuffer( byte[] buff, int offset )
    {
        int currentOffset = 0;

		/* Read and verify the signature */
        long thisSig = ByteBuffer.ReadULONG( buff, offset+BLK_SIGNATURE_OFF );
        // A mismatch only prints a message; parsing continues with the fields that follow.
        if( thisSig != TicTable.TICTABLESIGNATURE )
            System.out.println("TicTable Signature incorrect!" );

		/* Get the TicTable version */
        long tv = ByteBuffer.ReadULONG( buff, offset+BLK_TICTABLEVER_OFF );

		/* Get GroupID and version */
        this.groupId = ByteBuffer.ReadULONG( buff, offset+BLK_GROUPID_OFF );
        this.version = ByteBuffer.ReadULONG( buff, offset+BLK_GROUPVERSION_OFF );

		/* Get number of rows */
        long numRows = ByteBuffer.ReadULONG( buff, offset+BLK_NUMROWS_OFF );

		/* read in each row */
        currentOffset = offset + BLK_ROWDATA_OFF;
        // The loop runs as many times as the stored count says, so every counted row must lie
        // fully inside buff.
        for( long h=0; h<numRows; h++ )
        {
            TicTableRow aRow = new TicTableRow();
            currentOffset = aRow.readBuffer( buff, currentOffset );
            this.addRow( aRow );
        }

        return currentOffset;
    }

    /**
     * Writes the table at offset and returns offset + getLengthNeeded(), so buff needs at least
     * that many bytes from offset. The count field and the row loop both use rows.size(), so they
     * agree.
     */
    public int writeBuffer( byte[] buff, int offset )
    {
        int currentOffset = 0;

        /* Write the signature */
        ByteBuffer.WriteULONG( buff, TicTable.TICTABLESIGNATURE, offset+BLK_SIGNATURE_OFF );

		/* Write the TicTable version */
        ByteBuffer.WriteULONG( buff, TicTable.TICTABLEVERSION, offset+BLK_TICTABLEVER_OFF );

		/* Write GroupID and version */
        ByteBuffer.WriteULONG( buff, this.groupId, offset+BLK_GROUPID_OFF );
        ByteBuffer.WriteULONG( buff, this.version, offset+BLK_GROUPVERSION_OFF );

		/* Write number of rows */
        ByteBuffer.WriteULONG( buff, this.rows.size(), offset+BLK_NUMROWS_OFF );

		/* write each row */
        currentOffset = offset + BLK_ROWDATA_OFF;
        // Rows go back to back in list order, each starting at the offset the previous one
        // returned.
        for( int h=0; h<this.rows.size(); h++ )
        {
            TicTableRow aRow = (TicTableRow) this.rows.elementAt(h);
            currentOffset = aRow.writeBuffer( buff, currentOffset );
        }

        return currentOffset;
    }

    /**
     * Adds the 20 header bytes to each row's own length. Example: one row holding one attribute
     * whose data value needs 12 bytes gives 8+12=20 for the attribute, 8+20=28 for the row and
     * 20+28=48 for the table.
     */
    public int getLengthNeeded()
    {
        int lengthNeeded = BLK_ROWDATA_OFF;
        if( this.rows.size() > 0 )
        {
            for( int i=0; i<this.rows.size(); i++ )
            {
                lengthNeeded += ((TicTableRow)this.rows.elementAt(i)).getLengthNeeded();
            }
        }
        return lengthNeeded;
    }
}
