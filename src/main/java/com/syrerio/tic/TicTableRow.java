/*
 * Holds one row of attributes keyed by attribute id. It converts the row to and from a byte layout
 * of an 8-byte header (row layout version, attribute count) followed by the attributes back to
 * back. readBuffer, writeBuffer and getLengthNeeded walk the attributes the same way, each step
 * starting at the offset the previous one returned.
 */
package com.syrerio.tic;

import java.util.Enumeration;
import java.util.Hashtable;

public class TicTableRow
{
	// Constants for reading/writing TicTableRow buffer 
    private final static int TICTABLEROWVERSION   = 1;

    private final static int BLK_TICTABLEROWVER_OFF = 0;
    private final static int BLK_NUMATTRIBS_OFF    = 4;
    private final static int BLK_ATTRIBDATA_OFF    = 8;


	/**
	 * Keyed by Long attribute id, so adding an attribute whose id is already present replaces the
	 * earlier one, and enumeration follows Hashtable order rather than insertion order.
	 */
	private Hashtable attribs;

	public TicTableRow()
	{
		this.attribs = new Hashtable();
	}

   	public void addAttrib( TicTableAttrib anAttrib )
   	{
		this.attribs.put( new Long(anAttrib.getId()), anAttrib );
   	}

	public int getNumAttribs() { return this.attribs.size(); }

	/**
	 * The int id is widened into a Long key so it matches keys built from getId(); returns null
	 * when no attribute has that id.
	 */
	public TicTableAttrib getAttrib( int attributeId )
	{
		return (TicTableAttrib)(this.attribs.get(new Long(attributeId)));
	}

    public String toString()
    {
        StringBuffer strbuff = new StringBuffer();
   		int i=0;

        strbuff.append( "\n   Num Attribs=" + this.attribs.size() );
		for( Enumeration e=this.attribs.elements(); e.hasMoreElements(); i++ )
    	{
        	strbuff.append( "\n   Attrib[" + (i+1) + "]" );
			TicTableAttrib anAttrib = (TicTableAttrib)(e.nextElement());
        	strbuff.append( anAttrib.toString() );
    	}

        return strbuff.toString();
    }

    /**
     * Returns the offset past the last attribute. Because attributes go into the Hashtable, a
     * buffer holding duplicate ids yields fewer attributes than its count field states.
     */
    public int readBuffer( byte[] buff, int offset )
    {
        int currentOffset = 0;

		/* read the version of this row. */
        long myVersion = ByteBuffer.ReadULONG( buff, offset+BLK_TICTABLEROWVER_OFF );

		/* get the number of attributes for this row. */
        long numAttribs = ByteBuffer.ReadULONG( buff, offset+BLK_NUMATTRIBS_OFF );

		/* start reading the attributes */
        currentOffset = offset + BLK_ATTRIBDATA_OFF;
        for( long h=0; h<numAttribs; h++ )
        {
			/* create a new attribute object and */
            TicTableAttrib anAttrib = new TicTableAttrib();

			/* read it in. */
            currentOffset = anAttrib.readBuffer( buff, currentOffset );

			/* add it to the row */
            this.addAttrib( anAttrib );
        }

        return currentOffset;
    }

    public int writeBuffer( byte[] buff, int offset )
    {
        int currentOffset = 0;

		/* write the version */
        ByteBuffer.WriteULONG( buff, TicTableRow.TICTABLEROWVERSION, offset+BLK_TICTABLEROWVER_OFF );

		/* write the number of attributes for this row. */
        ByteBuffer.WriteULONG( buff, this.attribs.size(), offset+BLK_NUMATTRIBS_OFF );

		/* Write out attribute data */
        currentOffset = offset + BLK_ATTRIBDATA_OFF;
		// The count written above is attribs.size(), the number of distinct ids, so it matches the
		// entries enumerated here.
		for( Enumeration e=this.attribs.elements(); e.hasMoreElements(); )
        {
            TicTableAttrib anAttrib = (TicTableAttrib) e.nextElement();
            currentOffset = anAttrib.writeBuffer( buff, currentOffset );
        }

        return currentOffset;
    }

    public int getLengthNeeded()
    {
        int lengthNeeded = BLK_ATTRIBDATA_OFF;
		for( Enumeration e=this.attribs.elements(); e.hasMoreElements(); )
		{
            TicTableAttrib anAttrib = (TicTableAttrib)(e.nextElement());
            lengthNeeded += anAttrib.getLengthNeeded();
        }
        return lengthNeeded;
    }
}
