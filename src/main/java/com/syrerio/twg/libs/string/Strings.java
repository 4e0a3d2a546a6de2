package com.syrerio.twg.libs.string;

import com.syrerio.twg.libs.number.Nums;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Utility Object with common static operations on it.
 */
public abstract class Strings {
    
    
    /**
     * Left pad a string with "pad" characters till reach given amount of length.
     */
    public static final String leftPad(String s, char c, int size) {
        // Never truncates: leftPad("f", '0', 2) is "0f", and leftPad("abc", '0', 2) is "abc".
        while (size > s.length()) {
            s = c + s;
        }
        return s;
    }
    
    
    /**
     * Right pad a string with "pad" characters till reach given amount of length.
     */
    public static final String rightPad(String s, char c, int size) {
        while (size > s.length()) {
            s += c;
        }
        return s;
    }
    
    
    /**
     * Replace a substring in parent with another. With an empty
     * substring to replace, returns n for an empty s, else s.
     */
    public static final String replace(String s, String o, String n) {
        String r = "";
        int i = 0;
        int j = s.indexOf(o);
        
        // Without this return, an empty o would be found at every index and the loop would never
        // advance.
        if (o.length() == 0) {
            return (s.length() == 0) ? n : s;
        }
        
        // Matches are replaced left to right without overlap: replace("aaa", "aa", "b") is "ba".
        while (j > -1) {
            r += s.substring(i, j) + n;
            i = j + o.length();
            j = s.indexOf(o, i);
        }
        return r + s.substring(i, s.length());
    }
    
    
    /**
     * Enclose characters in a string with the begin and
     * end strings. Every occurence of c in set.
     * @param s: input string.
     * @param m: which characters to map.
     * @param b: starter string.
     * @param e: end string.
     *
     * @return: Modified input string.
     */
    public static final String enclose(String s, String m, String b, String e) {
        int len = s.length();
        StringBuffer sb = new StringBuffer(len);
        
        // Only an empty s with an empty m gives b + e; a non-empty s with an empty m is returned
        // as is.
        if ((len == 0) && (m.length() == 0)) {
            return b + e;
        }
        else if (m.length() == 0) {
            return s;
        }
        
        // Each matching char is wrapped separately: enclose("a.b", ".", "[", "]") is "a[.]b".
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            boolean match = (m.indexOf(c) != -1);
            if (match) {
                sb.append(b);
            }
            sb.append(c);
            if (match) {
                sb.append(e);
            }
        }
        return "" + sb;
    }
    
    
    
    
    /**
     * Count the number of occurrences of a character in a string.
     */
    public static final int countOf(String s, char c) {
        int result = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                result++;
            }
        }
        return result;
    }
    
    
    /**
     * Count the number of delimited fields in a string that uses
     * the passed token as the delimiter.
     */
    public static final int countDelimited(String s, char c) {
        // "a,b" gives 2, "," gives 2 (two empty fields) and "" gives 0.
        return countOf(s, c) + ((s.length() == 0) ? 0 : 1);
    }
    
    
    /**
     * Return the index of the character occurrence for the nth occurrence.
     * 1 based, i.e. first occurrence of the character is first here.
     */
    public static final int indexOf(String s, char c, int count) {
        int cnt = 0;
        int found = 0;
        // A count of zero or less never matches, so the result is -1.
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == c) {
                found++;
                if (found == count) {
                    return i;
                }
            }
        }
        
        return -1;
    }
    
    
    /**
     * Return the number of characters that matched in two strings,
     * starting at the string start (i.e. case sensitive!).
     */
    public static final int matchUntil(String s0, String s1) {
        int i = 0;
        // The result is the common prefix length: "abcd" and "abx" give 2.
        int limit = Math.min(s0.length(), s1.length());
        for (; i < limit; i++) {
            if (s0.charAt(i) != s1.charAt(i)) {
                return i;
            }
        }
        
        return i;
    }
    
    
    /**
     * Does an inclusive matching of equal length strings, where the
     * character opt in ex matches any character.
     */
    public static boolean matchAny(String in, String ex, char opt) {
        int len = ex.length();
        if (in.length() != len) {
            return false;
        }
        
        // Only opt in ex acts as a wildcard; matchAny("a1c", "a?c", '?') is true.
        for (int i = 0; i < len; i++) {
            char c = ex.charAt(i);
            if ((c != opt) && (in.charAt(i) != c)) {
                return false;
            }
        }
        return true;
    }
    
    
    /**
     * Check that all characters of s are members of the set s1.
     */
    public static final boolean isMemberOf(String s, String s1) {
        return isMemberOf(s, s1, false);
    }
    
    
    /**
     * Check that all characters of s are members of the set s1.
     * With ignoreCase, both strings are converted with toLowerCase first.
     *
     * @return: true if the characters of the string s are a member of the set
     * described by s1, else false.
     */
    public static final boolean isMemberOf(String s, String s1, boolean ignoreCase) {
        if (ignoreCase) {
            s = s.toLowerCase();
            s1 = s1.toLowerCase();
        }
        
        boolean result = true;
        // The loop has an empty body; the condition stores the membership test and stops at the
        // first miss. An empty s gives true; a non-empty s with an empty set gives false.
        for (int i = 0; (i < s.length()) && (result = (-1 != s1.indexOf(s.charAt(i)))); i++);
        return result;
    }
    
    
    /**
     * Does this String have only printable chars or perhaps only
     * printable text ending with NULL.
     */
    public static final boolean hasOnlyAsciiKeys(String s) {
        return hasOnlyAsciiKeys(s, false);
    }
    
    
    /**
     * Does this String have only printable chars or perhaps only
     * printable text ending with NULL.
     *
     * @return: false if at least one character is not printable
     */
    public static final boolean hasOnlyAsciiKeys(String s, boolean ignoreTerm) {
        boolean result = true;
        int len = s.length();
        
        // A lone "\0" is not trimmed, so it is still checked and fails.
        if (ignoreTerm && (len > 1)) {
            if (s.charAt(len - 1) == '\0') {
                len--;
            }
        }
        
        for (int i = 0; (i < len) && (result = Nums.isAsciiKey(s.charAt(i))); i++);
        return result;
    }
    
    
    /**
     * Return the string if it has only ASCII keys, else its hex translation.
     */
    public static final String formatAsciiOnly(String s, boolean ignoreTerm) {
        return hasOnlyAsciiKeys(s, ignoreTerm) ? s : Strings.toHex(s);
    }
    
    
    /**
     * Is this string printable chars only?
     */
    public static final boolean isPrintable(String s) {
        boolean result = true;
        for (int i = 0; (i < s.length()) && (result = Nums.isPrintable(s.charAt(i))); i++);
        return result;
    }
    
    
    /**
     * Does this String have only printable chars or perhaps only
     * printable text ending with NULL.
     *
     * @return: false if at least one character is not printable
     */
    public static final boolean isPrintable(String s, boolean ignoreTerm) {
        boolean result = true;
        int len = s.length();
        
        if (ignoreTerm && (len > 1)) {
            if (s.charAt(len - 1) == '\0') {
                len--;
            }
        }
        
        for (int i = 0; (i < len) && (result = Nums.isPrintable(s.charAt(i))); i++);
        return result;
    }
    
    
    /**
     * Convert a string to printable and if is not a printable character (defined as
     * being != ISO Control or TAB, CR or LF) then changes it to a period.
     */
    public static final String printable(String s) {
        String ascii = "";
        for (int i = 0; i < s.length(); i++) {
            ascii += Nums.printable(s.charAt(i));
        }
        return ascii;
    }
    
    
    /**
     * Format the String or print as a hex value depending on content.
     * Warning: for a stream of data, this might better be called
     * hexIfNotPrintable.
     * @param s string to check for hex output
     */
    public static final String formatString(String s) {
        return isPrintable(s) ? s : toHex(s);
    }
    
    
    /**
     * Format the String as a hex string in hex value format.
     */
    public static final String toHex(String s) {
        String hex = "";
        
        for (int i = 0; i < s.length(); i++) {
            // Chars above 0xFF give more than two digits, because leftPad never truncates: "A\n"
            // gives "41 0a ".
            hex += leftPad(Integer.toHexString(s.charAt(i)), '0', 2) + " ";
        }
        return hex;
    }
    
    
    /**
     * Return a hexDump of a string.
     */
    public static final String dumpString(String s){
        return isPrintable(s) ? s : "\r\n" + hexDump(s);
    }


    /**
     * Format the string as a hex dump.
     */
    public static final String hexDump(String source) {
        String ascii = "";
        String hex = "";
        String s = "";
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            hex += leftPad(Integer.toHexString(c), '0', 2) + " ";
            ascii += Nums.printable(c);
            // Each full row of 16 chars is flushed with its starting offset in hex, padded to 4
            // digits.
            if (i % 16 == 15) {
                // should use a stringBuffer here!
                s += leftPad(Integer.toHexString(i - 15), '0', 4) + "   " + hex + " " + ascii + "\r\n";
                ascii = "";
                hex = "";
            }
        }
        // The last row is always appended with a blank offset and padded to full width; when the
        // length is a multiple of 16 it holds only spaces.
        s += "    " +
        "   " +
        rightPad(hex, ' ', 3 * 16) +
        " " +
        rightPad(ascii, ' ', 16) +
        "\r\n";
        
        return s;
    }
    
    
    /**
     * Compress all blocks of yet another character.
     */
    public static final String compress(String s, String trash) {
        String r = "";
        int n = 0;
        // All occurrences of trash are removed: compress("a--b-c", "-") is "abc".
        for (int c = 0; c < s.length(); c = n + trash.length()) {
            n = s.indexOf(trash, c);
            if (n == -1) {
                r += s.substring(c, s.length());
                break;
            } else {
                r += s.substring(c, n);
            }
        }
        return r;
    }
    
    
    /**
     * Compress a part of the string that is between and include the start
     * and end locations.
     */
    public static final String compress(String s, int start, int end) {
        // start must be less than end; otherwise s is returned unchanged.
        if ((s == null) || (s.length() == 0) || (start >= end)) {
            return s;
        }
        
        // Removes start through end inclusive; ++end moves past the last removed char. A negative
        // start counts as 0. compress("abcdef", 1, 3) is "aef".
        return s.substring(0, Math.max(0, start)) + (++end >= s.length() ? "" : s.substring(end));
    }
    
    
    /**
     * Trim the leading part of a string searching for pattern.
     * If not found then returning the original string.
     */
    public static final String trimLeading(String s, String pattern) {
        return (s.startsWith(pattern)) ? s.substring(pattern.length()) : s;
    }
    
    
    /**
     * Trim the trailing part of a string searching for the pattern.
     * If not found then returning the original string.
     */
    public static final String trimTrailing(String s, String pattern) {
        return (s.endsWith(pattern)) ? s.substring(0, s.length() - pattern.length()) : s;
    }
    
    
    /**
     * Trim from the pattern in the search string, else return the string itself
     * if did not find the pattern.
     */
    public static final String trimFrom(String s, String pattern) {
        int i = s.indexOf(pattern);
        return (i == -1) ? s : s.substring(0, i);
    }
    
    
    /**
     * Trim from the count occurrence (1 based) of the character.
     */
    public static final String trimFrom(String s, char c, int count) {
        int i = indexOf(s, c, count);
        return (i == -1) ? s : s.substring(0, i);                    // Removes the pattern itself!
    }
    
    
    /**
     * Trim from the last occurrence of the pattern and return everything
     * up to that pattern.
     */
    public static final String trimFromLast(String s, String pattern) {
        int i = s.lastIndexOf(pattern);
        return (i == -1) ? s : s.substring(0, i);                    // Removes the pattern itself!
    }
    
    
    /**
     * Trim everything after the pattern in the search string, keeping the pattern.
     * If the string does not contain the pattern then the whole string is returned.
     */
    public static final String trimAfter(String s, String pattern) {
        int i = s.indexOf(pattern);
        return (i == -1) ? s : s.substring(0, i + pattern.length());
    }
    
    
    /**
     * Trim after the count occurrence (1 based) of the character.
     */
    public static final String trimAfter(String s, char c, int count) {
        int i = indexOf(s, c, count);
        return (i == -1) ? s : s.substring(0, i + 1);                // Keeps the character itself!
    }
    
    
    /**
     * Trim everything in string after the pattern. That is, find the last
     * occurrence of the pattern and return everything up to and including that pattern.
     */
    public static final String trimAfterLast(String s, String pattern) {
        int i = s.lastIndexOf(pattern);
        return (i == -1) ? s : s.substring(0, i + pattern.length()); // Keeps the pattern itself!
    }
    
    
    /**
     * Trim up to and including a pattern in the search string.
     * If the string does not contain the pattern then the whole string is returned.
     */
    public static final String trimThru(String s, String pattern) {
        int i = s.indexOf(pattern);
        return (i == -1) ? s : s.substring(i + pattern.length());
    }
    
    
    /**
     * Trim up to and including the last occurrence of the pattern and return
     * the remainder of the string.
     */
    public static final String trimThruLast(String s, String pattern) {
        int i = s.lastIndexOf(pattern);
        return (i == -1) ? s : s.substring(i + pattern.length());
    }
    
    
    /**
     * Return the substring from the start position up to the first occurrence
     * of the delimiter, or up to the end of the string if not found.
     */
    public static final String substring(String s, int start, char delimiter) {
        // Appending the delimiter guarantees indexOf finds one, at worst at s.length():
        // substring("key=val;x", 4, ';') is "val".
        return s.substring(start, (s + delimiter).indexOf(delimiter, start));
    }
    
    
    /**
     * Return the substring after the start string up to the delimiter,
     * or blank if the start string is not found.
     */
    public static final String substring(String s, String start, char delimiter) {
        int i = s.indexOf(start);
        if (i == -1) {
            return "";
        } else {
            return substring(s, i + start.length(), delimiter);
        }
    }
    
    
    /**
     * Convert a stringTokenizer to a Vector.
     */
    public static final Vector toVector(String s, String delimiters) {
        // StringTokenizer skips empty tokens, so "a,,b" gives two elements.
        StringTokenizer st = new StringTokenizer(s, delimiters);
        Vector v = new Vector();
        
        while (st.hasMoreTokens()) {
            v.addElement(st.nextToken());
        }
        return v;
    }
    
    
    /**
     * Prepends a string to each string of an array.
     */
    public static final String[] appendTo(String s, String[] sa) {
        String[] result = new String[sa.length];
        for (int i = 0; i < sa.length; i++) {
            result[i] = s + sa[i];
        }
        return result;
    }
    
    
    /**
     * Convert a Vector to a String.
     */
    public static final String getVector(Vector v, String delimiter) {
        String s = "";
        if (v.size() == 0) {
            return s;
        }
        
        Enumeration vEnum = v.elements();
        while (vEnum.hasMoreElements()) {
            s += vEnum.nextElement() + delimiter;
        }
        
        // Removes the delimiter that follows the last element.
        return s.substring(0, s.length() - delimiter.length());
    }
    
    
    //
    // Methods for meta-language
    //
    
    
    /**
     * Return the fully qualified class name for an object.
     */
    public static final String getClassName(Object obj) {
        return obj.getClass().getName();
    }
    
    
    /**
     * Return the class name without package for an object.
     */
    public static final String getClassNameOnly(Object obj) {
        return trimThruLast(obj.getClass().getName(), ".");
    }
    
    
    /**
     * Return the subclass or plain class name for an object.
     */
    public static final String getShortClassName(Object obj) {
        // A nested class name "Outer$Inner" gives "Inner".
        return trimThruLast(getClassNameOnly(obj), "$");
    }
    
    
    /**
     * Return the stack trace to the current method entry point.
     */
    public static final String getStackTrace() {
        // The trace starts with this method's own frame.
        CharArrayWriter result = new CharArrayWriter();
        (new Throwable()).printStackTrace(new PrintWriter(result));
        return "" + result;
    }
    
    
    /**
     * Return the stack trace of the given throwable.
     */
    public static final String getStackTrace(Throwable e) {
        CharArrayWriter result = new CharArrayWriter();
        e.printStackTrace(new PrintWriter(result));
        return "" + result;
    }
    
    
    /**
     * Return the caller's current line number as the token tagged with at.
     * (Yes, will be confused if includes text with the at tag in calling text + stack
     * trace calling method.
     */
    public static final String getCallerOf(String from) {
        // Takes the text after from, then after the next "at ", up to and including the first ")".
        return trimAfter(trimThru(trimThru(getStackTrace() + "", from), "at "), ")");
    }
    
    
    
    // ----------------- toString methods -----------------------
    
    
    /**
     * Use by the extended Object.toString. Example:
     * return Strings.forToString(this, "params");
     */
    public static final String forToString(Object obj, String s) {
        return getClassNameOnly(obj) + "[" + s + "]";
    }
    
    
    /**
     * Use by the extended Object.toString. Example:
     * return Strings.forShortToString(this, "params");
     */
    public static final String forShortToString(Object obj, String s) {
        return trimThruLast(getClassNameOnly(obj), "$") + "[" + s + "]";
    }
    
}
