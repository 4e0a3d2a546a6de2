package com.syrerio.tic;

/**
 * The <code>tic_attrib_value</code> is a container class used to access
 * attribute data ids and values within the TIC data format.
 * An attribute entry holds its overall length and an attribute id,
 * followed by a data type value.
 */
public class tic_attrib_value {
	/**
	 * Entry layout is a 4-byte overall length that includes this header, a 4-byte attribute id,
	 * then the data value from offset 8.
	 */
	private static final int BLK_OVERALLLEN_OFF  = 0;
	private static final int BLK_ATTRIBID_OFF    = 4;
	private static final int BLK_DATAVAL_OFF     = 8;

	private int attribId;
	private tic_data_type_value data_val;

	/**
	 * Construct a <code>tic_attrib_value</code> with no attribute id value
	 * and no Tivoli data type value.
	 */
	public tic_attrib_value()
	{
		this.attribId = 0;
		this.data_val = null;
	}

	/**
	 * Construct a <code>tic_attrib_value</code> with an attribute id and a
	 * Tivoli data type value.
     *
     * @param aid The integer attribute ID value.
	 * @param v The Tivoli data type value.
	 */
	public tic_attrib_value( int aid, tic_data_type_value v )
	{
		this.attribId = aid;
		this.data_val = v;
	}

	/**
     * Retrieve the Tivoli data type value object.
     */
	public tic_data_type_value getValue() { return this.data_val; }

	/**
     * Set the Tivoli data type value object.
	 * @param v The Tivoli data type value.
     */
	public void setValue( tic_data_type_value v ) { this.data_val = v; }

	/**
     * Retrieve the attribute ID data value.
     */
	public int getAttributeID() { return this.attribId; }

	/**
     * Set the attribute ID data value.
	 * @param aid The integer attribute ID value.
     */
	public void setAttributeID( int aid ) { this.attribId = aid; }

	/**
     * Retrieve the type of the data value, or Integer.MIN_VALUE if there is none.
     */
	public int getAttributeType()
	{
		if( this.data_val == null )
			return Integer.MIN_VALUE;
		else
			return this.data_val.getValueType();
	}

	/**
     * Read from buffer at offset passed.
     * @return new offset
     */
	public int readBuffer( byte[] buff, int offset )
	{
		/* Read size of amount of data. */
		int len = ByteBuffer.ReadLONG( buff, offset+BLK_OVERALLLEN_OFF );
		// The length must cover at least the 8-byte header and stay within buff. Otherwise the
		// entry is rejected before anything else is read.
		if( len < BLK_DATAVAL_OFF || len > buff.length - offset )
			throw new ArrayIndexOutOfBoundsException( "Invalid attribute length " + len + " at offset " + offset );

		/* Get the attributeID */
		this.attribId = ByteBuffer.ReadLONG( buff, offset+BLK_ATTRIBID_OFF );
		
		this.data_val = new tic_data_type_value();
		this.data_val.readBuffer( buff, offset+BLK_DATAVAL_OFF );

		// The next entry starts at offset + len as stored, not where the data value ended, so any
		// bytes past the value are skipped.
		return offset + len;
	}

	/**
     * Write to the buffer at offset passed.
     * @return new offset
     */
	public int writeBuffer( byte[] buff, int offset )
	{
		// An empty data value replaces a missing one, so the length written and the bytes written
		// always agree.
		if( this.data_val == null )
			this.data_val = new tic_data_type_value();

		// buff must hold len bytes from offset, and the value is written inside that span.
		int len = this.getLengthNeeded();

		/* Write length of the attribute entry. */
		ByteBuffer.WriteLONG( buff, len, offset+BLK_OVERALLLEN_OFF );

		/* Write the attributeID */
		ByteBuffer.WriteLONG( buff, this.attribId, offset+BLK_ATTRIBID_OFF );
		
		this.data_val.writeBuffer( buff, offset+BLK_DATAVAL_OFF );

		return offset + len;
	}

	/**
     * Get length for entry.
     * @return int length of entry.
     */
	public int getLengthNeeded()
	{
		if( this.data_val == null )
			this.data_val = new tic_data_type_value();

		return BLK_DATAVAL_OFF +
						this.data_val.getLengthNeeded();
	}
}
