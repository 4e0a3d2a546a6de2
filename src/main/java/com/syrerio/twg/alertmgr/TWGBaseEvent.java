package com.syrerio.twg.alertmgr;

import com.syrerio.twg.engine.TWGManagedObjectFingerprint;
import com.syrerio.twg.engine.TWGNativeManagedObjectFingerprint;
import com.syrerio.twg.libs.IntelByteBuffer;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

/** 
 * Base event exchanged between TWG components.
 * <P>
 * On top of the partial event data a base event holds:<BR>
 * The fingerprint of the managed object the event is about<BR>
 * The fingerprint and path of the event sender<BR>
 * An optional event correlator<BR>
 * <P>
 * A generic event detail object allows greater flexibility of information transmission.<BR>
 * The single raw event data object is a traditional payload holder.
 * <p>
 * This class is an immediate derived class from TWGPartialEvent.
 * <p>
 * The serialized body carries a version number in its header
 * to distinguish between layouts.
 */


public class TWGBaseEvent extends TWGPartialEvent implements Serializable 
{
	/**
	 * Fixes the Java serialization identity. Changing it breaks deserialization of instances
	 * stored under this value.
	 */
	static final long serialVersionUID = 3389815428723796011L;
	/**
	* <code>BASE_EVENT_VERSION_ONE</code> holds first version of structure 
	 */
	private static final short BASE_EVENT_VERSION_ONE = 1;
	/**
	 * <code>BASE_EVENT_VERSION_TWO</code> holds second version of structure
	 */
	private static final short BASE_EVENT_VERSION_TWO = 2; // include managedObjectFingerprint, senderFingerprint

				// which points to fingerprint of endpoint that has the problem
    TWGManagedObjectFingerprint managedObjectFingerprint = null;
				// fingerprint on the event sender
    TWGManagedObjectFingerprint senderFingerprint = null;
				// which points to path of endpoint that sent the event
    String senderPath = null;
				// correlator of the event
    TWGEventCorrelator correlator = null;
				// collection of event details that give additional information on the error
    Vector details = null;
				// record of raw data to forward
    byte[] rawData = null;
	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param managedObjectId id of the managed object
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
	public TWGBaseEvent(
		String       	family,
		String[]     	qualifiers,
		short        	severity,
		long         	managedObjectId,
		byte[]       	senderUniqueId,
		String       	textTemplate,
		Locale       	textLocale,
		String[]     	subVars,
		TWGEventCorrelator correlator,
		int          	flags)
	{
		// The managed object unique id is null here, so no managed object fingerprint is set. Only
		// an 8-byte sender id produces a sender fingerprint.
		this(family, qualifiers, severity, 0L, managedObjectId, null, senderUniqueId,
			textTemplate, textLocale, subVars, correlator, flags);
	}

	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param managedObjectId id of the managed object
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
	public TWGBaseEvent(
		String          family,
		String[]        qualifiers,
		short           severity,
		long            managedObjectId,
		byte[]          senderUniqueId,
		String          textTemplate,
		Locale          textLocale,
		Object[]        subVars,
		TWGEventCorrelator correlator,
		int             flags)
	{
		this(family, qualifiers, severity, 0L, managedObjectId, null, senderUniqueId,
			textTemplate, textLocale, subVars, correlator, flags);
	}

	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param groupId id of the group
	 * @param managedObjectId id of the managed object
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
    public TWGBaseEvent(
    	String       family,
    	String[]     qualifiers,
    	short        severity,
    	long		groupId,
        long         managedObjectId,
        byte[]       senderUniqueId,
        String       textTemplate,
        Locale       textLocale,
        String[]     subVars,
        TWGEventCorrelator correlator,
        int          flags)
    {
        this(family, qualifiers, severity, groupId, managedObjectId, null, senderUniqueId,
                textTemplate, textLocale, subVars, correlator, flags);
    }

	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param groupId id of the group
	 * @param managedObjectId id of the managed object
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
    public TWGBaseEvent(
    	String       family,
    	String[]     qualifiers,
    	short        severity,
    	long		 groupId,
        long         managedObjectId,
        byte[]       senderUniqueId,
        String       textTemplate,
        Locale       textLocale,
        Object[]       subVars,
        TWGEventCorrelator correlator,
        int          flags)
    {
        this(family, qualifiers, severity, groupId, managedObjectId, null, senderUniqueId,
                textTemplate, textLocale, subVars, correlator, flags);
    }

	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param managedObjectUniqueId UniqueId of the object that the event is for
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
    public TWGBaseEvent(
        String              family,
        String[]            qualifiers,
        short               severity,
        byte[]              managedObjectUniqueId,
        byte[]              senderUniqueId,
        String              textTemplate,
        Locale              textLocale,
        String[]            subVars,
        TWGEventCorrelator    correlator,
        int                 flags)
    {
        this(family, qualifiers, severity, 0L, 0L, managedObjectUniqueId, senderUniqueId,
            textTemplate, textLocale, subVars, correlator, flags);
    }

	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param managedObjectUniqueId UniqueId of the object that the event is for
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
    public TWGBaseEvent(
        String              family,
        String[]            qualifiers,
        short               severity,
        byte[]              managedObjectUniqueId,
        byte[]              senderUniqueId,
        String              textTemplate,
        Locale              textLocale,
        Object[]              subVars,
        TWGEventCorrelator    correlator,
        int                 flags)
    {
        this(family, qualifiers, severity, 0L, 0L, managedObjectUniqueId, senderUniqueId,
            textTemplate, textLocale, subVars, correlator, flags);
    }

	/**
	 * Constructor for an event 
	 * @param family event family
	 * @param qualifiers event qualifiers
	 * @param severity Severity of the event
	 * @param groupId id of the group
	 * @param managedObjectId id of the managed object
	 * @param managedObjectUniqueId UniqueId of the object that the event is for
	 * @param senderUniqueId UniqueID of the node that created the event
	 * @param textTemplate Default text of the event
	 * @param textLocale Locale
	 * @param subVars Actual values used for substitution into the default text
	 * @param correlator Correlator object for this event
	 * @param flags event flags
	 */
    private TWGBaseEvent(
        String              family,
        String[]            qualifiers,
        short               severity,
        long				groupId,
        long                managedObjectId,
        byte[]              managedObjectUniqueId,
        byte[]              senderUniqueId,
        String              textTemplate,
        Locale              textLocale,
        Object[]              subVars,
        TWGEventCorrelator    correlator,
        int                 flags)
    {
        // Group and managed object ids go to the partial event. The byte[] ids are turned into
        // fingerprints only when they are exactly 8 bytes long.
        super(family, qualifiers, severity, groupId, managedObjectId,
        	textTemplate, textLocale, subVars, flags);
		setManagedObjectUniqueId(managedObjectUniqueId);
		setSenderUniqueId(senderUniqueId);
		setCorrelator(correlator);
    }
    
    /**
     * Create TWGBaseEvent object from existing event.
     * copy fields in TWGPartialEvent, and fields in TWGBaseEvent
     * @param baseEvent TWGBaseEvent object used as a template
     */
    public TWGBaseEvent(TWGBaseEvent baseEvent){
    	super(baseEvent);
    	
    	// A fingerprint is copied directly when present. getManagedObjectUniqueId returns null for
    	// a fingerprint that is not native, so going through the id would lose it.
    	TWGManagedObjectFingerprint fingerprint = baseEvent.getManagedObjectFingerprint();
    	if(fingerprint != null)
    		setManagedObjectFingerprint(fingerprint);
    	else
    		setManagedObjectUniqueId(baseEvent.getManagedObjectUniqueId());
    	
    	fingerprint = baseEvent.getSenderFingerprint();
    	if(fingerprint != null)
    		setSenderFingerprint(fingerprint);
    	else
    		setSenderUniqueId(baseEvent.getSenderUniqueId());
    	
    	setEventCorrelator(baseEvent.getEventCorrelator());
    	setSenderPath(baseEvent.getSenderPath());
    	// Details are deep-copied one by one. The raw data and the correlator are copied by their
    	// setters.
    	setEventDetails(baseEvent.getEventDetails());
    	setRawData(baseEvent.getRawData());
    }

	/**
	 * Setup the managed object unique id locally.
	 * @param id byte[] of the object
	 */
	public void setManagedObjectUniqueId(byte[] id)
	{
		// A null id, or one that is not exactly 8 bytes long, is ignored, and any existing
		// fingerprint is kept.
		if (id != null) {
			int len = id.length;
			if (len == 8) {
				// The 8 bytes are decoded with IntelByteBuffer.ReadLong64.
				// getManagedObjectUniqueId encodes them back with WriteLong64, so the two
				// round-trip.
				long uniqueId = IntelByteBuffer.ReadLong64(id, 0);
				managedObjectFingerprint = new TWGNativeManagedObjectFingerprint(uniqueId);
			}
		}
	}

	/**
	 * Setup the sender unique Id locally for use.
	 * @param id byte[] of the sender
	 */
	public void setSenderUniqueId(byte[] id)
	{
		if (id != null) {
			int len = id.length;
			if (len == 8) {
				
				long uniqueId = IntelByteBuffer.ReadLong64(id, 0);
				senderFingerprint = new TWGNativeManagedObjectFingerprint(uniqueId);
			}
		}
	}

	/**
	 * Register an event detail for the endpoint with this
	 * object. Details without an id are ignored.
	 * @param eventdetail event detail object to be added
	 */
    public void addEventDetail(TWGEventDetail eventdetail)
    {
		// Null details and details without an id are dropped without error. Duplicate ids are
		// still added.
		if (eventdetail == null) {
			return;
	        }

		String id = eventdetail.getId();
		if (id == null) {
        		return;
      		}
		if (details == null) {
				details = new Vector();
	
		}

		details.addElement(eventdetail);
		return;
    }

	/**
	 * Remove an event detail from the endpoint
	 * Note that if identical detail exists, it is removed.
	 * @param id unique id of the detail
	 * @return success or failure (failure returned if not found.
	 */
	public boolean removeEventDetail(String id)
    {
		if (details == null || id == null) {
			return false;
        }
		// Only the first detail with a matching id is removed, and the method returns straight
		// away. Stopping the enumeration here means the vector is not walked after it has been
		// changed.
		for (Enumeration e = details.elements(); e.hasMoreElements();)
        {
                TWGEventDetail eventdetail = (TWGEventDetail)e.nextElement();
                String detailid = eventdetail.getId();
                if (detailid.equals(id))
                {
                        details.remove(eventdetail);
                        return true;
                }
        }
		return false;
    }

	/**
	 * Return detail from index
	 * @param index int value of the index
	 * @return TWGEventDetail found at value of index in the detail array
	 */
    public TWGEventDetail getEventDetail(int index)
    {
        // An index at or beyond the number of details returns null instead of throwing.
        if (details != null && index < getDetails().size()) {
            return (TWGEventDetail)getDetails().elementAt(index);
        }
        return null;
    }

	/**
	 * Get the details specified in the array
	 * @param id unique id of the detail to be copied
	 * @return details identified by id
	 */
	public TWGEventDetail getEventDetail(String id)
	{
		if (details == null || id == null) {
			return null;
		}
		// Returns the first detail whose id matches. A detail with the same id added later is
		// never found by this method.
		for (Enumeration e = details.elements(); e.hasMoreElements();) {
            		TWGEventDetail eventdetail = (TWGEventDetail) e.nextElement();
            		String detailID = eventdetail.getId();
            		if (detailID.equals(id)) {
            			return eventdetail;
			} 
        	}
		return null;
	}

	/**
	 * Get number of event details
	 * @return <code>int</code> the number of event details
	 */
    public int getNumDetails()
    {
		if (details != null)
			return details.size();
		else
			return 0;
    }

	/**
	 * Get all the details saved in this event
	 * @return <code>Vector</code> holding those details 
	 */
	public Vector getDetails()
	{
		// The vector itself is a new copy, so adding or removing elements in it does not affect
		// this event. The detail objects inside are shared with the event.
		if (details != null)
		{
			Vector dets = new Vector();
			for (Enumeration e = details.elements(); e.hasMoreElements();)
			{
				dets.addElement((TWGEventDetail)e.nextElement());
			}
			return dets;
		}
		else
			return null;
	}

	/**
	 * Get the event details 
	 * @return <code>Vector</code> of details associated with event
	 */
	public Vector getEventDetails()
	{
		return getDetails();
	}

	/**
	 * Private function to copy event details
	 * @param dets <code>Vector</code> of details associated with event
	 */
	private void setEventDetails(Vector dets)
	{
		// A null vector leaves the current details as they are and does not clear them.
		if (dets != null) {
			details = new Vector();
			for (Enumeration e = dets.elements(); e.hasMoreElements();) {
				TWGEventDetail detail = new TWGEventDetail((TWGEventDetail)e.nextElement());
				details.addElement(detail);
			}
		} else {
			return;
		}
	}

	/**
	 * Get the sender path of the event
	 * @return <code>String</code> sender path 
	 */
	public String getSenderPath()
	{
		return senderPath;
	}

	/**
	 * Set the sender path 
	 * @param s <code>String</code> sender path
	 */
	public void setSenderPath(String s)
	{
		senderPath = s;
	}

	/**
	 * Get the size of the raw data
	 * @return <code>int</code> of size of raw data
	 */
	public int sizeOfRawData()
	{
		if (rawData != null) {
			return rawData.length;
		}  else {
			return 0;
		}
	}

	/**
	 * Get raw data
	 * @return <code>byte[]</code> of data
	 */
	public byte[] getRawData()
	{
		// The internal array is returned without copying. Changes to it alter this event and its
		// serialized size.
		return rawData;
	}

	/**
	 * Save raw data
	 * @param data <code>byte[]</code> of data
	 */
	public void setRawData(byte[] data) 
	{
		// A copy is stored, so the caller's array can change later without affecting this event.
		if (data != null) {
			rawData = new byte[data.length];
			System.arraycopy(data, 0, rawData, 0, data.length);
		} else {
			rawData = null;
		}
	}
	
	/**
	 * Get the managed object unique id
	 * @return <code>byte[]</code> with unique that id
	 */
	public byte[] getManagedObjectUniqueId()
	{
		// Only native fingerprints carry a unique identifier. Any other fingerprint type gives
		// null, and then no unique id is serialized.
		if(managedObjectFingerprint != null && managedObjectFingerprint instanceof TWGNativeManagedObjectFingerprint){
			TWGNativeManagedObjectFingerprint fingerprint = (TWGNativeManagedObjectFingerprint)managedObjectFingerprint;
			long uniqueIdentifier = fingerprint.getUniqueIdentifier();
			byte[] buffer = new byte[8];
			IntelByteBuffer.WriteLong64(buffer, uniqueIdentifier, 0);
			return buffer;
		}else{
			return null;
		}
	}
	
	public TWGManagedObjectFingerprint getManagedObjectFingerprint(){
		return managedObjectFingerprint;
	}
	
	public void setManagedObjectFingerprint(TWGManagedObjectFingerprint fingerprint){
		managedObjectFingerprint = fingerprint;
	}

	/**
	 * Get the senders unique id
	 * @return <code>byte[]</code> of senders unique id
	 */
	public byte[] getSenderUniqueId()
	{
		if (senderFingerprint != null && senderFingerprint instanceof TWGNativeManagedObjectFingerprint) {
  		 	TWGNativeManagedObjectFingerprint fingerprint = (TWGNativeManagedObjectFingerprint) senderFingerprint;
			long uniqueIdentifier = fingerprint.getUniqueIdentifier();
			byte[] buffer = new byte[8];
			IntelByteBuffer.WriteLong64(buffer, uniqueIdentifier, 0);
			return buffer;
		} else {
			return null;
		}
	}

	public TWGManagedObjectFingerprint getSenderFingerprint(){
		return senderFingerprint;
	}

	public void setSenderFingerprint(TWGManagedObjectFingerprint fingerprint){
		senderFingerprint = fingerprint;
	}
	
	/**
	 * Get the correlator of the event
	 * @return <code>TWGEventCorrelator</code> correlator of the event
	 */
	public TWGEventCorrelator getCorrelator()
	{
		return correlator;
	}
	
	/**
	 * Get the correlator of the event
	 * @return <code>TWGEventCorrelator</code> correlator of the event
	 */
	public TWGEventCorrelator getEventCorrelator()
	{
		return correlator;
	}
	
	/**
	 * Set the event correlator.
	 * @param correlator <code>TWGEventCorrelator</code> event correlator
	 */
	public void setCorrelator(TWGEventCorrelator correlator)
	{
		// The correlator is copied. A null argument leaves the existing correlator unchanged and
		// never clears it.
		if (correlator != null) {
			this.correlator = new TWGEventCorrelator(correlator);
		}
	}
	
	/**
	 * Set the event correlator
	 * @param correlator <code>TWGEventCorrelator</code> event correlator
	 */
	public void setEventCorrelator(TWGEventCorrelator correlator)
	{
		// Behaves the same as setCorrelator, including leaving the correlator in place on null.
		if (correlator != null) {
			this.correlator = new TWGEventCorrelator(correlator);
		}
	}

	/**
	 * Convert this object to an IntelByteBuffer
	 * @return event in format which can be sent to TWG
	 */
	public IntelByteBuffer toIntelByteBuffer()
	{
		// The buffer is sized exactly to sizeOf(), which covers the partial event plus this body.
		int overallLen = sizeOf();
		IntelByteBuffer buf = new IntelByteBuffer(overallLen);
		writeIntelByteBuffer(buf);
		return buf;
	}

	/**
	 * Write the event to Intel ByteBuffer
	 * @param buf Intel Byte Buffer
	 * @return offset following the written event
	 */
	public int writeIntelByteBuffer(IntelByteBuffer buf)
	{
		int newOff;
		// Writes at the buffer's current offset and then moves the offset past the whole event.
		newOff = writeIntelByteBuffer(buf, buf.GetOffset());
		buf.SetOffset(newOff);
		return newOff;
	}

	/**
	 * Write events to a byte buffer
	 * @param buf Intel Byte Buffer
	 * @param off int value of the offset in this buffer
	 * @return offset following the written event
	 */
	public int writeIntelByteBuffer(IntelByteBuffer buf, int off)
	{
		// Start and offset are saved so they can be restored at the end; the caller's buffer
		// position moves only through the returned offset.
		int savedStart  = buf.GetStart();
		int savedOffset = buf.GetOffset();
		int appendOff;
		appendOff = off;
		appendOff = super.writeIntelByteBuffer(buf, appendOff);

		// reorient the buffer
		buf.SetStart(savedStart + appendOff);
		buf.SetOffset(0);

		// ----------------- write TWGBaseEvent body -----------------

		//	TWGBaseEvent
		int overallLen = sizeOfTWGBaseEvent();
		// Variable parts are laid out right after the fixed 50-byte header, in the same order as
		// their offset slots below.
		appendOff = sizeOfHdr();
		buf.WriteLONG(overallLen);      	// overall length
		buf.WriteLONG(appendOff);	        // offset to next object to write
		// Always written as version two, so the two fingerprint offset slots at the end of the
		// header are always present.
		buf.WriteSHORT(BASE_EVENT_VERSION_TWO);       	// version
						    //  offsets from beginning of this body
		// correlator offset
		if (correlator != null) {
			buf.WriteLONG(appendOff);
			appendOff = correlator.writeIntelByteBuffer(buf, appendOff);
		} else {
			buf.WriteLONG(0);
		}
		// managed object unique id offset
		if (getManagedObjectUniqueId() != null) {
			buf.WriteLONG(appendOff);
			appendOff = buf.WriteCHARArray(getManagedObjectUniqueId(), appendOff);
		} else {
			buf.WriteLONG(0);
		}
		// sender unique id offset
		if (getSenderUniqueId() != null) {
			buf.WriteLONG(appendOff);
			appendOff = buf.WriteCHARArray(getSenderUniqueId(), appendOff);
		} else {
			buf.WriteLONG(0);
		}
		// sender path offset
		if (senderPath != null) {
			buf.WriteLONG(appendOff);
			appendOff = buf.WriteASCIIZ(getSenderPath(), appendOff);
		} else {
			buf.WriteLONG(0);
		}
		// raw data length
		int lenRawData = sizeOfRawData();
		buf.WriteLONG(lenRawData);
		// raw data offset
		if (rawData != null) {
			buf.WriteLONG(appendOff);
			appendOff = buf.WriteCHARArray(getRawData(), appendOff);
		} else {
			buf.WriteLONG(0);
		}
	    	// number of details and offset to details
		if (details != null) {
			int numDetails = details.size();
			buf.WriteLONG(numDetails);
		   	if (numDetails > 0) {
				buf.WriteLONG(appendOff);
				for (Enumeration e = details.elements(); e.hasMoreElements();) {
					// details are written one after another
					TWGEventDetail detail = (TWGEventDetail)e.nextElement();
					appendOff = detail.writeIntelByteBuffer(buf, appendOff);
				}
			} else {
				buf.WriteLONG(0);
			}
		} else {
			buf.WriteLONG(0);
			buf.WriteLONG(0);
		}
	    
	    // managed object fingerprint offset
		if (managedObjectFingerprint != null) {
			buf.WriteLONG(appendOff);
			byte[] bytes = managedObjectFingerprint.toByteArray();
			appendOff = buf.WriteCHARArray(bytes, appendOff);
		} else {
			buf.WriteLONG(0);
		}
		
	    // sender fingerprint offset
		if (senderFingerprint != null) {
			buf.WriteLONG(appendOff);
			byte[] bytes = senderFingerprint.toByteArray();
			appendOff = buf.WriteCHARArray(bytes, appendOff);
		} else {
			buf.WriteLONG(0);
		}

		// reorient the buffer
		buf.SetStart(savedStart);
		buf.SetOffset(savedOffset);

		// This assumes the partial event occupies sizeOfTWGPartialEvent() bytes starting at off,
		// with this body directly after it.
		return off + sizeOfTWGPartialEvent() + overallLen;
	}

	/**
	 * Constructor for a base event from byte[]
	 * @param buf <code>IntelByteBuffer</code> to be used for this event
	 */
	public TWGBaseEvent(IntelByteBuffer buf)
	{
		super(buf);
		int newOff;
		// The body is read at the buffer's current offset, and the offset then moves past the
		// body.
		newOff = readTWGBaseEvent(buf, buf.GetOffset());
		buf.SetOffset(newOff);
	}

	/**
	 * Constructor for a base event from byte[]
	 * @param buf <code>IntelByteBuffer</code> to be used for this event
	 * @param off <code>int</code> the offset in this buffer where this object body begins
	 */
	public TWGBaseEvent(IntelByteBuffer buf, int off)
	{
		super(buf, off);
		int newOff;
		// The partial event's first LONG is its overall length. The base body starts that many
		// bytes after off. Unlike the one-argument constructor, this one leaves the buffer offset
		// unchanged.
		int sizeOfSuper = buf.ReadLONG(off);
		newOff = off + sizeOfSuper;
		newOff = readTWGBaseEvent(buf, newOff);
	}

	/**
	 * Read the base event body from a buffer
	 * @param buf <code>IntelByteBuffer</code> where the data is stored
	 * @param off <code>int</code> the offset in this buffer at which this object body begins
	 * @return offset following the base event body
	 */
	public int readTWGBaseEvent(IntelByteBuffer buf, int off)
	{
		// Saved so the caller's start and offset can be restored on every exit, including the
		// exception paths below.
		int savedStart  = buf.GetStart();
		int savedOffset = buf.GetOffset();

		// reorient the buffer
		buf.SetStart(savedStart + off);
		buf.SetOffset(0);

		// overall length
		int overallLen = buf.ReadLONG();
		// offset to next object to write
		buf.ReadLONG();
		// A version below two has no fingerprint slots, so reading them would consume bytes that
		// belong to the body.
		int version = buf.ReadSHORT();

		int off_correlator  = buf.ReadLONG();
		int off_moUniqueId  = buf.ReadLONG();
		int off_senderUniqueId  = buf.ReadLONG();
		int off_senderPath      = buf.ReadLONG();
		int len_rawData         = buf.ReadLONG();
		int off_rawData         = buf.ReadLONG();
		int num_Details         = buf.ReadLONG();
		int off_Details         = buf.ReadLONG();
		int off_moFingerprint = 0;
		int off_senderFingerprint = 0;
		// version 2 fields
		if(version >= BASE_EVENT_VERSION_TWO){
			off_moFingerprint     = buf.ReadLONG();
			off_senderFingerprint = buf.ReadLONG();
		}

		if (off_correlator > 0) {
			correlator = new TWGEventCorrelator(buf, off_correlator);
		}
		// The unique id is read before the fingerprints on purpose. A version two fingerprint
		// restored further down replaces the native fingerprint built here, which keeps non-native
		// fingerprint types intact.
		if (off_moUniqueId > 0) {
			byte[] id = new byte[8];
			id = buf.ReadCHARArray(off_moUniqueId, id.length);
			setManagedObjectUniqueId(id);
		}
		if (off_senderUniqueId > 0) {
			byte[] id = new byte[8];
			id = buf.ReadCHARArray(off_senderUniqueId, id.length);
			setSenderUniqueId(id);
		}
		if (off_senderPath > 0) {
			senderPath = buf.ReadASCIIZ(off_senderPath);
		}
		// bytes available from the beginning of this body to the end of the buffer
		int available = buf.GetBuffer().length - (savedStart + off);
		if (len_rawData > 0) {
			// Compared as len > available - off, not off + len > available, so a large length
			// cannot overflow int and slip past the check. For example, with available 100 and off
			// 90, a length of 11 is rejected.
			if (off_rawData < 0 || off_rawData > available || len_rawData > available - off_rawData) {
				buf.SetStart(savedStart);
				buf.SetOffset(savedOffset);
				throw new IllegalArgumentException("Raw data exceeds event buffer");
			}
			byte[] data = buf.ReadCHARArray(off_rawData, len_rawData);
			setRawData(data);
		}
		if (num_Details > 0) {
			for (int i = 0; i < num_Details; i++) {
				// At least 4 bytes must remain at off_Details, because the detail's size is read
				// from there as a LONG.
				if (off_Details <= 0 || off_Details > available - 4) {
					buf.SetStart(savedStart);
					buf.SetOffset(savedOffset);
					throw new IllegalArgumentException("Event detail exceeds event buffer");
				}
				//read in the detail
				TWGEventDetail detail = new TWGEventDetail(buf, off_Details);
				// A detail whose id is null is dropped by addEventDetail, but the loop still
				// advances past its bytes. The stored count can therefore exceed getNumDetails().
				addEventDetail(detail);
				//advance to next detail
				int sizeOfDetail = IntelByteBuffer.ReadLONG(buf.GetBuffer(), savedStart + off + off_Details);
				// A zero or negative size would leave off_Details in place or move it backwards,
				// so the same bytes would be read again. It is rejected.
				if (sizeOfDetail <= 0) {
					buf.SetStart(savedStart);
					buf.SetOffset(savedOffset);
					throw new IllegalArgumentException("Invalid event detail size");
				}
				off_Details = off_Details + sizeOfDetail;
			}
		}
		if (off_moFingerprint > 0) {
			managedObjectFingerprint = TWGManagedObjectFingerprint.restore(buf, off_moFingerprint);
		}
		if (off_senderFingerprint > 0) {
			senderFingerprint = TWGManagedObjectFingerprint.restore(buf, off_senderFingerprint);
		}
	
		// reposition the buffer
		buf.SetStart(savedStart);
		buf.SetOffset(savedOffset);

		// Uses the stored length rather than the bytes actually parsed, so trailing data inside
		// the body is skipped.
		return off + overallLen;
	}

	/**
	 * Get the size of the event
	 * @return <code>int</code> of the event size
	 */
	public int sizeOf() 
	{
		int cnt;
		cnt = super.sizeOf();
		cnt += sizeOfTWGBaseEvent();
		return cnt;
	}

	/**
	 * Get the size of the header
	 * @return <code>int</code> of the header size
	 */
	static public int sizeOfHdr()
	{
		// overall length + offset to next write (two ints), version (short),
		// ten ints of offsets, lengths and counts
		return 50;
	}

	/**
	 * Get the size of the base event
	 * @return <code>int</code> of the base event size
	 */
	public int sizeOfTWGBaseEvent()
	{
		// Each part is counted under the same null tests the writer uses, so the total matches
		// what writeIntelByteBuffer appends.
		int     size = sizeOfHdr();	// hdr

		if (correlator != null) {
			size += correlator.sizeOfTWGEventCorrelator();
		}

		// A non-null unique id is always 8 bytes, because getManagedObjectUniqueId builds it from
		// one long.
		byte[] managedObjectUniqueId = getManagedObjectUniqueId();
		if (managedObjectUniqueId != null) {
			size += managedObjectUniqueId.length;
		}

		byte[] senderUniqueId = getSenderUniqueId();
		if (senderUniqueId != null) {
			size += senderUniqueId.length;
			
		}

		if (senderPath != null) {
			size += IntelByteBuffer.GetASCIIZLength(senderPath);
		}

		size += sizeOfRawData();

		if (details != null) {
			for (Enumeration e = details.elements(); e.hasMoreElements();) {
				size += ((TWGEventDetail)e.nextElement()).sizeOfTWGEventDetail();
			}
		}
		// managedObjectFingerprint
		if (managedObjectFingerprint != null)
			size += managedObjectFingerprint.sizeOf();
		// senderFingerprint
		if (senderFingerprint != null)
			size += senderFingerprint.sizeOf();
		return size;
	}
	/**
	 * Print the toString() format of the object to console
	 */
	public void print()
	{
		System.out.print(toString());
	}
	
	/**
	 * Print a toString without debug info to console
	 */
	void printNoDebug()
	{
		System.out.print(toStringNoDebug());
	}
	
	/**
	 * Get a String of the toString() of this object
	 * @return <code>String</code> of the object to be printed
	 */
	public String toString()
	{
		return toString(true);
	}
	
	/**
	 * Get a String of the toString() without debug info of this object
	 * @return <code>String</code> of the object to be printed
	 */
	String toStringNoDebug()
	{
		return toString(false);
	}
	
	/**
	 * Fingerprints are printed only in debug mode. The unique ids are always printed, as
	 * upper-case hex.
	 */
	String toString(boolean debug){
		StringBuffer sb = new StringBuffer( super.toString() );		// return text formatting of data
		byte[] managedObjectUniqueId = getManagedObjectUniqueId();
		if (managedObjectUniqueId != null) {
			sb.append("\tMO unique id        : " + byteToHexString(managedObjectUniqueId).toUpperCase() + "\n");
		} else {
			sb.append("\tMO unique id        : null\n");
		}
		if (debug){
			if (managedObjectFingerprint != null) {
				sb.append("\tMO fingerprint      : " + managedObjectFingerprint.toString() + "\n");
			} else {
				sb.append("\tMO fingerprint      : null\n");
			}
		}
		if (getCorrelator() != null) {
			sb.append(getCorrelator().toString());
		}
		sb.append("\tSender path         : " + getSenderPath() + "\n");
		byte[] senderUniqueId = getSenderUniqueId();
		if (senderUniqueId != null) {
			sb.append("\tSender unique id    : " + byteToHexString(senderUniqueId).toUpperCase() + "\n");
		} else {
			sb.append("\tSender unique id    : null\n");
		}
		if (debug){
			if (senderFingerprint != null) {
				sb.append("\tSender fingerprint  : " + senderFingerprint.toString() + "\n");
			} else {
				sb.append("\tSender fingerprint  : null\n");
			}
		}
		if (details != null) {
			for (Enumeration e = details.elements(); e.hasMoreElements();) {
				TWGEventDetail detail = (TWGEventDetail)e.nextElement();
				sb.append(detail.toString());
			}
		}
		return  sb.toString();
	}

	/**
	 * Convert a byte array into a long value 
	 * @param buf <code>byte[]</code> buffer to be changed to long
	 * @param begin <code>int</code> where to begin
	 * @param len <code>int</code> length of the buffer
	 * @return value of bytes
	 */
	public static long byteToLong(byte[] buf, int begin, int len) {
		// Bytes are read big-endian, and only the first 8 bytes from begin are used. For example,
		// {0x01, 0x02} gives 0x0102, which is 258.
		int l = begin + (len > 8 ? 8 : len);
		long v = 0L;
		for (int i = begin; i < l; i++) {
			// Masking with 0xFF stops sign extension, so a byte of -1 adds 255 and not -1.
			v += ((long)0xFF & buf[i]) << (((l - i) - 1) * 8);
		}
		return v;
	}

	/**
	 * Convert a byte array into a long value 
	 * @param buf <code>byte[]</code> buffer to be changed to long
	 * @return value of the bytes
	 */
	public static long byteToLong(byte[] buf) {
		return byteToLong(buf, 0, buf.length);
	}

	/**
	 * Convert a byte array into a string
	 * @param buf <code>byte[]</code> data array
	 * @param begin <code>int</code> offset in the buffer
	 * @param len <code>int</code> length
	 * @return hexadecimal representation of the bytes
	 */
	private static String byteToHexString(byte[] buf, int begin, int len) {
		int l = begin + len;
		String s = "";
		for (int i = begin; i < l; i++) {
			// Every byte becomes exactly two lower-case hex digits. For example, 10 gives "0a" and
			// -1 gives "ff".
			String b = Integer.toHexString(0xFF & buf[i]);
			if (b.length() < 2) {
				b = "0" + b;
			}
			s = s + b;
		}
		return s;
	}

	/**
	 * Convert a byte array into a hexadecimal string
	 * @param buf <code>byte[]</code> meant to be hex
	 * @return <code>String</code> of the array
	 */
	private static String byteToHexString(byte[] buf) {
		return byteToHexString(buf, 0, buf.length);
	}
}
