package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
* A wrapper class for java integer arrays to implement the DataValue interface,
* and to allow for store/read using twall data link objects.
*/
public class TWGIntegerArray implements DataValue,Serializable
  {
  /**
   * Fixed so serialized instances stay readable; changing it breaks deserializing stored forms.
   */
  public static final long serialVersionUID=-2691417734882150254L;

  /**
   * Our data values.
   */
  private int val[];

  /**
   * The length of the array we are exposing out.
   */
  private int len;

  /**
   * The step amount for resizing the array when we get overrun.
   */
  private static final int LEN_STEP=16;

  //======================================================================================
  /**
   * Create a new empty integer array.
   */
  public TWGIntegerArray()
    {
    // Only val[0..len-1] are meaningful; val.length is spare capacity.
    val=new int[LEN_STEP];
    len=0;
    }

  //======================================================================================
  /**
   * Create a new integer array with the provided values.
   * @param v The initial values to store.
   * @param start The starting index in the source array.
   * @param l The number of items to use in the setup.
   */
  public TWGIntegerArray(int v[],int start,int l)
    {
    // LEN_STEP slots of headroom let the first appends skip reallocation. Elements are copied out
    // of the caller's array.
    val=new int[l+LEN_STEP];
    len=l;
    System.arraycopy(v,start,val,0,len);
    }

  //======================================================================================
  /**
   * Create a new integer array with the provided values.
   * @param v The initial values to store.
   */
  public TWGIntegerArray(int v[])
    {
    this(v,0,v.length);
    }

  //======================================================================================
  /**
   * Create an integer array from a Twall IntValueSet object.
   * @param v The valueset to copy into the object.
   */
  public TWGIntegerArray(IntValueSet v)
    {
    this(v.AccessValues(),0,v.Length());
    }

  //======================================================================================
  /**
   * Return a string for this integer array. The elements are separated by a blank
   * and the whole bundle is surrounded by braces.
   * @return The integer array as a string.
   */
  @Override
  public String toString()
    {
    StringBuffer sb=new StringBuffer();
    sb.append("{ ");
    for (int i=0;i<len;i++)
      {
      sb.append(Integer.toString(val[i]));
      sb.append(" ");
      }
    sb.append("}");
    return sb.toString();
    }

  //---------------------------------------------------------------------------------------
  /**
   * Return a string for this integer array that uses the NLS symbols for the localized string.
   * @param loc The locale to use for localization.
   * @return The localized string (in this case the integer array formatted as a string,
   * but whose format may have been altered).
   */
  public String toNLSString(Locale loc)
    {
    return toString();
    }

  //======================================================================================
  /**
   * Return our wrapped value. Currently this implementation requires an array copy so
   * that only the active elements are returned.
   * @return The value.
   */
  public int[] getValue()
    {
    // Trimmed to len so spare capacity is never handed out.
    int[] v=new int[len];
    System.arraycopy(val,0,v,0,len);
    return v;
    }

  //======================================================================================
  /**
   * Set new values in our wrapper instance.
   * @param v The values to set.
   */
  public void setValue(int[] v)
    {
    setValue(v,0,v.length);
    }

  //======================================================================================
  /**
   * Set new values in our wrapper assuming the data goes into our array starting at array index
   * zero.
   * @param v The values to set.
   * @param start The start index in the source array to use a source offset.
   * @param l The length of source data to use.
   */
  public void setValue(int[] v,int start,int l)
    {
    len=l;
    // Reallocates only when too small; otherwise old values past l remain but fall outside len.
    if (val.length<l)
      val=new int[l+LEN_STEP];
    System.arraycopy(v,start,val,0,l);
    }

  //======================================================================================
  /**
   * Return a specific value from the array for a given array index.
   * @param index The index to extract a value for.
   * @return The actual value stored in our array.
   */
  public int getValueAt(int index)
    {
    return val[index];
    }

  //======================================================================================
  /**
   * Remove a specific array element. Elements after the one removed will get pushed down.
   * @param index The place the element to delete lives.
   */
  public void removeValueAt(int index)
    {
    // An index at or past len is ignored. Example: len 5, index 1 moves the 3 elements at 2-4 down
    // one.
    if (index<len)
      {
      System.arraycopy(val,index+1,val,index,len-index-1);
      len--;
      }
    }

  //======================================================================================
  /**
   * Set a value into a specific array index.
   * @param index The array index to set.
   * @param v The value to set in the array.
   */
  public void setValueAt(int index,int v)
    {
    val[index]=v;
    }

  //======================================================================================
  /**
   * Append a new value to the end of the array.
   * @param newval The value to add.
   */
  public void appendValue(int newval)
    {
    // Growth is 3*len/2+LEN_STEP: capacity 16 full grows to 40, then 40 to 76.
    if (len+1>val.length)
      {
      int[] new_val=new int[(3*len/2)+LEN_STEP];
      System.arraycopy(val,0,new_val,0,len);
      val=new_val;
      }
    val[len]=newval;
    len++;
    }

  //======================================================================================
  /**
   * Get the active length of the array.
   * @return The number of elements in the array.
   */
  public int getLength()
    {
    return len;
    }

  //======================================================================================
  /**
   * Set the new length of the array. If the array gets longer, fill in all the
   * extra spots with zeros. If the array gets shorter, the extra elements are dropped.
   * If the array gets longer than our internal buffer, then change our internal
   * buffer to be a little larger than the new requested length (not really recommended
   * to use... It's on the slow side).
   * @param newlen The new length that must be met.
   */
  public void setLength(int newlen)
    {
    // A shrink leaves old values in val, so the loop zeros every slot between the old and new
    // length before they are exposed again.
    if (newlen>val.length)
      {
      int[] newval=new int[newlen+LEN_STEP];
      System.arraycopy(val,0,newval,0,len);
      val=newval;
      }
    for (int i=len;i<newlen;i++)
      val[i]=0;
    len=newlen;
    }

  //======================================================================================
  // This next part is an implementation of DataValue interface.
  //======================================================================================

  //======================================================================================
  /**
   * Write the actual data that this datavalue wraps.
   * @param buf The buffer to place the data into.
   * @param start The place in the buffer to store the data.
   * @return The next free buffer location.
   */
  public int writeDataValue(byte[] buf, int start)
    {
    // Wire format: a 4-byte count, then len 4-byte values.
    int off=IntelByteBuffer.WriteLONG(buf,len,start);
    off=IntelByteBuffer.WriteLONGArray(buf,val,0,len,off);
    return off;
    }

  //======================================================================================
  /**
   * Return the length this data value will take when written.
   * @return The byte length of the payload.
   */
  public int writeDataValueLength()
    {
    // Must match writeDataValue, e.g. 3 elements take 4+12 = 16 bytes.
    return 4+(len*4);
    }

  //======================================================================================
  /**
   * Read the payload from the buffer into this structure.
   * @param buf The buffer to read a data payload out of.
   * @param start The place in the buffer to read from.
   * @return The next free buffer location.
   */
  public int readDataValue(byte[] buf, int start)
    {
    len=IntelByteBuffer.ReadLONG(buf,start);
    int off=start+4;
    this.val=IntelByteBuffer.ReadLONGArray(buf,off,len);
    // Advances past the count and len*4 bytes, mirroring writeDataValue.
    return off+(len*4);
    }

  //======================================================================================
  /**
   * Return the object type integer for this thing.
   * @return The object type for this class.
   */
  public int getDataValueType()
    {
    // Wire tag for this class; it must stay distinct from the other DataValue tags.
    return 5;
    }
  }
