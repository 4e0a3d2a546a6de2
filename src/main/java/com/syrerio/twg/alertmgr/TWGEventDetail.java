package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.IntelByteBuffer;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;

/**
  * TWGEventDetail holds one typed detail of a TWGEvent: an id, an optional
  * label with its locale, an optional reference and a data value.  It can
  * be written to and read from an IntelByteBuffer.<br>
  *
  */
public class TWGEventDetail implements Serializable {

  /**
    * TYPE_CHAR represents an alert parameter type of Character
    */
  public static final int TYPE_CHAR = 1;
  /**
    * TYPE_SHORT represents an alert parameter type of Short
    */
  public static final int TYPE_SHORT = 2;
  /**
    * TYPE_INT represents an alert parameter type of Integer
    */
  public static final int TYPE_INT = 3;
  /**
    * TYPE_LONG represents an alert parameter type of Long
    */
  public static final int TYPE_LONG = 4;
  /**
    * TYPE_BOOLEAN represents an alert parameter type of Boolean
    */
  public static final int TYPE_BOOLEAN = 5;
  /**
    * TYPE_FLOAT represents an alert parameter type of Float
    */
  public static final int TYPE_FLOAT = 6;
  /**
    * TYPE_DOUBLE represents an alert parameter type of Double
    */
  public static final int TYPE_DOUBLE = 7;
  /**
    * TYPE_OCTET represents an alert parameter type of array of bytes
    */
  public static final int  TYPE_OCTET = 8;
  /**
    * TYPE_STRING represents an alert parameter type of String
    */
  public static final int  TYPE_STRING = 9;
  /**
    * TYPE_DATETIME represents an alert parameter type of Object Date
    */
  public static final int  TYPE_DATETIME = 10;
  /**
    * TYPE_UNICHAR represents an alert parameter type of Unicode Character
    */
  public static final int  TYPE_UNICHAR = 11;
  /**
    * TYPE_BYTE represents an alert parameter type of Byte
    */
  public static final int  TYPE_BYTE = 12;

  /**
    * SIZEOF_TYPE_BYTE represents the number of bytes to marshal a BYTE
    */
  public static final int  SIZEOF_TYPE_BYTE = 1;
  /**
    * SIZEOF_TYPE_CHAR represents the number of bytes to marshal a CHAR
    */
  public static final int  SIZEOF_TYPE_CHAR = 1;
  /**
    * SIZEOF_TYPE_BOOLEAN represents the number of bytes to marshal a BOOLEAN
    */
  public static final int  SIZEOF_TYPE_BOOLEAN = 1;
  /**
    * SIZEOF_TYPE_UNICHAR represents the number of bytes to marshal a UNICHAR
    */
  public static final int  SIZEOF_TYPE_UNICHAR = 2;
  /**
    * SIZEOF_TYPE_SHORT represents the number of bytes to marshal a SHORT
    */
  public static final int  SIZEOF_TYPE_SHORT = 2;
  /**
    * SIZEOF_TYPE_INT represents the number of bytes to marshal a INT
    */
  public static final int  SIZEOF_TYPE_INT = 4;
  /**
    * SIZEOF_TYPE_LONG represents the number of bytes to marshal a LONG
    */
  public static final int  SIZEOF_TYPE_LONG = 8;
  /**
    * SIZEOF_TYPE_FLOAT represents the number of bytes to marshal a FLOAT
    */
  public static final int  SIZEOF_TYPE_FLOAT = 4;
  /**
    * SIZEOF_TYPE_DOUBLE represents the number of bytes to marshal a DOUBLE
    */
  public static final int  SIZEOF_TYPE_DOUBLE = 8;
  /**
    * SIZEOF_TYPE_DATETIME represents the number of bytes to marshal a DATE_TIME
    */
  public static final int  SIZEOF_TYPE_DATETIME = 8;


  /**
    *  the id of this alert parameter.
    */
  private String id = null;
  /**
    *  the label of this alert parameter.
    */
  private String label = null;
  /**
    *  the locale of the label of this alert parameter.
    */
  private Locale labelLocale = null;
  /**
    * the reference of the label for this alert parameter.
    */
  private String reference = null;
  /**
    * the data type of the data value associate with this alert parameter.
    */
  private int dataType = 0;
  /**
    *  the data value associated with this alert parameter.
    */
  private Object data = null;
  /**
    *  flags to indicate hidden data (do not display GUI)
    */
  private int flags = 0;

  private static final int FLAGS_HIDE_IN_EVENT_LOG  = 0x0001;

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, byte data) {
    // These short forms pass null label, locale and reference, which the writer stores as zero
    // offsets.
    this(id, null, null, null, data);
  }
  
  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, char data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, short data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, int data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, long data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, boolean data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, float data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, double data) {
    this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, byte[] data) {
      this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String data) {
      this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, Date data) {
      this(id, null, null, null, data);
  }

  /**
    * Constructs an instance of TWGEventDetail.  A null locale 
    * string is passed.
    * @param id The alert parameter id.
    * @param dataType The type of data to be stored.
    * @param object The object data.
    */
  public TWGEventDetail(String id, int dataType, Object object) {
    // The type is not checked against the object. Later casts expect the wrapper class setData
    // would store for that type, e.g. Byte[] for TYPE_OCTET and Character for TYPE_CHAR. Any other
    // class fails with ClassCastException when the detail is copied, written or printed.
    this(id, null, null, null);
    this.dataType = dataType;
    this.data = object;
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, byte data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }
  
  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, char data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }
  
  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, short data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }
  
  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, int data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, long data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }
  
  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, boolean data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, float data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, double data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, byte[] data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference , String data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    * @param data The alert parameter data.
    */
  public TWGEventDetail(String id, String label, Locale labelLocale, 
                        String reference, Date data) {
    this(id, label, labelLocale, reference);
    setData(data);
  }

  /**
    * Constructs an instance of TWGEventDetail by copying from another 
    * TWGEventDetail.  
    * @param ed TWGEventDetail to copy from
    */

  public TWGEventDetail (TWGEventDetail ed ) {
     // ed must not be null; its getters are called without a check.
     setId(ed.getId());
     setLabel(ed.getLabel());
     setLabelLocale(ed.getLabelLocale());
     setReference(ed.getReference());
     // The type is copied before the data so it survives when the source data is null. Each
     // setData call below then sets it again.
     setDataType(ed.getDataType());
     setFlags(ed.getFlags());
     if (ed.getData() != null) {
        switch (ed.getDataType()) {
           case TWGEventDetail.TYPE_CHAR      :
           // Both char types go through setData(char), which replaces the type copied above with
           // TYPE_UNICHAR.
           case TWGEventDetail.TYPE_UNICHAR   : setData(((Character)ed.getData()).charValue());
                                                break;
      
           case TWGEventDetail.TYPE_SHORT     : setData(((Short)ed.getData()).shortValue());
                                                break;
      
           case TWGEventDetail.TYPE_INT       : setData(((Integer)ed.getData()).intValue());
                                                break;
      
           case TWGEventDetail.TYPE_LONG      : setData(((Long)ed.getData()).longValue());
                                                break;
      
           case TWGEventDetail.TYPE_BOOLEAN   : setData(((Boolean)ed.getData()).booleanValue());
                                                break;
      
           case TWGEventDetail.TYPE_BYTE      : setData(((Byte)ed.getData()).byteValue());
                                                break;
      
           case TWGEventDetail.TYPE_FLOAT     : setData(((Float)ed.getData()).floatValue());
                                                break;
      
           case TWGEventDetail.TYPE_DOUBLE    : setData(((Double)ed.getData()).doubleValue());
                                                break;
      
           case TWGEventDetail.TYPE_OCTET     : 
              // Octet data is held as Byte[] and unwrapped here so that setData(byte[]) builds a
              // new Byte[]. The copy therefore shares no array with ed.
              Byte[] data = (Byte[]) ed.getData();
              byte [] byteArray = new byte[data.length];

              for (int i = 0; i < data.length; i++ ) {
                 byteArray[i] = data[i] ;
              }
              setData(byteArray);
              break;

           case TWGEventDetail.TYPE_STRING    : setData((String)ed.getData());
                                                break;
      
           case TWGEventDetail.TYPE_DATETIME  : setData((Date)ed.getData());
                                                break;
        }
     }
  }

  /****************************************************************************
    * Constructs an instance of TWGEventDetail.  This is private to prevent
    * construction of a detail with a null data object.
    * @param id The alert parameter id.
    * @param label The alert parameter label.
    * @param labelLocale The alert parameter label locale string.
    * @param reference The alert parameter reference.
    */
  private TWGEventDetail(String id, String label, Locale labelLocale,
                        String reference) {
    // Leaves dataType at 0, which matches no TYPE_ constant, and data null; every caller sets both
    // afterwards.
    setId(id);
    setLabel(label);
    setLabelLocale(labelLocale);
    setReference(reference);
  }

  
  /**
    * Sets the alert parameter id for this object.
    * @param id the alert parameter id.
    * @see #getId
    */
  public void setId(String id) {
    this.id = id;
  }
  
  /**
    * Returns the alert parameter id for this object.
    * @return The alert parameter id
    */
  public String getId() {
    return id;
  }
  
  /**
    * Sets the label for this object.
    * @param label The alert parameter label.
    * @see #getLabel
    */
  public void setLabel(String label) {
    this.label = label;
  }
  
  /**
    * Returns the label of this object.
    * @return The alert parameter label.
    */
  public String getLabel() {
    return label;
  }

  /**
    * Sets the locale of label for this object.
    * @param locale The alert parameter label locale.
    * @see #getLabelLocale
    */
  public void setLabelLocale(Locale locale) {
    labelLocale = locale;
  }
  
  /**
    * Returns the locale of this object.
    * @return The alert parameter locale.
    */
  public Locale getLabelLocale() {
    return labelLocale;
  }


  /**
    * Sets the reference string for this object.
    * @param reference The alert parameter reference.  This string can be used
    *                  to build a localized label for the alert parameter.
    * @see #getReference
    */
  public void setReference(String reference) {
    this.reference = reference;
  }
  
  /**
    * Returns the reference string of this object.
    * @return The alert parameter reference.
    */
  public String getReference() {
    return reference;
  }
  

  /**
    * Returns the data type of this object.  The data type can be determined
    * from the value of the constants defined for the various supported
    * data types.  This value is set by setData.
    */
  public int getDataType() {
    return dataType;
  }

  /**
    * Sets the data type of this object.  This method is private because
    * external callers set the type through setData.
    */
  private void setDataType(int type) {
    dataType = type;
  }

  /**
    * Returns the data of this object.
    * @return The alert parameter data, wrapped in its object type.  Byte
    *         arrays are returned as Byte[].
    */
  public Object getData() {
    return data;
  }

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(byte data)   {dataType = TYPE_BYTE; this.data = new Byte(data);}

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(char data)   {dataType = TYPE_UNICHAR; this.data = new Character(data);}

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(short data)  {dataType = TYPE_SHORT;   this.data = new Short(data);}
  
  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(int data)    {dataType = TYPE_INT;     this.data = new Integer(data);}
  
  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(long data)   {dataType = TYPE_LONG;    this.data = new Long(data);}

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(boolean data){dataType = TYPE_BOOLEAN; this.data = new Boolean(data);}

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(float data)  {dataType = TYPE_FLOAT;   this.data = new Float(data);}

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(double data) {dataType = TYPE_DOUBLE;   this.data = new Double(data);}

  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(byte[] data) {
    dataType = TYPE_OCTET;
    // Wrapping into a new Byte[] keeps later changes to the caller's array out of this detail. A
    // null array leaves data null while the type stays TYPE_OCTET.
    if (data != null) {
      int len = data.length;
      Byte[] bytes = new Byte[len];
      for (int i=0; i < len ; i++) {
        bytes[i] = new Byte(data[i]);
      }
      this.data = bytes;
    } else {
      this.data = data;
    }
  }
  
  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(String data) {
    dataType = TYPE_STRING;
    if (data != null) {
      this.data = new String(data);
    } else {
      this.data = null;
    }
  }


  /**
    * Sets the data and data type of this object.  Data type will be set
    * according to the parameter type
    * @param data The alert parameter data
    */
  public void setData(Date data) {dataType = TYPE_DATETIME; this.data = new Date(data.getTime());}

  /**
   * Returns a new buffer holding this detail.
   */
  public IntelByteBuffer toIntelByteBuffer() {
    int overallLen;
    
    overallLen = sizeOfTWGEventDetail();
    // The buffer is sized to exactly this detail, so the write fills it.
    IntelByteBuffer buf = new IntelByteBuffer(overallLen);
    writeIntelByteBuffer(buf);

    return buf;
  }

  /**
   * Writes this detail at the buffer's current offset and advances it.
   */
  public int writeIntelByteBuffer(IntelByteBuffer buf) {
    // Writes at the current offset and moves it past the detail, so repeated calls lay details one
    // after another.
    int newOff = this.writeIntelByteBuffer(buf, buf.GetOffset());
    buf.SetOffset(newOff);

    return newOff;
  }

  /**
   * Writes this detail at the given offset, leaving the buffer's start and
   * offset unchanged.  Returns the offset just past the written detail.
   */
  public int writeIntelByteBuffer(IntelByteBuffer buf, int off) {
    int savedStart, savedOffset;
    int overallLen;
    int appendOff;
    
    savedStart = buf.GetStart();
    savedOffset = buf.GetOffset();
    // Offsets in the header are relative to the start of this detail, not of the buffer. Rebasing
    // start to savedStart + off and offset to 0 makes every write below land relative to the
    // detail, so the same bytes can sit at any position in a larger buffer.
    buf.SetStart(savedStart + off);
    buf.SetOffset(0);
    
    // overallLen must equal the bytes actually written below. Readers return off + overallLen to
    // find the next detail, and toIntelByteBuffer allocates exactly this size. For an INT detail
    // with no id, label, locale or reference it is 36 + 4 = 40, with the data at offset 36.
    overallLen = sizeOfTWGEventDetail();
    // Variable parts begin right after the fixed 36-byte header (4 + 4 + 6 * 4 + 4). Any real
    // offset is therefore at least 36, so a zero offset can mean the field is absent.
    appendOff = sizeOfHdr();  // begin writing after header
    // The header order here is overall length, header size, id, label, locale, reference, data
    // type, data offset, flags. It must match the read order in readTWGEventDetail and the count
    // in sizeOfHdr.
    buf.WriteLONG(overallLen);
    buf.WriteLONG(appendOff);

    // If we have an id string, write "id" offset, have writeCompUnicode "id"
    // Update appendOff for next write to buffer.  If no "id", write zero offset
    // don't update
    if (getId() != null) {
      buf.WriteLONG(appendOff);
      appendOff = buf.WriteCompUnicode(getId(), appendOff);
    } else {
      buf.WriteLONG(0);
    }
    if (getLabel() != null) {
      buf.WriteLONG(appendOff);
      appendOff = buf.WriteCompUnicode(getLabel(), appendOff);
    } else {
      buf.WriteLONG(0);
    }
    if (labelLocale != null) {
      buf.WriteLONG(appendOff);
      // The locale is stored as ASCII text from Locale.toString(), e.g. "en_US", not as compressed
      // Unicode like the other strings. sizeOfTWGEventDetail uses GetASCIIZLength to match.
      appendOff = buf.WriteASCIIZ(getLabelLocale().toString(), appendOff);
    } else {
      buf.WriteLONG(0);
    }
    if (getReference() != null) {
      buf.WriteLONG(appendOff);
      appendOff = buf.WriteCompUnicode(getReference(), appendOff);
    } else {
      buf.WriteLONG(0);
    }

    // Write the data type and the offset in which the data is written
    buf.WriteLONG(getDataType());
    // The data offset is zero whenever the value is null, as after setData with a null String or
    // byte[]. The type is still written so the reader can restore it.
    if (getData() != null) {
      buf.WriteLONG(appendOff);  // data offset only if data written
    } else {
      buf.WriteLONG(0);
    }

    // write the flags
    buf.WriteLONG(getFlags());
    
    // Now write data based on type.  Strings and Octets require
    // two actions: write the length and then the data.
    // They are represented by a WriteLONG followed by WriteCompUnicode
    // or WriteCHARArray
    if (getData() != null) {
      switch (getDataType()) {
        case TWGEventDetail.TYPE_CHAR:
          char ch;
          ch = ((Character)getData()).charValue();
          buf.WriteCHAR(ch, appendOff);
          break;

        case TWGEventDetail.TYPE_SHORT:
          buf.WriteSHORT(((Short)getData()).shortValue(), appendOff);
          break;

        case TWGEventDetail.TYPE_INT:
          buf.WriteLONG(((Integer)getData()).intValue(), appendOff);
          break;

        case TWGEventDetail.TYPE_LONG:
          buf.WriteLong64(((Long)getData()).longValue(), appendOff);
          break;

        case TWGEventDetail.TYPE_BOOLEAN:  // a single char
          // True is stored as byte 1 and false as 0; on reading, any non-zero byte means true.
          if (((Boolean)getData()).booleanValue() == true) {
            buf.WriteCHAR((char)0x01, appendOff);
          } else {
            buf.WriteCHAR((char)0x00, appendOff);
          }
          break;

        case TWGEventDetail.TYPE_FLOAT:
          buf.WriteFloat(((Float)getData()).floatValue(), appendOff);
          break;

        case TWGEventDetail.TYPE_DOUBLE:
          buf.WriteDouble(((Double)getData()).doubleValue(), appendOff);
          break;

        case TWGEventDetail.TYPE_OCTET:
          int len;
          len = ((Byte[])getData()).length;
          // The octet length takes 4 bytes and WriteLONG returns the advanced offset, so the bytes
          // follow right after it. The reader mirrors this with offData + 4.
          appendOff = buf.WriteLONG(len, appendOff);  // write len and update offset
          if (len > 0) {
            byte[] tmpData = new byte[len];
            for (int i=0; i<len;i++) {
              tmpData[i] = ((Byte[])getData())[i].byteValue();
            }
            // Nothing is written after the data area, so the offset is not advanced past the
            // bytes.
            buf.WriteCHARArray(tmpData, appendOff); // doesn't update offset
          }
          break;

        case TWGEventDetail.TYPE_BYTE:
          byte b;
          b = ((Byte)getData()).byteValue();
          // TYPE_BYTE takes one byte; reading it back through setData(byte) keeps TYPE_BYTE.
          buf.WriteCHAR(b, appendOff);
          break;

        case TWGEventDetail.TYPE_UNICHAR:
          char uch;
          uch = ((Character)getData()).charValue();
          buf.WriteUnicode(uch, appendOff);
          break;

        case TWGEventDetail.TYPE_STRING:
          String str = (String)getData();
          if (str != null) {
            len = IntelByteBuffer.GetCompUnicodeLength(str);
            // The length written is GetCompUnicodeLength of the string, the same count added in
            // sizeOfTWGEventDetail; the text starts 4 bytes later.
            appendOff = buf.WriteLONG(len, appendOff);  // write len and update offset
            buf.WriteCompUnicode((String)str, appendOff); // doesn't update offset
          } else {
            buf.WriteLONG(0, appendOff);    // if null, write 32 bit zero
          }
          break;

        case TWGEventDetail.TYPE_DATETIME:
          // Stored as the 8-byte millisecond count from Date.getTime().
          buf.WriteLong64(((Date)getData()).getTime(), appendOff);
          break;
      }
    }
    // Restore the caller's start and offset so this method leaves the buffer's cursor where it
    // found it; the single-argument overload advances it separately.
    buf.SetStart(savedStart);
    buf.SetOffset(savedOffset);
    return off + overallLen;
  }


  /**
   * Reads a detail at the buffer's current offset and advances it.
   */
  public TWGEventDetail(IntelByteBuffer buf) {
    int newOff;
    
    // Mirrors the writer: reads at the current offset and advances past overallLen bytes.
    newOff = this.readTWGEventDetail(buf, buf.GetOffset());
    buf.SetOffset(newOff);
  }

  /**
   * Reads a detail at the given offset of the buffer.
   */
  public TWGEventDetail(IntelByteBuffer buf, int off) {
    // Leaves the buffer's offset where it was.
    this.readTWGEventDetail(buf, off);
  }

  /**
   * Reads this detail from the given offset, leaving the buffer's start and
   * offset unchanged.  Returns the offset just past the read detail.
   */
  public int readTWGEventDetail(IntelByteBuffer buf, int off) {
    int savedStart, savedOffset;
    int overallLen;
    
    savedStart = buf.GetStart();
    savedOffset = buf.GetOffset();
    buf.SetStart(savedStart + off);
    buf.SetOffset(0);    

    int   offId;
    int   offLabel;
    int   offLabelLocale;
    int   offReference;
    int   offData;
    int   dataType;
    int   flags;
    
    overallLen = buf.ReadLONG();
    // The reader relies on the fixed field order, not on this stored value.
    buf.ReadLONG();                 // header size, not used
    offId = buf.ReadLONG();        // offset to id
    offLabel = buf.ReadLONG();        // offset to label
    offLabelLocale = buf.ReadLONG();        // offset to locale
    offReference  = buf.ReadLONG(); // offset to reference
    dataType = buf.ReadLONG();      // type of data
    offData  = buf.ReadLONG();      // if null zero

    // now see what is available to read and read accordingly
    flags = buf.ReadLONG();     // flags
    setFlags(flags);                // set it

    // Offsets are tested with > 0 because zero marks an absent field. Absent fields keep whatever
    // value this object already had, which is null for a newly constructed detail.
    if (offId > 0) {
      id = buf.ReadCompUnicode(offId);
    }
    
    if (offLabel > 0) {
      label = buf.ReadCompUnicode(offLabel);
    }
    
    if (offLabelLocale > 0) {
      String locale = new String(buf.ReadASCIIZ(offLabelLocale));
      // The text is turned back into a Locale by TWGLocale.toLocale.
      labelLocale = TWGLocale.toLocale(locale);
    }

    if (offReference > 0) {
      reference = buf.ReadCompUnicode(offReference);
    }

    // now see if data area is present and read it at its offset
    // depending on type.
    // Octet and Strings require reading of length followed by the
    // data itself
    if (offData > 0) {
      int     len;

      switch(dataType) {
        case TWGEventDetail.TYPE_CHAR:
          // setData(char) always sets TYPE_UNICHAR, so a detail read with TYPE_CHAR comes back
          // typed TYPE_UNICHAR even though its value was stored in one byte.
          setData((char)buf.ReadCHAR(offData));
          break;

        case TWGEventDetail.TYPE_SHORT:
          setData(buf.ReadSHORT(offData));
          break;

        case TWGEventDetail.TYPE_INT:
          setData(buf.ReadLONG(offData));
          break;

        case TWGEventDetail.TYPE_LONG:
          setData(buf.ReadLong64(offData));
          break;

        case TWGEventDetail.TYPE_BOOLEAN:
          byte b;
          b = buf.ReadCHAR(offData);
          if (b == 0) {
            setData(false);
          } else {
            setData(true);
          }
          break;

        case TWGEventDetail.TYPE_FLOAT:
          setData(buf.ReadFloat(offData));
          break;

        case TWGEventDetail.TYPE_DOUBLE:
          setData(buf.ReadDouble(offData));
          break;

        case TWGEventDetail.TYPE_OCTET:
          len = buf.ReadLONG(offData);
          byte[] tmpData = buf.ReadCHARArray(offData + 4, len);
          setData(tmpData);
          break;

        case TWGEventDetail.TYPE_BYTE:
          setData(buf.ReadCHAR(offData));
          break;

        case TWGEventDetail.TYPE_UNICHAR:
          char mych;
          mych = buf.ReadUnicode(offData);
          setData(mych);
          break;

        case TWGEventDetail.TYPE_STRING:
          len = buf.ReadLONG(offData);
          // A zero length reads back as a null string. Otherwise the text is read from just past
          // the 4-byte length, and the length value serves only for this test.
          if (len == 0) {
            setData((String)null);
          } else {
            setData(buf.ReadCompUnicode(offData + 4));
          }
          break;

        case TWGEventDetail.TYPE_DATETIME:
          setData(new Date(buf.ReadLong64(offData)));
          break;

      }
    } else {
      // With no data area only the type is restored; data keeps its current value, which is null
      // for a newly constructed detail.
      setDataType(dataType); // just set the type, "data" is already null
    }

    buf.SetStart(savedStart);
    buf.SetOffset(savedOffset);
    // The length comes from the header rather than from what was read, so a caller walking several
    // details skips exactly what the writer declared.
    return off + overallLen;
  }

  /**
   * Returns the size of the fixed header in bytes.
   */
  public static int sizeOfHdr() {
    int len;

    len = 0;
    len += 4;                   // len of this structure 
    len += 4;                   // header size
    // Six 4-byte fields: the four string offsets, the data type and the data offset.
    len += 4 * 6;               // 4 for id, label, locale, reference, dataType, data offset
    len += 4;                   // flags

    return len;
  }

  /**
   * Each branch here must stay in step with the matching branch in writeIntelByteBuffer. Adding a
   * field or a type to one without the other shifts every detail that follows in the buffer.
   */
  public int sizeOfTWGEventDetail() {
    int size;
    
    size = 0;
    size += sizeOfHdr();
    if (this.id != null) {
      size += IntelByteBuffer.GetCompUnicodeLength(this.id);
    }
    if (this.label != null) {
      size += IntelByteBuffer.GetCompUnicodeLength(this.label);
    }
    /* special case...need to encode as ASCII */
    if (this.labelLocale != null) {
      size += IntelByteBuffer.GetASCIIZLength(this.labelLocale.toString());
    }
    if (this.reference != null) {
      size += IntelByteBuffer.GetCompUnicodeLength(this.reference);
    }

    /* all possible data types, deal with them all */
    if (data != null) {
      switch(dataType) {
        case TWGEventDetail.TYPE_CHAR:
          // Sizes here match the SIZEOF_ constants: CHAR, BOOLEAN and BYTE take 1 byte, UNICHAR 2,
          // DATETIME 8.
          size += 1;      // char
          break;

        case TWGEventDetail.TYPE_SHORT:
          size += 2; // short
          break;

        case TWGEventDetail.TYPE_INT:
          size += 4; // int
          break;

        case TWGEventDetail.TYPE_LONG:
          size += 8; // long64
          break;

        case TWGEventDetail.TYPE_BOOLEAN:
          size += 1;    // char
          break;

        case TWGEventDetail.TYPE_FLOAT:
          size += 4;
          break;

        case TWGEventDetail.TYPE_DOUBLE:
          size += 8;
          break;

        case TWGEventDetail.TYPE_OCTET:
          size += 4; // for length
          if ((Byte[])getData() != null) {
            size += ((Byte[])getData()).length;
          }    
          break;

        case TWGEventDetail.TYPE_BYTE:
          size += 1;
          break;

        case TWGEventDetail.TYPE_UNICHAR:
          size += 2;
          break;

        case TWGEventDetail.TYPE_STRING:
          size += 4; // for length
          if ((String)getData() != null) {
            size += IntelByteBuffer.GetCompUnicodeLength((String)getData());
          }
          break;

        case TWGEventDetail.TYPE_DATETIME:
          size += 8;
          break;

      }
    }
    return size;
  }

  /**
   * Returns a display name for the given data type.
   */
  public static String DataTypeToString(int dataType) {
    String str;
    
  switch(dataType) {
      case TWGEventDetail.TYPE_BOOLEAN:
        str = "BOOLEAN";
        break;
      case TWGEventDetail.TYPE_BYTE:
        str = "BYTE";
        break;

      case TWGEventDetail.TYPE_CHAR:
        str = "CHAR";
        break;
              
      case TWGEventDetail.TYPE_DATETIME:
        str = "DATE and TIME";
        break;

      case TWGEventDetail.TYPE_DOUBLE:
       str = "DOUBLE";
       break;

      case TWGEventDetail.TYPE_FLOAT:
        str = "FLOAT";
        break;

      case TWGEventDetail.TYPE_INT:
        str = "INT";
        break;

      case TWGEventDetail.TYPE_LONG:
        str = "LONG";
        break;

      case TWGEventDetail.TYPE_OCTET:
        str = "OCTET";
        break;

      case TWGEventDetail.TYPE_SHORT:
        str = "SHORT";
        break;

      case TWGEventDetail.TYPE_STRING:
        str = "STRING";
        break;

      case TWGEventDetail.TYPE_UNICHAR:
        str = "UNICHAR";
        break;

      default:
        str = "Unknown type";
        break;
      }
      return str;
    }

    public int getFlags() {
      return flags;
    }
    
    public void setFlags(int f) {
      flags = f;
    }
    
    boolean isDisplayable() {
      // Only bit 0x0001 is interpreted here; other flag bits are carried through writing and
      // reading unchanged.
      if ((flags & FLAGS_HIDE_IN_EVENT_LOG) == FLAGS_HIDE_IN_EVENT_LOG) {
        return false;
      }
      return true;
    }

    void setHidden() {
      // Sets the hide bit and keeps any other flag bits.
      flags |= FLAGS_HIDE_IN_EVENT_LOG;
    }
    
    public void print() {
      // toString already ends with a newline, so print adds none.
      System.out.print(this.toString());
    }

    public String toString() {
      StringBuffer sb = new StringBuffer();
      sb.append("\tEvent Detail        : (ID = " + getId() + ")\n");
      sb.append("\t\tLabel       : " + getLabel() + " (locale=" + getLabelLocale() + ")\n");
      sb.append("\t\tReference   : " + getReference() + "\n" );
      sb.append("\t\tType        : " + DataTypeToString(getDataType()) + "\n");
      sb.append("\t\tValue       : ");
      if (data == null) {
        sb.append("<null>");
      } else {
        switch(dataType) {
          // These labels are the TYPE_ constants by value: 1 is TYPE_CHAR, 8 TYPE_OCTET, 12
          // TYPE_BYTE. Renumbering a constant requires updating this switch too.
          case 1:
            sb.append(((Character)getData()).toString());
            break;
          case 2:
            sb.append(((Short)getData()).toString());
            break;
          case 3:
           sb.append(((Integer)getData()).toString());
            break;
          case 4:
           sb.append(((Long)getData()).toString());
            break;
          case 5:
           sb.append(((Boolean)getData()).toString());
            break;
          case 6:
           sb.append(((Float)getData()).toString());
            break;
          case 7:
           sb.append(((Double)getData()).toString());
            break;
          case 8:
           sb.append(ByteArrayToString((Byte[])getData()));
            break;
          case 9:
           sb.append((String)getData());
            break;
          case 10:
           sb.append(((Date)getData()).toString());
            break;
          case 11:
           sb.append(((Character)getData()).toString());
            break;
          case 12:
           sb.append(((Byte)getData()).toString());
            break;
          default:
            sb.append("<Unknown>");
            break;
        }
      } 
      sb.append("\n");
      sb.append("\tFlags             = " + 
                ((isDisplayable()) ? "Show" : "Hide") + "\n"); 
      return sb.toString();
    }
    
    /**
     * Returns the bytes as a string of two-digit hex values.
     */
    private static String byteArrayToString(byte[] buf, int begin, int len) {
      String s, b;
      
      int l = begin+len;
      s = "";
      for (int i=begin; i < l; i++) {
        // Masking with 0xff stops sign extension, so byte -1 gives "ff" rather than "ffffffff".
        // Values below 16 are padded, so 0x0a gives "0a" and every byte yields two digits.
        b = Integer.toHexString(0xff & buf[i]);
        if (b.length() < 2) {
          b = "0" + b;
        }
        s += b;
      }
      return s;
    }

    public static String ByteArrayToString(Byte[] buf) {
      // buf and each element must be non-null. For example, {1, -1} gives "01ff".
      int len = buf.length;
      byte[] byteBuf = new byte[len];
      
      for (int i=0;i<len;i++){
        byteBuf[i] = buf[i].byteValue();
      }
      return byteArrayToString(byteBuf, 0, len);
    }
  }
