package com.syrerio.twg.engine;

import com.syrerio.twg.libs.IntelByteBuffer;

import java.io.Serializable;

/**
 **  The <code>TWGNativeManagedObjectFingerprint</code> class is the class for
 **  fingerprints for instances of <code>TWGNativeManagedObject</code> and
 **  subclasses.
 **/

public
class TWGNativeManagedObjectFingerprint extends TWGManagedObjectFingerprint implements Serializable {

  // overall structure - length
  private static final int OFFSET_OVERALL_LENGTH     = 0; 
  private static final int OFFSET_HEADER_LENGTH      =     4;
  
  // header - length
  private static final int OFFSET_UNIQUE_IDENTIFIER  =     8;
  /**
   * The instance id block is 16 bytes: overall length at 0, header length at 4 and the 8-byte
   * unique identifier at 8.
   */
  private static final int HEADER_LENGTH             =     16;

  private long uniqueIdentifier                      =     0;

  /**
   ** Create an instance of <code>TWGNativeManagedObjectFingerprint</code>
   ** from the a <code>long</code> unique identifier.
   **
   ** @param  uniqueIdentifier The unique identifier for which this
   **                          fingerprint is being constructed.
   **/
  public TWGNativeManagedObjectFingerprint(long uniqueIdentifier) {
    // The instance id starts null here and is replaced below with the 16-byte block.
    super(TWGNativeManagedObjectConstants.CLASSNAME, null);
    this.uniqueIdentifier = uniqueIdentifier;

    int overallLength = sizeOfTWGNativeManagedObjectFingerprint();
    byte[] data = new byte[overallLength];
    // Both length fields hold 16 for this block.
    IntelByteBuffer.WriteLONG(data, overallLength, OFFSET_OVERALL_LENGTH);
    IntelByteBuffer.WriteLONG(data, HEADER_LENGTH, OFFSET_HEADER_LENGTH);
    IntelByteBuffer.WriteLong64(data, uniqueIdentifier, OFFSET_UNIQUE_IDENTIFIER);

    setInstanceId(data);
  }

  /**
   ** Construct a <code>TWGNativeManagedObjectFingerprint</code>
   ** by copying another.
   **/
  public TWGNativeManagedObjectFingerprint(
    TWGNativeManagedObjectFingerprint fingerprint) {

    super(TWGNativeManagedObjectConstants.CLASSNAME, null);
    uniqueIdentifier = fingerprint.getUniqueIdentifier();
    // Copies the instance id bytes rather than rebuilding them from the identifier. The class name
    // is always CLASSNAME, whatever the source held.
    setInstanceId(fingerprint.getInstanceId());
  }


  /**
   ** Create an instance of <code>TWGNativeManagedObjectFingerprint</code>
   ** from the its
   ** IntelByteBuffer persistent representation.
   **
   ** @param  buffer       the buffer containing the persistent
   **                      representation
   **         offset       the offset into buffer where the persistent
   **                      representation resides
   **/
  public TWGNativeManagedObjectFingerprint(IntelByteBuffer buffer, int offset) {
    super(buffer, offset);

    // The base constructor has already read the class name and the id block.
    byte[] data = getInstanceId();
    if (data != null) {

      // see if data is big enough to contain unique identifier
      IntelByteBuffer.ReadLONG(data, OFFSET_OVERALL_LENGTH);
      int headerLength = IntelByteBuffer.ReadLONG(data, OFFSET_HEADER_LENGTH);
      // A block with a shorter header leaves the identifier at 0.
      if (headerLength >= HEADER_LENGTH)
        uniqueIdentifier = IntelByteBuffer.ReadLong64(data, OFFSET_UNIQUE_IDENTIFIER);
    }
  }

  public long getUniqueIdentifier() {
    return uniqueIdentifier;
  }

  /**
   ** Equality method.  Only returns <code>true</code> if the object
   ** is a <code>TWGNativeManagedObjectFingerprint</code> whose
   ** <code>getUniqueIdentifier</code> method returns the same value
   ** as this one.
   **
   ** @param  object the object to compare to this one
   **/
  public boolean equals(Object object) {

    boolean result = false;
    // Only the unique identifier is compared; class name and instance id bytes are ignored. This
    // overrides Object.equals, while the base class's equals(TWGManagedObjectFingerprint) is a
    // separate overload.
    if (object instanceof TWGNativeManagedObjectFingerprint) {

      // check unique identifier
      TWGNativeManagedObjectFingerprint fingerprint =
        (TWGNativeManagedObjectFingerprint)object;
      result = uniqueIdentifier == fingerprint.getUniqueIdentifier();
    }

    return (result);
  }

	/**
	 ** Returns the size in bytes of the portion of unique to
         ** a <code>TWGNativeManagedObjectFingerprint</code>.
	 **/
  private int sizeOfTWGNativeManagedObjectFingerprint() {

    int size = HEADER_LENGTH;
    return size;
  }

	/**
	 ** Return the size in bytes of the persistent IntelByteBuffer
         ** representation of the TWGNativeManagedObjectFingerprint.
	 **
	 ** @return int the size in bytes
	 **/
  public int sizeOf() {
    int size = super.sizeOf();
    size += sizeOfTWGNativeManagedObjectFingerprint();
    return size;
  }


  /**
   ** Create a <code>String</code> representation of this
   ** <code>TWGNativeManagedObjectFingerprint</code>.
   **/
  public String toString() {

    StringBuffer stringBuffer = new StringBuffer();

    stringBuffer.append("{ managed object class name = ");
    String managedObjectClassName = getManagedObjectClassname();
    if (managedObjectClassName != null) {
      stringBuffer.append(managedObjectClassName);
    } else {
      stringBuffer.append("null");
    }

    stringBuffer.append(", instance identifier = ");
    byte[] instanceIdentifier = getInstanceId();
    if (instanceIdentifier != null) {
      stringBuffer.append(IntelByteBuffer.BytesToString(instanceIdentifier));
    } else {
      stringBuffer.append("null");
    }

    stringBuffer.append(", unique identifier = X'");
    // Prints hex without leading zeros; a negative value prints as its 16-digit two's-complement
    // form.
    stringBuffer.append(Long.toHexString(uniqueIdentifier));
    stringBuffer.append("' }");

    return stringBuffer.toString();
  }
}
