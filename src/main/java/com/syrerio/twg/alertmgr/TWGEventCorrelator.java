package com.syrerio.twg.alertmgr;

import com.syrerio.twg.libs.IntelByteBuffer;

import java.io.Serializable;
import java.util.Date;

/**
 * This class models an event correlator. This object is included in to each event and can be
 * used to correlate different events.
 */

public class TWGEventCorrelator  implements Serializable {

  private int subsystemId = 0;
  private long instanceId  = 0;
  /**
   * Stays 1 for new correlators. Only the copy constructor and the decoder set another value.
   */
  private short version = 1;

  private static long lastInstanceId = 0;

  /**
   * Creates a new event correlator, using the provided susbsystem ID and
   * autogenerating the instance ID.
   * @param id Subsystem ID
   */
  public TWGEventCorrelator(int id) {
      setSubsystemId(id);
      setInstanceId(generateId());
  }

  /**
   * Creates a new event correlator, using the provided susbsystem ID and
   * instance ID.
   * @param id Subsystem ID
   * @param inst Instance ID
   */
  public TWGEventCorrelator(int id, long inst) {
      setSubsystemId(id);
      setInstanceId(inst);
  }

  /**
   * Creates a new event correlator by cloning the provided instance.
   * @param ec TWGEventCorrelator
   */
  public TWGEventCorrelator(TWGEventCorrelator ec) {
      // Version is copied too, which the other constructors never set.
      setVersion(ec.getVersion());
      setSubsystemId(ec.getSubsystemId());
      setInstanceId(ec.getInstanceId());
  }

  // Uses the current time, bumped past the last generated value so IDs stay increasing
  private static synchronized long generateId() {
      Date date = new Date();
      long instId = date.getTime();
      // Example: two calls in the same millisecond 1000 return 1000 and 1001, so IDs may run ahead
      // of the clock. They increase only within this class's static state.
      while (instId <= lastInstanceId)
          instId++;
      lastInstanceId = instId;
      return instId;
  }

  /**
   * Checks if the two correlators are the same
   * @param ec Correlator to compare with
   * @return boolean true if its the same, false otherwise
   */
  public boolean equals(TWGEventCorrelator ec) {
      // Version is not compared. ec must be non-null here, whereas equals(Object) returns false
      // for null through the instanceof test.
      if (getSubsystemId() == ec.getSubsystemId() && getInstanceId() == ec.getInstanceId())
          return true;
      else
          return false;
  }

  /**
   * Checks if the given object is a correlator equal to this one
   * @param o Object to compare with
   * @return boolean true if its the same, false otherwise
   */
  public boolean equals(Object o) {
      return (o instanceof TWGEventCorrelator) && equals((TWGEventCorrelator) o);
  }

  /**
   * Returns a hash code consistent with equals
   * @return int Hash code
   */
  public int hashCode() {
      // Folds the 64-bit instance ID into 32 bits by XORing its halves. It uses the same two
      // fields that equals compares.
      return 31 * getSubsystemId() + (int) (getInstanceId() ^ (getInstanceId() >>> 32));
  }

  /**
   * Returns the subsystem ID
   * @return integer Subsystem ID
   */
  public int getSubsystemId() {
      return subsystemId;
  }

  /**
   * Sets the subsystem ID
   * @param id Subsystem ID
   */
  public void setSubsystemId(int id) {
      subsystemId = id;
  }

  /**
   * Returns the instance ID
   * @return long Instance ID
   */
  public long getInstanceId() {
      return instanceId;
  }

  /**
   * Sets the instance ID
   * @param id Instance ID
   */
  public void setInstanceId(long id) {
      instanceId = id;
  }

  private short getVersion() {
	  return version;
  }

  private void setVersion(short version) {
	  this.version = version;
  }

  public IntelByteBuffer toIntelByteBuffer() {
    int overallLen = sizeOfTWGEventCorrelator();
    IntelByteBuffer buf = new IntelByteBuffer(overallLen);
    writeIntelByteBuffer(buf);
    return buf;
  }

  public int writeIntelByteBuffer(IntelByteBuffer buf) {
    int newOff = writeIntelByteBuffer(buf, buf.GetOffset());
    buf.SetOffset(newOff);
    return newOff;
  }

  public int writeIntelByteBuffer(IntelByteBuffer buf, int off) {
    int savedStart  = buf.GetStart();
    int savedOffset = buf.GetOffset();
    buf.SetStart(savedStart+off);
    buf.SetOffset(0);

    int appendOff      = 0;
    int overallLen     = sizeOfTWGEventCorrelator();

    //
    // Header
    //
    appendOff          = sizeOfHdr();
    // The header length equals the overall length, since the record has no variable part.
    buf.WriteLONG(overallLen);         // 0-3 Overall length
    buf.WriteLONG(appendOff);          // 4-7 Header length

    buf.WriteUSHORT(getVersion());    //	8-9 Version

    buf.WriteLONG(getSubsystemId());   //  10-13 Subsytem ID
    buf.WriteLong64(getInstanceId());  // 14-21 Instance ID

    //
    // Repair and return
    //
    buf.SetStart(savedStart);
    buf.SetOffset(savedOffset);
    return ((off+overallLen));
  }


  public static int sizeOfHdr(){
    // Fixed layout: 4 overall length + 4 header length + 2 version + 4 subsystem + 8 instance = 22
    // bytes.
    return 22;
  }

  public int sizeOfTWGEventCorrelator(){
      int cnt = sizeOfHdr();
      return cnt;
  }

   public TWGEventCorrelator(IntelByteBuffer buf){
    int newOff = readTWGEventCorrelator(buf, buf.GetOffset());
    buf.SetOffset(newOff);
   }

   public TWGEventCorrelator(IntelByteBuffer buf, int off){
    readTWGEventCorrelator(buf, off);
   }

  public int readTWGEventCorrelator(IntelByteBuffer buf, int off) {
      int savedStart  = buf.GetStart();
      int savedOffset = buf.GetOffset();
      buf.SetStart(savedStart+off);
      buf.SetOffset(0);

      int overallLen    = 0;
      int headerLen     = 0;

      //
      // Header
      //
      overallLen  = buf.ReadLONG(); // Overall length
      // Fields are read at fixed positions in write order. The header length is read only to step
      // past it.
      headerLen   = buf.ReadLONG(); // Header length

      setVersion(buf.ReadSHORT());	//Version

      setSubsystemId(buf.ReadLONG());
      setInstanceId(buf.ReadLong64());

      //
      // Repair and  return
      //
      buf.SetStart(savedStart);
      buf.SetOffset(savedOffset);
      // Advances by the stored overall length rather than 22, so a longer record is skipped whole.
      return ((off+overallLen));
 }

    /**
     * Prints the correlator contents
     */
    public void print() {
       System.out.print(toString());
    }


    /**
     * Returns the correlator contents as a string
     * @return String String representation of the correlator
     */
     public String toString() {
         String s = "\tCorrelator          : "+getSubsystemId()+":"+getInstanceId()+"\n";
         return s;
     }
}
