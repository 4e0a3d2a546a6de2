package com.syrerio.twg.libs;

import java.util.Locale;

/**
 * A class that contains a list of strings and their matching languages, a default value,
 * and the ability to query for an appropriate language's string.
 */
public class TWGLocaleSpecificString implements DataValue
  {
  /**
   * A vector of the locale ids for the strings in our list.
   */
  private Vect locale_ids;

  /**
   * A vector of the string values that match the languages.
   */
  private Vect string_vals;

  /**
   * Create an object with an empty string as the value.
   */
  public TWGLocaleSpecificString()
    {
    this("");
    }

  //======================================================================================
  /**
   * Create an object with a predefined string as the value.
   * @param v The default string value.
   */
  public TWGLocaleSpecificString(String v)
    {
    // locale_ids and string_vals are parallel: entry i in one matches entry i in the other, so
    // every change must touch both. Key "" is the default fallback.
    locale_ids=new Vect();
    string_vals=new Vect();
    locale_ids.addElement("");
    string_vals.addElement(v);
    }

  //======================================================================================
  /**
   * Create a new locale-specific string with a series of languages, countries, and string values
   * for having both language and country specific values.
   * @param lang_ids The languages to use for each of the locale values.
   * @param country_ids The matching country IDs for each of the languages.
   * @param vals The values to store for each of the entries.
   */
  public TWGLocaleSpecificString(String[] lang_ids,String[] country_ids,String[] vals)
    {
    // Only as many entries as the shortest array are used. This constructor adds no "" default, so
    // an unmatched lookup returns "" unless a caller supplied empty language and country.
    int cnt=lang_ids.length;
    if (country_ids.length<cnt)
      cnt=country_ids.length;
    if (vals.length<cnt)
      cnt=vals.length;

    locale_ids=new Vect(cnt);
    string_vals=new Vect(cnt);
    for (int i=0;i<cnt;i++)
      {
      // Keys are the language lowercased and cut to 2 characters plus the country uppercased and
      // cut to 2. "English","us" gives "enUS"; an empty country gives a language-only key like
      // "en".
      String lang=lang_ids[i].toLowerCase();
      if (lang.length()>2)
        lang=lang.substring(0,2);
      String cntry=country_ids[i].toUpperCase();
      if (cntry.length()>2)
        cntry=cntry.substring(0,2);
      locale_ids.addElement(lang+cntry);
      string_vals.addElement(vals[i]);
      }
    }

  //======================================================================================
  /**
   * Return the currently set string value for the default locale.
   * @return The currently set value for the current JVM default locale.
   */
  @Override
  public String toString()
    {
    // Resolve the string resource.
    Locale def=Locale.getDefault();
    // Locale returns a lowercase language and an uppercase country, which matches how keys are
    // stored.
    return toString(def.getLanguage(),def.getCountry());
    }

  //---------------------------------------------------------------------------------------
  /**
   * Return a string for this instance that uses the NLS symbols for the localized string.
   * @param loc The locale to use for localization.
   * @return The localized string (in this case, the locale-specific string matching this instance
   * for the provided locale).
   */
  public String toNLSString(Locale loc)
    {
    return toString(loc.getLanguage(),loc.getCountry());
    }

  //======================================================================================
  /**
   * Return the locale-specific string value that best matches the requested parameters.
   * @param lang The two-letter language ISO code.
   * @param cntry The two-letter country ISO code.
   * @return The best-matched string value.
   */
  public String toString(String lang,String cntry)
    {
    // A null country value isn't good for getting a match.
    if (cntry==null)
      cntry="";

    // Search for different kinds of stuff.
    //
    // Closest match is lang+country. Next is just language.
    // Furthest out is the default value, symbolized by an empty string.
    //
    // In order to get the best match we don't take the first one we find loading up the
    // index for the vals array, but rather have a fixed priority of which index we want
    // to use, and then search for the best match of the three options; choose the index
    // we'll use, and then exit the loop.
    String exact_loc=lang+cntry;
    // No case folding here; lang must be lowercase and cntry uppercase to hit stored keys. With an
    // empty cntry, exact_loc equals lang and matches as exact.
    String lang_match=lang;
    int def_index=-1;
    int lang_index=-1;
    int exact_index=-1;
    // Stops at the first exact match. Language and default hits keep only their first occurrence.
    for (int i=0;i<locale_ids.size() && exact_index==-1;i++)
      {
      String locstr=(String)(locale_ids.elementAt(i));
      if (exact_index==-1 && locstr.equals(exact_loc))
        exact_index=i;
      else if (lang_index==-1 && locstr.equals(lang_match))
        lang_index=i;
      else if (def_index==-1 && locstr.equals(""))
        def_index=i;
      }

    // Return the best-match --or-- return a blank if your vector contains nothing but nothings.
    // As long as you create the instance properly with a default value, you'll
    // get a non-null string returned for each of these requests though.
    String v="";
    // Priority is exact, then language, then default. A list holding none of them yields "".
    if (exact_index!=-1)
      v=(String)(string_vals.elementAt(exact_index));
    else if (lang_index!=-1)
      v=(String)(string_vals.elementAt(lang_index));
    else if (def_index!=-1)
      v=(String)(string_vals.elementAt(def_index));
    return v;
    }

  //======================================================================================
  /**
   * Set the locale-specific string value to the indicated language, country, and string value.
   * If a null value is indicated, the value is deleted from the list.
   * @param lang_id The language ID portion of the locale.
   * @param cntry_id The country ID portion of the locale.
   * @param val The string value to use for the locale.
   */
  public void setValue(String lang_id,String cntry_id,String val)
    {
    // Same normalization as the array constructor, so keys set here match keys made there.
    String lang=lang_id.toLowerCase();
    if (lang.length()>2)
      lang=lang.substring(0,2);
    String cntry=cntry_id.toUpperCase();
    if (cntry.length()>2)
      cntry=cntry.substring(0,2);
    String loc=lang+cntry;

    int index=locale_ids.indexOf(loc);
    // A null val removes the entry from both lists; a null for a locale not present does nothing.
    if (index!=-1)
      {
      if (val!=null)
        string_vals.setElementAt(val,index);
      else
        {
        string_vals.removeElementAt(index);
        locale_ids.removeElementAt(index);
        }
      }
    else
      {
      if (val!=null)
        {
        locale_ids.addElement(loc);
        string_vals.addElement(val);
        }
      }
    }

  //======================================================================================
  // This next part is an implementation of DataValue interface.
  //======================================================================================

  //======================================================================================
  /**
   * Write the actual data that this datavalue wraps.
   * @param buf The buffer to place the data into.
   * @param start The place in the buffer to store the data.
   * @return The next free buffer location.
   */
  @Override
  public int writeDataValue(byte[] buf, int start)
    {
    // string_vals contains a countable number of elements as does locale_ids.
    // Extract both sides and put it on the buffer. Store the locale as its own thing, treat it
    // as a compunicode string.
    int off=IntelByteBuffer.WriteLONG(buf,string_vals.size(),start);
    // Each entry writes its locale key and then its value, both as compunicode strings after the
    // count.
    for (int i=0;i<string_vals.size();i++)
      {
      off=IntelByteBuffer.WriteCompUnicode(buf,(String)locale_ids.elementAt(i),off);
      off=IntelByteBuffer.WriteCompUnicode(buf,(String)string_vals.elementAt(i),off);
      }
    return off;
    }

  //======================================================================================
  /**
   * Return the length this data value will take when written.
   * @return The byte length of the payload.
   */
  @Override
  public int writeDataValueLength()
    {
    // Must mirror writeDataValue's layout, or buffers sized from this will be too short.
    int len=4;
    for (int i=0;i<string_vals.size();i++)
      {
      len+=IntelByteBuffer.GetCompUnicodeLength((String)locale_ids.elementAt(i));
      len+=IntelByteBuffer.GetCompUnicodeLength((String)string_vals.elementAt(i));
      }
    return len;
    }

  //======================================================================================
  /**
   * Read the payload from the buffer into this structure.
   * @param buf The buffer to read a data payload out of.
   * @param start The place in the buffer to read from.
   * @return The next free buffer location.
   */
  @Override
  public int readDataValue(byte[] buf, int start)
    {
    int cnt=IntelByteBuffer.ReadLONG(buf,start);
    int off=start+4;

    // All existing entries, including the default, are discarded before reading.
    locale_ids.setSize(0);
    string_vals.setSize(0);
    for (int i=0;i<cnt;i++)
      {
      String loc=IntelByteBuffer.ReadCompUnicode(buf,off);
      off+=IntelByteBuffer.GetCompUnicodeLength(loc);
      String val=IntelByteBuffer.ReadCompUnicode(buf,off);
      off+=IntelByteBuffer.GetCompUnicodeLength(val);
      locale_ids.addElement(loc);
      string_vals.addElement(val);
      }

    return off;
    }

  //======================================================================================
  /**
   * Return the object type integer for this thing.
   * @return The object type for this class.
   */
  @Override
  public int getDataValueType()
    {
    // Wire tag for this class; it must stay distinct from the other DataValue tags.
    return 18;
    }
  }
