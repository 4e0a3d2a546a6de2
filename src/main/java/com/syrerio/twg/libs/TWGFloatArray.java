package com.syrerio.twg.libs;

import java.io.Serializable;
import java.util.Locale;

public class TWGFloatArray implements DataValue, Serializable {

  // Local variables
  public static final long serialVersionUID = 2016450372150073652L;
  /**
   * Only the first len entries are the value; val.length is the capacity, with slack so appends
   * rarely reallocate.
   */
  private float[] val;
  private int len;

  // Static variables
  private static final int LEN_STEP = 16;

  /**
   * Initializes a newly created <code>TWGFloatArray</code> object.
   */
  public TWGFloatArray() {

    val = new float[LEN_STEP];
    len = 0;
  }

  /**
   * Initializes a newly created <code>TWGFloatArray</code> object, so that
   * it represents the same sequence of values as the array argument.
   *
   * @param       v          the initial value of the object
   */
  public TWGFloatArray(float[] v, int startindex, int length) {

    // The input range is copied, so later changes to the caller's array do not show here.
    val = new float[length + LEN_STEP];
    len = length;
    System.arraycopy(v, startindex, val, 0, len);
  }

  /**
   * Initializes a newly created <code>TWGFloatArray</code> object, so that
   * it represents the same sequence of values as the array argument.
   *
   * @param       v          the initial value of the object
   */
  public TWGFloatArray(float[] v) {

    this(v, 0, v.length);
  }

  /**
   * Initializes a newly created <code>TWGFloatArray</code> object, so that
   * it represents the same sequence of values as the value set argument.
   *
   * @param       v          the initial value of the object
   */
  public TWGFloatArray(FloatValueSet v) {

    this(v.AccessValues(), 0, v.Length());
  }

  public String toString() {

    StringBuffer sb = new StringBuffer();
    sb.append("{ ");
    for (int i = 0; i < len; i++) {
      sb.append(Float.toString(val[i]));
      sb.append(" ");
    }
    sb.append("}");
    return sb.toString();
  }

  /**
   *  Gets a <b>N</b>ational <b>L</b>anguage <b>S</b>upport string which
   *  represents this object.
   *
   *  @param      loc             The locale to generate the String for.
   *  @return     A string representation of the value of this object.
   */
  public String toNLSString(Locale loc) {

    return toString();
  }

  public float[] getValue() {

    float[] v = new float[len];
    System.arraycopy(val, 0, v, 0, len);
    return v;
  }

  public void setValue(float[] v) {

    setValue(v, 0, v.length);
  }

  public void setValue(float[] v, int start, int length) {

    len = length;
    if (val.length < length) {
      // A buffer that is already large enough is reused; entries past len keep old values.
      val = new float[length + LEN_STEP];
    }
    System.arraycopy(v, start, val, 0, length);
  }

  public float getValueAt(int pIndex) {

    return val[pIndex];
  }

  public void removeValueAt(int pIndex) {

    if (pIndex < len) {
      System.arraycopy(val, pIndex + 1, val, pIndex, len - pIndex - 1);
      len--;
    }
  }

  public void setValueAt(int pIndex, float pVal) {

    val[pIndex] = pVal;
  }

  public void appendValue(float pVal) {

    if (len + 1 > val.length) {
      // Grows by half plus LEN_STEP; e.g. len 16 gives a new capacity of 40.
      float[] new_val = new float[3 * len / 2 + LEN_STEP];
      System.arraycopy(val, 0, new_val, 0, len);
      val = new_val;
    }
    val[len] = pVal;
    len++;
  }

  public int getLength() {

    return len;
  }

  public void setLength(int pLen) {

    if (pLen > val.length) {
      float[] newval = new float[pLen + LEN_STEP];
      System.arraycopy(val, 0, newval, 0, len);
      val = newval;
    }
    // Zero-fill is needed because a reused buffer can hold values left by removeValueAt or
    // setValue.
    for (int i = len; i < pLen; i++)
      val[i] = 0.0F;
    len = pLen;
  }

  public int writeDataValue(byte[] buf, int offset) {

    int off = IntelByteBuffer.WriteLONG(buf, len, offset);
    off = IntelByteBuffer.WriteFloatArray(buf, val, 0, len, off);
    return off;
  }

  public int writeDataValueLength() {

    // 4 bytes for the count plus 4 per element; e.g. 3 elements need 16 bytes.
    return (4 + len * 4);
  }

  public int readDataValue(byte[] buf, int offset) {

    len = IntelByteBuffer.ReadLONG(buf, offset);

    int off = offset + 4;
    // The buffer is replaced by whatever ReadFloatArray returns for len elements; the count is
    // read first because it decides how many follow.
    val = IntelByteBuffer.ReadFloatArray(buf, off, len);
    return off + (len * 4);
  }

  public int getDataValueType() {

    return 16;
  }

}
