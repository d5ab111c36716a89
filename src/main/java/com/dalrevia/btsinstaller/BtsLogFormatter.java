package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.utils.IpAddress;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * A class to create a custom log format for BTS events
 */
public class BtsLogFormatter extends Formatter {

  public BtsLogFormatter() {
  }


  /**
   * Format a timestamp, and the message from the logRecord. Inject the BTS IP address, unit ID or MAC address if known
   * @param record LogRecord
   * @return String
   */
  @Override
  public String format(LogRecord record) {
    Date date = new Date(record.getMillis());   // Retrieve date/time
    // A new formatter per call, so no SimpleDateFormat instance is shared between logging threads.
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss  ");

    // Insert a BTS reference into the log message
    String id = "";
    Object params[] = record.getParameters();
    if (params != null) {
      if (params.length >= 1) {
        try {
          // Only records whose first parameter is a BtsConfiguration get an ID. Any other type is
          // ignored by the ClassCastException handler, leaving id empty.
          BtsConfiguration bts = (BtsConfiguration) params[0];
          try {
              IpAddress ipAddress = bts.getIpAddressToUse();

              // We know the IP address
              StringBuffer sb = new StringBuffer(ipAddress.toString());
              while (sb.length() < 18) {
                sb.append(' ');
              }
              id = sb.toString();
          } catch (Exception e) {
              // We don't know the IP address so use the unit ID, or the MAC if the unit ID is unset
              Gsm1221UnitId unitId = bts.getUnitId();
              Gsm1221UnitId zeroUnitId = new Gsm1221UnitId();
              zeroUnitId.parse("0/0/0");

              // A default-constructed unit ID and "0/0/0" both count as unset.
              if (unitId.equals(new Gsm1221UnitId()) || unitId.equals(zeroUnitId)) {
                // The MAC gets a single space and no padding to 18.
                id = bts.getMacAddress().toString() + ' ';
              } else {
                  // Pad the unit ID to 18 characters
                  StringBuffer sb = new StringBuffer(unitId.toString());
                  while (sb.length() < 18) {
                    sb.append(' ');
                  }
                  id = sb.toString();
              }
          }
        } catch (ClassCastException e) {
        }
      }
    }

    return formatter.format(date) + id + record.getMessage() + "\n";
  }
}
