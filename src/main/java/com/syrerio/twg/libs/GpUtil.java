/*
 * Static helpers for diagnostic text and small conversions. The printable checks feed dumpString,
 * formatString and hexDump, and hexDump lays out its columns with leftPad and rightPad. The rest
 * split, trim, join and convert values. Every method is static and none keeps state.
 */
package com.syrerio.twg.libs;

import java.math.BigInteger;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public abstract class GpUtil
{
    public static final String leftPad(String s, char c, int size) {
    	// Prepends c until the length reaches size, so leftPad("a", '0', 3) gives "00a"; a string
    	// already at or past size comes back uncut.
    	for(; size > s.length(); s = c + s); return s;
	}
    
    public static final String rightPad(String s, char c, int size) {
    	for(; size > s.length(); s += c); return s;
	}
    
    public static final String dumpString(String s) {
		return isPrintable(s) ? s : "\r\n" + hexDump(s);
	}
    
    public static final String hexDump(String source) {
    	String ascii = "";
    	String hex = "";
    	String s = "";
    	// Builds one row per 16 chars: the row's start offset in four hex digits, each char as hex
    	// followed by a space, then the chars with non-printables shown as '.'.
    	for(int i = 0 ; i < source.length(); i++) {
			char c = source.charAt(i);
			hex = hex + leftPad(Integer.toHexString(c), '0', 2) + " ";
			ascii = ascii + GpUtil.printable(c);
			// i % 16 == 15 marks a row's last char, so i - 15 is its first; for i = 31 that is 16,
			// written as 0010.
			if(i % 16 == 15) {
				s = s + leftPad(Integer.toHexString(i - 15), '0', 4) + "   " +
					hex + " " + ascii + "\r\n";
				ascii = "";
				hex = "";
			}
		}
		// The leftover partial row gets seven spaces in place of an offset and is padded to 48 hex
		// columns (16 × 3) and 16 text columns so it lines up; this line is added even when no
		// chars are left over.
		s = s + "    " + "   " + rightPad(hex, ' ', 48) + " " +
			rightPad(ascii, ' ', 16) + "\r\n";
		return s;
	}
    public static final boolean isPrintable(String s) {
    	boolean result = true;
		// The loop stops at the first non-printable char; an empty string counts as printable.
		for(int i = 0 ; i < s.length() && (result = isPrintable(s.charAt(i))) ; i++ ) ;
		return result;
	}
    
    public static final boolean isPrintable(char c) {
    	// ISO control chars are non-printable except newline, carriage return and tab.
    	return !Character.isISOControl(c) || c == '\n' || c == '\r' || c == '\t';
	}
    
    public static final char printable(char c) {
    	return isPrintable(c) ? c : '.';
	}
    
    public static final String printable(String s) {
    	String ascii = "";
		for(int i = 0 ; i < s.length(); i++)
			ascii = ascii + printable(s.charAt(i));
		return ascii;
	}
    
	public static final String formatString(String s) {
		// Printable strings pass through unchanged; otherwise every char is written as hex, each
		// followed by a space.
		if(isPrintable(s)) return s;
		String hex = "";
		for(int i = 0 ; i < s.length(); i++)
			hex = hex + leftPad(Integer.toHexString(s.charAt(i)), '0', 2) + " ";
		return hex;
	}
	
	public static final int countOf(String s, char c) {
		int result = 0;
		// A null string counts as zero matches.
		if(s != null) for(int i = 0 ; i < s.length(); i++)
			if(s.charAt(i) == c) result++;
		return result;
	}
	public static final int countDelimited(String s, char c) {
		// Counts fields split by c: "a,b" with ',' gives 1 + 1 = 2, and an empty string gives 0.
		return countOf(s, c) + (s.length() == 0 ? 0 : 1);
	}
	public static final int indexOf(String s, char c, int count) {
		int found = 0;
		// found is pre-incremented, so count is 1-based and a count of 0 or less never matches;
		// the second ',' in "a,b,c" is at 3.
		for (int i = 0; i < s.length(); i++)
			if (s.charAt(i) == c && ++found == count) return i;
		return -1;
	}
	
	public static final int matchUntil(String s1, String s2) {
		// The result is the length of the common prefix, capped at the shorter string.
		int i = 0;
		for(int max = Math.min(s1.length(), s2.length()); i<max && 
			s1.charAt(i) == s2.charAt(i); i++);
		return i;
	}
	
	public static final boolean isMemberOf(String s, String set) {
		boolean result = true;
		// True when every char of s appears in set; an empty s gives true.
		for(int i = 0; i < s.length() && (result = -1 != set.indexOf(s.charAt(i))); i++);
		return result;
	}
	
	public static final String compress(String s, String trash) {
		int c = 0, n = 0;
		String r = "";
		// Copies the text between matches and skips each occurrence of trash, left to right
		// without overlap, so removing "aa" from "aaa" leaves "a".
		while(c < s.length()) {
			if (-1 == (n = s.indexOf(trash, c))) {
				r += s.substring(c, s.length());
				break;
			}
			r += s.substring(c, n);
			c = n + trash.length();
		}
		return r;
	}
	
	public static final String trimFrom(String s, String trimAt) {
		int i = s.indexOf(trimAt);
		return i == -1 ? s : s.substring(0, i);
	}
	
	public static String trimFrom(String s, char c, int count) {
		int i = indexOf(s, c, count);
		return i == -1 ? s :  s.substring(0, i);
	}
	
	public static final String trimFromLast(String s, String trimAt) {
		int i = s.lastIndexOf(trimAt);
		return i == -1 ? s : s.substring(0, i);
	}
	
	public static final String trimThru(String s, String trimAt) {
		int i = s.indexOf(trimAt);
		return s.substring(i == -1 ? 0 : i + trimAt.length());
	}
	
	public static final String trimThruLast(String s, String trimAt) {
		int i = s.lastIndexOf(trimAt);
		return s.substring(i == -1 ? 0 : i + trimAt.length());
	}
	
	public static final String substring(String s, int startFrom, char endChar) {
		// Appending endChar guarantees a match, so if no endChar follows startFrom the rest of s
		// is returned: ("key=val", 4, ';') gives "val".
		return s.substring(startFrom, (s + endChar).indexOf(endChar, startFrom));
	}
	
	public static final Vector s2v(String s, String delimiters){
		StringTokenizer st = new StringTokenizer(s, delimiters);
		Vector v = new Vector();
		while(st.hasMoreTokens()) v.addElement(st.nextToken());
		return v;
	}
	
	public static final String[] appendTo(String s, String[] sa) {
		String[] result = new String[sa.length];
		for(int i = 0; i < sa.length; i++) result[i] = s + sa[i];
		return result;
	}
	
	public static final Vector a2v(Object[] oa) {
		Vector v = new Vector(oa.length);
		for(int i = 0; i < oa.length; i++) v.addElement(oa[i]);
		return v;
	}
	
	public static final String v2s(Vector v, String delimiter) {
		String s = "";
		if(v.size() == 0) return s;
		for(Enumeration e = v.elements(); e.hasMoreElements(); )
			s += e.nextElement() + delimiter;
		return s.substring(0, s.length() - delimiter.length());
	}
	public static final String getClassName(Object o) {
		return o.getClass().getName();
	}

	public static final String getClassNameOnly(Object o) {
		// Keeps what follows the last '.', so a nested class keeps its Outer$Inner form.
		return trimThruLast(o.getClass().getName(), ".");
	}
	public static final String forToString(Object o, String s) {
		return getClassNameOnly(o) + "[" + s + "]";
	}

	public static final long now() {
		return System.currentTimeMillis();
	}
	
	public static final long toLongUnsigned(int i) {
    	// Masks to the low 32 bits: -1 becomes 4294967295.
    	return 0xffffffffL & i;
	}
	
	public static final java.math.BigInteger toBigIntegerUnsigned(long i) {
		java.math.BigInteger bigValue = java.math.BigInteger.valueOf(i);
		java.math.BigInteger maxLong = java.math.BigInteger.valueOf(Long.MAX_VALUE);
		// For -1 the sum is 2^64 - 1 = 18446744073709551615; non-negative values pass through
		// unchanged.
		if(i < 0L) /* signed */
			// 2 * Long.MAX_VALUE + 2 == 2^64, mapping negatives onto the upper unsigned range
			bigValue = bigValue.add(maxLong).add(maxLong).add(java.math.BigInteger.valueOf(2L));
		return bigValue;
	}
}
