package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

/**
* A wrapper class for java integer numbers to implement the DataValue interface.
*/
public class TWGInteger implements DataValue,Serializable
  {
  /**
   * Fixed so serialized instances stay readable; changing it breaks deserializing stored forms.
   */
  static final long serialVersionUID=-7553562286354699014L;
  /**
   * Our data value.
   */
  private int val;

  /**
   * Create a new integer with a zero value.
   */
  public TWGInteger()
    {
    this(0);
    }

  //======================================================================================
  /**
   * Create a new integer with the provided value.
   * @param v The initial value to store.
   */
  public TWGInteger(int v)
    {
    val=v;
    }

  //======================================================================================
  /**
   * Return a string for this integer.
   * @return The integer as a string.
   */
  public String toString()
    {
    return Integer.toString(val);
    }

  //---------------------------------------------------------------------------------------
  /**
   * Return a string for this integer that uses the NLS symbols for the localized string.
   * @param loc The locale to use for localization.
   * @return The localized string (in this case the integer converted as a string,
   * but whose format may have been altered).
   */
  public String toNLSString(Locale loc)
    {
    // No locale formatting is applied; the result always equals toString.
    return toString();
    }

  //======================================================================================
  /**
   * Set a new value in our wrapper instance.
   * @param v The value to set.
   */
  public void setValue(int v)
    {
    val=v;
    }

  //======================================================================================
  /**
   * Return our wrapped value.
   * @return The value.
   */
  public int getValue()
    {
    return val;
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
  @Override
  public int writeDataValue(byte[] buf, int start)
    {
    // Always writes 4 bytes, matching writeDataValueLength and the 4 that readDataValue advances.
    return IntelByteBuffer.WriteLONG(buf,val,start);
    }

  //======================================================================================
  /**
   * Return the length this data value will take when written.
   * @return The byte length of the payload.
   */
  @Override
  public int writeDataValueLength()
    {
    return 4;
    }

  //======================================================================================
  /**
   * Read the payload from the buffer into this structure.
   * @param buf The buffer to read a data payload out of.
   * @param start The place in the buffer to read from.
   * @return The next free buffer location.
   */
  @Override
  public int readDataValue(byte[] buf, int start)
    {
    this.val=IntelByteBuffer.ReadLONG(buf,start);
    return start+4;
    }

  //======================================================================================
  /**
   * Return the object type integer for this thing.
   * @return The object type for this class.
   */
  @Override
  public int getDataValueType()
    {
    // Wire tag for this class. It must differ from the other DataValue tags: the array class uses
    // 5 and the locale string 18.
    return 4;
    }
  }
