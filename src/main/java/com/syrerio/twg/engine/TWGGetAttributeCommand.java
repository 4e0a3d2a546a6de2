package com.syrerio.twg.engine;

import com.syrerio.twg.libs.Command;
import com.syrerio.twg.libs.DataValue;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.LongValueSet;
import com.syrerio.twg.libs.TWGDataValue;

import java.util.Locale;
import java.util.Objects;

/**
 * Retrieve the value of the selected attributes for the specified objects.
 */

public class TWGGetAttributeCommand extends Command {
    
    /**
     * Constructor specifying a binary list of object IDs and of attribute
     * IDs.
     * 
     * @param objids     Binary list of object IDs
     * @param attribids  Binary list of attribute IDs
     */
    public TWGGetAttributeCommand(LongValueSet objids, String[] attribids) {
        // Every constructor sends the same command code to the same destination and ends by
        // calling initConstructor. So the three input parameters are always attached in the same
        // order: locale, object IDs, attribute IDs.
        super( 8193L );

        this.SetDestinationAddress("TWGServer");

        oidlist = new LongValueSet(objids);

        aidlist = new String[attribids.length];
        // Copied so that later changes to the caller's array cannot alter the IDs used by
        // getAttributeValue and the index getters. A null array throws here.
        System.arraycopy( attribids, 0, aidlist, 0, attribids.length );

        initConstructor( Locale.getDefault() );
    }
    
    /**
     * Constructor specifying an object ID and a list of attribute IDs.
     * 
     * @param objid      Object ID
     * @param attribids  List of attribute IDs
     */
    public TWGGetAttributeCommand(long objid, String[] attribids) {
        super( 8193L );

        this.SetDestinationAddress("TWGServer");

        oidlist = new LongValueSet(1);
        oidlist.InsertValue(objid);
        
        aidlist = new String[attribids.length];
        System.arraycopy( attribids, 0, aidlist, 0, attribids.length );

        initConstructor( Locale.getDefault() );
    }
    
    /**
     * Constructor specifying an object ID and an attribute ID.
     * 
     * @param objid      Object ID
     * @param attribid   Attribute ID
     */
    public TWGGetAttributeCommand(long objid, String attribid) {
        super( 8193L );

        this.SetDestinationAddress("TWGServer");

        oidlist = new LongValueSet(1);
        oidlist.InsertValue(objid);
        
        aidlist = new String[1];
        // A null ID is stored as given. getAttributeValue compares with Objects.equals, so only a
        // null request matches it.
        aidlist[0] = attribid;

        initConstructor( Locale.getDefault() );
    }
    
    /**
     * Constructor specifying a binary list of object IDs and an attribute 
     * ID.
     * 
     * @param objids     Binary list of object IDs
     * @param attribid   Attribute ID
     */
    public TWGGetAttributeCommand(LongValueSet objids, String attribid) {
        super( 8193L );

        this.SetDestinationAddress("TWGServer");

        oidlist = new LongValueSet(objids);

        aidlist = new String[1];
        aidlist[0] = attribid;

        initConstructor( Locale.getDefault() );
    }
    
    /**
     * Constructor specifying a locale, a binary list of object IDs, and a
     * binary list of attribute IDs.
     * 
     * @param loc        Desired locale
     * @param objids     Binary list of object IDs
     * @param attribids  Binary list of attribute IDs
     */
    public TWGGetAttributeCommand(Locale loc, LongValueSet objids, 
                                              String[] attribids) {
        super( 8193L );

        this.SetDestinationAddress("TWGServer");

        oidlist = new LongValueSet(objids);

        aidlist = new String[attribids.length];
        System.arraycopy( attribids, 0, aidlist, 0, attribids.length );

        initConstructor( loc );
    }
    
    /**
     * Common marshalling of the input parameters shared by all constructors.
     * 
     * @param loc                Locale to use
     */
    private void initConstructor( Locale loc ) {
        byte[] buff;
        
        // Marshall the specified locale as language and country in
        // compressed unicode.
        String lang = loc.getLanguage();
        String country = loc.getCountry();
        
        // The buffer is sized exactly for language then country. Each Write call returns the
        // offset just past what it wrote, which is where the next string starts.
        buff = new byte[IntelByteBuffer.GetCompUnicodeLength(lang) +
                        IntelByteBuffer.GetCompUnicodeLength(country)];
        int offset = IntelByteBuffer.WriteCompUnicode(buff, lang, 0);
        IntelByteBuffer.WriteCompUnicode(buff, country, offset);
        AttachInputParm( buff );
        
        // Marshall objid list.
        buff = new byte[ IntelByteBuffer.GetLongValueSetLength(oidlist) ];
        IntelByteBuffer.WriteLongValueSet( buff, oidlist, 0 );
        AttachInputParm( buff );
        
        // Marshall attrib IDs: a count followed by each ID.
        int        len = 4;
        for ( int i=0; i<aidlist.length; i++ )
            len += IntelByteBuffer.GetCompUnicodeLength(aidlist[i]);
        buff = new byte[len];
        offset = IntelByteBuffer.WriteLONG(buff, aidlist.length, 0);
        for ( int i=0; i<aidlist.length; i++ )
            offset = IntelByteBuffer.WriteCompUnicode(buff, aidlist[i], offset);
        AttachInputParm( buff );
    }
    
    /**
     * Return the set of attribute values for the object.
     * 
     * @param  objid  Desired object ID
     * 
     * @return  Returns the attribute values, or null if the object or its
     *          output is not found
     */
    public DataValue[] getAttributeValues( long objid ) {
        // Output parameters are indexed by the object's position in oidlist, so the result for the
        // third object ID is OutputParm(2). An object ID not in the list returns null.
        int indx = oidlist.Find(objid);
        if ( indx == -1 )
            return null;

        // Start unmarshall data values.
        DataValue[] rslt = new DataValue[ aidlist.length ];
        
        byte[] outp = OutputParm(indx);
        if ( outp == null )
            return null;
        
        // Now unmarshall return.
        int offset = 0;
        // Values are packed back to back in the order of aidlist and vary in length. The offset of
        // each value is known only after decoding the ones before it.
        for ( int i=0; i<aidlist.length; i++ ) {
            // Each value is one type byte followed by its data. The mask turns the signed byte
            // into 0 to 255, e.g. 0x90 gives 144 rather than -112.
            int datatype = (int)(0x000000FF & outp[offset++]);
            DataValue  tmpval = TWGDataValue.makeAndInitInstanceByType(datatype, outp, offset);
            rslt[i] = tmpval;
            if ( tmpval != null )
                offset += tmpval.writeDataValueLength();
        }
        return rslt;
    }

    /**
     * Return the attribute value for the specified object.
     * 
     * @param  objid  The desired object ID
     * @param  attribid  The desired attribute ID
     * 
     * @return  Returns the value of the ID or null if object not found.
     */
    public DataValue getAttributeValue( long objid, String attribid ) {
        int indx = oidlist.Find(objid);
        if ( indx == -1 )
            return null;
        
        // Locate the attribute in the requested list; unknown IDs yield null.
        int     aidindx = -1;
        // Stops at the first match, so a repeated ID always resolves to its first position.
        for ( int i=0; aidindx==-1&&i<aidlist.length; i++ )
            if ( Objects.equals( aidlist[i], attribid ) )
                aidindx = i;
        if ( aidindx == -1 )
            return null;
        
        byte[] outp = OutputParm(indx);
        if ( outp == null )
            return null;
        
        // Now unmarshall return.
        int offset = 0;
        DataValue  val = null;
        // The wanted value can only be reached by decoding every value before it. When the loop
        // ends, val holds the entry at aidindx.
        for ( int i=0; i<=aidindx; i++ ) {
            int datatype = (int)(0x000000FF & outp[offset++]);
            val = TWGDataValue.makeAndInitInstanceByType(datatype, outp, offset);
            if ( val != null )
                offset += val.writeDataValueLength();
        }
        return val;
    }
    
    /**
     * Return the number of object IDs.
     * 
     * @return  The number of object IDs
     */
    public int getObjectIDCount() {
        return ( oidlist.Length() );
    }

    /**
     * Return the number of attribute IDs.
     * 
     * @return  The number of attribute IDs
     */
    public int getAttributeIDCount() {
        return ( aidlist.length );
    }

    /**
     * Return the object ID at the specified index.
     * 
     * @return  The object ID at the specified index
     */
    public long getObjectID( int index ) {
        return ( oidlist.GetValue(index) );
    }

    /**
     * Return the attribute ID at the specified index.
     * 
     * @return  The attribute ID at the specified index
     */
    public String getAttributeID( int index ) {
        return ( aidlist[index] );
    }

    private LongValueSet    oidlist;
    private String[] aidlist;
}
