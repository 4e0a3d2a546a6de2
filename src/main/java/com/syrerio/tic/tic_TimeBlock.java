package com.syrerio.tic;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * The <code>tic_TimeBlock</code> is a helper class used to access special
 * Time data within the TIC data format.  A Time value in
 * TIC is encoded in the following format:
 * 
 * <pre>
 *      byte  value
 *      ---- ------
 *      0-3  year (e.g., 2002)
 *      4    dash (-)
 *      5-6  zero-filled month of year (01=Jan, ..., 12=Dec)
 *      7    dash (-)
 *      8-9  zero-filled day of month (01-31)
 *      10   capital T
 *      11-12  zero-filled hour of day (00 thru 23, right-justified)
 *      13   colon (:)
 *      14-15  zero-filled minute of hour (00 thru 59, right-justified)
 *      16   colon (:)
 *      17-18  zero-filled seconds of minute (00 thru 59, right-justified)
 *      19   dot (.)
 *      20-22  thousandths of seconds (zero filled on the left)
 *      23   plus or minus offset from GMT
 *      24-25  Hours offset from GMT
 *      26-27  Minutes offset from GMT
 * </pre>
 */
public class tic_TimeBlock
{
// Constants...
	private final static int TS_YEAR_OFF       =  0;
	private final static int TS_DASH1_OFF      =  4;
	private final static int TS_MONTH_OFF      =  5;
	private final static int TS_DASH2_OFF      =  7;
	private final static int TS_DAY_OFF        =  8;
	private final static int TS_TIMEMARK_OFF   = 10;
	private final static int TS_HOUR_OFF       = 11;
	private final static int TS_COLON1_OFF     = 13;
	private final static int TS_MIN_OFF        = 14;
	private final static int TS_COLON2_OFF     = 16;
	private final static int TS_SEC_OFF        = 17;
	private final static int TS_DOT_OFF        = 19;
	private final static int TS_MILLI_OFF      = 20;
	private final static int TS_PLUSMINUS_OFF  = 23;
	private final static int TS_UTCHOUR_OFF    = 24;
	private final static int TS_UTCMIN_OFF     = 26;

	/**
	 * Every block is exactly 28 bytes, offsets 0 to 27.
	 */
	public final static int TS_LENGTH  = 28;


// Member fields
	private long val;


    /**
     * Construct a <code>tic_TimeBlock</code> object that contains a TIC-formatted
	 * block corresponding to the Time value indicated.
     *
     * @param v The Time value that this <code>tic_TimeBlock</code> is created to contain.
     */
	public tic_TimeBlock( Date v )
	{
		this.val = v.getTime();
	}

    /**
     * Construct a <code>tic_TimeBlock</code> object that contains a TIC-formatted
	 * block corresponding to the dateLong value indicated.
     *
     * @param v The Date long value that this <code>tic_TimeBlock</code> is created to contain.
     */
	public tic_TimeBlock( long v )
	{
		this.val = v;
	}

    /**
     * Construct a <code>tic_TimeBlock</code> object that contains a TIC-formatted
	 * block corresponding to the time now.  This TS_BLOCK's value
	 * is set to the time corresponding to its construction.
     *
     */
	public tic_TimeBlock()
	{
		this.val = System.currentTimeMillis();
	}

	/**
     * Set this object's value to the TIC-formatted time block stored in the
	 * \code{buff} at \code{offset}.
     *
     * @param buff The byte array containing the TIC Time Value Block.
     * @param offset The byte range in \code{buff} where the TIC Time Value block
	 *               was found.
     */
	public int readBuffer( byte[] buff, int offset )
	{
		this.val = readTimeBlockFromBuffer(buff, offset );
		// Advances by the full block even when the contents could not be parsed.
		return offset + TS_LENGTH;
	}

    /**
     * Read a TIC-formatted Time block from the byte array at the offset indicated.
	 *
     * @param buff The byte array containing the TIC Time Value Block.
     * @param offset The byte range in \code{buff} where the TIC Time Value block
	 *               was found.
     */
	public static final long readTimeBlockFromBuffer( byte[] buff, int offset )
	{
		// Without a valid year, month and day the result is 0, the epoch, and no error is raised.
		if (   !areValidDigits(buff,offset+TS_YEAR_OFF,4)
			|| !areValidDigits(buff,offset+TS_MONTH_OFF,2)
			|| !areValidDigits(buff,offset+TS_DAY_OFF,2) )
			return 0;

		int oneOfTen = '0';
		byte star = '*';

		// Grab year...
		int year = 1000*(buff[offset+TS_YEAR_OFF+0] - oneOfTen)
					+ 100*(buff[offset+TS_YEAR_OFF+1] - oneOfTen)
					+ 10*(buff[offset+TS_YEAR_OFF+2] - oneOfTen)
					+ (buff[offset+TS_YEAR_OFF+3] - oneOfTen);

		// Grab month of year...
		int mon = 10*(buff[offset+TS_MONTH_OFF+0] - oneOfTen)
					+ (buff[offset+TS_MONTH_OFF+1] - oneOfTen);

		// Grab day of month...
		int day = 10*(buff[offset+TS_DAY_OFF+0] - oneOfTen)
					+ (buff[offset+TS_DAY_OFF+1] - oneOfTen);

		// Grab hour of day (if not digits: 0)...
		int hour = 0;
		// Time fields that are not all digits count as 0. A valid date followed by blanks reads as
		// midnight GMT.
		if ( areValidDigits(buff,offset+TS_HOUR_OFF,2) )
				hour = 10*(buff[offset+TS_HOUR_OFF+0] - oneOfTen)
						+ (buff[offset+TS_HOUR_OFF+1] - oneOfTen);

		// Grab minute of hour...
		int min = 0;
		if ( areValidDigits(buff,offset+TS_MIN_OFF,2) )
				min = 10*(buff[offset+TS_MIN_OFF+0] - oneOfTen)
						+ (buff[offset+TS_MIN_OFF+1] - oneOfTen);

		// Grab second of minute...
		int sec = 0;
		if ( areValidDigits(buff,offset+TS_SEC_OFF,2) )
				sec = 10*(buff[offset+TS_SEC_OFF+0] - oneOfTen)
						+ (buff[offset+TS_SEC_OFF+1] - oneOfTen);

		// Grab milliseconds
		int millis = 0;
		if ( areValidDigits(buff,offset+TS_MILLI_OFF,3) )
				millis = 100*(buff[offset+TS_MILLI_OFF+0] - oneOfTen)
						+ 10*(buff[offset+TS_MILLI_OFF+1] - oneOfTen)
						+ (buff[offset+TS_MILLI_OFF+2] - oneOfTen);

		// Grab UTC Offset time
		int tzoff = 0;
		// Offset hours and minutes are checked separately; either one may be missing and then
		// counts as 0.
		if ( areValidDigits(buff,offset+TS_UTCHOUR_OFF,2) ) {
				tzoff = 10*(buff[offset+TS_UTCHOUR_OFF+0] - oneOfTen)
							+ (buff[offset+TS_UTCHOUR_OFF+1] - oneOfTen);
				tzoff *= 60;  // Change offset from hours to minutes.
		}

		if ( areValidDigits(buff,offset+TS_UTCMIN_OFF,2) )
				tzoff += 10*(buff[offset+TS_UTCMIN_OFF+0] - oneOfTen)
							+ (buff[offset+TS_UTCMIN_OFF+1] - oneOfTen);
		// Only '-' makes the offset negative; any other byte, including a blank, is taken as '+'.
		if ( buff[offset+TS_PLUSMINUS_OFF] == '-' )
				tzoff = -tzoff;

		// Generate the specified time
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone( "GMT" ));
		// Calendar months count from 0, hence mon-1. The default Calendar is lenient, so
		// out-of-range fields roll over; month 13 becomes January of the next year.
		c.set( year, mon-1, day, hour, min, sec );
		// getInstance starts at the current time, and set(...) leaves milliseconds untouched.
		// Clearing them keeps the current time out of the result.
		c.set( Calendar.MILLISECOND, 0 );
		Date d = c.getTime();
		// Subtracting the offset gives UTC. "2002-03-04T05:06:07.089+0130" gives tzoff 90, and
		// 05:06:07.089 minus 90 minutes is 03:36:07.089 GMT.
		long v =d.getTime() + millis - 60000L*tzoff;

		return v;
	}


	/**
     * See whether the length bytes are all ASCII digits ('0' thru '9')
     */
	private static boolean areValidDigits(byte[] buf, int start, int len)
	{
		// Bytes are signed, so any byte outside '0' to '9', including a negative one, fails. A
		// range running past the end of buf throws.
		for (int i=0; i<len; i++) {
			if ((buf[start+i] < (byte) '0')
				|| (buf[start+i] > (byte) '9'))
				return false;
		}
		return true;
	}


	/**
     * Return length (28) of TS_BLOCK data.
	 *
     */
	public final int getLengthNeeded() { return TS_LENGTH; }


	/**
	 * Write the TIC-formatted block corresponding to this object's Time value.
     *
     */
	public int writeBuffer( byte[] buff, int offset )
	{ return writeBuffer(this.val, buff, offset); }


	/**
     *  Write the TIC-formatted block corresponding to the Time value
	 * indicated.
     *
     * @param v long value to write.
     * @param buff byte[] buffer to write to.
     * @param offset int offset of where to write in the buffer.
     * @return int new offset.
     */
	public static final int writeBuffer(long v, byte[] buff, int offset)
	{
		// buff must have 28 bytes free from offset. Returns offset + 28.
		int asciiCorrection = '0';
		Date d = new Date(v);
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone( "GMT" ));
		c.setTime(d);
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int sec = c.get(Calendar.SECOND);
		int millis = c.get(Calendar.MILLISECOND);
		// The calendar is in GMT, so this is 0 and every block is written with offset +0000.
		int tzoff = c.get(Calendar.ZONE_OFFSET);


		// Set year
		buff[ offset+TS_YEAR_OFF+0 ] = (byte)(asciiCorrection + (year/1000)%10);
		// Each digit is taken mod 10. Only the last four digits of the year are kept, and years
		// below 1000 are zero filled, so 987 becomes "0987".
		buff[ offset+TS_YEAR_OFF+1 ] = (byte)(asciiCorrection + (year/100)%10);
		buff[ offset+TS_YEAR_OFF+2 ] = (byte)(asciiCorrection + (year/10)%10);
		buff[ offset+TS_YEAR_OFF+3 ] = (byte)(asciiCorrection + year%10);
		buff[ offset+TS_DASH1_OFF ] = (byte)'-';

		// Set month
		buff[ offset+TS_MONTH_OFF+0 ] = (byte)(asciiCorrection + (month/10)%10);
		buff[ offset+TS_MONTH_OFF+1 ] = (byte)(asciiCorrection + month%10);
		buff[ offset+TS_DASH2_OFF ] = (byte)'-';

		// Set day of month
		buff[ offset+TS_DAY_OFF+0 ] = (byte)(asciiCorrection + (day/10)%10);
		buff[ offset+TS_DAY_OFF+1 ] = (byte)(asciiCorrection + day%10);
		buff[ offset+TS_TIMEMARK_OFF ] = (byte) 'T';

		// Set hour of day...
		buff[ offset+TS_HOUR_OFF+0 ] = (byte)(asciiCorrection + (hour/10)%10);
		buff[ offset+TS_HOUR_OFF+1 ] = (byte)(asciiCorrection + hour%10);
		buff[ offset+TS_COLON1_OFF ] = (byte)':';

		// Set minute of hour...
		buff[ offset+TS_MIN_OFF+0 ] = (byte)(asciiCorrection + (min/10)%10);
		buff[ offset+TS_MIN_OFF+1 ] = (byte)(asciiCorrection + min%10);
		buff[ offset+TS_COLON2_OFF ] = (byte)':';

		// Set second of minute...
		buff[ offset+TS_SEC_OFF+0 ] = (byte)(asciiCorrection + (sec/10)%10);
		buff[ offset+TS_SEC_OFF+1 ] = (byte)(asciiCorrection + sec%10);
		buff[ offset+TS_DOT_OFF ] = (byte)'.';

		// Set milliseconds
		buff[ offset+TS_MILLI_OFF+0 ] = (byte)(asciiCorrection + (millis/100)%10);
		buff[ offset+TS_MILLI_OFF+1 ] = (byte)(asciiCorrection + (millis/10)%10);
		buff[ offset+TS_MILLI_OFF+2 ] = (byte)(asciiCorrection + millis%10);

		if ( tzoff < 0 ) {
			buff[ offset + TS_PLUSMINUS_OFF ] = (byte) '-';
			tzoff = -tzoff;
		} else
			buff[ offset + TS_PLUSMINUS_OFF ] = (byte) '+';

		// Set TimeZone hour - 2 digits
		int tzhour = tzoff/60;
		buff[ offset + TS_UTCHOUR_OFF+0 ] = (byte)(asciiCorrection + (tzhour/10)%10);
		buff[ offset + TS_UTCHOUR_OFF+1 ] = (byte)(asciiCorrection + tzhour%10);

		// Set TimeZone minute - 2 digits
		int tzmin = tzoff % 60;
		buff[ offset + TS_UTCMIN_OFF+0 ] = (byte)(asciiCorrection + (tzmin/10)%10);
		buff[ offset + TS_UTCMIN_OFF+1 ] = (byte)(asciiCorrection + tzmin%10);

		return offset + TS_LENGTH;
	}

	/**
     * Return time since Unix epoch (January 1, 1970) in milliseconds.
     *
     * @return The time value since the Unix epoch.
     */
	public final long getTime() { return this.val; }

	/**
	 * Convert this TS_BLOCK to a Java Date object. 
	 *
	 */
	public final Date toDate() { return new Date(val); }

	/**
     * Set value to new time given long datetime value to set to.
     *
     * @param v long datetime value
     */
	public void set( long v ) { this.val = v; }

	/**
     * Set value to new time given Date value to set to.
     *
     * @param v Date datetime value
     */
	public void set( Date v ) { set(v.getTime()); }

	/**
	 * Dump this block in text form
	 *
	 */
	public String toString()
	{
		Date d = new Date(val);
		return d.toString();
	}
}
