package com.syrerio.twg.log;

import com.syrerio.twg.libs.MultiLocaleBundle;
import com.syrerio.twg.libs.TWGByteArrayInputStr;
import com.syrerio.twg.libs.TWGByteArrayOutputStr;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * TWGLogMsg objects are produced and written to the log file by the TWGLogImpl class.
 *
 */
public class TWGLogMsg {

	protected TWGLogMsg() { }

	long category;
	int level;
	int correlator;
	Date timeStamp;
	String text;

	private static DateFormat dateFormat = null;
	private static boolean defaultSet = false;
	private static Hashtable bundles = new Hashtable();
	private static Hashtable res_bundles = new Hashtable();
	/**
	 * Byte offset of the time field within a record: category (8) + level (4) + correlator (4) =
	 * 16. Holds only for records written without the 4-byte prefix.
	 */
	private static int OFFSET_TIME = 16;

	public TWGLogMsg(
		long Category,
		int Level,
		int Correlator,
		int time_t,
		short         msec,
		String     Text
               ) 
	{
		category   = Category;
		level      = Level;
		correlator = Correlator;
		// The timestamp is seconds * 1000 + msec, where write produces msec from 0 to 999.
		timeStamp  = new Date( ((long)time_t) * 1000L + msec );
		text       = Text;
	}

        /**
         * Reads a message record from a log file
         */
        public TWGLogMsg( RandomAccessFile fin ) throws IOException
        {
	    category   = fin.readLong();
	    level      = fin.readInt();
	    correlator = fin.readInt();

	    int  time_t;
	    short         msec;

	    time_t = fin.readInt();
	    msec = fin.readShort();
	    text = fin.readUTF();

	    timeStamp  = new Date( ((long)time_t) * 1000L + msec );
	}


	/** Checks whether the record at the given offset has the given time stamp */
        public static boolean checkLocation( RandomAccessFile fin, long offset, long time ) 
	{
	    // If an IOException occurs after the seek, the pointer is not restored and false is
	    // returned.
	    boolean rc = false;

	    try 
	    {
		long prevOffset = fin.getFilePointer();

		//goto the datetime (fixed) offset of the prospective record
		fin.seek(offset + OFFSET_TIME);

		int  fTime;
		short         fTimeMS;
		fTime = fin.readInt();
		fTimeMS = fin.readShort();
		
		long msgTime = ((long)fTime) * 1000L + fTimeMS;
		rc = (time == msgTime);
		
		if (rc) //if matched, read the text to advance the file pointer over the current record
		    fin.readUTF();
		else
		    fin.seek(prevOffset); //if mismatch, return the pointer position as we found it
	    }
	    catch (IOException ioe) 
	    {
		//return rc as originally set
	    }
	    
	    return rc;
	}



        /**
         * Reads a message from a byte array stream
         */
        public TWGLogMsg( TWGByteArrayInputStr sin ) throws UTFDataFormatException
        {
		readTWGByteArray(sin);
	}


        public void readTWGByteArray( TWGByteArrayInputStr sin ) throws UTFDataFormatException
        {
	    category   = sin.readLong();
	    level      = sin.readInt();
	    correlator = sin.readInt();

	    int  time_t;
	    short         msec;

	    time_t = sin.readInt();
	    msec = sin.readShort();
	    text = sin.readUTF();

	    timeStamp  = new Date( ((long)time_t) * 1000L + msec );
	}




	// Reads a message and resolves its "|"-separated parameters and [bracketed] terms for the given locale
	public TWGLogMsg( TWGByteArrayInputStr sin, Locale loc, Properties defs) throws UTFDataFormatException
	{
		this(sin);

		// The text has the form "term|p0|p1...". The first token is looked up and used as a
		// MessageFormat pattern, and the rest fill {0}, {1} and so on. An empty text yields no
		// tokens and is looked up whole.
		StringTokenizer tok = new StringTokenizer(text, "|");

		text = lookup(tok.hasMoreTokens() ? tok.nextToken() : text, loc);

		if (tok.hasMoreTokens() == true)
		{
			String[] parms = new String[tok.countTokens()];
			int i = 0;
			while (tok.hasMoreTokens() == true)
				parms[i++] = tok.nextToken();

			try {
				// If the pattern is malformed, the looked-up text is kept unformatted.
				text = MessageFormat.format(text, parms);
			} catch (IllegalArgumentException iae) { }
		}

		StringBuffer sbuf = new StringBuffer(80);
		int from = 0;
		
		boolean changed;
		// Each pass replaces the first [key] found from 'from' with its defs value, then localizes
		// it. For example, "Disk [d] full" with d=C: becomes "Disk C: full". An unresolved key
		// stays in brackets and the search moves past it. The loop ends when no pair with a
		// non-empty key remains, e.g. at "[]".
		do {
			changed = false;

			int lbrk = text.indexOf('[', from);
			int rbrk = text.indexOf(']', from);
	
			if (lbrk != -1 && rbrk != -1 && rbrk > lbrk + 1)
			{
				//setup index for subsequent double-lookup (lbrk to rbrk) for inner-most brackets
				from = lbrk + 1; 

				sbuf.setLength(0);
				if (lbrk != 0) sbuf.append(text.substring(0, lbrk));
				String key = text.substring(lbrk + 1, rbrk);
				String value = lookup(defs.getProperty(key, key), loc);

				if (key.equals(value)) { sbuf.append('['); sbuf.append(key); sbuf.append(']'); }
				else { 
					// With from moved back to lbrk, a value that starts with another bracketed
					// term is resolved on the next pass. A value equal to its own [key] is not
					// resolved again, since that would repeat forever.
					sbuf.append(value);

					//protect against circular lookups by decrementting text cursor if text is surrounded by brackets
					if (value.startsWith("[") && !value.equals("[" + key + "]"))  from--;
				}
				sbuf.append(text.substring(rbrk + 1));

				changed = true;

				text = sbuf.toString();
			} 

		} while (changed);

	}


	private String lookup(String term, Locale loc) 
	{
		int colonIdx = term.indexOf(':');
		// Only "#bundle:key" terms are translated, and "#:key" uses the default bundle. Any other
		// term is returned unchanged.
		if (term.startsWith("#") && colonIdx != -1)
		{
			// # starts string and : suffix message ID
			// FIRST preference for MultiLocaleBundle, then update text.

			String bundleName = term.substring(1, colonIdx);
			if (bundleName.length() == 0) // use default
				bundleName = "com.syrerio.twg.log.TWGLogResources";

			String key = term.substring(colonIdx + 1);

			boolean no_bundle = true;
			// The registered ResourceBundle is tried only when getBundle throws. If its key is
			// missing too, the "#bundle:key" term is returned as is.
			try {
				MultiLocaleBundle bundle = getBundle(bundleName);
				no_bundle = false;
				term = bundle.getString(loc, key, key);
			} catch (MissingResourceException x) { }

			// SECOND preference is for java ResourceBundle 

			if (no_bundle) try {
				ResourceBundle bundle = (ResourceBundle) res_bundles.get(bundleName);

				if (bundle != null) term = bundle.getString(key);

			} catch (MissingResourceException x) { }
		}

		return term;
	}




	public TWGLogMsg(
		byte[] buf
               ) throws UTFDataFormatException
	{
		this(new TWGByteArrayInputStr(buf));
	}

        public final long category() { return category; }

        public final int level() { return level; }

        public final int correlator() { return correlator; }

	public final Date timeStamp() { return timeStamp; }

	public final String text() { return text; }



	public String toString()
        {
	    StringBuffer msg = new StringBuffer();
	    if (dateFormat != null)
	    {
		    String tmp = dateFormat.format(timeStamp);

		    if (dateFormat instanceof SimpleDateFormat) {
			// Pads the date to the pattern length plus 5, e.g. a 20-character pattern pads to 25,
			// so the message text starts in one column even when fields format shorter.
			int fmt_len = ((SimpleDateFormat) dateFormat).toPattern().length() + 5;
			while (tmp.length() < fmt_len) tmp = new StringBuffer().append(tmp).append(" ").toString();
		    }
		    msg.append(tmp);
	    } 
	    msg.append(text);
	    return msg.toString();
	}


	public byte[] toByteArray()
	{
		return toByteArray(false);
	}

	public byte[] toByteArray(boolean prepend4)
	{
	    long millis = timeStamp().getTime();
	    int  time   = (int)(millis / 1000);
	    short        sTmp   = (short)(millis % 1000);

	    TWGByteArrayOutputStr sout     = new TWGByteArrayOutputStr(150);

	    // The optional 4 zero bytes come before the record, and a reader of such an array must
	    // skip them first.
	    if (prepend4)
		sout.writeInt(0);

	    sout.writeLong   ( category   );
	    sout.writeInt    ( level      );
	    sout.writeInt    ( correlator );
	    sout.writeInt    ( time       );
	    sout.writeShort  ( sTmp       );
	    sout.writeUTF    ( text       );

	    return sout.toByteArray();
	}


        /**
         * Field order and widths must match the RandomAccessFile constructor and checkLocation:
         * long, int, int, int seconds, short milliseconds, then the writeUTF text with its 2-byte
         * length.
         */
        public void writeToFile( RandomAccessFile raf ) throws IOException
	{
	    long millis = timeStamp().getTime();
	    int  time   = (int)(millis / 1000);
	    short        sTmp   = (short)(millis % 1000);

	    raf.writeLong   ( category   );
	    raf.writeInt    ( level      );
	    raf.writeInt    ( correlator );
	    raf.writeInt    ( time       );
	    raf.writeShort  ( sTmp       );
	    raf.writeUTF    ( text       );
	}

	/**
	 * Set the date format to the default language short date format,
	 * with any yy changed to yyyy, followed by the medium time format
	 */
	public static void setDefaultDateFormat()
	{
		// Runs once. Only setDateFormat(pattern, loc) clears defaultSet so it can run again.
		if (!defaultSet) {

			dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

			if (dateFormat instanceof SimpleDateFormat) {
				String fmt = ((SimpleDateFormat)dateFormat).toPattern();

				// First change 'yy' to 'yyyy'
				if ( fmt.indexOf("yyyy") == -1 ) { // not already 'yyyy'
					// Inserts "yy" after the first 'y', e.g. "M/d/yy" becomes "M/d/yyyy".
					int index = fmt.indexOf("yy");
					if ( index != -1 ) {
						index++;
						String s1 = fmt.substring(0, index);
						String s2 = fmt.substring(index);
						
						fmt = new StringBuffer().append(s1).append("yy").append(s2).toString();
					}
				}

				DateFormat timeFormat =
				   DateFormat.getTimeInstance(DateFormat.MEDIUM);

				if (timeFormat instanceof SimpleDateFormat) {
					fmt = new StringBuffer().append(fmt).append(" ").append(((SimpleDateFormat)timeFormat).toPattern()).toString();
				}

				// append 2 spaces to separate the time stamp from the text
				fmt = new StringBuffer().append(fmt).append("  ").toString();

				((SimpleDateFormat)dateFormat).applyPattern(fmt);
			}

			dateFormat.setTimeZone(TimeZone.getDefault());

			defaultSet = true;
		}
	}

	public static void setDateFormat(
		String pattern,
		Locale loc
               )
	{
		dateFormat = new SimpleDateFormat(pattern, loc);
		dateFormat.setTimeZone(TimeZone.getDefault());
		defaultSet = false; // allow the default format to be set again
	}
        
        public static void setDateFormat(DateFormat newDateFormat)
	{
		// Unlike the other setter, this neither sets the time zone nor clears defaultSet.
		dateFormat = newDateFormat;
	}


	/**
	 * Bundles are cached by name for the life of the class.
	 */
	private static MultiLocaleBundle getBundle(String bundleName)
	{
		MultiLocaleBundle bundle;

		bundle = (MultiLocaleBundle) bundles.get(bundleName);

		if (bundle == null) {
			bundle = new MultiLocaleBundle(bundleName);

			bundles.put(bundleName, bundle);
		}

		return bundle;
	}

	public static void addResourceBundle(String bundleName, ResourceBundle bundle)
	{
		res_bundles.put(bundleName, bundle);
	}

}
