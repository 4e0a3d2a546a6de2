/*
 * Holds a format-string value plus an indexed list of parameter values and renders them through
 * TWGMessageFormat for a chosen locale. Parameters live in a Vect filled by
 * setFormatParameterValue and are turned into boxed numbers, dates or locale strings just before
 * formatting. Serialization writes the parameter count, then the format value and each parameter
 * as a one-byte type code, a four-byte length and the value's own bytes; readDataValue parses the
 * same layout back and replaces the list.
 */
package com.syrerio.twg.libs;

import java.util.Locale;

public class TWGFormattedString implements DataValue {

  private DataValue format_str;

  private Vect parm_objs;

  public TWGFormattedString() {

    this("");
  }

  public TWGFormattedString(String v) {

    format_str = new TWGString(v);
    parm_objs = new Vect();
  }

  public String toString() {

    return toNLSString(Locale.getDefault());
  }

  /**
   *  Gets a <b>N</b>ational <b>L</b>anguage <b>S</b>upport string which
   *  represents this object.
   *
   *  @param      loc             The locale to generate the String for.
   *  @return     A string representation of the value of this object.
   */
  public String toNLSString(Locale loc) {

    String s = format_str.toNLSString(loc);
    int cnt = parm_objs.size();
    Object[] o = new Object[cnt];

    // Numeric wrappers become boxed Java numbers and a TWGDate passes its getValue; any other
    // type, and a null slot treated as an empty TWGString, is passed as its locale string.
    for (int i = 0; i < cnt; i++) {
      DataValue dv = (DataValue) parm_objs.elementAt(i);

      if (dv == null) {
        dv = new TWGString("");
      }
      if (dv instanceof TWGShort)
        o[i] = new Short(((TWGShort) dv).getValue());
      else
        if (dv instanceof TWGInteger)
          o[i] = new Integer(((TWGInteger) dv).getValue());
        else
          if (dv instanceof TWGLong)
            o[i] = new Long(((TWGLong) dv).getValue());
          else
            if (dv instanceof TWGDouble)
              o[i] = new Double(((TWGDouble) dv).getValue());
            else
              if (dv instanceof TWGFloat)
                o[i] = new Float(((TWGFloat) dv).getValue());
              else
                if (dv instanceof TWGDate)
                  o[i] = ((TWGDate) dv).getValue();
                else
                  o[i] = dv.toNLSString(loc);
    }
    TWGMessageFormat mf = new TWGMessageFormat(s);
    mf.setLocale(loc);
    String val = mf.format(o);

    return val;
  }

  public void setFormatStringValue(DataValue v) {

    format_str = v;
  }

  public DataValue getFormatStringValue() {

    return format_str;
  }

  public void setFormatParameterValue(int n, DataValue v) {

    // Setting past the end pads the gap with empty TWGString entries, e.g. size 1 and n = 3 adds
    // empties at 1 and 2, then v at 3.
    if (parm_objs.size() <= n) {
      for (int i = parm_objs.size(); i < n; i++)
        parm_objs.addElement(new TWGString(""));
      parm_objs.addElement(v);
    } else {
      parm_objs.setElementAt(v, n);
    }
  }

  public DataValue getFormatParameterValue(int n) {

    // An index beyond the list returns null rather than throwing.
    if (parm_objs.size() > n)
      return (DataValue) parm_objs.elementAt(n);
    else
      return null;
  }

  public int writeDataValue(byte[] buf, int offset) {

    int off = IntelByteBuffer.WriteLONG(buf, parm_objs.size(), offset);
    off = IntelByteBuffer.WriteUCHAR(buf, format_str.getDataValueType(), off);
    // The length slot is reserved first and back-filled with the bytes actually written, letting a
    // reader skip a value it cannot build.
    int len_off = off;
    off += 4;
    int start_off = off;
    off = (format_str.writeDataValue(buf, off));
    IntelByteBuffer.WriteLONG(buf, (off - start_off), len_off);
    for (int i = 0; i < parm_objs.size(); i++) {
      DataValue dv = (DataValue) parm_objs.elementAt(i);
      off = IntelByteBuffer.WriteUCHAR(buf, dv.getDataValueType(), off);
      len_off = off;
      off += 4;
      start_off = off;
      off = (dv.writeDataValue(buf, off));
      IntelByteBuffer.WriteLONG(buf, (off - start_off), len_off);
    }
    return (off);
  }

  public int writeDataValueLength() {

    int len = 4;
    // Each value costs a 5-byte header (type byte plus length) over its own data, after the 4-byte
    // count; a 10-byte format with no parameters gives 19.
    len += 5 + format_str.writeDataValueLength();
    for (int i = 0; i < parm_objs.size(); i++) {
      DataValue dv = (DataValue) parm_objs.elementAt(i);
      len += 5 + dv.writeDataValueLength();
    }
    return len;
  }

  public int readDataValue(byte[] buf, int offset) {

    int cnt = IntelByteBuffer.ReadLONG(buf, offset);
    int type, len, off = offset;
    off += 4;
    type = IntelByteBuffer.ReadUCHAR(buf, off);
    off += 1;
    len = IntelByteBuffer.ReadLONG(buf, off);
    off += 4;
    // An unknown type code yields an empty TWGString, and the stored length still moves the offset
    // past the unread bytes.
    format_str = TWGDataValue.makeInstanceByType(type);
    if (format_str == null) {
      format_str = new TWGString("");
    } else {
      format_str.readDataValue(buf, off);
    }
    off += len;
    // Old parameters are dropped so the list matches the count just read.
    parm_objs.setSize(0);
    for (int i = 0; i < cnt; i++) {
      type = IntelByteBuffer.ReadUCHAR(buf, off);
      off += 1;
      len = IntelByteBuffer.ReadLONG(buf, off);
      off += 4;
      DataValue dv = TWGDataValue.makeInstanceByType(type);
      if (dv == null) {
        dv = new TWGString("");
      } else {
        dv.readDataValue(buf, off);
      }
      off += len;
      parm_objs.addElement(dv);
    }
    return off;
  }

  public int getDataValueType() {

    return 19;
  }

}
