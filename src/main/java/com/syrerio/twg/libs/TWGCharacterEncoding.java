package com.syrerio.twg.libs;

/**
 *  This class is to handle full-width double byte characters in TWG.  
 *
 *  All Strings are encoded, if necessary.
 *
 *  There is one consequence of the encoding.  Since the value of 125 (or '}' ) is usually encoded,
 *  the substring encoded string is no longer the encoded string of the substring for some cases.
 *  In that case, the string needs to be passed as a non-encoded String and reencoded.
 */

public class TWGCharacterEncoding {
	public static final char magicCharacter = '}';
              
  /**
  * Sets the highest character value that does not by itself require a string to be encoded.
  */
	public static char upperLimit = (char)0xFF;
  /**
   * upperLimit is static, so changing it affects needsToBeEncoded for every caller.
   */
  public static void setUpperLimit( char newUL) {
    upperLimit = newUL;
  }
 /**
  * This function encodes a string into the TWG encoding.
  */
	public static String getTWGEncodedStringFrom(String javaString) {
		char theChars[] = new char[javaString.length()];
		String returnString = new String("");
		javaString.getChars(0, javaString.length(), theChars, 0);
		
		for ( int i = 0; i < theChars.length; i++ ) {
			// Characters below 0x40 pass through unchanged. They never clash with lead characters,
			// which start at 0x40.
			if ( theChars[i] >= 0x0000 && theChars[i] <= 0x003F ) {
				char tempChar[] = new char[1];
				tempChar[0] = theChars[i];
				returnString = returnString + new String(tempChar);
			} else if ( theChars[i] >= 0x0040 && theChars[i] <= 0x07FF) {
				char tempChar[] = new char[2];
				// Two-char form: the lead (0x40 to 0x5F) carries the top 5 bits and the trail
				// carries the low 6 bits. For example, 'A' (0x41) becomes "AA".
				tempChar[0] = (char)(0x0040 + (((theChars[i] & 0x07C0) >> 6)));
				tempChar[1] = (char)(0x0040 + (((theChars[i] & 0x003F) >> 0)));
				returnString = returnString + new String(tempChar);
			} else if ( theChars[i] >= 0x0800 && theChars[i] <= 0xFFFF) {
				char tempChar[] = new char[3];
				// Three-char form with a lead of 0x60 to 0x6F. For example, 0x3042 becomes 0x63
				// 0x41 0x42 ("cAB").
				tempChar[0] = (char)(0x0060 + (((theChars[i] & 0xF000) >> 12)));
				tempChar[1] = (char)(0x0040 + (((theChars[i] & 0x0FC0) >> 6)));
				tempChar[2] = (char)(0x0040 + (((theChars[i] & 0x003F) >> 0)));
				returnString = returnString + new String(tempChar);
			}
		}
		return returnString;
	}

 /**
  * This function decodes a TWG-encoded string back to Unicode.
  */	
	public static String getUnicodeStringFrom(String TWGEncodedString) {
		String returnString = new String("");
		char theChars[] = new char[TWGEncodedString.length()];
		TWGEncodedString.getChars(0, TWGEncodedString.length(), theChars, 0);
		if (theChars.length == 0) {
			return returnString;
		}
		int i = 0;
		do {
			// The lead character sets the sequence length: 0x60 and above means three, 0x40 to
			// 0x5F means two, anything lower means one.
			if (theChars[i] >= 0x0060 ) {			
				if ( i + 2 < theChars.length) {
					char tempChar[] = new char[1];
					tempChar[0] = (char)((theChars[i] & 0x000F) << 12);
					tempChar[0] |= (char)(((theChars[i + 1] & 0x003F) << 6));
					tempChar[0] |= (char)(((theChars[i + 2] & 0x003F) << 0));
					returnString = returnString + new String(tempChar);
					i += 3;
				} else {
          // An incomplete sequence at the end is dropped silently, as is the two-char case below.
          i = theChars.length;
        }
			} else if (theChars[i] >= 0x0040) {
				if ( i + 1 < theChars.length) {
					char tempChar[] = new char[1];
					tempChar[0] = (char)((theChars[i] & 0x001F) << 6);
					tempChar[0] |= (char)(((theChars[i + 1] & 0x003F) << 0));
					returnString = returnString + new String(tempChar);
					i += 2;
				} else {
          i = theChars.length;
        }
			} else {
				char tempChar[] = new char[1];
				tempChar[0] = theChars[i];
				returnString = returnString + new String(tempChar);
				i++;
			}
		} while (i < theChars.length);
		return returnString;
	}
	
 /**
  * This function is to determine whether or not a string needs to be encoded.
  */
	public static boolean needsToBeEncoded(String aString) {
		if ( aString == null || aString.length() <= 0) return false;
		
		// A leading magicCharacter forces encoding even when every character is within upperLimit.
		if ( aString.charAt(0) == magicCharacter ) {
			return true;
		}
		
		char theChars[] = new char[aString.length()];
		aString.getChars(0, aString.length(), theChars, 0);
		
		for ( int i = 0; i < theChars.length; i++) {
			if ( theChars[i] > upperLimit )  return true;
		}
		return false;
	}
 /**
  * This function returns a String in which all double byte characters will
  * be truncated if it is split in the middle of one. 
  */
	public static String fixTWGEncoding(String origString) {
		char theChars[] = new char[origString.length()];
		String returnString = origString;
		origString.getChars(0, origString.length(), theChars, 0);
		if (theChars.length == 0) {
			return returnString;
		}
		int i = 0;
		do {
			if (theChars[i] >= 0x0060 ) {			
				if ( i + 2 < theChars.length) {
					i += 3;
				} else {
					// Cuts just before an incomplete trailing sequence. For example, "xcA" becomes
					// "x".
					returnString = origString.substring(0, i );
					return returnString;
				}
			} else if (theChars[i] >= 0x0040) {
				if ( i + 1 < theChars.length) {
					i += 2;
				} else {
					returnString = origString.substring(0, i );
					return returnString;
				}
			} else {
				i++;
			}
		} while (i < theChars.length);
		return returnString;
	}
}
