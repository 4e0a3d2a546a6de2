package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

public class TWGFloat implements DataValue, Serializable {

  /**
   * Changing this breaks deserialization of TWGFloat objects stored with the current value.
   */
  static final long serialVersionUID = -4199291275650752681L;

  // Variables
  private float val;

  /**
   * Constructs a <code>TWGFloat</code> with an initial value of
   * <tt>0.0</tt>.
   */
  public TWGFloat() {

    this(0.0F);
  }

  /**
   * Constructs a <code>TWGFloat</code> with the specified value.
   *
   * @param	v		a <code>float</code> value
   */
  public TWGFloat(float v) {

    val = v;
  }

  /**
   * Constructs a string representation of this <code>TWGFloat</code>.
   *
   * @return 	a string representation of the value of this object.
   */
  public String toString() {

    return Float.toString(val);
  }

  /**
   * Constructs a string representation of this <code>TWGFloat</code>.
   *
   * @return 	a string representation of the value of this object.
   */
  public String
    toNLSString(
      Locale loc) {

    // The locale is ignored; the output is the same as toString.
    return toString();
  }

  /**
   * Set the float value for this object.
   *
   * @param        v            the new <code>float</code> value
   */
  public void setValue(float v) {

    val = v;
  }

  /**
   * Return the float value that this object represents.
   *
   * @return         the <code>float</code> value represented by this object.
   */
  public float getValue() {

    return val;
  }

  /**
   * Writes the data value from this class into the given buffer.<br>
   * The byte array MUST be at least the size returned from the
   * <code>writeDataValueLength()</code> method in order to ensure that all of the
   * data is transformed.<br>
   * This is an internal object method so there is really no need to call it.
   *
   * @param buffer The buffer to write the data into.
   * @param orig   The beginning offset in the array where the data should be
   *               written.
   * @return       The offset in the buffer following the written data.
   * @see          #writeDataValueLength()
   */
  public int writeDataValue(byte[] buffer, int orig) {

    // Needs 4 bytes from orig, matching writeDataValueLength and the fixed advance in
    // readDataValue.
    return IntelByteBuffer.WriteFloat(buffer, val, orig);
  }

  /**
   * Returns the size of the buffer needed to write the data from this object
   * into a buffer using the <code>writeDataValue()</code> method.<br>
   * This is an internal object method so there is really no need to call it.
   *
   * @return         The length of the data value in bytes.
   * @see            #writeDataValue(byte[], int)
   */
  public int writeDataValueLength() {

    return 4;
  }

  /**
   * Reads the data value for this object from the given buffer.
   * The data value is extracted and placed into this object
   *
   * @param buffer  the data to use for setting the data value for this object
   * @param orig    the offset used to determine where in the buffer the data
   *                for this object begins
   * @return        the offset in the buffer following the data read
   * @see           #writeDataValueLength()
   **/
  public int readDataValue(byte[] buffer, int orig) {

    val = IntelByteBuffer.ReadFloat(buffer, orig);
    // The advance is fixed at 4 rather than taken from the reader, so it must match
    // writeDataValueLength.
    return (orig + 4);
  }

  /**
   * Returns the type code identifying the data within this object.
   *
   * @return    The data value type code for a float.
   */
  public int getDataValueType() {

    // TWGFormattedString writes this code before the value and hands it to
    // TWGDataValue.makeInstanceByType when reading, so it must not change or collide with another
    // type's code.
    return 15;
  }

} // TWGFloat
