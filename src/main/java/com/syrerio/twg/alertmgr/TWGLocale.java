package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.IntelByteBuffer;

import java.util.Hashtable;
import java.util.Locale;

/**
 * Helpers converting between locale strings, Locale objects and their ASCIIZ byte form.
 */
public class TWGLocale {
    
    private static Hashtable locale_cache = new Hashtable();
    
    /**
     * Converts a <code>String</code> representation of a locale to a Java <code>Locale</code> object.
     * @param localeString the <code>String</code> to convert. Can be null.
     * @return a <code>Locale</code> object representation of the parameter <code>String</code>,
     *         or the default locale if it is null or empty.
     */
    public static Locale toLocale(String localeString)
    {
        // null or "" yields the default locale and is not cached, so later changes to the default
        // are seen.
        if ((localeString != null) && (localeString.length() > 0))
        {
            // cache some common values, to avoid a bunch of garbage being
            // created every once in a while
            Locale locale = (Locale)locale_cache.get(localeString);
            if (locale != null)
              return locale;
    
            // Splits on '_': "en_US_POSIX" gives ("en","US","POSIX"). Anything after a third '_'
            // is dropped, and "_US" gives an empty language.
            int index = localeString.indexOf('_') ;
    
            //
            // Format of the locale string is "[lang]_[country]_[variant]".
            //
            String language = null ;
            String country = "" ;
            String variant = "" ;
            if (index < 0)
            {
                language = localeString ;
            }
            else
            {
                language = localeString.substring(0,index) ;
                int index2 = localeString.indexOf('_',index+1) ;
                if (index2 < 0)
                {
                    country = localeString.substring(index+1) ;
                }
                else
                {
                    country = localeString.substring(index+1,index2) ;
                    int index3 = localeString.indexOf('_',index2+1) ;
                    if (index3 < 0)
                    {
                        variant = localeString.substring(index2+1) ;
                    }
                    else
                    {
                        variant = localeString.substring(index2+1,index3) ;
                    }
                }
            }
    
            locale = new Locale(language,country,variant);
            // The cache is keyed by the exact string, so "en_us" and "en_US" are cached
            // separately. It is never trimmed.
            locale_cache.put(localeString, locale);
            return locale;
        }        
        else
        {
           return Locale.getDefault();
        }
    } 

    // cached string form of a locale
    public static String toString(Locale loc)
    {
        // loc must not be null, since Hashtable rejects null keys.
        String s = (String)loc_to_str.get(loc);
        if (s == null)
        {
            s = loc.toString();
            loc_to_str.put(loc, s);
        }
        return s;
    }

    // length of the locale string when written as ASCIIZ
    public static int getLocaleStringLength(String localeString)
    {
        return IntelByteBuffer.GetASCIIZLength(localeString);
    }

    // read a locale string out of a byte array starting at an offset
    public static String readLocaleString(byte[] buffer, int offset)
    {
        return IntelByteBuffer.ReadASCIIZ(buffer, offset);
    }

    // write a locale string into a byte array starting at an offset
    public static int writeLocaleString(byte[] buffer, String localeString, int offset)
    {
        return IntelByteBuffer.WriteASCIIZ(buffer, localeString, offset);
    }

    // convert a locale read from a byte array into a <code>Locale</code>
    public static Locale toLocale(byte[] buffer, int offset)
    {
        return TWGLocale.toLocale(TWGLocale.readLocaleString(buffer, offset));
    }

    // convert a <code>Locale</code> into a byte array
    public static byte[] toByteBuffer(Locale locale)
    {      
        // The buffer is sized by the same string's ASCIIZ length before writing at offset 0.
        byte[] buffer = new byte[getLocaleStringLength(locale.toString())];
        writeLocaleString(buffer, locale.toString(), 0);
        return buffer;
    }
    
    /**
     * Declared after its use, but it is initialized with the class before any static method runs.
     */
    private static Hashtable loc_to_str = new Hashtable();
}
