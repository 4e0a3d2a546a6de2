package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.IntelByteBuffer;

/**
 * This class models a Detail (name/value pair) that can be included as part an event.
 */

public class TWGDetail implements Cloneable {

    /**
     * Header length written by older encoders, which stop after the three string offsets. The
     * current header adds a four-byte data type after them.
     */
    private static final int VERSION_01_HEADER_LEN = 20;

	/****************************************************
	 * Data type/Brief descripion of ID
	 ****************************************************/
	public static final int TYPE_BYTE     	   = 12;
	public static final int TYPE_CHAR      	   =  1;
	public static final int TYPE_UNICHAR         = 11;
	public static final int TYPE_SHORT         =  2;
	public static final int TYPE_INT           =  3;
	public static final int TYPE_LONG          =  4;
	public static final int TYPE_BOOLEAN       =  5;
	public static final int TYPE_FLOAT         =  6;
	public static final int TYPE_DOUBLE        =  7;
	public static final int TYPE_OCTET         =  8;
	public static final int TYPE_STRING        =  9;
	public static final int TYPE_DATETIME      = 10;
	public static final int TYPE_UNKNOWN       = -1;


	String id;
	String label;
	String reference;
	int dataType = TYPE_UNKNOWN;

	/**
	 * Create a new detail
	 * @param id Identifier
	 * @param label Label
	 * @param reference Reference value
	 */
	public TWGDetail(String id, String label, String reference) {
		// A detail built without a type carries TYPE_UNKNOWN. A decoder also leaves that value
		// when the header has no type field.
		this(id, label, reference, TYPE_UNKNOWN);
	}

	/**
	 * Create a new detail
	 * @param id Identifier
	 * @param label Label
	 * @param reference Reference value
	 * @param type Data type
	 */
	public TWGDetail(String id, String label, String reference, int type) {
		setId(id);
		setLabel(label);
		setReference(reference);
		setDataType(type);
	}

	/**
	 * Clone a detail
	 * @param d Detail
	 */
	public TWGDetail(TWGDetail d){
		setId(d.getId());
		setLabel(d.getLabel());
		setReference(d.getReference());
		setDataType(d.getDataType());
	}

	/**
	 * Clones the Detail
	 * @return New Detail
	 */
	public Object clone() {
		// Builds through the copy constructor rather than super.clone(), so the copy is always
		// exactly a TWGDetail.
		return (Object)new TWGDetail(this);
	}


	private void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the identifier
	 * @return String id
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the label
	 * @param label Label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns the label
	 * @return String label
	 */
	public String getLabel() {
		return label;
	}

	private void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * Returns the reference
	 * @return String reference
	 */
	public String getReference() {
		return reference;
	}

	private void setDataType(int type) {
		dataType = type;
	}

	/**
	 * Returns the data type
	 * @return int Data type
	 */
	public int getDataType() {
		return dataType;
	}

        public boolean equals(Object obj) {
	    if (this == obj)
		return true;

	    // Comparing classes exactly means a subclass instance is never equal to a TWGDetail.
	    if ((obj == null) || (getClass() != obj.getClass()))
		return false;

	    
	    TWGDetail detail = (TWGDetail)obj;
	    if (  (this.dataType==detail.getDataType())           
		  &&
		  (((this.id == null) &&(detail.getId() == null))||((this.id != null) &&(this.id.equals(detail.getId()))))
		  &&
		  (((this.label == null) &&(detail.getLabel() == null))||((this.label != null) &&(this.label.equals(detail.getLabel()))))
		  &&
		  (((this.reference == null) &&(detail.getReference() == null))||((this.reference != null) &&(this.reference.equals(detail.getReference()))))
		  ) {
		return true;
	    }
	    else {
		return false;
	    }
	}


	public int hashCode() {
	    // Label is left out of the hash. That stays consistent with equals, because equal details
	    // always share type, id and reference.
	    int h = dataType;
	    h = 31 * h + ((id == null) ? 0 : id.hashCode());
	    h = 31 * h + ((reference == null) ? 0 : reference.hashCode());
	    return h;
	}


  public IntelByteBuffer toIntelByteBuffer() {
	int overallLen = sizeOfTWGDetail();
	IntelByteBuffer buf = new IntelByteBuffer(overallLen);
	writeIntelByteBuffer(buf);
	return buf;
  }

  public int writeIntelByteBuffer(IntelByteBuffer buf) {
  	// Writes at the buffer's current offset, then advances it past the encoded detail.
  	int newOff = writeIntelByteBuffer(buf, buf.GetOffset());
	buf.SetOffset(newOff);
	return newOff;
  }

  public int writeIntelByteBuffer(IntelByteBuffer buf, int off) {
  	int savedStart  = buf.GetStart();
	int savedOffset = buf.GetOffset();
	// Positions are relative to the detail's own start, and so are the string offsets stored in
	// the header. Start and offset are restored before returning.
	buf.SetStart(savedStart+off);
	buf.SetOffset(0);

     	int appendOff        = 0;
  	int overallLen	   = sizeOfTWGDetail();

    //
    // Header
    //
  	appendOff     	   = sizeOfHdr();
  	// Strings are appended right after the 24-byte header, so a real string offset is never 0. A 0
  	// offset marks a null string.
  	buf.WriteLONG(overallLen);	        // 0-3 Overall length
  	buf.WriteLONG(appendOff);	        // 4-7 Header length

    //
    // Strings
    //
    	if (getId() != null) {
     	buf.WriteLONG(appendOff);
     	// The returned position is just past this string, where the next string goes.
     	appendOff = buf.WriteCompUnicode(getId(), appendOff);
    	}
    	else {
     	buf.WriteLONG(0);
    	}		// 8-11

    	if (getLabel() != null) {
	    buf.WriteLONG(appendOff);
      	appendOff = buf.WriteCompUnicode(getLabel(), appendOff);
    	}
    	else {
      	buf.WriteLONG(0);
    	}	// 12-15

    	if (getReference() != null) {
      	buf.WriteLONG(appendOff);
      	appendOff = buf.WriteCompUnicode(getReference(), appendOff);
    	}
    	else {
      	buf.WriteLONG(0);
    	}    // 16-19

    	buf.WriteLONG(dataType);			// 20-23 Data type

    //
    // Repair and return
    //
	buf.SetStart(savedStart);
	buf.SetOffset(savedOffset);
	// The caller advances by the computed length, so sizeOfTWGDetail must count exactly the bytes
	// written here.
	return (off+overallLen);
  }

   public TWGDetail(IntelByteBuffer buf){
    int newOff = readTWGDetail(buf, buf.GetOffset());
    buf.SetOffset(newOff);
   }

   public TWGDetail(IntelByteBuffer buf, int off){
    readTWGDetail(buf, off);
   }

  public int readTWGDetail(IntelByteBuffer buf, int off) {
  	int savedStart  = buf.GetStart();
	int savedOffset = buf.GetOffset();
	buf.SetStart(savedStart+off);
	buf.SetOffset(0);

    int overallLen 	= 0;
    int headerLen  	= 0;
    int offId       = 0;
    int offLabel    = 0;
    int offReference= 0;

	//
	// Header
	//
  	overallLen 	= buf.ReadLONG(); // Overall length
  	headerLen  	= buf.ReadLONG(); // Header length
	offId	= buf.ReadLONG(); // Offset to free form ID
	offLabel    = buf.ReadLONG(); // Offset to label
    offReference    = buf.ReadLONG(); // Offset to reference info

    // Headers of VERSION_01_HEADER_LEN bytes have no type field. dataType then keeps its
    // TYPE_UNKNOWN initializer.
    if (headerLen>VERSION_01_HEADER_LEN){
        dataType    = buf.ReadLONG(); // Data type
    }

	//
	// Variable contents
	//
	if (offId>0){
		// An offset of 0 means the string was null when written, so the field stays null.
		id      = buf.ReadCompUnicode(offId);
	}

    if (offLabel>0){
		label      = buf.ReadCompUnicode(offLabel);
	}

    if (offReference>0){
		reference      = buf.ReadCompUnicode(offReference);
	}

    //
    // Repair and  return
    //
	buf.SetStart(savedStart);
	buf.SetOffset(savedOffset);
	// Returns the stored overall length rather than what was read, so content after the known
	// fields is skipped.
	return (off+overallLen);
  }

  public static int sizeOfHdr(){
    // 20 bytes of length and offset fields plus 4 for the data type gives 24.
    return  VERSION_01_HEADER_LEN+4;
  }

  public int sizeOfTWGDetail(){
    int size = 0;

    // Example: with all strings null the size is 24 bytes. Each non-null string adds its
    // compressed-Unicode length.
    size += sizeOfHdr();	// Header

    // Strings
    if (id != null)        size += IntelByteBuffer.GetCompUnicodeLength(id);
    if (label != null)     size += IntelByteBuffer.GetCompUnicodeLength(label);
    if (reference != null) size += IntelByteBuffer.GetCompUnicodeLength(reference);

    return size;
  }

  public void print(){
    System.out.println("\tDetail ID = " + getId());
    System.out.println("\tLabel     = " + getLabel());
    System.out.println("\tReference = " + getReference());
    System.out.println("\tData type = " + TWGEventDetail.DataTypeToString(getDataType()));
  }
}
