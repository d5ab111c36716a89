/*
 * Parses unit ids written as site/bts/trx, with each field either decimal digits or empty, into
 * nullable Integers. It then builds Gsm1221Object addresses for the site, BTS, TRX, radio carrier
 * or channel level from them. Each object getter returns null when any field is null or when the
 * Gsm1221Object constructor throws. toString rebuilds the slash form, and hashCode hashes that
 * string. equals and compareTo both look at site, then bts, then trx, and compareTo orders a null
 * field before any value.
 */
package com.dalrevia.messages.gsm1221;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Gsm1221UnitId implements Comparable {
  /** Default constructor */
  public Gsm1221UnitId () {
    siteId = null;
    btsId = null;
    trxId = null;
  }
  
  /**
   * Parse the contents of a unit id value.
   * @param value the unit id to parse
   * @return true if successfully parsed
   */
  public boolean parse(final String value) {
    boolean result = false;
    try {
      // Each group allows zero or more digits, so "12//3" matches with an empty bts field.
      // matches() requires the whole string to fit.
      Pattern p = Pattern.compile("^(\\d*)/(\\d*)/(\\d*)$");
      Matcher m = p.matcher(value);
      if (m.matches()) {
        siteId = valueFromGroup(m, 1);
        btsId = valueFromGroup(m, 2);
        trxId = valueFromGroup(m, 3);
        result = true;
      }
    } catch (Exception e) {
    }
    return result;
  }
  
  public Gsm1221Object getSiteObject() {
    Gsm1221Object result = null;
    if (siteId != null && btsId != null && trxId != null) {
      // Only an id such as "1/0/0" gives a site object, and all three instance numbers are
      // NULL_INSTANCE, so the site number itself is not carried.
      if (btsId.intValue() == 0 && trxId.intValue() == 0) {
        try {
          result = new Gsm1221Object(Gsm1221EnumObjectClass.SITE, Gsm1221Object.NULL_INSTANCE, Gsm1221Object.NULL_INSTANCE, Gsm1221Object.NULL_INSTANCE);
        } catch (Exception e) {
        }
      }
    }
    return result;
  }
  
  /**
   * Get an object representing this object
   * @return Object of class BTS encapsulating this object
   */
  public Gsm1221Object getBtsObject() {
    Gsm1221Object result = null;
    if (siteId != null && btsId != null && trxId != null) {
      // For example, "1/2/0" gives BTS(2, 255, 255), while any nonzero trx returns null.
      if (trxId.intValue() == 0) {
        try {
          result = new Gsm1221Object(Gsm1221EnumObjectClass.BTS, btsId.intValue(), Gsm1221Object.NULL_INSTANCE, Gsm1221Object.NULL_INSTANCE);
        } catch (Exception e) {
        }
      }
    }
    return result;
  }
  
  /**
   * Get an object representing this object
   * @return Object of class TRX encapsulating this object
   */
  public Gsm1221Object getTrxObject() {
    Gsm1221Object result = null;
    if (siteId != null && btsId != null && trxId != null) {
      try {
        // For example, "1/2/3" gives TRX(2, 3, 255); trx 0 is accepted here.
        result = new Gsm1221Object(Gsm1221EnumObjectClass.TRX, btsId.intValue(), trxId.intValue(), Gsm1221Object.NULL_INSTANCE);
      } catch (Exception e) {
      }
    }
    return result;
  }
  
  public Gsm1221Object getRadioCarrierObject() {
    Gsm1221Object result = null;
    if (siteId != null && btsId != null && trxId != null) {
      try {
        result = new Gsm1221Object(Gsm1221EnumObjectClass.RADIO_CARRIER, btsId.intValue(), trxId.intValue(), Gsm1221Object.NULL_INSTANCE);
      } catch (Exception e) {
      }
    }
    return result;
  }
  
  /**
   * Get an object representing this object
   * @return Object of class CHANNEL encapsulating this object
   */
  public Gsm1221Object getChannelObject(int channel){
    Gsm1221Object result = null;
    if (siteId != null && btsId != null && trxId != null) {
      try {
        // The channel number is passed through unchecked, and only the Gsm1221Object constructor
        // can reject it.
        result = new Gsm1221Object(Gsm1221EnumObjectClass.CHANNEL, btsId.intValue(), trxId.intValue(), channel);
      } catch (Exception e) {
      }
    }
    return result;
  }
  
  private Integer valueFromGroup(Matcher m, int group) {
    Integer result;
    if (m.group(group).length() == 0) {
      result = null;
    } else {
      // Integer.decode reads a leading 0 as octal, so "010" becomes 8 and "09" throws.
      result = Integer.decode(m.group(group));
    }
    return result;
  }
  
  public Integer getSiteId() { return siteId; }
  public Integer getBtsId() { return btsId; }
  public Integer getTrxId() { return trxId; }
  
  public void setSiteId(Integer v) { siteId = v; }
  public void setBtsId(Integer v) { btsId = v; }
  public void setTrxId(Integer v) { trxId = v; }
  
  public boolean equals(Object obj) {
    boolean result = false;
    if (obj instanceof Gsm1221UnitId) {
      Gsm1221UnitId rhs = (Gsm1221UnitId)obj;
      if (rhs != null) {
        result = true;
        if (siteId == null) {
          result = rhs.siteId == null;
        } else {
          result = siteId.equals(rhs.siteId);
        }
        if (result) {
          if (btsId == null) {
            result = rhs.btsId == null;
          } else {
            result = btsId.equals(rhs.btsId);
          }
        }
        if (result) {
          if (trxId == null) {
            result = rhs.trxId == null;
          } else {
            result = trxId.equals(rhs.trxId);
          }
        }
      }
    }
    return result;
  }
  
  public int hashCode() {
    // Hashing the toString form means ids that are equal field by field produce the same string
    // and therefore the same hash.
    return toString().hashCode();
  }
  
  public String toString() {
    String result = "";
    // A null field renders as empty, e.g. site 5 with the other two fields null gives "5//".
    if (siteId != null) result += siteId.toString();
    result += "/";
    if (btsId != null) result += btsId.toString();
    result += "/";
    if (trxId != null) result += trxId.toString();
    return result;
  }
  
  /** Compares values.
   * Nulls order before anything - always up front.
   */
  public int compareTo(Object o) {
    int result = 0;
    // A non-Gsm1221UnitId argument causes a ClassCastException here.
    Gsm1221UnitId rhs = (Gsm1221UnitId)o;
    // A null rhs ranks this id after it, and the following blocks are skipped because result is
    // already nonzero.
    if (rhs == null) result = 1;
    if (result == 0) {
      if (siteId == null && rhs.siteId != null) {
        result = -1;
      } else if (rhs.siteId == null) {
        result = siteId == null ? 0 : 1;
      } else {
        // Only the sign of the difference matters, e.g. site 3 against site 5 gives -2, so this id
        // sorts first.
        result = siteId.intValue() - rhs.siteId.intValue();
      }
    }
    if (result == 0) {
      if (btsId == null && rhs.btsId != null) {
        result = -1;
      } else if (rhs.btsId == null) {
        result = btsId == null ? 0 : 1;
      } else {
        result = btsId.intValue() - rhs.btsId.intValue();
      }
    }
    if (result == 0) {
      if (trxId == null && rhs.trxId != null) {
        result = -1;
      } else if (rhs.trxId == null) {
        result = trxId == null ? 0 : 1;
      } else {
        result = trxId.intValue() - rhs.trxId.intValue();
      }
    }
    return result;
  }
  
  /**
   * A null field means that part of the id was empty or never set.
   */
  private Integer siteId = null;
  private Integer btsId = null;
  private Integer trxId = null;
}
