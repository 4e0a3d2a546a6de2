package com.syrerio.twg.libs.string;

import com.syrerio.twg.libs.adapter.CloneAdapter;

/**
 * Helper class to process an immutable string as a pseudo-stream.
 * If you want to process the string as a stream of characters,
 * a C-like strstream, use the StringStream. This works for both
 * fixed-size-based streams, as well as delimited streams.
 */
public class StringStream extends CloneAdapter {

    private String iDat;
    /**
     * seek and adjustPos set any value, including negative ones or values past the end; readers
     * check the position with isValid or eos.
     */
    private int iPos = 0;    // current position, 0 based

    /**
     * Constructor over the given string.
     */
    public StringStream (String s) {
        iDat = s;
    }


    public String getData() {
        return iDat;
    }


    /**
     * Get the current position in the input stream.
     */
    public synchronized int getPos() {
        return iPos;
    }


    /**
     * Set the new absolute position into the input stream.
     */
    public synchronized void seek(int pos) {
        iPos = pos;
    }


    /**
     * Move the position in the stream by a relative amount and return
     * the new position. No check is made against the end of the stream.
     */
    public synchronized int adjustPos(int i) {
        iPos += i;
        return iPos;
    }


    /**
     * Reset the stream to start over.
     */
    public synchronized int reset() {
        iPos = 0;
        return iPos;
    }


    /**
     * Advance the current position to the given char.
     *
     * return the position of the character, or if
     * the char is not found, then the end.
     */
    public synchronized int advanceTo(char c) {
        // When the char is missing, the position moves to the end rather than to -1.
        iPos = iDat.indexOf(c, iPos);
        if (iPos == -1) {
            iPos = iDat.length();
        }

        return iPos;
    }


    /**
     * Return the total length of the stream.
     */
    public int length() {
        return iDat.length();
    }


    /**
     * Return whether the position is at the start.
     */
    public synchronized boolean isReset() {
        return iPos == 0;
    }


    /**
     * Test to see if the current position is at the end of the stream.
     *
     * @return   true if at the end
     */
    public synchronized boolean eos() {
        // A null string counts as end of stream.
        return (iDat == null) || (iPos >= iDat.length());
    }


    /**
     * Test to see if position in buffer is out of range. Named as such to
     * avoid confusion with indexOutOfBoundsException, etc.
     */
    public boolean outOfRange() {
        return !isValid(iPos);
    }


    /**
     * Duplicate of eos for the Enumeration interface just because.
     */
    public boolean hasMoreElements() {
        return !eos();
    }


    /**
     * How many more bytes we have to read in the stream. That is, the number of
     * bytes we can read.
     */
    public synchronized int available() {
        // Negative positions count as out of range too, so the result is never negative.
        return (outOfRange()) ? 0 : iDat.length() - iPos;
    }


    /**
     * Check if position conceptually valid.
     */
    public boolean isValid(int pos) {
        return (iDat != null) && (pos >= 0) && (pos < iDat.length());
    }


    /**
     * Return a char at a position, but no state is adjusted!
     */
    public char peek() throws Exception {
        return peek(iPos);
    }


    /**
     * Return a char at a position, but no state is adjusted!
     * @exception throw the syntaxError if out of bounds.
     */
    public char peek(int pos) throws Exception {
        // Out-of-range positions, including negative ones, throw instead of letting charAt raise
        // StringIndexOutOfBoundsException.
        if (!isValid(pos)) {
            throw syntaxError(pos);
        }

        return iDat.charAt(pos);
    }


    /**
     * Read the next character from the stream. Throws the syntaxError.
     */
    public synchronized char read() throws Exception {
        // Peek runs first, so a failed read leaves the position where it was.
        char c = peek();
        iPos++;
        return c;
    }


    /**
     * Read a character at any position into the stream.
     */
    public char read(int pos) throws Exception {
        // The seek stays in effect even when the read throws.
        seek(pos);
        return read();
    }


    /**
     * Read characters till that point and advance the pointer. If at end,
     * then return null. This method succeeds even if it is the last
     * element.
     */
    public synchronized String readTo(char end) throws Exception {
        if (eos()) {
            return null;
        }
        try {
            // The start argument reads iPos before advanceTo moves it. The delimiter is excluded
            // and the position is left on it: "a,b" from 0 returns "a" at position 1.
            String aResult = iDat.substring(iPos, advanceTo(end));
            return aResult;
        }
        catch (StringIndexOutOfBoundsException e) {
            throw new Exception(this, "" + e);
        }
    }


    /**
     * Get the index of a character in current buffer from current position! This is called
     * nextIndexOf to remind me that it starts from the current position, not the overall stream start!
     */
    public int nextIndexOf(char c) {
        // The result is an absolute index into the whole string, or -1.
        return iDat.indexOf(c, iPos);
    }


    /**
     * Get the substring from the start pos.
     */
    public String substring(int start) throws Exception {
        try {
            return iDat.substring(start);
        }
        catch (StringIndexOutOfBoundsException e) {
            throw new Exception(this, "" + e);
        }
    }


    /**
     * Get the substring from - to position. The end is exclusive.
     */
    public String substring(int start, int end) throws Exception {
        try {
            return iDat.substring(start, end);
        }
        catch (StringIndexOutOfBoundsException e) {
            throw new Exception(this, "" + e);
        }
    }


    /**
     * If the string is found at the current position.
     *
     * @return true if matches at current position, otherwise false.
     * The stream is advanced by the length of the string (not past the end).
     */
    public boolean compareTo(String s) {
        return compareTo(s, false);
    }


    /**
     * If the string is found at the current position.
     *
     * @return true if matches at current position, otherwise false.
     * The stream is advanced by the length of the string (not past the end).
     */
    public synchronized boolean compareTo(String s, boolean ignoreCase) {
        if ((s == null) || eos()) {
            return false;
        }

        // regionMatches returns false when s runs past the end of the data.
        boolean result = iDat.regionMatches(ignoreCase, iPos, s, 0, s.length());
        // The position moves even when nothing matched: "abc" at 2 with "cd" gives false at
        // position 3.
        iPos = Math.min(iPos + s.length(), iDat.length());              // don't advance past the end.

        return result;
    }


    /**
     * Currently positioned on a char in the set. Respects case of letters.
     * Does not advance the position.
     * @param aSet: the string with the character set to test.
     * @param inclusive: true to check for the set, false to check for not in the set.
     */
    public boolean charCheck(String aSet, boolean inclusive) {
        return charMatch(aSet, inclusive, 0, false);
    }


    /**
     * Currently positioned on a char in the set. Optionally respects case of letters.
     * Does not advance the position.
     * @param aSet: the string with the character set to test.
     * @param inclusive: true to check for the set, false to check for not in the set.
     */
    public boolean charCheck(String aSet, boolean inclusive, boolean ignoreCase) {
        return charMatch(aSet, inclusive, 0, ignoreCase);
    }


    /**
     * Relative positioning check. That is, check an arbitrary offset from the
     * current position - whether it is in the set. Respects case of letters.
     */
    public boolean charCheckAt(int relPos, String aSet, boolean inclusive) {
        return charCheckAt(relPos, aSet, inclusive, false);
    }


    /**
     * Relative positioning check. That is, check an arbitrary offset from the
     * current position - whether it is in the set. Optionally respects case of letters.
     */
    public synchronized boolean charCheckAt(int relPos, String aSet, boolean inclusive, boolean ignoreCase) {
        // The original position is restored afterwards, so a relative check consumes nothing, even
        // when relPos lands outside the string.
        int pos = getPos();
        adjustPos(relPos);
        boolean result = charCheck(aSet, inclusive, ignoreCase);
        seek(pos);
        return result;
    }


    /**
     * Advances past the current character. Returns false if already at the end.
     */
    public boolean charMatch() {
        if (eos()) {
            return false;
        }
        // Advances without looking at the character.
        iPos++;

        return true;
    }


    /**
     * Currently positioned on a char in the set. Respects case of letters.
     * This is the charCheck that advances past the character.
     *
     * @param aSet: the string with the character set to test.
     * @param inclusive: true to check for the set, false to check for not in the set.
     */
    public boolean charMatch(String aSet, boolean inclusive) {
        return charMatch(aSet, inclusive, 1, false);
    }


    /**
     * Currently positioned on a char in the set. Optionally respects case of letters.
     * This is the charCheck that advances past the character.
     *
     * @param aSet: the string with the character set to test.
     * @param inclusive: true to check for the set, false to check for not in the set.
     */
    public boolean charMatch(String aSet, boolean inclusive, boolean ignoreCase) {
        return charMatch(aSet, inclusive, 1, ignoreCase);
    }


    /**
     * Currently positioned on a char in the set. Optionally respects case of letters.
     *
     * @param aSet: the string with the character set to test.
     * @param inclusive: true to check for the set, false to check for not in the set.
     * @param i: how far to advance the position, 1 for the
     * next char, 0 for not consuming the char.
     */
    private boolean charMatch(String aSet, boolean inclusive, int i, boolean ignoreCase) {
        // Out of range gives false whether inclusive is true or false.
        if (outOfRange()) {
            return false;
        }

        String s = "" + iDat.charAt(iPos);
        boolean result = Strings.isMemberOf(s, aSet, ignoreCase);
        // The position moves by i whether or not the char is in the set.
        adjustPos(i);

        return (inclusive) ? result : !result;
    }


    // ----------------- Misc -----------------


    /**
     * Return a copy of this object with reference to buffer instance variable.
     */
    public synchronized Object clone() {
        // The new stream shares the same immutable string but keeps its own position.
        StringStream aResult = new StringStream(iDat);
        aResult.seek(iPos);
        return aResult;
    }


    /**
     * Unique signature.
     */
    public String toString() {
        return Strings.forToString(this, "String=" + iDat + " position=" + iPos);
    }


    /**
     * A stream exception.
     */
    public static class Exception extends java.lang.Exception {

        // The stream the exception belongs to.
        private final StringStream stream;


        /**
         * Construct an exception with just the stream.
         */
        public Exception(StringStream aStream) {
            stream = aStream;
        }


        /**
         * Construct an exception with the stream and a message.
         */
        public Exception(StringStream aStream, String aMsg) {
            super(aMsg);
            stream = aStream;
        }
    }


    /**
     * Preformatted Exception format.
     */
    public Exception syntaxError() {
        return syntaxError(getPos());
    }


    /**
     * Preformatted Exception format.
     */
    public Exception syntaxError(int pos) {
        // The message includes the whole data string.
        return new Exception(this, "Syntax error: " + getData() + " at: " + pos);
    }

}
