package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.DataValue;
import com.syrerio.twg.libs.IntelByteBuffer;
import com.syrerio.twg.libs.MultiLocaleBundle;
import com.syrerio.twg.libs.ServiceNode;
import com.syrerio.twg.libs.ServiceNodeException;
import com.syrerio.twg.libs.TWGDate;
import com.syrerio.twg.libs.TWGDouble;
import com.syrerio.twg.libs.TWGLong;
import com.syrerio.twg.libs.TWGMessageFormat;
import com.syrerio.twg.libs.TWGString;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Random;

/**
 * An event's identity, type, severity, text and substitution variables. It travels as a
 * Serializable object or in the IntelByteBuffer record form written by writeIntelByteBuffer and
 * read by readTWGPartialEvent. The static fields hold event id generation state shared by every
 * instance in the process.
 */
public class TWGPartialEvent implements Serializable
{
	//  Data for creating the eventId
	private static long lastInstanceId = 0;
	/**
	 * Cached once obtained. While it is null, generated event ids are 0.
	 */
	private static byte[] serverId = null;
	/**
	 * Chosen once per process on first use.
	 */
	private static byte[] processId = null;

	// serialVersionUID
	static final long serialVersionUID = -3281217667481255749L;
	
	// Constant used to version TWGPartialEvents in their intel buffered form
	private static final short PARTIAL_EVENT_VERSION_ONE = 1;

	// Used to trace the class's methods
	private static final String RAS_HEADER = "TWGPartialEvent: ";
	
	// Constant used to version TWGPartialEvents in their intel buffered form
	private static final short PARTIAL_EVENT_VERSION_TWO = 2;
	
	// Constant used to version TWGPartialEvents in their intel buffered form
	private static final short PARTIAL_EVENT_VERSION_THREE = 3;
	
	/*
	    For all the member variables of the class, when they are null, they will remain that way.
		Hence, the toIntelByteBuffer method of the TWGPartialEvent class will not serialize those 
		fields.
	*/
	
	// unique key identifying this event
	long key = 0;
    
	// Managed resource attributes
	// id for this Partial Event's managed object
    long managedObjectId = 0;
    // id for this Partial Event's ManagedObjectGroup
    long groupId = 0;
    // name for this Partial Event's managed object
    String managedObjectName = null;
    // name for this Partial Event's ManagedObjectGroup
    String groupName = null;

    // String identifying this Partial Event's sender
    String senderName = null;

	// Text attributes
    // text keyword
    String textKeyword = null;
    // text bundle name
    String textBundleName = null;
	// template for this Partial Event's text
	String textTemplate = null;
	// locale of this Partial Event's text
	Locale textLocale = null;

	// Other attributes
	int flags = 0;
	// string identifying the type family  of this Partial Event
    String typeFamily = null;
    // event's type qualifiers
    String[] typeQualifiers = null;
    // object[] of sub vars
    Object[] subVars = null;
	// date & time this Partial Event was generated
	Date date = null;
	// severity code of this Partial Event
	short severity = EVENT_SEVERITY_UNKNOWN;
	
	/**
	 * 0 when no server id was available at creation. Records older than version three also read
	 * back with 0.
	 */
	long eventId = 0;
	//  Used if this event is a summary event that summarizes other child events	
	long [] childEventIds = null;

	// Constants for the demarshaling of TWGPartialEvents:
	// --- Offset for the date data member:
	// overall length (LONG) + header length (LONG) + version (SHORT) + key (LONG64)
	static final int OFF_DATE = 18;
	
	// Offset in the Intel buffer of the typeFamily string pointer, which is followed
	// by the number of type qualifiers and the type qualifiers pointer.
	static final int OFF_OFF_TYPE_FAMILY = 56;

    /**
     * Type family used when none is given.
     */
    public static final String BOSSMAN = "Director";
    public static final String SNMP = "SNMP";
    public static final String TEC = "TEC";
    public static final String TEST = "Test";
    public static final String ACTION = "Action";
    
    /**
     * Joins family and qualifiers in getType. setTypeQualifiers turns '.' inside qualifiers into
     * '_', so a qualifier never adds an extra delimiter.
     */
    public static final String EVENT_TYPE_DELIMITER = ".";;
    
	/*
	* Event severity constants
	*/
	public static final short SEVERITY_COUNT = 6;
	/**
	 * Lower codes are more severe. SEVERITY_COUNT covers codes 0 to 5, and toStringSeverity maps
	 * any other value to the UNKNOWN text.
	 */
	public static final short EVENT_SEVERITY_FATAL = 0;
	public static final short EVENT_SEVERITY_CRITICAL = 1;
	public static final short EVENT_SEVERITY_MINOR = 2;
	public static final short EVENT_SEVERITY_WARNING = 3;
	public static final short EVENT_SEVERITY_HARMLESS = 4;
	public static final short EVENT_SEVERITY_UNKNOWN = 5;
	
    /*
     * Event category constants
     */
    public static final int CATEGORY_COUNT = 2;
    /**
     * The category comes only from the EVENT_FLAGS_RESOLUTION bit; see getCategory.
     */
    public static final int EVENT_CATEGORY_ALERT = 0;
    public static final int EVENT_CATEGORY_RESOLUTION = 1;
    
    /*
    * Event flags constants. These are bit fields that may be set and cleared as needed.
    */
    public static final int EVENT_FLAGS_ALERT = 0x00000000;
    /**
     * EVENT_FLAGS_ALERT is zero, so an alert is just an event with this bit clear. It cannot be
     * tested with a mask.
     */
    public static final int EVENT_FLAGS_RESOLUTION = 0x00000001;
    public static final int EVENT_FLAGS_QUEUED = 0x00000002;
    public static final int EVENT_FLAGS_FAILOVER_COPY = 0x00000004;   
    public static final int EVENT_FLAGS_FORWARDED = 0x00000008;
    public static final int EVENT_FLAGS_CHILD = 0x00000010;
    // Set if the event has been received but the MO group or MO has not been modeled.
    public static final int EVENT_FLAGS_OUT_OF_BAND = 0x00000020;
    
	/**
	 * Stamps the event with the current time and a freshly generated event id. The text template
	 * and locale are set only when both are given; otherwise both stay null. A null family becomes
	 * BOSSMAN.
	 */
	public TWGPartialEvent(String family,
  	                       String[] qualifiers,
  	                       short sev,
                           long groupid,
                           long moid,
                           String text,
                           Locale locale,
                           Object[] parms, 
                           int flags)
	{
		setTypeFamily(family);
		setTypeQualifiers(qualifiers);
		setSeverity(sev);
		setGroupId(groupid);
		setManagedObjectId(moid);
		if (text != null && locale != null)
		{
  			setTextTemplate(text);
  			setSourceLocale(locale);
		}
		setSubVars(parms);
		setFlags(flags);
		setDate(new Date()); 
		setEventId(generateEventId());
	}

	/**
	 * Copies every field, including key and event id, so the copy carries the same identity.
	 * setTypeQualifiers gives the copy its own qualifier array, but the subVar and child id arrays
	 * are shared with pe.
	 */
	public TWGPartialEvent(TWGPartialEvent pe)
	{
		setKey(pe.getKey());
		setTypeFamily(pe.getTypeFamily());
		setTypeQualifiers(pe.getTypeQualifiers());
		setSeverity(pe.getSeverity());
		setGroupId(pe.getGroupId());
		setManagedObjectId(pe.getManagedObjectId());
		setGroupName(pe.getGroupName());
		setManagedObjectName(pe.getManagedObjectName());
		setTextTemplate(pe.getTextTemplate());
		setSourceLocale(pe.getSourceLocale());
		setSubVars(pe.getSubVars());
		setFlags(pe.getFlags());
		setDate(pe.getDateAsLong());
		setSenderName(pe.getSenderName());
		setTextKeyword(pe.getTextKeyword());
		setTextBundleName(pe.getTextBundleName());
		setEventId(pe.getEventId());
		setChildEventIds(pe.getChildEventIds());
	}

	/**
	 * Returns the event's key. The key is a unique identification for any event.
	 * 
	 * @return long - returns the identifier key of this event.
	 */
	public long getKey()
	{
		return key;
	}

	/**
	 * Sets the event's unique key. This is a long.
	 * 
	 * @param k the value uniquely identifying the event.
	 */
	public void setKey(long k)
	{
		key = k;
	}

	public long getManagedObjectId()
	{
        return managedObjectId;
	}

	public void setManagedObjectId(long mo)
	{
        managedObjectId = mo;
	}

	public long getGroupId()
	{
        return groupId;
	}

	public void setGroupId(long grpId)
	{
        groupId = grpId;
	}

    public String getManagedObjectName()
    {
        return managedObjectName;
    }

    public void setManagedObjectName(String name)
    {
        managedObjectName = name;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String name)
    {
        groupName = name;
    }
       
    private void setTypeFamily(String family)
    {
        if (family != null)
            typeFamily = family;
        else
            typeFamily = BOSSMAN;
    }
    
    /**
     * Defines the qualifiers for this events type. Qualifiers may NOT contain a '.' character
     * and if they exist, this method will replace them with a '_' character.
     * 
     * @param qualifiers List of text strings defining type qualifiers
     */
    public void setTypeQualifiers(String[] qualifiers)
    {
        // A non-null empty array leaves the current qualifiers unchanged; only null clears them. A
        // non-empty array is copied, so the caller's array is not kept.
        if (qualifiers != null)
        {
            int numQualifiers = qualifiers.length;
            if (numQualifiers > 0)
            {
                typeQualifiers = new String[numQualifiers];
                for (int i=0; i<numQualifiers; i++)
                    typeQualifiers[i] = qualifiers[i].replace('.','_');
            }
        }
        else
            typeQualifiers = null;
    }

    /**
     * Stored as given: no '.' replacement and no BOSSMAN default for null.
     */
    public void setLocalizedTypeFamily(String f)
    {
        // assume whoever set the locale already replaced the '.'
        typeFamily = f;
    }
    
    /**
     * This method sets the locale specific qualifiers for this event type.
     * 
     * @param qualifiers List of text strings defining type qualifiers
     */
    public void setReplacementQualifiers(String[] qualifiers)
    {
        // assume whoever set the locale already replaced the '.'
        typeQualifiers = qualifiers;
    }
    
	/**
     * This method sets the substitution variables used when formatting the event text.
     * 
     * @param parms Object[] array 
     * 
     */
	public void setSubVars(Object[] parms)
 	{
		subVars = parms;
	}

    /**
     * Set the severity of this event.
     * 
     * @param sev the new severity.
     */
	public void setSeverity(short sev)
	{
		severity = sev;
	}

    public short getSeverity()
    {
        return severity;
    }
        
    /**
    * setFlags
    * 
    * @param flag - flags to be set
    */
	private void setFlags(int flag)
	{
		this.flags  = flag;
	}

	public int getFlags()
	{
		return flags;
	}

//  Query methods for the flags bit field.  
    
    /**
     * isaQueuedEvent
     * 
     * @return 
     *      true if this is an event that was queued and now removed from the queue
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
	public boolean isaQueuedEvent()
    {
        if ((flags & EVENT_FLAGS_QUEUED) == EVENT_FLAGS_QUEUED )
			return true;
        return false;
    }
	
	/**
	 * setQueuedEvent: set the flags for a QUEUED event.
	 * 
	 */
	public void setQueuedEvent()
    {
        flags |= EVENT_FLAGS_QUEUED;
    }

	/**
	 * setQueuedEvent: set the flags for a QUEUED event.
	 * 
	 * @param b the boolean value of the flag: true -> set, false -> clear
	 */
	public void setQueuedEvent(boolean b)
	{
		if (b)
			flags |= EVENT_FLAGS_QUEUED;
		else
			flags &= ~EVENT_FLAGS_QUEUED;
	}
	
    /**
     * isaFailoverCopy
     * 
     * @return 
     *      true if this is an event was replicated on failover
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
	public boolean isaFailoverCopy()
    {
		if ((flags & EVENT_FLAGS_FAILOVER_COPY) == EVENT_FLAGS_FAILOVER_COPY )
			return true;
		return false;
	}

	/**
	 * setFailoverCopy: set the flags for a Failover Copy event.
	 * 
	 * @param b the boolean value of the flag: true -> set, false -> clear
	 */
	public void setFailoverCopy(boolean b)
	{
		if (b)
			flags |= EVENT_FLAGS_FAILOVER_COPY;
		else
			flags &= ~EVENT_FLAGS_FAILOVER_COPY;
	}
	
    /**
     * isaForwardedEvent
     * 
     * @return 
     *      true if this is an event that was forwarded by this alert manager
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
	public boolean isaForwardedEvent()
    {
        if ((flags & EVENT_FLAGS_FORWARDED) == EVENT_FLAGS_FORWARDED )
			return true;
		return false;
    }

	/**
	 * setForwardedEvent: set the flags for a Forwarded event.
	 *
	 */
	public void setForwardedEvent()
    {
        flags |= EVENT_FLAGS_FORWARDED;
    }

	/**
	 * setForwardedEvent: set the flags for a Forwarded event.
	 * 
	 * @param b the boolean value of the flag: true -> set, false -> clear
	 */
	public void setForwardedEvent(boolean b)
	{
		if (b)
			flags |= EVENT_FLAGS_FORWARDED;
		else
			flags &= ~EVENT_FLAGS_FORWARDED;
	}

	/** 
     * isaChildEvent
     * 
     * @return 
     *      true if this is an event was used as a child in an summary
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
    public boolean isaChildEvent()
    {
		if ((flags & EVENT_FLAGS_CHILD) == EVENT_FLAGS_CHILD )
			return true;
		return false;
    }
    
	/**
	 * setChildEvent
	 * 
	 * @param b the boolean value of the flag: true -> set, false -> clear
	 */
   public void setChildEvent(boolean b)
	{
		if (b)
			flags |= EVENT_FLAGS_CHILD;
		else
			flags &= ~EVENT_FLAGS_CHILD;
	}

    /**
    * isAnOutOfBandEvent
    * 
    *     true if this is an event received before the MO group or MO has been modelled
    * @see com.syrerio.twg.alertmgr.TWGEventConst
    */
	public boolean isanOutOfBandEvent()
    {
		if ((flags & EVENT_FLAGS_OUT_OF_BAND) == EVENT_FLAGS_OUT_OF_BAND )
			return true;
		return false;
    }

	/**
	 * setOutOfBandEvent: set the flags for a Out-of-Band event.
	 * 
	 */
	public void setOutOfBandEvent()
    {
		flags |= EVENT_FLAGS_OUT_OF_BAND;
    }

	/**
	 * setOutOfBandEvent: set the flags for a Out-of-Band event.
	 * 
	 * @param b the boolean value of the flag: true -> set, false -> clear
	 */
	public void setOutOfBandEvent(boolean b)
	{
		if (b)
			flags |= EVENT_FLAGS_OUT_OF_BAND;
		else
			flags &= ~EVENT_FLAGS_OUT_OF_BAND;
	}

    public String getTypeFamily()
    {
        return typeFamily;
    }

    /**
     * getNumTypeQualifiers() allows people to figure out 
     * how many qualifies this event type has.
     *  
     * @return int number of type qualifiers 
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
    public int getNumTypeQualifiers()
    {
        int nQuals = 0;
        if (typeQualifiers != null)
            nQuals = typeQualifiers.length;
        return nQuals;
    }
    
        
    /**
     * Method used to return a String array of the type qualifiers which
     *  are used for this event.
     *
     * @return String[] of the attached qualifiers or null if none.
     * @see TWGEventType
     */
    public String[] getTypeQualifiers()
    {
        return typeQualifiers;
    }

    /**
     * getNumSubVars allows people to figure out how many subVars were
     * provided with this event.
     *  
     * @return number of substitiution vars
     */
    public int getNumSubVars()
    {
        int nSubVars = 0;
        if (subVars != null)
            nSubVars = subVars.length;
        return nSubVars;
    }
    /**
     * Method used to access the sub variables that are attached to this event.
     * 
     * @return Object[] of the supplemental variables.  Can be null if not available.
     * This object has to be instanceof an object that TWGMessageFormat can handle.
      */
    public Object[] getSubVars()
    {
        return subVars;
    }


    /**
     * Get the i'th type qualifier, using an integer index.
     *  
     * @param index the integer index into the array
     * @return String the i'th array element, if it exists, else null
     */
    protected String getTypeQualifier(int index)
    {
        String typeQualifier = null;
        if (typeQualifiers != null)
        {
            if (index >= 0 && index < typeQualifiers.length)
                typeQualifier = typeQualifiers[index];
        }
        return typeQualifier;
    }

    /**
     * Get the i'th sub var, using an integer index.
     *  
     * @param index the integer index into the array
     * @return Object the i'th array element, if it exists, else null
     */
    public Object getSubVar(int index)
    {
        Object subVar = null;
        if (subVars != null)
        {
            if (index >= 0 && index < subVars.length)
                subVar = subVars[index];
        }
        return subVar;
    }

    
    /**
     * getText - used to return the text of the event.  The text template is
     * formatted with the substitution variables at runtime.
     *  
     * @return the text of the event
     */
    public String getText()
    {
        String text = null;

        // Formatting happens only when substitution variables exist. Otherwise the raw template is
        // returned unformatted.
        if (getSubVars() != null)
        {
            text = null;
            if (getTextTemplate() != null)
            {
                try
                {
                    // A template the formatter rejects falls back to the unformatted template
                    // instead of failing.
                    TWGMessageFormat message = new TWGMessageFormat(getTextTemplate());
                    text = message.format(getSubVars());
                }
                catch (IllegalArgumentException iae)
                {
                    text = getTextTemplate();
                }
            }
            else
            {
                try
                {
                    TWGMessageFormat message = new TWGMessageFormat(getTextTemplate());
                    text = message.format(new Object[] {});
                }
                catch (IllegalArgumentException iae)
                {
                    text = getTextTemplate();
                }
            }
        }
        else
        {
            text = getTextTemplate();
        }
        return text;
    }

    /**
     * gets the text for the Partial Event.  In essence, this is an 
     * un-resolved format string.
     * 
     * @return String of the text of a given event.
     */
    public String getTextTemplate()
    {
        return textTemplate;
    }
    
    /**
     * Sets the Text Template used for this event.
     * 
     * @param textTemplate
     */
    public void setTextTemplate(String textTemplate)
    {
        this.textTemplate = textTemplate;
    }
    
    /**
     * Method used to fetch the text bundle name
     * 
     * @return String of the text bundle name or null if non-existant.
     */
    public String getTextBundleName()
    {
        return textBundleName;
    }

    protected void setTextBundleName(String bundleName)
    {
        textBundleName = bundleName;
    }

    /**
     * Method used to fetch the text keyword used with this event.  Not all events have
     * keywords.
     * 
     * @return String of the text keyword
     * @see TWGEventType
     */
    public String getTextKeyword()
    {
    
        return textKeyword;
    }

    protected void setTextKeyword(String keyword)
    {
        textKeyword = keyword;
    }

    /**
     * Method used to set the text bundle name and keyword for a given event.
     * 
     * @param keyword
     * @param bundleName
     */
    public void setTextKeywordAndBundleName(String keyword, String bundleName)
    {
        if (keyword != null && bundleName != null)
        {
            setTextKeyword(keyword);
            setTextBundleName(bundleName);
        }
    }
    
    /**
     * getSourceLocale - used to return the locale in which the base
     * message was collected.
     * 
     * @return Locale of the text of the message
     */
    public Locale getSourceLocale()
    {
        return textLocale;
    }

    public void setSourceLocale(Locale locale)
    {
       textLocale = locale;
    }

    public Locale getTextLocale ()
    {
        return textLocale;
    }

    public void setTextLocale (Locale locale)
    {
       textLocale = locale;
    }

    /**
     * gets the "fully qualified" type . This includes the type family + type qualifiers.
     * @return String with the type
     */
    public String getType()
    {
        StringBuffer type = new StringBuffer(getTypeFamily());
        for (int i=0; i<getNumTypeQualifiers(); i++)
        {
            type.append(TWGPartialEvent.EVENT_TYPE_DELIMITER);
            type.append(getTypeQualifier(i));
        }
        return type.toString();
    }

    /**
     * gets the "fully qualified" type as an array of strings.
     * The array is constructed with the typeFamily in position 0 and
     * the typeQualifiers following in positions 1..n.
     * @return String array with the type
     */
    public String[] getTypeArray()
    {
        int numQualifiers = getNumTypeQualifiers();
        // Always has at least one element, since position 0 holds the family even when there are
        // no qualifiers.
        String [] quals = new String [numQualifiers+1];
        quals[0] = typeFamily;
        if (numQualifiers > 0)
            System.arraycopy(typeQualifiers,0,quals,1,numQualifiers);
        return quals;
    }

    public String getUglyType()
    {
        StringBuffer type = new StringBuffer(getTypeFamily());
        for (int i=0; i<getNumTypeQualifiers(); i++)
        {
            type.append(TWGPartialEvent.EVENT_TYPE_DELIMITER);
            type.append(getTypeQualifier(i));
        }
        return type.toString();
    }

    /**
     * readEventType is a static method that is useful for demarshalling just
     * part of the event. In other words, it is useful if you do not want to 
     * completely decompress the intel buffered event. readEventType uses the
     * offsets of the typeFamily and typeQualifiers data members to return a
     * String containing the event type.
     * @param event the decompressed, intel buffered form of the event
     * @return a String with the event's type
     */
    static String readEventType(byte[] event)
    {
        // event must hold one record starting at index 0, because the stored pointers are relative
        // to the record start.
        IntelByteBuffer buf = new IntelByteBuffer(event);
        // 56 is the 48 bytes of scalar header fields plus the 4-byte group name and managed object
        // name pointers. The type family pointer, qualifier count and qualifier pointer follow in
        // that order.
        buf.SetOffset(TWGPartialEvent.OFF_OFF_TYPE_FAMILY);
        // It is guaranteed that these variables exist.
        int off_typeFamily = buf.ReadLONG();
        int num_typeQualifiers = buf.ReadLONG();
        int off_typeQualifiers = buf.ReadLONG();
        String family = null;
        if (off_typeFamily > 0)
            family = buf.ReadCompUnicode(off_typeFamily);
        // Since these may not exist, we have to check
        String[] qualifiers = null;
        if (num_typeQualifiers > 0)
        {
            checkCount(num_typeQualifiers, 1, event.length);
            qualifiers = new String[num_typeQualifiers];
            // Qualifiers are read one after another from their pointer, relying on the writer's
            // contiguous layout.
            buf.SetOffset(off_typeQualifiers);
            for (int i=0; i<num_typeQualifiers; i++)
                qualifiers[i] = buf.ReadCompUnicode();
        }
        StringBuffer type = new StringBuffer(family);
        if (qualifiers!= null)
        {
            for (int i=0; i<qualifiers.length; i++)
            {
                type.append(TWGPartialEvent.EVENT_TYPE_DELIMITER);
                type.append(qualifiers[i]);
            }
        }
        return type.toString();
    }

	public long getDateAsLong()
	{
		// Every constructor sets the date, so it is not null here.
		return date.getTime();
	}

    public Date getDate()
    {
        return date;
    }

	public void setDate(long date)
	{
		this.date = new Date(date);
	}

	/**
	 * A null date is ignored and the current one is kept.
	 */
	private void setDate(Date date)
	{
		if (date != null)
			this.date = date;
	}

	public String getSenderName()
	{
		return senderName;
	}

	public void setSenderName(String name)
	{
		senderName = name;
	}

    public long getEventId()
    {
        return eventId;
    }

    public void setEventId(long id)
    {
        this.eventId = id;
    }

    /**
     * Returns the number of child event ids this event
     * has.  0 indicates no children, so this is not a summary
     * event.  
     * 
     * @return the number of child event ids
     * @see TWGPartialEvent#getChildEventIds
     */
    public int getNumChildEventIds()
    {
        int size = 0;
        if (childEventIds != null)
        {
            size = childEventIds.length;
        }
        return size;
    }
    
    /**
     * Gets the list of event ids of all this event's children.
     * 
     * @return long[] containing the eventIds of all the child events, or null if
     * this is not a summary event.
     */
    public long[] getChildEventIds()
    {
        return childEventIds;
    }

    /**
     * sets the child eventids.
     * 
     * @param ids
     */
    public void setChildEventIds(long[] ids)
    {
        childEventIds = ids;
    }

    /**
     * Returns true if this is a summary event.  This is indicated by
     * there being more than 0 child event ids
     * 
     * @return true if this event is a summary of other events. If this
     * is a summary event, there will be more than 0 child ids. If there
     * are no child ids, this event was not summarized here, so return
     * false.
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
    public boolean isaSummaryEvent()
    {
        return (getNumChildEventIds() > 0);
    }

    public static int getSeverityCount()
    {
        return SEVERITY_COUNT;
    }
    
    /**
     *  returns the string for this instance's severity.
     *  
     *  @see com.syrerio.twg.alertmgr.TWGEventConst
     */
    public String toStringSeverity()
    {
        return toStringSeverity(getSeverity(), Locale.getDefault());
    }

    /**
     * returns the String form of the event severity using the default locale 
  	 *
     * @param sev the severity code
     * @return String containing the description of the severity code passed in
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     * @see com.syrerio.twg.alertmgr.TWGEventSeverityBundle
     */
	public static String toStringSeverity(int sev)
    {
        return toStringSeverity(sev, Locale.getDefault());        
    }

    /**
     * returns the String form of the event severity 
     * @param index the severity code
     * @param locale the locale to use
     * @return String containing the description of the severity code passed in
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     * @see com.syrerio.twg.alertmgr.TWGEventSeverityBundle
     */
    public static String toStringSeverity(int index, Locale locale)
    {
        String severity;
        String keyword;
        // Codes outside 0 to 4 all get the UNKNOWN keyword.
        switch (index)
        {
            case TWGPartialEvent.EVENT_SEVERITY_FATAL:
                keyword = "EVENT_SEVERITY_FATAL";
                break;
            case TWGPartialEvent.EVENT_SEVERITY_CRITICAL:
                keyword = "EVENT_SEVERITY_CRITICAL";
                break;
            case TWGPartialEvent.EVENT_SEVERITY_MINOR:
                keyword = "EVENT_SEVERITY_MINOR";
                break;
            case TWGPartialEvent.EVENT_SEVERITY_WARNING:
                keyword = "EVENT_SEVERITY_WARNING";
                break;
            case TWGPartialEvent.EVENT_SEVERITY_HARMLESS:
                keyword = "EVENT_SEVERITY_HARMLESS";
                break;
            default:
                keyword = "EVENT_SEVERITY_UNKNOWN";
                break;
        }
        
        String bundleName = "com.syrerio.twg.alertmgr.TWGEventSeverityBundle";
        // A missing bundle (outer catch) or a missing key (inner catch) both fall back to the
        // keyword itself, so the result is never null.
        try
        {
            MultiLocaleBundle bundle = MultiLocaleBundle.getSharedBundle(bundleName);
            try
            {
                severity = bundle.getString(locale, keyword);
            }
            catch (MissingResourceException mre)
            {
                // bundle does not contain our string
                severity = keyword;
            }
        }
        catch (MissingResourceException mre)
        {
            severity = keyword;
        }

        return severity;   
        
    }

    /**
     *  returns the string for this instance's flags.
     *  
     *  @see com.syrerio.twg.alertmgr.TWGEventConst
     * 
     * This method is not localized.      
     */
    public String toStringFlags()
    {
        String phrase = null;
        int flags = getFlags();
        // Only the resolution bit is reported; all other flags are ignored.
        if ((flags & EVENT_FLAGS_RESOLUTION) == EVENT_FLAGS_RESOLUTION )
            phrase = " RESOLUTION";
        else
            phrase = " ALERT";
        return phrase;
    }
    
    /**
     * The buffer is sized from sizeOfTWGPartialEvent, so it holds exactly what
     * writeIntelByteBuffer appends.
     */
    public IntelByteBuffer toIntelByteBuffer()
    {
         // create the parent buffer
        int overallLen = sizeOfTWGPartialEvent();
        IntelByteBuffer buf =  new IntelByteBuffer(overallLen);
        
        this.writeIntelByteBuffer(buf);
        return buf; // all done.
    }
    
    /**
     * Method used to pack the serialized form which is an IntelByteBuffer
     * 
     * @param buf the buffer object
     * @return the new offset for the next structure
     */
    public int writeIntelByteBuffer(IntelByteBuffer buf)
    {
        int newOff = writeIntelByteBuffer(buf, buf.GetOffset());
        // Advances the buffer past the record so the next structure can follow it.
        buf.SetOffset(newOff);
        return newOff;
    }
    
    /**
     * Writes this event as one self-contained record starting off bytes past the buffer's current
     * start. The start is moved onto the record, so every offset stored inside it is relative to
     * the record's first byte. That is what lets readTWGPartialEvent and readEventType decode the
     * record wherever it sits. Start and offset are restored before returning, and the return
     * value is off plus the record length.
     */
    public int writeIntelByteBuffer(IntelByteBuffer buf, int off)
    {
        int savedStart = buf.GetStart();
        int savedOffset = buf.GetOffset();
        buf.SetStart(savedStart + off);
        buf.SetOffset(0);
        
        // Fixed fields are written in sequence from offset 0. Strings and arrays are written by
        // position from appendOff, which begins at the header size. Each pointer is written before
        // its data, so it records where that data starts. sizeOfTWGPartialEvent must count exactly
        // what is appended here, with the same subVar conversions, or overallLen will not match
        // the bytes written.
        int overallLen = sizeOfTWGPartialEvent();
        int appendOff = this.sizeOfHdr();
        buf.WriteLONG(overallLen);
        buf.WriteLONG(appendOff);
        // Always writes version three, which appends the event id and child id fields to the
        // header.
        buf.WriteSHORT(PARTIAL_EVENT_VERSION_THREE);
        buf.WriteLong64(key); // OFF_KEY
        buf.WriteLong64(this.getDateAsLong()); // OFF_DATE
        buf.WriteSHORT(getSeverity());
        buf.WriteLong64(getGroupId());
        buf.WriteLong64(getManagedObjectId());
        buf.WriteLONG(getFlags());
        // start writing out at the other fields
        // write strings first
        if (groupName != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(getGroupName(), appendOff);
        }
        else
            buf.WriteLONG(0);
        if (managedObjectName != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(getManagedObjectName(), appendOff);
        }
        else
            buf.WriteLONG(0);
        // write out the type family
        if (typeFamily != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(getTypeFamily(), appendOff);
        }
        else
            buf.WriteLONG(0);    
        // write out the type qualifiers
        int numQualifiers = getNumTypeQualifiers();
        buf.WriteLONG(numQualifiers);
        if (typeQualifiers != null)
        {
            buf.WriteLONG(appendOff);
            // Qualifiers are written back to back after a single pointer. The reader walks them by
            // adding each one's encoded length, so they must stay contiguous and in order.
            for (int i=0; i<numQualifiers; i++)
                appendOff = buf.WriteCompUnicode(getTypeQualifier(i), appendOff);
        }
        else
            buf.WriteLONG(0);    
        if (textTemplate != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(getTextTemplate(), appendOff);
        }
        else
            buf.WriteLONG(0);
        if (textLocale != null)
        {
            buf.WriteLONG(appendOff);
            // The locale is stored as ASCII text from TWGLocale.toString and parsed back with
            // TWGLocale.toLocale.
            appendOff = buf.WriteASCIIZ(TWGLocale.toString(getSourceLocale()), appendOff);
        }
        else 
            buf.WriteLONG(0);    
        if (senderName != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteCompUnicode(getSenderName(), appendOff);
        }
        else 
            buf.WriteLONG(0);
        int numSubVars = getNumSubVars();
        buf.WriteLONG(numSubVars);
        if (subVars != null)
        {
            buf.WriteLONG(appendOff);
            DataValue parm;
            for (int i=0; i<numSubVars; i++) 
            {
            	// This conversion chain is mirrored in sizeOfTWGPartialEvent, and the two must
            	// handle every type the same way or the computed length disagrees with the bytes
            	// written. Anything other than String, Long, Date or Double is stored as its
            	// toString text and reads back as a String.
            	if(subVars[i] instanceof String)
            		parm = new TWGString((String)subVars[i]);
            	else if(subVars[i] instanceof Long)
            		parm = new TWGLong(((Long) subVars[i]).longValue());
            	else if(subVars[i] instanceof Date)
            		parm = new TWGDate((Date) subVars[i]);
            	else if (subVars[i] instanceof Double)
            		parm = new TWGDouble(((Double) subVars[i]).doubleValue());
            	else // last hope - toString method...
            		parm = new TWGString(subVars[i].toString());

            	// Write the datavalue info
            	appendOff = buf.WriteUCHAR(parm.getDataValueType(), appendOff);
            	// writeDataValue works on the raw array with absolute positions. The record start
            	// is added going in and subtracted coming back, which keeps appendOff relative to
            	// the record.
            	appendOff = parm.writeDataValue(buf.GetBuffer(), buf.GetStart() + appendOff) - buf.GetStart();

            }
        }
        else
            buf.WriteLONG(0);
        
        if (getTextKeyword() != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteASCIIZ(getTextKeyword(), appendOff);
        }
        else 
            buf.WriteLONG(0);
        if (getTextBundleName() != null)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteASCIIZ(getTextBundleName(), appendOff);
        }
        else
            buf.WriteLONG(0);
        // The event id follows the last pointer, where version three readers expect it.
        buf.WriteLong64(eventId); // OFF_EVENTID
        int numChildEventIds = getNumChildEventIds();
        buf.WriteLONG(numChildEventIds);
        if (numChildEventIds > 0)
        {
            buf.WriteLONG(appendOff);
            appendOff = buf.WriteLong64Array(getChildEventIds(), appendOff);
        }
        else
            buf.WriteLONG(0);
       
        buf.SetStart(savedStart);
        buf.SetOffset(savedOffset);
        return off + overallLen;
    }
	/**
	 * Reads a record at the buffer's current offset and moves the offset past it, so records can
	 * be read back to back.
	 */
	public TWGPartialEvent(IntelByteBuffer buf)
	{
        int newOff = readTWGPartialEvent(buf, buf.GetOffset());
        buf.SetOffset(newOff);
	}

	/**
	 * Method used to demarshal the contents from the supplied buffer
	 *
	 * @param buf the buffer
	 * @param off the offset from start of buf to demarshal from
	 */
	public TWGPartialEvent(IntelByteBuffer buf, int off)
	{
		// Leaves the buffer's offset where it was.
		readTWGPartialEvent(buf, off);
	}
	
    /**
     * Method used to demarshal the contents from the supplied buffer
     *
     * @param buf the buffer
     * @param off the offset from start of buf to demarshal from
     * 
     * @return the offset to the next structure here.
     */
    public int readTWGPartialEvent(IntelByteBuffer buf, int off)
    {
        // A zero pointer or count leaves the matching field at its current value rather than
        // clearing it.
        int savedStart = buf.GetStart();
        int savedOffset = buf.GetOffset();
        buf.SetStart(savedStart + off);
        buf.SetOffset(0);
        
        // Only the overall length is kept, to compute the return value; appended data is located
        // through the header pointers.
        int overallLen = buf.ReadLONG();
        // skip the header length
        buf.ReadLONG();
        // Now read the version
        short version = buf.ReadSHORT();
        key = buf.ReadLong64();  // OFF_KEY
        long dateTime = buf.ReadLong64(); // OFF_DATE
        date = new Date(dateTime);
        severity = buf.ReadSHORT();
        groupId = buf.ReadLong64();
        managedObjectId = buf.ReadLong64();
        flags = buf.ReadLONG();
        int off_groupName = buf.ReadLONG();
        int off_managedObjectName = buf.ReadLONG();
        int off_typeFamily = buf.ReadLONG();
        int num_typeQualifiers = buf.ReadLONG();
        int off_typeQualifiers = buf.ReadLONG();
        int off_textTemplate = buf.ReadLONG();
        int off_textLocale = buf.ReadLONG();
        int off_senderName = buf.ReadLONG();
        int num_subVars = buf.ReadLONG();
        int off_subVars = buf.ReadLONG();
        int off_textKeyword = buf.ReadLONG();
        int off_textBundleName = buf.ReadLONG();
        int num_childEventIds = 0;
        int off_childEventIds = 0;
        // Version one and two records end their header before the event id, so those fields keep 0
        // and no child ids are read.
        if (version >= PARTIAL_EVENT_VERSION_THREE)
        {
            eventId = buf.ReadLong64();
            num_childEventIds = buf.ReadLONG();
            off_childEventIds = buf.ReadLONG();
        }
        
        if (off_groupName > 0)
            groupName = buf.ReadCompUnicode(off_groupName);
        if (off_managedObjectName > 0)
            managedObjectName = buf.ReadCompUnicode(off_managedObjectName);
        if (off_typeFamily > 0)
            typeFamily = buf.ReadCompUnicode(off_typeFamily);
        // Counts the bytes from the record start to the end of the underlying array. checkCount
        // uses this as the upper bound before any array is sized from a count read out of the
        // buffer.
        int available = buf.GetBuffer().length - buf.GetStart();
        if (num_typeQualifiers > 0)
        {
            checkCount(num_typeQualifiers, 1, available);
            typeQualifiers = new String[num_typeQualifiers];
            for (int i=0; i<num_typeQualifiers; i++)
            {
                // The offset advances by each string's encoded length, which relies on the
                // writer's contiguous layout.
                typeQualifiers[i] = buf.ReadCompUnicode(off_typeQualifiers);
                off_typeQualifiers += IntelByteBuffer.GetCompUnicodeLength(typeQualifiers[i]);
            }
        }
        if (off_textTemplate > 0)
            textTemplate = buf.ReadCompUnicode(off_textTemplate);

        if (off_textLocale > 0)
        {
            String locale = buf.ReadASCIIZ(off_textLocale);
            textLocale = TWGLocale.toLocale(locale);
        }
        
        if (off_senderName > 0)
            senderName = buf.ReadCompUnicode(off_senderName);

        if (num_subVars > 0)
        {
            checkCount(num_subVars, 1, available);
            subVars = new Object[num_subVars];
 			TWGString s;
    		TWGDate d;
    		TWGDouble dbl;
    		TWGLong l;
    		// Version one stored each substitution variable as a plain string with no type byte.
    		// Later versions prefix each value with its one-byte DataValue type.
    		if (version == PARTIAL_EVENT_VERSION_ONE)
    		{
				for (int i=0; i<num_subVars; i++)
				{
                    subVars[i] = buf.ReadCompUnicode(off_subVars);
                    off_subVars += IntelByteBuffer.GetCompUnicodeLength((String)subVars[i]);
				}
    		}
    		else
    		{
				for(int i = 0; i < num_subVars; i++)
				{
                    // Read the Data Value type
					int type = buf.ReadUCHAR(off_subVars);
					// Steps past the type byte. The codes tested below must equal what
					// getDataValueType returns for TWGString, TWGLong, TWGDouble and TWGDate,
					// since that is what the writer stored.
					off_subVars += 1;
						// check for string type
					if(type == 0)
					{
						s = new TWGString();
						// readDataValue returns an absolute position in the raw array. Subtracting
						// the start keeps off_subVars relative to the record.
						off_subVars = s.readDataValue(buf.GetBuffer(), buf.GetStart() + off_subVars) - buf.GetStart();
						subVars[i] = s.getValue();
						
					}
						// Check for long type
					else if(type == 2)
					{
						l = new TWGLong();
						off_subVars = l.readDataValue(buf.GetBuffer(), buf.GetStart() + off_subVars) - buf.GetStart();
						subVars[i] = new Long(l.getValue());
						
					}
						// Check for Double type
					else if(type == 13)
					{
						dbl = new TWGDouble();
						off_subVars = dbl.readDataValue(buf.GetBuffer(), buf.GetStart() + off_subVars) - buf.GetStart();
						subVars[i] = new Double(dbl.getValue());
						
					}
						// Check for Date type
					else if(type == 12)
					{
						d = new TWGDate();
						off_subVars = d.readDataValue(buf.GetBuffer(), buf.GetStart() + off_subVars) - buf.GetStart();
						subVars[i] = d.getValue();
					}
						// catch-all weird processing.
					else
					{
						// An unrecognised type code yields an empty string in that position.
						subVars[i] = "";
					}
				}
			}

        }
        
        if (off_textKeyword > 0)
        {
            setTextKeyword(buf.ReadASCIIZ(off_textKeyword));
        }
        if (off_textBundleName > 0)
        {
            setTextBundleName(buf.ReadASCIIZ(off_textBundleName));
        }
        if (num_childEventIds > 0)
        {
            // Child ids take 8 bytes each, hence elementSize 8 in the bound check.
            checkCount(num_childEventIds, 8, available);
            setChildEventIds(buf.ReadLong64Array(off_childEventIds, num_childEventIds));
        }
        
        buf.SetStart(savedStart);
        buf.SetOffset(savedOffset);

        return off + overallLen;
    }

    public int sizeOf()
    {
        int cnt = sizeOfTWGPartialEvent();
        return cnt;
    }

    /**
     * Rejects a count that could not fit in the available bytes at elementSize bytes per element.
     * Dividing available, rather than multiplying count, avoids int overflow. With 100 bytes left
     * and 8-byte child ids, at most 12 are accepted and 13 throws IllegalArgumentException.
     */
    private static void checkCount(int count, int elementSize, int available)
    {
        if (count > available / elementSize)
            throw new IllegalArgumentException(RAS_HEADER + "element count " + count
                    + " exceeds the buffer size");
    }

    /**
     * Fixed header size; appended data starts at this offset. The header holds 48 bytes of scalars
     * (4+4+2+8+8+2+8+8+4), twelve 4-byte pointers and counts (96), the 8-byte event id (104) and
     * the two 4-byte child id fields (112). It must grow with any field added to the header.
     */
    static public int sizeOfHdr()
    {
        return 112;
    }
    	
    /**
     * Returns the exact record length. It counts the header plus every appended string, the locale
     * text, each subVar (one type byte plus its natural size), the keyword, the bundle name and 8
     * bytes per child id. Null fields add nothing, matching the zero pointers written for them.
     */
    public int sizeOfTWGPartialEvent()
    {
        int size = 0;
        size += sizeOfHdr();
        if (groupName != null)
            size += IntelByteBuffer.GetCompUnicodeLength(groupName);
        if (managedObjectName != null)
            size += IntelByteBuffer.GetCompUnicodeLength(managedObjectName);
        if (typeFamily != null)
            size += IntelByteBuffer.GetCompUnicodeLength(typeFamily);
        if (senderName != null)
            size += IntelByteBuffer.GetCompUnicodeLength(senderName);
        if (textTemplate != null)
            size += IntelByteBuffer.GetCompUnicodeLength(textTemplate); 
        if (textLocale != null)
        {
            String loc = TWGLocale.toString(textLocale);
            size += IntelByteBuffer.GetASCIIZLength(loc);
        }
        for (int i=0; i<getNumTypeQualifiers(); i++)
            size += IntelByteBuffer.GetCompUnicodeLength(getTypeQualifier(i));

        // Calculate size of subVars (naturalSize + 1 for type.)
        int numSubVars = getNumSubVars();
        for (int i=0; i<numSubVars; i++) 
        {
        	DataValue parm;
        	if(subVars[i] instanceof String)
        		parm = new TWGString((String)subVars[i]);
        	else if(subVars[i] instanceof Long)
        		parm = new TWGLong(((Long) subVars[i]).longValue());
        	else if(subVars[i] instanceof Date)
        		parm = new TWGDate((Date) subVars[i]);
        	else if (subVars[i] instanceof Double)
        		parm = new TWGDouble(((Double) subVars[i]).doubleValue());
        	else // final catch-all
        		parm = new TWGString(subVars[i].toString());
			// type byte plus the natural size of the value
        	size += 1 + parm.writeDataValueLength();
        }
        if (getTextKeyword() != null)
        {
            size += IntelByteBuffer.GetASCIIZLength(getTextKeyword());
        }
        if (getTextBundleName() != null)
        {
            size += IntelByteBuffer.GetASCIIZLength(getTextBundleName());
        }
        size += 8 * getNumChildEventIds();
        return size;
    }

    public int getCategory()
    {
        int category;
        // Decided by the resolution bit alone.
        if ((flags & EVENT_FLAGS_RESOLUTION) == EVENT_FLAGS_RESOLUTION )
            category = EVENT_CATEGORY_RESOLUTION;
        else
            category = EVENT_CATEGORY_ALERT;
        return category;
    }
    
    public static int getCategoryCount()
    {
        return CATEGORY_COUNT;
    }

    /**
     * toStringCategory - returns the string for this instance's category. 
     *  
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     */
    public String toStringCategory()
    {
        return toStringCategory(getCategory(),Locale.getDefault());
    }

    /**
     * toStringCategory returns the String form of the event category using the default locale
     *
     * @param cat the category code
     * @return String containing the description of the category code passed in
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     * @see com.syrerio.twg.alertmgr.TWGEventServerBundle
     */
    public static String toStringCategory(int cat)
    {
        return toStringCategory(cat,Locale.getDefault());
    }


    /**
     * toStringCategory returns the String form of the event category 
     * @param index the category code
     * @param locale the locale to use
     * @return String containing the description of the category code passed in
     * @see com.syrerio.twg.alertmgr.TWGEventConst
     * @see com.syrerio.twg.alertmgr.TWGEventServerBundle
     */
    static public String toStringCategory(int index, Locale locale)
    {
        String category = null;
        String keyword;
        switch (index)
        {
            case TWGPartialEvent.EVENT_CATEGORY_ALERT:
                keyword = "EVENT_CATEGORY_ALERT";
                break;                        
            case TWGPartialEvent.EVENT_CATEGORY_RESOLUTION:
                keyword = "EVENT_CATEGORY_RESOLUTION";
                break;
            default:
                // Unknown category codes are reported as alerts.
                keyword = "EVENT_CATEGORY_ALERT";
                break;
        }        
        

        String bundleName = "com.syrerio.twg.alertmgr.TWGEventServerBundle";
        try
        {
            MultiLocaleBundle bundle = MultiLocaleBundle.getSharedBundle(bundleName);
            try
            {
                category = bundle.getString(locale, keyword);
            }
            catch (MissingResourceException mre)
            {
                // bundle does not contain our string
                category = keyword;
            }
        }
        catch (MissingResourceException mre)
        {
            category = keyword;
        }
        
        return category;
    }

    /**
     * Used to display the TWGPartial and using the default locale.
     * 
     */
    public void print()
    {
        System.out.print(toString());
    }    
    

    /**
     * Returns a multi-line description of the event.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer("\n");
        sb.append("\tDate                : " + date.toString() + "\n");
        // Lists the queued, failover, forwarded and child bits only. Resolution shows up through
        // the Category line.
        if (getFlags() != 0)
        {
            sb.append("\tFlags               : " 
                        + (isaQueuedEvent() ? "Queued " : "")
                        + (isaFailoverCopy() ? "Failover " : "")
                        + (isaForwardedEvent() ? "Forwarded " : "")
                        + (isaChildEvent() ? "Child " : "")
                        + "\n");
        }
        
        sb.append("\tType                : " + this.getType() + "\n");
        sb.append("\tText                : " + this.getText() + "\n");
        if (textKeyword != null)
        {
            sb.append("\tText keyword        : " + this.getTextKeyword() + "\n");
            sb.append("\tText bundleName     : " + this.getTextBundleName() + "\n");
        }
        sb.append("\tSeverity            : " + this.toStringSeverity() + "\n");
        sb.append("\tCategory            : " + this.toStringCategory() + "\n");
        sb.append("\tSender name         : " + this.getSenderName() + "\n");
        sb.append("\tManaged object id   : " + this.getManagedObjectId() + "\n");
        sb.append("\tManaged object name : " + this.getManagedObjectName() + "\n");
        if (getGroupId() != 0)
        {
            sb.append("\tGroup id            : " + this.getGroupId() + "\n");
            sb.append("\tGroup name          : " + this.getGroupName() + "\n");
        }
        sb.append("\tEvent id            : " + this.getEventId() + "\n");
        if (this.getNumChildEventIds() > 0)
        {
            // The count check above guarantees that element 0 exists.
            sb.append("\tChild event ids     : {" + childEventIds[0]);
            for (int i = 1; i < childEventIds.length; i++)
            {
                sb.append(", " + childEventIds[i]);
            }
            sb.append("}\n");
        }
        return sb.toString();
    }
    
    /**
     * Method to generate a unique event id. 
     * 
     * @return the generated id, or 0 if no server id is available
     */
    public static long generateEventId()
    {
        // An event id mixes the server id, a one-byte process id and an 8-byte instance value.
        // Without a server id no id is produced and 0 is returned. A failed lookup leaves serverId
        // null, so it is tried again on the next call.
        byte[] serverId = getServerId();
        if (serverId == null)
            // we have no server id
            return 0;

        byte[] processId = getProcessId();
        byte[] instanceId = getInstanceId();
        long eventId = generateEventId(serverId, processId, instanceId);
        
        return eventId;
    }

    
    /**
     * Method to generate a unique event id 
     * given the identifiers of the machine server,
     * identifier of the local process, and
     * identifier of the local instance. 
     * 
     */
    private static long generateEventId(byte[] serverId, byte[] processId, byte[] instanceId)
    {
        // The concatenation order is server, process, instance. Changing it changes the id
        // produced for the same inputs.
        byte[] eventIdBytes = new byte[serverId.length + processId.length + instanceId.length];
        int j = 0;
        for (int i=0; i<serverId.length; i++)
            eventIdBytes[j++] = serverId[i]; 
        for (int i=0; i<processId.length; i++)
            eventIdBytes[j++] = processId[i];
        for (int i=0; i<instanceId.length; i++)
            eventIdBytes[j++] = instanceId[i];
        
        long eventId = compressEventIdToLong(eventIdBytes);
        
        return eventId;
    }
    
    private static byte[] getServerId()
    {
        if (serverId == null)
        {
            try {
                serverId = ServiceNode.LocalUniqueID();
            }
            catch (ServiceNodeException tx) {
                // Service Node unavailable; the server id stays unset
            }
        }
        return serverId;
    }
    
    /**
     * Replaces the server id used for all later event ids in this process. UTF-8 support is
     * required of every Java platform, so the empty catch is not reached in practice.
     */
    public static void setServerId(String id)
    {
        try
		{
			serverId = id.getBytes("UTF8");
		}
		catch (UnsupportedEncodingException uee)
		{
		}
    	
    }
    
    private static byte[] getProcessId()
    {
        if (processId == null)
        {
            // Picked once per process and then reused. byteValue keeps only the low 8 bits of the
            // random int, so there are 256 possible values.
            Random random = new Random(new Date().getTime());
            int pid = random.nextInt();
            processId = new byte[1];
            processId[0] = new Integer(pid).byteValue();
        }
        return processId;
    }
    
    /**
     * Synchronized so that concurrent callers get distinct values. If the clock has not moved past
     * the last value issued, the value is bumped: with a last value of 1000 and a clock still
     * reading 1000, this returns 1001. Under a burst of calls the values can run ahead of the
     * clock.
     */
    static synchronized private byte[] getInstanceId()
    {
        Date date = new Date();
        long instId = date.getTime();
        while (instId <= lastInstanceId)
            instId++;
        lastInstanceId = instId;
        return longToBytes(instId);
    }
    
    private static long compressEventIdToLong(String eventIdString)
    {
		byte[] bytes = null;
		try
		{
			bytes = eventIdString.getBytes("UTF8");
		}
		catch (UnsupportedEncodingException uee)
		{
		}
        if (bytes != null)
        {
        		return compressEventIdToLong(bytes);
        }
        return 0;
    }
    
    /**
     * Method to "compress" eventId to a long value.
     * The two halves of the MD5 digest are XORed together and the last
     * byte is replaced with the number of days mod 256.
     * 
     */
    private static long compressEventIdToLong(byte[] eventIdBytes)
    {
    	// MD5 yields 16 bytes. XORing byte i with byte i+8 folds them to 8. The last byte is then
    	// overwritten with the day index, so only 56 bits come from the hash. The result is 0 if
    	// MD5 cannot be obtained.
    	long evtid = 0;
    	if (eventIdBytes != null)
    	{
    		byte[] hashcode = null;
    		try
    		{
    			MessageDigest md5 = MessageDigest.getInstance("MD5");
    			md5.reset();
    			hashcode = md5.digest(eventIdBytes);
    		}
    		catch (NoSuchAlgorithmException nsax)
    		{
    			// We really must not reach this state!
    		}
    		if (hashcode != null && hashcode.length == 16)
    		{
    			byte[] xordValue = new byte[8];
    			for (int i=0; i<xordValue.length; i++)
    				xordValue[i] = (byte) (hashcode[i] ^ hashcode[i+8]);

    			// Now replace the end with the number of Days % 256
    			xordValue[xordValue.length-1] = (byte) getDaysMod256();
    			// bytesToLong is big-endian, so the day index lands in the least significant byte,
    			// where getDaysIndex reads it.
    			evtid = bytesToLong(xordValue); // a long
    		}
    	}
    	return evtid;
    }
    
    /**
     * Method to return the number of days mod 256 to create a daysIndex.
     */
    private static short getDaysMod256()
    {
    	// Whole days since the epoch, taken mod 256. At 86,400,000 ms per day, which fits in an
    	// int, day 20000 gives 20000 % 256 = 32.
    	long curtime = new Date().getTime();
    	int  msperday = 1000 * 60 * 60 * 24;
    	int  daysecs = (int) (curtime / msperday);
    	return (short) (daysecs % 256);
    }
    
    /**
     * getDaysIndex
     * 
     * Given an eventId (long) extract the days index and return it.
     * 
     * @param eventId the long value of the eventId
     * @return the last byte (days mod 256) since 1970 jan 1 representing the day we received this event.
     */
    public static int getDaysIndex(long eventId)
    {
    	// Returns the low byte, 0 to 255, which compressEventIdToLong filled with the day index.
    	return (int) (eventId & (long) 0x00000000000000FF);
    }

    /**
     * Big-endian: the most significant byte goes first, so 0x0102 becomes six zero bytes, then
     * 0x01, 0x02.
     */
    private static byte[] longToBytes(long val)
    {
        byte[] bytes = new byte[8];
        long v = val; // to make it more readable
        for (int i=0; i<bytes.length; i++)
            bytes[7 - i] = (byte) ((v >> (i * 8)) & 0xff);;
        return bytes;
    }
    
    /**
     * The inverse of longToBytes. Only the first 8 bytes count when len exceeds 8. Masking with
     * 0xff stops sign extension, so byte 0x80 adds 0x80 rather than a negative value.
     */
    public static long bytesToLong(byte[] buf, int begin, int len)
    {
        int l = begin + (len > 8 ? 8 : len);
        long v = 0;
        for (int i=begin; i<l; i++)
            v += (((long)buf[i]) & 0xff) << ((l-i-1) * 8);
        return v;
    }
    
    public static long bytesToLong(byte[] buf)
    {
        return bytesToLong(buf, 0, buf.length);
    }
}
