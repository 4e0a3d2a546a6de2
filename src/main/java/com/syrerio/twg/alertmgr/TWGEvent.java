package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.HashTbl;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.MultiLocaleBundle;
import com.syrerio.twg.libs.TWGMessageFormat;
import com.syrerio.twg.log.TWGRas;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

/** This class provides methods which represents the content of an event passed between the BES Server and Client.
* It is designed to normalize the event content between the various event sources connected to the server.  It can be
* considered a shell around the TWGBaseEvent class which holds much common event data.
*/

public class TWGEvent extends TWGBaseEvent implements Serializable
{
   /**
     Class version (used for serialize/deserialize)
   */
   static final long serialVersionUID=46538294268002551L;

   /**
     STATE_COUNT is used to indicate the number of states known to the BES.
   */
   public final static int STATE_COUNT = 0;

    int state;
    String localizedTypeFamily; // Similar to type, but does not include qualifiers
    String[] localizedTypeQualifiers;
    String localizedTextTemplate;
    Locale  locale;

    private static final char VARSYM = '&';

    private static final int LF = '\n';

    private static final String RAS_HEADER = "TWGEvent: ";

    /**
        The size of the v1.0 TWGEvent header fields
    */
    private static final int SIZE_V1_HEADER = (int)24;

    /**
        The size of the v2.0 TWGEvent header fields
    */
    private static final int SIZE_V2_HEADER = (int)28;

    /**
     * This cache holds Properties files loaded for &prop: variables.
     */
    private HashTbl prop_file_cache=new HashTbl();

    //  CONSTRUCTOR
    public TWGEvent(TWGEvent event)
    {
        super(event);

        this.state = event.state;

        this.localizedTypeFamily = event.localizedTypeFamily;

        if(event.localizedTypeQualifiers != null)
        {
            // The qualifier array is copied, so replacing entries in one event does not change the
            // other.
            this.localizedTypeQualifiers = new String[event.localizedTypeQualifiers.length];
            System.arraycopy(event.localizedTypeQualifiers, 0, this.localizedTypeQualifiers, 0, this.localizedTypeQualifiers.length);
        }
        else
        {
            this.localizedTypeQualifiers = null;
        }

        this.localizedTextTemplate = event.localizedTextTemplate;

        this.locale = event.locale;
    }

    //  CONSTRUCTOR
    public TWGEvent(TWGBaseEvent baseEvent)
    {
        this(baseEvent, (java.util.Locale)null);
    }

    //  CONSTRUCTOR
    public TWGEvent(TWGBaseEvent baseEvent, Locale locale)
    {
        // A null locale falls back to the JVM default, so an event built here always has a locale.
        super(baseEvent);

        if (locale != null)
        {
            this.locale = locale;
        }
        else
        {
            this.locale = Locale.getDefault();
        }
    }

    /**
    * @return the total size of this class in an IntelByteBuffer.
    */
    public int sizeOf()
    {
        int cnt = super.sizeOf();
        cnt += sizeOfTWGEvent();
        return(cnt);
    }

    /**
    * sizeOfHdr
    */
    public static int sizeOfHdr()
    {
        // The header is 8 LONGs, 32 bytes: total length, header size, state, text offset,
        // qualifier count, qualifier offset, family offset and locale offset. The reader compares
        // the stored header size with 24 (v1, no family or locale offset) and 28 (v2, no locale
        // offset). Append new fields only at the end.
        return(32);  // udlen+udoff+6 long words
    }

    /**
    * The size of what is returned as definedLength in an IntelByteBuffer.
    */
    public int sizeOfTWGEvent()
    {
        // This must match exactly what writeIntelByteBuffer appends. toIntelByteBuffer allocates
        // sizeOf() bytes, and the writer returns off + sizeOf() whatever it actually wrote.
        int size = sizeOfHdr();
        if(this.getLocalizedTextTemplate() != null)
        {
            size += IntelByteBuffer.GetCompUnicodeLength(this.getLocalizedTextTemplate());
        }
        for(int i = 0; i < this.getNumReplacementQualifiers(); i ++)
        {
            size += IntelByteBuffer.GetCompUnicodeLength(this.getReplacementQualifier(i));
        }
        if(this.getLocalizedTypeFamily() != null)
        {
            size += IntelByteBuffer.GetCompUnicodeLength(this.getLocalizedTypeFamily());
        }
        if(this.getLocale() != null)
        {
            size += IntelByteBuffer.GetCompUnicodeLength(TWGLocale.toString(this.getLocale()));
        }
        return(size);
    }

    /**
    * Return an IntelByteBuffer representing this object.
    */
    public IntelByteBuffer toIntelByteBuffer()
    {
        int overallLen =  sizeOf();
        IntelByteBuffer buf = new IntelByteBuffer(overallLen);
        this.writeIntelByteBuffer(buf);
        return(buf);
    }

    /**
    * Write in intelbytebuffer at buf's offset.
    * @return the brand new offset of the buffer.
    */
    public int writeIntelByteBuffer(IntelByteBuffer buf)
    {
        int newOff=this.writeIntelByteBuffer(buf, buf.GetOffset());
        buf.SetOffset(newOff);
        return(newOff);
    }

    /**
    * Write in intelbytebuffer at the given offset.
    * @return the brand new offset of the buffer.
    */
    public int writeIntelByteBuffer(IntelByteBuffer buf, int off)
    {
        int savedStart = buf.GetStart();
        int savedOffset = buf.GetOffset();

        // first write base event.
        int adjOff=super.writeIntelByteBuffer(buf, off);
        // This moves the buffer start to just past the base event, so every offset in this header
        // is relative to the TWGEvent header itself. Strings are appended from byte 32 onward.
        // Start and offset are restored before returning.
        buf.SetStart(savedStart+adjOff);
        buf.SetOffset(0);

        int overallLen =  sizeOfTWGEvent();

        int appendOff= sizeOfHdr();

        // header
        buf.WriteLONG(overallLen);
        buf.WriteLONG(appendOff);
        buf.WriteLONG(this.getState());

        // replacement language.
        if(this.getLocalizedTextTemplate() != null)
        {
            // An offset of 0 marks an absent string. Real string offsets are always at least 32,
            // and the reader only follows offsets > 0.
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(this.getLocalizedTextTemplate(), appendOff);
        }
        else
        {
            buf.WriteLONG(0);
        }

        int numQualifiers =  this.getNumReplacementQualifiers();
        buf.WriteLONG(numQualifiers);

        // The qualifiers are written back to back behind one offset. The reader finds each one by
        // adding the previous string's GetCompUnicodeLength. When there are no qualifiers, the
        // count written above is 0.
        if(localizedTypeQualifiers != null)
        {
	        buf.WriteLONG(appendOff);
	        for(int i = 0; i < numQualifiers; i ++)
	        {
	            appendOff = buf.WriteCompUnicode(this.getReplacementQualifier(i), appendOff);
	        }
	    }
	    else
	    {
	        buf.WriteLONG(0);
	    }

        if(this.getLocalizedTypeFamily() != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(this.getLocalizedTypeFamily(), appendOff);
        }
        else
        {
            buf.WriteLONG(0);
        }

        if(this.getLocale() != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(TWGLocale.toString(this.getLocale()), appendOff);
        }
        else
        {
            buf.WriteLONG(0);
        }

        buf.SetStart(savedStart);
        buf.SetOffset(savedOffset);
        // This returns the end of the base part plus this part, not the buffer's current position.
        return(off+this.sizeOf());
    }

    /**
    * Read TWGEvent representation.
    */
    public TWGEvent(IntelByteBuffer buf)
    {
        super(buf);
        // This advances the buffer's offset past the TWGEvent part.
        int newOff=this.readTWGEvent(buf, buf.GetOffset());
        buf.SetOffset(newOff);
    }

    /**
    * Read TWGEvent representation.
    */
    public TWGEvent(IntelByteBuffer buf, int off)
    {
        super(buf, off);
        // how big was the partial event part.
        int sizeOfPartialEvent=buf.ReadLONG(off);

        // how big was the following base event part
        int sizeOfBaseEvent=buf.ReadLONG(off+sizeOfPartialEvent);

        int newOff=off+sizeOfPartialEvent+sizeOfBaseEvent;

        newOff=this.readTWGEvent(buf, newOff);
    }


    /**
    * Once the other objects have set up and readied the buffer for him, read him in.
    */
    public int readTWGEvent(IntelByteBuffer buf, int off)
    {
        // go to the right place for us.
        int savedStart = buf.GetStart();
        int savedOffset = buf.GetOffset();
        buf.SetStart(savedStart+off);
        buf.SetOffset(0);

        // read length stuff:
        int overallLen = buf.ReadLONG(); // total length of all this data.

        int hdrSize=buf.ReadLONG();

        // 1st true attribute
        this.setState(buf.ReadLONG());

        // array values..
        int offLocalizedTextTemplate = buf.ReadLONG();
        int numReplacementQualifiers = buf.ReadLONG();
        int offReplacementQualifiers = buf.ReadLONG();

        int offLocalizedTypeFamily = 0;
        // Older v1 and v2 headers lack these fields, so their offsets stay 0 and the strings are
        // treated as absent.
        if (hdrSize > SIZE_V1_HEADER)
        {
            offLocalizedTypeFamily = buf.ReadLONG();
        }

        int offLocale = 0;
        if (hdrSize > SIZE_V2_HEADER)
        {
            offLocale  = buf.ReadLONG();
        }


        // (STRING) localized text template
        if(offLocalizedTextTemplate > 0)
        {
            this.setLocalizedTextTemplate(buf.ReadCompUnicode(offLocalizedTextTemplate));
        }

        // array of (STRING) replacement qualifiers
        if(numReplacementQualifiers > 0)
        {
            this.localizedTypeQualifiers = new String[numReplacementQualifiers];
            for(int i = 0; i < numReplacementQualifiers; i++)
            {
                this.localizedTypeQualifiers[i] = buf.ReadCompUnicode(offReplacementQualifiers);
                offReplacementQualifiers += IntelByteBuffer.GetCompUnicodeLength(this.localizedTypeQualifiers[i]);
            }
        }

        // (STRING) localized type family
        if(offLocalizedTypeFamily > 0)
        {
            this.setLocalizedTypeFamily(buf.ReadCompUnicode(offLocalizedTypeFamily));
        }

        // (STRING) locale
        if(offLocale > 0)
        {
            String locale = new String(buf.ReadCompUnicode(offLocale));
            this.setLocale(TWGLocale.toLocale(locale));
        }

        buf.SetStart(savedStart);
        buf.SetOffset(savedOffset);
        // This skips by the stored total length, so any trailing data from a larger header version
        // is stepped over.
        return(off+overallLen);
    }

    /**
    * If a localized type family and/or localized replacement qualifiers
    * have been specified, this method will return:
    *
    * timwebgw:event:TimerAlarm.Replacement_A.Replacement_B.  etc...
    *
    * else it will return the type as defined in the super class. -- super.getType()
    */
    public String getType()
    {
        String type;

        // A localized family or localized qualifiers switch to the replacement form. A missing
        // localized family falls back to the base family. Qualifiers come either all from the
        // replacement list or all from the base list, never mixed. For example, family
        // "TimerAlarm" with qualifiers {"A","B"} gives "TimerAlarm.A.B".
        if(this.localizedTypeFamily != null || this.localizedTypeQualifiers != null)
        {
            // ***** Start with type family. *****
            if(this.getLocalizedTypeFamily() == null)
            {
                type = this.getTypeFamily();
            }
            else
            {
                type = this.getLocalizedTypeFamily();
            }

            // ***** Sequentially append each type qualifier to type family. *****
            if(this.localizedTypeQualifiers == null)
            {
                for (int i = 0; i < this.getNumTypeQualifiers(); i++)
                {
                    type = type + "." + this.getTypeQualifier(i);
                }
                return (type);
            }
            else
            {
                for (int i = 0; i < this.getNumReplacementQualifiers(); i++)
                {
                    type = type + "." + this.getReplacementQualifier(i);
                }
                return(type);
            }
        }

        type = super.getType();

        return (type);
    }

    /**
    * Returns the number of replacement qualifiers for this event type.
    * Returns 0 if there are no qualifiers available.
    */
    private int getNumReplacementQualifiers()
    {
        if(this.localizedTypeQualifiers != null)
        {
            return (this.localizedTypeQualifiers.length);
        }
        else
        {
            return (0);
        }
    }

    /**
    * Returns the replacement level type qualifier for the qualifier
    * with the given index.
    *
    * @param index the index of the type qualifier to be returned
    * @return the type qualifier with the specified index
    *
    * LANGUAGE PACK -- Get locale specific qualifier for the specified index.
    */
    private String getReplacementQualifier(int index)
    {
        // An index past the end gives null rather than throwing.
        if (index < localizedTypeQualifiers.length)
        {
            return (this.localizedTypeQualifiers[index]);
        }
        else
        {
            return (null);
        }
    }

    /**
     * Sets the list of replacement type qualifiers to be used for this event.
     * The qualifiers should be in parent to child order.
     * An empty array leaves the current list unchanged.
     *
     * @param qualifiers the array of replacement type qualifiers to be set
     */
    public void setReplacementQualifiers(String[] qualifiers)
    {
        // A null argument clears the list, while an empty array keeps the current one. Otherwise
        // the list becomes a new array holding the given strings.
        if (qualifiers != null)
        {
            int numQualifiers = qualifiers.length;
            if (numQualifiers > 0)
            {
                this.localizedTypeQualifiers = new String[numQualifiers];
                for (int i = 0; i < numQualifiers; i++)
                {
                    String qualifier = qualifiers[i];
                    this.localizedTypeQualifiers[i] = qualifier;
                }
            }
        }
        else
        {
            this.localizedTypeQualifiers = null;
        }
    }

    /**
    * Get Text method returns Localized Text if available, if not it will call super.getText.
    */
    public String getText()
    {
        String text = null;
        String locText = this.getLocalizedTextTemplate();

        // Three cases: no localized template gives the base text; a template with substitution
        // variables is formatted; a template without them is returned as is. A template that fails
        // to format is logged together with every argument, and the base text is used instead.
        if (locText == null)
        {
            // No localized text template for current locale, get desc in default lang instead.
            text = super.getText();
        }
        else if (this.getSubVars() != null)
        {
            // Get localized desc and substitute values for substitution variables.
            locText = this.getLocalizedTextTemplate();

            if (locText != null)
            {
                try
                {
                    TWGMessageFormat message = new TWGMessageFormat(locText);
                    text = message.format(this.getSubVars());
                }
                catch (IllegalArgumentException e)
                {
                    // May happen if the format of the text provided by the user (event source) is broken.
                    // In this case we log an error message and use the default description.
                    TWGRas.error(128L, RAS_HEADER + "Improper template/args detected", e);
                    TWGRas.error(128L, RAS_HEADER + "Text template = " + this.getLocalizedTextTemplate());

                    Object svs[] = this.getSubVars();

                    for (int x = 0; x < svs.length; x++)
                    {
                        TWGRas.error(128L, RAS_HEADER + " Substitution variable " + x + " = " + svs[x]);
                    }

                    text = super.getText();
                }
            }
        }
        else
        {
            // Get localized desc. No subtitution variables for this desc.
            text = this.getLocalizedTextTemplate();
        }

        return text;
    }

    public String getLocalizedTextTemplate()
    {
        return this.localizedTextTemplate;
    }

    public void setLocalizedTextTemplate(String textTemplate)
    {
        this.localizedTextTemplate = textTemplate;
    }

    public String getLocalizedTypeFamily()
    {
        return this.localizedTypeFamily;
    }

    public void setLocalizedTypeFamily(String typeFamily)
    {
        this.localizedTypeFamily = typeFamily;
    }

    public int getState()
    {
        return (state);
    }

    public void setState (int state)
    {
        this.state = state;
    }

    public Locale getLocale()
    {
        return (this.locale);
    }

    /**
     * The locale is only set from outside the constructors when an event is read from a buffer.
     */
    private void setLocale (Locale locale)
    {
        this.locale = locale;
    }

    //--------------------------------------------------------------------------

    /**
     * var - substitution variable
     * return - converted string
     */
    private String substituteString(String variable, TimeZone timeZone)
    {
        String replacementValue = null;

        // Text that does not start with '&' is returned unchanged.
        if (variable.startsWith("&"))
        {
            String sub = variable.substring(1);  // remove vaiable indicator

            if(sub.equalsIgnoreCase("date"))
            {
                // The FieldPosition is only needed by this format overload; the position it
                // records is never read.
                FieldPosition pos = new FieldPosition(DateFormat.YEAR_FIELD);
                DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.SHORT, locale);
                dateFormatter.setTimeZone(timeZone);

                if (dateFormatter instanceof SimpleDateFormat)
                {
                    String fmt = ((SimpleDateFormat)dateFormatter).toPattern();
                    // A short date pattern with only a two-digit year is widened to four digits.
                    // The extra "yy" is inserted after the first 'y', so "M/d/yy" becomes
                    // "M/d/yyyy".
                    if (fmt.indexOf("yyyy") == -1)
                    {
                        int index = fmt.indexOf("yy");
                        if (index != -1)
                        {
                            index++;
                            String s1 = fmt.substring(0, index);
                            String s2 = fmt.substring(index);
                            fmt = s1 + "yy" + s2;
                            ((SimpleDateFormat)dateFormatter).applyPattern( fmt );
                        }
                    }
                }

                StringBuffer buffer = new StringBuffer();
                dateFormatter.format(date, buffer, pos);
                replacementValue = buffer.toString();
            }
            else if(sub.equalsIgnoreCase("time"))
            {
                FieldPosition pos = new FieldPosition(DateFormat.YEAR_FIELD);
                DateFormat timeFormatter = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
                timeFormatter.setTimeZone(timeZone);

                if (timeFormatter instanceof SimpleDateFormat)
                {
                    String fmt = ((SimpleDateFormat)timeFormatter).toPattern();
                    // The time zone is added when the pattern shows none, so "h:mm a" becomes
                    // "h:mm a z". It is rendered in the zone passed to expandString.
                    if (fmt.indexOf("z") == -1)
                    {
                        fmt = fmt + " z";
                        ((SimpleDateFormat)timeFormatter).applyPattern( fmt );
                    }
                }

                StringBuffer buffer = new StringBuffer();
                timeFormatter.format(date, buffer, pos);
                replacementValue = buffer.toString();
            }
            else if(sub.equalsIgnoreCase("type"))
            {
                String locType = this.getType();
                if (locType != null)
                    replacementValue = locType;
                else
                    replacementValue = this.getType();
            }
            else if(sub.equalsIgnoreCase("pgmtype"))
            {
                replacementValue = this.getUglyType();
            }
            else if(sub.equalsIgnoreCase("object"))
            {
                replacementValue = this.getManagedObjectName();
            }
            else if(sub.equalsIgnoreCase("system"))
            {
                replacementValue = this.getManagedObjectName();
            }
            else if(sub.equalsIgnoreCase("text"))
            {
                // if current locale is the same as original locale...return stored text and ignore everything else.
                if(this.locale.equals(this.getTextLocale()))
                {
                    replacementValue = this.getText();
                }
                else
                {
                    String locTextTemplate = this.getLocalizedTextTemplate();

                    if (locTextTemplate != null)
                    {
                        if (this.getSubVars() != null)
                        {
                            try
                            {
                                TWGMessageFormat message = new TWGMessageFormat(locTextTemplate);
                                replacementValue = message.format(this.getSubVars());
                            }
                            catch (IllegalArgumentException e)
                            {
                                // May happen if the format of the text provided by the user (event source) is broken.
                                // In this case we log an error message and use the default description.
                                TWGRas.error(128L, RAS_HEADER + "Improper template/args detected", e);
                                TWGRas.error(128L, RAS_HEADER + "Text template = " + locTextTemplate);

                                Object svs[] = this.getSubVars();

                                for (int x = 0; x < svs.length; x++)
                                {
                                    TWGRas.error(128L, RAS_HEADER + " Substitution variable " + x + " = " + svs[x]);
                                }

                                replacementValue = this.getText();
                            }
                        }
                        else
                        {
                            replacementValue = locTextTemplate;
                        }
                    }
                    else
                    {
                        replacementValue = this.getText();
                    }
                }
            }
            else if(sub.equalsIgnoreCase("timestamp"))
            {
                replacementValue = Long.toString(this.getDateAsLong());
            }
            else if(sub.equalsIgnoreCase("severity"))
            {
                replacementValue = TWGPartialEvent.toStringSeverity(getSeverity(), locale);
            }
            else if(sub.equalsIgnoreCase("rawsev"))
            {
                // Only severities inside the table get a raw name; any other value leaves the
                // result null.
                if(getSeverity() < rawsev_str.length)
                    replacementValue = rawsev_str[getSeverity()];
            }
            else if(sub.equalsIgnoreCase("category"))
            {
                replacementValue = TWGPartialEvent.toStringCategory(getCategory(), locale);
            }
            else if(sub.equalsIgnoreCase("rawcat"))
            {
                if(getCategory() < rawcat_str.length)
                    replacementValue = rawcat_str[getCategory()];
            }
            else if(sub.equalsIgnoreCase("sender"))
            {
                replacementValue = this.getSenderName();
            }
            else if(sub.equalsIgnoreCase("group"))
            {
                replacementValue = this.getGroupName();
            }
            else if(sub.equalsIgnoreCase("corr"))
            {
                TWGEventCorrelator c = this.getCorrelator();
                if(c != null)
                {
                    replacementValue = c.getSubsystemId() + ":" + c.getInstanceId();
                }
            }
            else if(sub.equalsIgnoreCase("snduid"))
            {
                byte[] senderUniqueId = this.getSenderUniqueId();
                
                if (senderUniqueId != null)
                {
                	replacementValue = IntelByteBuffer.BytesToString(senderUniqueId);
                }                
            }
            else if(sub.equalsIgnoreCase("sysuid"))
            {
                byte[] moUniqueId = this.getManagedObjectUniqueId();


                if (moUniqueId != null)
                {
                	replacementValue = IntelByteBuffer.BytesToString( moUniqueId );
                }
            }
            else if(sub.equalsIgnoreCase("eventid"))
            {
                replacementValue = Long.toHexString(this.getEventId());
            }
            else if(sub.equalsIgnoreCase("children"))
            {
                if(this.getNumChildEventIds() > 0)
                {
                    StringBuffer sb = new StringBuffer();
                    // Child ids are written in hex and separated by ", ". An event with no
                    // children gives empty text.
                    for(int x = 0; x < this.childEventIds.length; x ++)
                    {
                        if(x > 0)
                        {
                            sb.append(", ");
                        }
                        sb.append(Long.toHexString(this.childEventIds[x]));
                    } // for
                    replacementValue = sb.toString();
                } // if
                else
                {
                    replacementValue = "";
                }
            }
            else if(sub.toLowerCase().startsWith("sv"))
            {
                int svIndex = 0;
                try
                {
                    // &svN is 1-based, so &sv1 reads substitution variable 0. A non-numeric suffix
                    // leaves the value null, which gets the localized null replacement. A variable
                    // that is itself null expands to empty text.
                    svIndex=Integer.parseInt(sub.substring(2));

                    Object svObject = this.getSubVar(svIndex-1);
                    if(svObject != null)
                    {
                        replacementValue = svObject.toString();
                    }
                    else // substitution variable is null
                    {
                        replacementValue = "";
                    }
                } // try
                catch(NumberFormatException e)
                {
                } // catch
            }
            else if(sub.toLowerCase().startsWith("prop:"))
            {
                // The form is &prop:file#key. The file name sits between the 5-character prefix
                // and '#', with both slash kinds turned into the platform separator. A missing
                // '#', unreadable file or missing key gives empty text.
                int pn_index=sub.indexOf('#');
                replacementValue="";
                if(pn_index!=-1)
                {
                   String    prop_fn=sub.substring(5, pn_index);
                   String    fixed_fn=prop_fn.replace('\\', File.separatorChar);
                   fixed_fn=fixed_fn.replace('/', File.separatorChar);

                   // Loaded files are cached per event instance under the normalized name. A file
                   // that failed to load is not cached and is tried again on the next use.
                   Properties p=(Properties)prop_file_cache.get(fixed_fn);
                   if(p==null)
                   {
                      FileInputStream      fis=null;
                      try
                      {
                          fis=new FileInputStream(fixed_fn);
                          p=new Properties();
                          p.load(fis);
                          fis.close();
                          prop_file_cache.put(fixed_fn, p);
                      }  
                      catch(IOException iox) 
                      {
                          System.out.println("ERROR: "+iox);
                          p=null;
                      }
                   }
                   if(p!=null)
                   {
                      replacementValue=p.getProperty(sub.substring(pn_index+1));
                      if(replacementValue==null) replacementValue="";
                   
                   }
                }
            }
            else if(sub.toLowerCase().startsWith("sysvar:"))
            {
                replacementValue = "";

                String sysvar_id=sub.substring(7);
                Object sysvar=TWGEventSysVar.readValue(sysvar_id);
                if(sysvar!=null)
                {
                   replacementValue=sysvar.toString();
                }
            }
            else if(sub.equalsIgnoreCase("md5hash"))
            {
                // render event.
                IntelByteBuffer evtbuf=this.toIntelByteBuffer();
                try
                {
                    // create MD5 object
                    MessageDigest md5=MessageDigest.getInstance("MD5");
                    
                    // hash.
                    md5.reset();
                    md5.update(evtbuf.GetBuffer());
                    
                    // pull out digest.
                    byte[] dig=md5.digest();
                    
                    // print it.
                    replacementValue=IntelByteBuffer.BytesToString(dig, 0, dig.length);
                } // try
                catch(NoSuchAlgorithmException nsax)
                {
                    // if MD5 isn't available, default to nothing.
                    replacementValue="";
                }
            } // md5hash
            else if(sub.equalsIgnoreCase("hashtxt")    ||
                    sub.equalsIgnoreCase("hashtxt16")     )
            {
                 // This expands to nothing here; expandString hashes the whole result instead.
                 replacementValue="";
            }
            else if (sub .toLowerCase().startsWith("slotid:") ) {
            	// This strips the 7-character "slotid:" prefix; "extattr:" below strips 8. When no
            	// detail has that id, the name is matched against detail labels instead.
            	String slotId = sub.substring( 7 );
            	TWGEventDetail detail = getEventDetail( slotId );
            	if ( detail != null  ) {
            		Object data = detail.getData();
            		if (data != null) {
            			replacementValue = data.toString();
            		}
            	} else {
                    replacementValue = substituteDetailString( slotId, timeZone );   //resolves ambiguities by searching for user defined detail values if detail can't be found        		
            	}
            }
            else if (sub .toLowerCase().startsWith("extattr:") ) {
            	String extAttr = sub.substring( 8 );
            	TWGEventDetail detail = getEventDetail( extAttr );
            	if ( detail != null  ) {
            		Object data = detail.getData();
            		if (data != null) {
            			replacementValue = data.toString();
            		}
            	} else {
                    replacementValue = substituteDetailString( extAttr, timeZone );   //resolves ambiguities by searching for user defined detail values if detail can't be found        		
            	}
            }
            else
            {
                TWGEventDetail detail = getEventDetail(sub);

                if (detail != null)
                {
                    Object data = detail.getData();

                    if (data != null)
                    {
                        replacementValue = data.toString();
                    }
                }
                else
                {
                    replacementValue = substituteDetailString(sub, timeZone);   //resolves ambiguities by searching for user defined detail values if detail can't be found
                }
            }


            // Any variable that resolved to null gets the localized "NullReplacementString". If
            // the bundle lookup throws, the literal "null" is used.
            if (replacementValue == null)
            {
                // Substitution variable not found. Use locale specific text for replacement.

                try
                {
                    MultiLocaleBundle mlb = MultiLocaleBundle.getSharedBundle("com.syrerio.twg.alertmgr.TWGEventServerBundle");
                    replacementValue = (String) mlb.getString(this.locale, "NullReplacementString");
                }
                catch (Exception ex)
                {
                    TWGRas.error(128L, RAS_HEADER + "Failed to lookup 'NullReplacementString' from our resource bundle!", ex);
                    replacementValue = "null"; // using en_US localization as last resort.
                }
            }
        }
        else
        {
            replacementValue = variable;
        }

        return(replacementValue);
    }

    private static final String[] rawcat_str = {"ALERT", "RESOLUTION"};
    private static final String[] rawsev_str = {"FATAL", "CRITICAL", "MINOR", "WARNING", "HARMLESS", "UNKNOWN"};

    private String substituteDetailString(String name, TimeZone timeZone)
    {
        String replacementValue = null;

        // Only details labelled in this event's locale are considered. Spaces in a label become
        // underscores and the comparison ignores case, so the label "Disk Name" matches
        // &disk_name. The first match ends the search, even when its data is null.
        if (details != null)
        {
            boolean found = false;
            int numDetails = details.size();

            for (int i = 0; ((found == false) && (i < numDetails)); i++)
            {
                TWGEventDetail detail = this.getEventDetail(i);

                if (detail != null)
                {
                    Locale labelLocale = detail.getLabelLocale();

                    if (locale.equals(labelLocale))
                    {
                        String label = detail.getLabel();
                        label = label.replace(' ', '_');

                        if (name.equalsIgnoreCase(label))
                        {
                            found = true;

                            Object data = detail.getData();

                            if (data != null)
                            {
                                replacementValue =  data.toString();
                            }
                        }
                    }
                }
            }
        }

        return replacementValue;
    }

    /**
     * expand string
     */
    public static String expandString (TWGEvent event, String input, Locale locale)
    {
        return expandString(event, input, locale, TimeZone.getDefault());
    }

    /**
     * expand string
     */
    public static String expandString (TWGEvent event, String input, Locale locale, TimeZone timeZone)
    {
        return event.expandString(input, timeZone);
    }


    /**
     * expand string
     */
    public String expandString (String input)
    {
        return expandString(input, TimeZone.getDefault());
    }

    /**
     * expand string
     */
    public String expandString (String input, TimeZone timeZone)
    {
    	boolean do_hashtxt=false;
    	boolean do_hashtxt64=false;
    	
        StringBuffer expanded = new StringBuffer();

        expanded.append(""); // create empty result string

        if (input != null)
        {
            int sizeInput = input.length();
            // Expanded text is usually longer than the template, so 1.5 times the input length is
            // reserved up front.
            expanded.ensureCapacity((int)(sizeInput * 1.5));

            int curIndex = 0;
            int indexOfAmpersand = input.indexOf(VARSYM, curIndex);

            while (indexOfAmpersand != -1 && curIndex < sizeInput)
            {
                // ***** Copy all text preceding ampersand to output. *****
                if (indexOfAmpersand != 0) // Skip if ampersand at beginning of input.
                {
                    int endOfCurrentWord = indexOfAmpersand > 0 ? indexOfAmpersand : 1;
                    String word = input.substring(curIndex, endOfCurrentWord);
                    expanded.append(word);
                }

                // ***** Find end of current word, determine if word
                //       contains known variable and resolve to current locale. *****

                String word = null;
                int endWord = sizeInput; // Set to end of input, will be overidden if end of word found.

                // This checks that at least one character follows the '&'.
                if(indexOfAmpersand < sizeInput - 1) // Is there anything but the ampersand in the input?
                {
                    if(input.charAt(indexOfAmpersand+1) != '"') // check if we don't have a quote
                    {
                        // ***** Normal case ... get substitution variable as substring. *****
                        endWord = endOfWord(input, indexOfAmpersand+1, false);
                        // The '&' stays in the word because substituteString only substitutes
                        // words that start with '&'.
                        word = input.substring(indexOfAmpersand, endWord);
                    }
                    else
                    {
                        // ***** We have hit a quoted case get substitution variable as substring. *****

                        boolean containsEndQuote = (indexOfAmpersand + 2) < sizeInput;

                        if( containsEndQuote )
                        {
                            // there is at least one char after the ampersand, quote.  There may be more, but just look
                            // for the next quote (or the end).
                            endWord = endOfWord(input, indexOfAmpersand+2, true);

                        }
                        //else we have an input of &"  which is not termed an end quote.

                        // This copies the text from after the quote (*IF* the quote is found and we move the index 'endword'
                        // past the quote.)
                        word = new StringBuffer().append("&").append(input.substring(indexOfAmpersand + 2, endWord)).toString();

                        // This steps past the closing quote so it is not copied into the output.
                        if( containsEndQuote && (endWord < sizeInput) && (input.charAt(endWord) == '"') )
                        {
                            // ***** Skip quote that terminated word, if any. *****
                            endWord++;
                        }
                    }
                }
                else
                {
                    // A trailing '&' is passed on as "&". That leaves an empty name, which goes
                    // through the detail lookup like any other name.
                    word = "&";
                }

                // The word still carries its leading '&'. A quoted &"hashtxt" is rebuilt as
                // "&hashtxt" and also turns hashing on. The flags only mark that hashing is
                // wanted; the token itself still goes through substituteString, which yields empty
                // text.
                if( word.equalsIgnoreCase("&hashtxt"))
                {
                	do_hashtxt=true;
                }
                else if( word.equalsIgnoreCase("&hashtxt16"))
                {
                	do_hashtxt=true;
                	do_hashtxt64=true;
                }
               
                String substitutedWord = substituteString(word, timeZone);
                expanded.append(substitutedWord);

                // Scanning resumes at the delimiter, which is copied as literal text on the next
                // pass. Because '&' is a delimiter, "&date&time" expands both variables.
                curIndex = endWord;
                indexOfAmpersand = input.indexOf(VARSYM, curIndex);
            }

            // ***** Append last word. *****
            if (curIndex < sizeInput)
            {
                expanded.append(input.substring(curIndex, sizeInput));
            }
        }
        
        // default 
        String txt=expanded.toString();

        // When the template contained &hashtxt or &hashtxt16 anywhere, the whole expanded text is
        // replaced by its MD5 digest. Those two tokens expand to empty text, so they add nothing
        // to the hashed input.
        if(do_hashtxt)
        {
            try
            {            
            	// create MD5 object
            	MessageDigest md5=MessageDigest.getInstance("MD5");
            	// hash.
            	md5.reset();
            	// The text is hashed as UTF-8, so the same expansion gives the same digest on
            	// every platform.
            	md5.update(txt.getBytes("UTF8"));
            	// pull out digest.
            	byte[] dig=md5.digest();

            	// &hashtxt16 folds the 16-byte digest to 8 bytes: byte i is XORed with byte i+8.
            	// For example, 0x12 XOR 0x34 gives 0x26. Only those 8 bytes are printed.
            	if(do_hashtxt64)
            	{
            		//xor first 8 with back half of 16.
            		dig[0]^=dig[8]; 
            		dig[1]^=dig[9]; 
            		dig[2]^=dig[10];
            		dig[3]^=dig[11];
            		dig[4]^=dig[12];
            		dig[5]^=dig[13];
            		dig[6]^=dig[14];
            		dig[7]^=dig[15];

            		// print it.
            		txt=IntelByteBuffer.BytesToString(dig, 0, 8);
            	}
            	else
            	{	
            		// print it.
            		txt=IntelByteBuffer.BytesToString(dig, 0, 16);
            	}
            } // try
            catch(NoSuchAlgorithmException nsax)
            {
            	// if MD5 isn't available, report it in the result.
            	txt="MD5-not-supported";
            }
            catch(java.io.UnsupportedEncodingException uex)
            {
            	txt="UTF8-not-supported";
            }
        }
        return(txt);
    }
    /**
     * Return the position before a delimiter character
     */
    private static int endOfWord(String string, int start, boolean quoted)
    {
        int endWord = -1;

        // An unquoted variable ends at the first space, comma, quote, newline, '&' or ']'. For
        // example, "&sv1]" ends before the ']'. A quoted variable ends only at a quote or a
        // newline, so &"Disk Name" may contain spaces. With no delimiter, the word runs to the end
        // of the string.
        int delimiters[] = {' ', ',', '"', LF, VARSYM, ']'};

        if ( quoted )
        {
            delimiters = new int[2];
            delimiters[0] = '"';
            delimiters[1] = LF;
        }

        if (string != null)
        {
            endWord = string.length();

            for (int i = 0; i < delimiters.length; i++)
            {
                int idx = string.indexOf(delimiters[i], start);
                if (idx > -1 && idx < endWord)
                    endWord = idx;
            }
            return endWord;
        }
        else
            return endWord;

    }
   /**
     * Creates a string description of the event for human consumption.
     */
    public void print()
    {
        System.out.print(this.toString());
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());

        sb.append("\tlocale              : " + this.getLocale() + "\n");
        sb.append("\tlocalized text      : " + this.getLocalizedTextTemplate() + "\n");
        sb.append("\tText                : " + this.getText() + "\n");
        sb.append("\tReplacement Type    : " + this.getType() + "\n");
        return sb.toString();
    }
}
