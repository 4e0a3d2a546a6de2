package com.syrerio.twg.libs;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Wrapper class for localized strings.  This class is used
 * to store an internal identifier for a string, as well as an
 * an index into an NLS database.
 * The internal identifier for a string is a string itself.
 * The NLS database is some implementation-specific structure
 * that allows a user to access strings in different languages
 * based on its internal identifier.
 * In most cases, the internal identifier will be the same
 * string as the default language.
 **/

public class TWGNLSString implements DataValue {
    private String val;
    private String nls_bundle;

    /**
     * Creates a TWGNLSString with an empty value and no NLS bundle
     **/

    public TWGNLSString() {
        // No bundle means toString always returns the identifier itself.
        this("", null);
    }

    /**
     * Creates a TWGNLSString with a default value
     * @param v the default value of this string
     * @param nls the NLS database string for this string
     **/

    public TWGNLSString(String v, String nls) {
        val = v;
        nls_bundle = nls;
    }

    /**
     * @return a String representation of this TWGNLSString, based
     * on the default Locale.
     **/

    public String toString() {
        return toString(Locale.getDefault());
    }

    /**
     * @return a String representation of this TWGNLSString or
     * the default value. The string representation is based
     * on the specified Locale. 
     * @param loc the Locale to use for searching the database. See Locale.
     **/

    public String toString(Locale loc) {
        String v = val;
        if (nls_bundle!=null) {
            try {
                // The identifier is both the lookup key and the fallback. A missing key or a
                // missing bundle returns val unchanged.
                MultiLocaleBundle mlb = MultiLocaleBundle.getSharedBundle(nls_bundle);
                v = mlb.getString(loc, val, val);
            }
            catch (MissingResourceException mrx) {
                // fall back to the default value
            }
        }
        return v;
    }
    
    /**
     * @return a String representation of this TWGNLSString.  This
     * method exists to be used by instances of DataValue, otherwise it will
     * behave as the toString method.
     **/
    
    public String toNLSString(Locale loc) {
        return toString(loc);
    }

    /**
     * Sets the value of this TWGNLSString
     * @param v the internal identifier string to use
     * @param nls the NLS bundle to use
     **/

    public void setValue(String v, String nls) {
        val = v;
        nls_bundle = nls;
    }

    /**
     * Gets the internal identifier string of this TWGNLSString
     * @return the internal identifier for this TWGNLSString
     **/

    public String getStringID() {
        return val;
    }

    /**
     * Gets the NLS bundle of this TWGNLSString
     * @return the NLS bundle for this TWGNLSString
     **/

    public String getNLSBundle() {
        return nls_bundle;
    }

    /**
     * Write this TWGNLSString as a data value to the specified byte array.
     * If the byte array is too large, only the first <i>writeDataValueLength()</i>
     * bytes will be written.  A null NLS bundle is written as an empty string.
     * @return The number of bytes written
     * @param buf the byte array to use
     * @param start an index in the byte array where the first bytes should be written
     * @see DataValue#writeDataValue
     **/

    public int writeDataValue(byte[] buf, int start) {
        int off = IntelByteBuffer.WriteCompUnicode(buf, val, start);
        String nls = nls_bundle;
        // The stream cannot carry null, so a missing bundle is written as an empty string.
        // readDataValue turns it back into null.
        if (nls==null)
            nls = "";
        return IntelByteBuffer.WriteCompUnicode(buf, nls, off);
    }

    /**
     * @return The number of bytes this TWGNLSString will take up.
     * It should be called by service node database code to
     * determine how many bytes the call to <i>writeDataValue</i>
     * will need.
     **/

    public int writeDataValueLength() {
        int len = IntelByteBuffer.GetCompUnicodeLength(val);
        // Must measure the same empty string that writeDataValue writes for a null bundle, or the
        // computed size would not match the bytes written.
        if (nls_bundle==null)
            len += IntelByteBuffer.GetCompUnicodeLength("");
        else 
            len += IntelByteBuffer.GetCompUnicodeLength(nls_bundle);
        return len;
    }

    /**
     * Reads the value of this TWGNLSString from a byte array.  Returns
     * the next position in the array where there is new data to
     * store. An empty NLS bundle is stored as null.
     * @return The index of the first byte after the TWGNLSString was read.
     * @param buf the byte array to use
     * @param start an index in the byte array where the first bytes should be read
     * @see DataValue#readDataValue
     **/

    public int readDataValue(byte[] buf, int start) {
        val = IntelByteBuffer.ReadCompUnicode(buf, start);
        // The offset advances by the encoded size of the string just read, so the second string
        // starts right after the first.
        int off = start + IntelByteBuffer.GetCompUnicodeLength(val);
        nls_bundle = IntelByteBuffer.ReadCompUnicode(buf, off);
        off += IntelByteBuffer.GetCompUnicodeLength(nls_bundle);
        // Reverses the empty-string encoding from writeDataValue, so a null bundle survives a
        // write and read round trip.
        if (nls_bundle.length()==0)
            nls_bundle = null;
        return off;
    }

    /**
     * @return the datavalue type for this class.
     **/

    public int getDataValueType() {
        return 17;
    }
}
