/*
 * Converts between Date values and fixed-width year-month-day and hour-minute-second text in a
 * given time zone. Each instance reuses one Calendar and one StringBuffer for every call. All
 * Calendar and buffer work happens inside a block synchronized on that Calendar, so fields set by
 * one call are read back before another call can change them. The parsers read each field as a
 * fixed number of chars. A string that ends early yields a ParseException.
 */
package com.syrerio.twg.libs;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class is just a convenient way to organize methods that parse and format
 * DateTime values in ISO formats.
 */
public class ISOTimeParse
{

	private Calendar cal;
	private StringBuffer sb;
	/**
	 * The separators are copied from TWGEnvironment once, when the instance is built.
	 */
	private char date_sep = TWGEnvironment.getDateSep();
	private char time_sep = TWGEnvironment.getTimeSep();
	private char date_time_sep = TWGEnvironment.getDateTimeSep();
	
	public ISOTimeParse(TimeZone tz)  {
		cal = Calendar.getInstance(tz);
		// Milliseconds are zeroed here and again before each parse, because Calendar.set with year
		// through second leaves the millisecond field untouched.
		cal.set(Calendar.MILLISECOND, 0);
		sb = new StringBuffer();
	}
	//
	//	***********************	DATES	***********************
	//
	// This does not handle 2digit yy style dates
	/*
		Each separator may be either the configured one or the ISO default
		('-' for dates, ':' for times).
	*/

	public Date parseUsingYYMMDDHHMMSS(String str)
		throws ParseException {
		int i = 0;
		int len = str.length();
		try {
			while (str.charAt(i) == ' ') i++; //fast forward
			// Leading spaces are skipped. Each digit's value is its char minus '0', so "12" gives
			// 10 × 1 + 2 = 12.
			int yyyy  = 1000 * (str.charAt(i++) - '0');
			yyyy += 100 * (str.charAt(i++) - '0');
			yyyy += 10 * (str.charAt(i++) - '0');
			yyyy += str.charAt(i++) - '0';
			// A date separator is accepted if it is either the configured one or '-'.
			if(str.charAt(i) != date_sep && str.charAt(i) != '-')
				throw new ParseException("Bad format", i);
			i++; // skip separator
			int mm = 10 * (str.charAt(i++)  - '0');
			mm += str.charAt(i++) - '0';
			if(str.charAt(i) != date_sep && str.charAt(i) != '-')
				throw new ParseException("Bad format", i);
			i++; // skip separator
			int dd = 10 * (str.charAt(i++)  - '0');
			dd += str.charAt(i++) - '0';
			while (str.charAt(i) == date_time_sep) i++;
			while (str.charAt(i) == ' ') i++; //fast forward
			// Before this point, any run of date/time separators and then any spaces between the
			// day and the hour have been skipped.
			int hh = 10 * (str.charAt(i++)  - '0');
			hh += str.charAt(i++) - '0';
			if(str.charAt(i) != time_sep && str.charAt(i) != ':')
				throw new ParseException("Bad format", i);
			i++; // skip separator
			int mt = 10 * (str.charAt(i++)  - '0');
			mt += str.charAt(i++) - '0';
			if(str.charAt(i) != time_sep && str.charAt(i) != ':')
				throw new ParseException("Bad format", i);
			i++; // skip separator
			int ss = 10 * (str.charAt(i++)  - '0');
			ss += str.charAt(i++) - '0';
			synchronized(cal) {
				cal.set(Calendar.MILLISECOND, 0);
				// Calendar months are zero-based, so a text month of 03 is set as field value 2.
				cal.set(yyyy, mm - 1, dd, hh, mt, ss);
				return cal.getTime();
			}
		} catch(StringIndexOutOfBoundsException sioobx) {
			// Input that ends early makes charAt run past the end; the index reached becomes the
			// error offset.
			throw new ParseException("Bad timestamp string", i);
		}
	}
	
	//	*********************
	//	formatUsingYYMMDDHHMMSS 
	//	*********************
	
	/*
		Digits are written in place into the shared StringBuffer
		while holding the Calendar lock.
	*/
	public String formatUsingYYMMDDHHMMSS(Date d)
	{
		synchronized(cal) {
			// The length is fixed at 19 so each position can be overwritten in place: year at 0 to
			// 3, separators at 4, 7, 10, 13 and 16, and two digits after each.
			sb.setLength(19);
			cal.setTime(d);
			int y = cal.get(Calendar.YEAR);
			// Each digit is found by dividing and keeping the last decimal place, so year 987
			// prints as 0987 and only the low four digits of a larger year appear.
			sb.setCharAt(0, (char) ('0' + (y / 1000) % 10));
			sb.setCharAt(1, (char) ('0' + (y / 100) % 10));
			sb.setCharAt(2, (char) ('0' + (y / 10) % 10));
			sb.setCharAt(3, (char) ('0' + y % 10));
			sb.setCharAt(4, date_sep);
			int m = cal.get(Calendar.MONTH) + 1; 		// MONTH is zero-based
			sb.setCharAt(5, (char) ('0' + (m / 10) % 10));
			sb.setCharAt(6, (char) ('0' + (m) % 10));
			sb.setCharAt(7, date_sep);
			int dd = cal.get(Calendar.DAY_OF_MONTH);
			sb.setCharAt(8, (char) ('0' + (dd / 10) % 10));
			sb.setCharAt(9, (char) ('0' + dd % 10));
			sb.setCharAt(10, date_time_sep);
			int h = cal.get(Calendar.HOUR_OF_DAY);
			sb.setCharAt(11, (char) ('0' + (h / 10) % 10));
			sb.setCharAt(12, (char) ('0' + h % 10));
			sb.setCharAt(13, time_sep);
			int mm = cal.get(Calendar.MINUTE);
			sb.setCharAt(14, (char) ('0' + (mm / 10) % 10));
			sb.setCharAt(15, (char) ('0' + mm % 10));
			sb.setCharAt(16, time_sep);
			int s =  cal.get(Calendar.SECOND);
			sb.setCharAt(17, (char) ('0' + (s / 10) % 10));
			sb.setCharAt(18, (char) ('0' + s % 10));
			// toString copies the buffer, so the next call can overwrite it without changing the
			// returned text.
			return sb.toString();
		}
	}
	public Date parseUsingYYMMDD(String str)
		throws ParseException {
		int i = 0;
		int len = str.length();
		try {
			while (str.charAt(i) == ' ') i++; //fast forward
			int yyyy  = 1000 * (str.charAt(i++) - '0');
			yyyy += 100 * (str.charAt(i++) - '0');
			yyyy += 10 * (str.charAt(i++) - '0');
			yyyy += str.charAt(i++) - '0';
			if(str.charAt(i) != date_sep && str.charAt(i) != '-')
				throw new ParseException("Bad format", i);
			i++; // skip separator
			int mm = 10 * (str.charAt(i++)  - '0');
			mm += str.charAt(i++) - '0';
			if(str.charAt(i) != date_sep && str.charAt(i) != '-')
				throw new ParseException("Bad format", i);
			i++; // skip separator
			int dd = 10 * (str.charAt(i++)  - '0');
			dd += str.charAt(i++) - '0';
			synchronized(cal) {
				cal.set(Calendar.MILLISECOND, 0);
				// Only the date comes from the text; the time is set to 12:00:00.
				cal.set(yyyy, mm - 1, dd, 12, 0, 0);
				return cal.getTime();
			}
		} catch(StringIndexOutOfBoundsException sioobx) {
			throw new ParseException("Bad timestamp string", i);
		}
	}
	
	//	*********************
	//	formatUsingYYMMDD
	//	*********************
	
	/*
	  Digits are written in place into the shared StringBuffer
	  while holding the Calendar lock.
	*/
	public String formatUsingYYMMDD(Date d)
	{
		synchronized(cal) {
			// Ten positions: year, separator, month, separator, day.
			sb.setLength(10);
			cal.setTime(d);
			int y = cal.get(Calendar.YEAR);
			sb.setCharAt(0, (char) ('0' + (y / 1000) % 10));
			sb.setCharAt(1, (char) ('0' + (y / 100) % 10));
			sb.setCharAt(2, (char) ('0' + (y / 10) % 10));
			sb.setCharAt(3, (char) ('0' + y % 10));
			sb.setCharAt(4, date_sep);
			int m = cal.get(Calendar.MONTH) + 1; 		// MONTH is zero-based
			sb.setCharAt(5, (char) ('0' + (m / 10) % 10));
			sb.setCharAt(6, (char) ('0' + (m) % 10));
			sb.setCharAt(7, date_sep);
			int dd = cal.get(Calendar.DAY_OF_MONTH);
			sb.setCharAt(8, (char) ('0' + (dd / 10) % 10));
			sb.setCharAt(9, (char) ('0' + dd % 10));
			return sb.toString();
		}
	}
}
