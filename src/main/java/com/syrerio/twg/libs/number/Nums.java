package com.syrerio.twg.libs.number;

import java.math.BigInteger;

/**
 * Utility Object with common static operations on it.
 */
public abstract class Nums {
    
    
    
    // ------------- Character based functions -------------
    
    
    /**
     * Check for printable ASCII keys (including LF, CR and TAB).
     */
    public static final boolean isAsciiKey(char c) {
        // True for codes 32 to 126 plus LF, CR and TAB; DEL (0x7F) and everything above it are
        // rejected.
        return  ((c > 31 && c < 0x7F) || (c == '\n') || (c == '\r') || (c == '\t'));
    }
    
    
    /**
     * Check for printable sections of char.
     */
    public static final boolean isPrintable(char c) {
        // unicode is fine.
        return !Character.isISOControl(c) || (c == '\n') || (c == '\r') || (c == '\t');
    }
    
    
    /**
     * Change a char to printable: if not printable the result is a period.
     */
    public static final char printable(char c) {
        return isPrintable(c) ? c : '.';
    }
    
    
    /**
     * value 0-7 else -1.
     */
    public static final int octalValue(char c) {
        if (c < '0') {
            return -1;
        }
        
        // Digits '8' and '9' fall through to -1.
        if (c <= '7') {
            return c - '0';
        }
        
        return -1;
    }
    
    
    /**
     * value 0-F (upper/lower) else -1.
     */
    public static final int hexValue(char c) {
        // The tests run in ascending character order, so each one relies on the previous test
        // having excluded lower characters.
        if (c < '0') {
            return -1;
        }
        
        if (c <= '9') {
            return c - '0';
        }
        
        if (c < 'A') {
            return -1;
        }
        
        if (c <= 'F') {
            return c - 'A' + 10;
        }
        
        if (c < 'a') {
            return -1;
        }
        
        if (c <= 'f') {
            return c - 'a' + 10;
        }
        
        return -1;
    }
    
    
    /**
     * Check that the char is a hex char (as defined by hexValue >= 0).
     */
    public static final boolean isHex(char c) {
        return (Nums.hexValue(c) >= 0);
    }
    
    
    
    // ------------- Long's -------------------------
    
    
    /**
     * Negative value of number.
     */
    public static final long neg(long value) {
        // Never returns a positive number: neg(5) is -5, neg(-3) stays -3.
        return (value <= 0) ? value : 0 - value;
    }
    
    
    
    // ------------- Integers -------------------------
    
    
    
    /**
     * Negative value of number.
     */
    public static final int neg(int value) {
        return (value <= 0) ? value : 0 - value;
    }
    
    
    
    
    // ------------- Other objects -------------------------
    
    /**
     * Negate a Long (convenience method).
     */
    public static final Long neg(Object aLong) {
        // A null argument or a non-Long argument throws in getLong.
        return new Long(Nums.neg(Nums.getLong(aLong)));
    }
    
    
    
    // ------------- Accessor methods -------------------------
    
    
    public static final long getLong(Object aLong) {
        return ((Long)aLong).longValue();
    }
    
    
    /**
     * Return an array of given size initialized with the given number.
     */
    public static final long[] toArray(long num, int length) {
        // A negative length throws NegativeArraySizeException.
        long[] result = new long[length];
        for (int i = 0; i < length; i++) {
            result[i] = num;
        }
        
        return result;
    }
    
    
    
    // ------------- Conversions -------------------------
    
    /** create a long value from getting only the low order bits and treat it like an "unsigned" int value
     */
    public static final long toLongUnsigned(int i){
        // The int is sign-extended to long, then masked to its low 32 bits, so -1 becomes
        // 4294967295.
        return 0L | i & 0x00000000ffffffffL;
    }

        
    /** 
     * Convert a long to unsigned value - i.e. so as to treat it as an unsigned long value.
     * @param v long the signed long value to convert
     */
    public static final BigInteger toBigIntegerUnsigned(long v){
        BigInteger rv = BigInteger.valueOf(v);
        BigInteger aLimit = BigInteger.valueOf(Long.MAX_VALUE);
        if (v < 0) {
            // Adding 2 * Long.MAX_VALUE + 2 adds 2^64, so -1 becomes 18446744073709551615.
            rv = rv.add(aLimit);           // add         
            rv = rv.add(aLimit);           // add 
            rv = rv.add(BigInteger.valueOf(2)); // increment
        }
        return rv;
    }

    
    /**
     * Returns "now" as a long (number of milliseconds since The Epoch).
     */
    public static final long now() {
        return System.currentTimeMillis();
    }

}
