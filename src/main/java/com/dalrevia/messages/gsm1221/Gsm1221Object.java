package com.dalrevia.messages.gsm1221;

/**
 * Address of a 12.21 managed object: a class plus BTS, TRX or radio carrier, and channel numbers.
 * Levels the class does not use hold NULL_INSTANCE (255).
 */
public class Gsm1221Object {
  public Gsm1221Object() { 
    objectClass = Gsm1221EnumObjectClass.SITE;
    btsNo = NULL_INSTANCE;
    trxOrRadioCarrierNo = NULL_INSTANCE;
    channelNo = NULL_INSTANCE;
  }
  
  /**
   * Throws if the numbers do not fit the class, as checked by setInstance.
   */
  public Gsm1221Object(Gsm1221EnumObjectClass objClass, int bts, int trx, int chan) throws Exception {
    objectClass = objClass;
    setInstance(bts, trx, chan);
  }
  
  public Gsm1221EnumObjectClass getObjClass() { 
    return objectClass; 
  }
  
  public int getBts() { 
    return btsNo; 
  }
  
  public int getTrxOrRadioCarrier() { 
    return trxOrRadioCarrierNo; 
  }
  
  public int getChannel() { 
    return channelNo; 
  }
  
  /**
   * Changing the class resets the levels below it to NULL_INSTANCE and keeps the levels above.
   * CHANNEL and any other class reset nothing.
   */
  public void setObjClass(Gsm1221EnumObjectClass objClass) {
    objectClass = objClass; 
    if (objectClass == Gsm1221EnumObjectClass.SITE) {
      btsNo = NULL_INSTANCE;
      trxOrRadioCarrierNo = NULL_INSTANCE; 
      channelNo = NULL_INSTANCE;
    } else if (objectClass == Gsm1221EnumObjectClass.BTS) {
      trxOrRadioCarrierNo = NULL_INSTANCE; 
      channelNo = NULL_INSTANCE;
    } else if (objectClass == Gsm1221EnumObjectClass.RADIO_CARRIER) {
      channelNo = NULL_INSTANCE;
    } else if (objectClass == Gsm1221EnumObjectClass.TRX) {
      channelNo = NULL_INSTANCE;
    }
  }
  
  /**
   * This only checks that unused levels are NULL_INSTANCE. Used levels are not range-checked, and
   * other classes accept any numbers. Fields change only after the check passes, so a rejected
   * call leaves the object as it was.
   */
  public void setInstance(int bts, int trxOrRadioCarrier, int channel) throws Exception {
    if (objectClass == Gsm1221EnumObjectClass.SITE) {
      if (bts != NULL_INSTANCE || trxOrRadioCarrier != NULL_INSTANCE || channel != NULL_INSTANCE) {
        throw new Exception("invalid site instance");
      }
    } else if (objectClass == Gsm1221EnumObjectClass.BTS) {
      if (trxOrRadioCarrier != NULL_INSTANCE || channel != NULL_INSTANCE) {
        throw new Exception("invalid bts instance");
      }
    } else if (objectClass == Gsm1221EnumObjectClass.RADIO_CARRIER) {
      if (channel != NULL_INSTANCE) {
        throw new Exception("invalid radio carrier instance");
      }
    } else if (objectClass == Gsm1221EnumObjectClass.TRX) {
      if (channel != NULL_INSTANCE) {
        throw new Exception("invalid trx instance");
      }
    }
    btsNo = bts;
    trxOrRadioCarrierNo = trxOrRadioCarrier;
    channelNo = channel;
  }
  
  /**
   * Equals method
   * @param o Object to compare
   */
  public boolean equals(Object o) {
    if (!(o instanceof Gsm1221Object)) {
      return false;
    }
    
    Gsm1221Object rhs = (Gsm1221Object)o;
    return objectClass == rhs.objectClass &&
      btsNo == rhs.btsNo &&
      trxOrRadioCarrierNo == rhs.trxOrRadioCarrierNo && 
      channelNo == rhs.channelNo;
  }
  
  /**
   * compute a hash code from the 
   * object class and instance numbers
   * @return Object hash code
   */
  public int hashCode() {
    // Each part takes one byte: class, BTS, TRX, channel. For example, BTS 1 gives 0x..01FFFF.
    // Only the low byte of each number is kept, so numbers above 255 can collide, but equals still
    // tells such objects apart.
    return ((objectClass.getByte()<<24) & 0xFF000000) |
      ((btsNo<<16) & 0x00FF0000) |
      ((trxOrRadioCarrierNo<<8) & 0x0000FF00) |
      (channelNo & 0x000000FF);
  }
  
  /**
   * Simple toString method, returns object id
   * @return String representation of this object
   */
  public String toString() {
    return objectClass.toString() + " ( " + btsNo + ", " + trxOrRadioCarrierNo + ", " + channelNo + " )";
  }
  
  private Gsm1221EnumObjectClass objectClass;
  private int btsNo;
  private int trxOrRadioCarrierNo;
  private int channelNo;
  
  public final static int NULL_INSTANCE = 255;
  // Note on instances:
  // If referring to the Site -> btsNo = trxOrRadioCarrierNo = channelNo = NULL_INSTANCE(255)
  // If referring to a BTS -> trxOrRadioCarrierNo = channelNo = NULL_INSTANCE(255)
  // If referring to a TRX -> channelNo = NULL_INSTANCE(255)
  // If referring to a Channel -> btsNo, trxOrRadioCarrier and channelNo all have to be set
}
