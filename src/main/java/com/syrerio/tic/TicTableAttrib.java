/*
 * Wraps a tic_attrib_value holding an attribute id and typed value. It forwards buffer reading,
 * writing and sizing to that value, creating an empty one first when none exists.
 */
package com.syrerio.tic;

public class TicTableAttrib
{
	private tic_attrib_value	value;

	public TicTableAttrib()
	{
		value = null;
	}

	public TicTableAttrib( long id, tic_data_type_value val )
	{
		value = new tic_attrib_value( (int)id, val);
	}

   	/**
   	 * Returns 0 when no value is held, so TicTableRow files such an attribute under key 0.
   	 */
   	public long getId()
	{
		if( value == null )
			return 0;

		return (long)(value.getAttributeID());
	}

   	/**
   	 * Integer.MIN_VALUE means no value is held, matching tic_attrib_value's own no-data result.
   	 */
   	public long getType()
	{
		if( value == null )
			return Integer.MIN_VALUE;

		return (long)(value.getAttributeType());
	}

   	public Object getValue()
	{
		return value.getValue();
	}

   	public String getValueAsString()
	{
		return String.valueOf( value.getValue() );
	}

    public String toString()
    {
        StringBuffer strbuff = new StringBuffer();

        strbuff.append( "\n      Attrib " +
			"id=" + Integer.toHexString((int)this.getId() ) +
			" type=" + this.getType() +
			" value=" + value.getValue().toString() );

        return strbuff.toString();
    }

    public int readBuffer( byte[] buff, int offset )
    {
		if( this.value == null )
			this.value = new tic_attrib_value();

		return this.value.readBuffer( buff, offset );
    }

    public int writeBuffer( byte[] buff, int offset )
    {
		if( this.value == null )
			this.value = new tic_attrib_value();

		return this.value.writeBuffer( buff, offset );
    }

    /**
     * Sizing also creates the empty holder, so the size reported matches what writeBuffer later
     * emits.
     */
    public int getLengthNeeded()
    {
		if( this.value == null )
			this.value = new tic_attrib_value();

		return this.value.getLengthNeeded();
    }
}
