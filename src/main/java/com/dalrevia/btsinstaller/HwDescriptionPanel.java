/*
 * Shows one hardware-description element as read-only text in a Swing panel with the border title
 * "Hardware Description". The constructor calls initComponents, which lays out twelve label and
 * value rows. populateControls then copies each field of a Gsm1221IeHwDescription into its
 * control. Byte arrays pass through hexString or testString on the way, and Calendar values pass
 * through dateString. The private helpers keep no state; they only turn values into display
 * strings.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeHwDescription;
import com.dalrevia.utils.MacAddressField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * The only state is the child controls. Each populateControls call overwrites every value control,
 * so the same panel can be filled again to show a different element.
 */
public class HwDescriptionPanel extends JPanel
{
  private JLabel jLabel8;
  private JLabel jLabel4;
  private JLabel jLabel12;
  private JTextField ctrlHwSwCompatibilityNumber;
  private JTextField ctrlEquipmentType;
  private JLabel jLabel1;
  private JLabel jLabel3;
  private JTextField ctrlFactorySerialNumber;
  private JTextField ctrlEquipmentId;
  private JTextField ctrlDateAndTimeOfManufacture;
  private JLabel jLabel2;
  private JLabel jLabel9;
  private JLabel jLabel11;
  private JTextField ctrlEquipmentVersion;
  private JTextField ctrlOemId;
  private JLabel jLabel7;
  private JTextField ctrlDateAndTimeOfCalibration;
  /**
   * Unlike the text fields, this control takes the raw MAC value through setMacAddress and does
   * its own formatting.
   */
  private MacAddressField ctrlMacAddress;
  private JTextField ctrlManufacturerSerialNumber;
  private JTextField ctrlLocation;
  private JLabel jLabel6;
  private JTextField ctrlFactoryId;
  private JLabel jLabel10;
  private JLabel jLabel5;

  /**
   * All controls exist and are placed once this returns, so populateControls may be called
   * straight after construction.
   */
  public HwDescriptionPanel()
  {
    this.initComponents();
  }

  /**
   * Fills the controls from ie, which must not be null because every getter is called on it. Plain
   * string fields go in unchanged and the MAC address goes to MacAddressField. The manufacturer
   * serial number is shown as text or as hex, as testString decides. The other byte-array fields
   * are always hex, and both Calendar fields go through dateString, so a null array or date shows
   * as an empty field.
   */
  public boolean populateControls(Gsm1221IeHwDescription ie)
  {
    // Nothing below changes ok, so the method returns true whenever it finishes without throwing.
    boolean ok = true;

    ctrlEquipmentId.setText(ie.getEquipmentId());
    ctrlEquipmentType.setText(ie.getEquipmentType());
    ctrlEquipmentVersion.setText(ie.getEquipmentVersion());
    ctrlLocation.setText(ie.getLocation());
    ctrlMacAddress.setMacAddress(ie.getMacAddress());
    ctrlHwSwCompatibilityNumber.setText(hexString(ie.getHwSwCompatibilityNumber()));
    // testString calls octets.length without a null check, unlike hexString, so this getter must
    // return an array.
    ctrlManufacturerSerialNumber.setText(testString(ie.getManufacturerSerialNumber()));
    ctrlOemId.setText(hexString(ie.getOemId()));
    ctrlDateAndTimeOfManufacture.setText(dateString(ie.getDateAndTimeOfManufacture()));
    ctrlDateAndTimeOfCalibration.setText(dateString(ie.getDateAndTimeOfCalibration()));
    ctrlFactoryId.setText(hexString(ie.getFactoryId()));
    ctrlFactorySerialNumber.setText(hexString(ie.getFactorySerialNumber()));

    return ok;
  }

  /**
   * Turns each byte into two uppercase hex digits, most significant nibble first, with no
   * separators. A null array gives the empty string, as does an empty one. Example: {0x0A, 0xFF}
   * gives "0AFF".
   */
  private String hexString(byte [] octets)
  {
    String result = "";

    if (octets != null)
    {
      // The capacity is sized exactly, at two characters per byte.
      StringBuffer sb = new StringBuffer(octets.length * 2);

      for (int i = 0; i < octets.length; i++)
      {
        // The byte is widened to int with sign extension, so the mask is needed before the shift.
        // Example: 0xA7 (-89 as a byte) & 0xF0 gives 0xA0, and >>> 4 gives 10, which is 'A'. The
        // low nibble 7 then gives '7'.
        sb.append(hexChar((octets[i] & 0xF0) >>> 4));
        sb.append(hexChar(octets[i] & 0x0F));
      }

      result = sb.toString();
    }
    
    return result;
  }

  /**
   * Expects n in 0..15, which hexString guarantees by masking. 0..9 map to '0'..'9' and 10..15 map
   * to 'A'..'F'; for example, 12 gives 'A' + 2 = 'C'.
   */
  private char hexChar(int n)
  {
    char result;

    if (n <= 9)
      result = (char) ('0' + n);
    else
      result = (char) ('A' + n - 10);

    return result;
  }

  /**
   * Treats the bytes as a zero-terminated ASCII string only when the last byte is 0 and every
   * earlier byte is in 0..127. Otherwise the bytes are shown as hex. Example: {0x41, 0x42, 0x00}
   * gives "AB", {0x41, 0x42} gives "4142", and {0x00} gives "".
   */
  private String testString(byte [] octets)
  {
    // An empty array fails this test, falls through to hexString and shows as "". The length check
    // also keeps octets.length-1 from indexing -1.
    boolean isAscii = octets.length >= 1 && octets[octets.length-1] == 0;
    String result;

    if (isAscii)
    {
      for (int i = 0; i < octets.length - 1; i++)
      {
        // Java bytes are signed, so the < 0 test is what rejects 0x80..0xFF. The last byte, the
        // terminator, is excluded by the loop bound. A zero byte before it passes the check and
        // stays in the text.
        if (octets[i] < 0 || octets[i] > 127)
        {
          isAscii = false;
          break;
        }
      }
    }
    if (isAscii)
      result = new String(octets, 0, octets.length - 1);
    else
      result = hexString(octets);

    return result;
  }

  /**
   * Formats the calendar's instant as "yyyy/MM/dd HH:mm:ss" with a 24-hour clock. Null gives the
   * empty string.
   */
  private String dateString(Calendar date)
  {
    String result = "";

    if (date != null)
    {
      // A new formatter per call means no formatter state is shared between calls.
      SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

      // TimeZone.getTimeZone returns GMT for an ID it cannot parse. Either way the time is shown
      // in GMT, not in the machine's local zone.
      formatter.setTimeZone(TimeZone.getTimeZone("GMT:00"));
      result = formatter.format(date.getTime());
    }
    return result;
  }

  /**
   * Builds a two-column grid. Column 0 holds right-aligned (EAST) captions and column 1 holds
   * left-aligned (WEST) value controls, rows 0 to 11, each cell with a 2-pixel inset. Row 4 is the
   * MAC address field, which is added last.
   */
  private void initComponents()//GEN-BEGIN:initComponents
  {
    jLabel1 = new JLabel();
    ctrlEquipmentId = new JTextField();
    ctrlEquipmentType = new JTextField();
    ctrlEquipmentVersion = new JTextField();
    ctrlLocation = new JTextField();
    ctrlHwSwCompatibilityNumber = new JTextField();
    ctrlManufacturerSerialNumber = new JTextField();
    ctrlOemId = new JTextField();
    ctrlDateAndTimeOfManufacture = new JTextField();
    ctrlDateAndTimeOfCalibration = new JTextField();
    ctrlFactoryId = new JTextField();
    ctrlFactorySerialNumber = new JTextField();
    jLabel2 = new JLabel();
    jLabel3 = new JLabel();
    jLabel4 = new JLabel();
    jLabel5 = new JLabel();
    jLabel6 = new JLabel();
    jLabel7 = new JLabel();
    jLabel8 = new JLabel();
    jLabel9 = new JLabel();
    jLabel10 = new JLabel();
    jLabel11 = new JLabel();
    jLabel12 = new JLabel();
    ctrlMacAddress = new MacAddressField();

    this.setLayout(new GridBagLayout());

    this.setBorder(new TitledBorder("Hardware Description"));

    jLabel1.setText("Equipment Id:");
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();

    gridBagConstraints1.gridx = 0;
    gridBagConstraints1.gridy = 0;
    gridBagConstraints1.anchor = GridBagConstraints.EAST;
    gridBagConstraints1.insets = new Insets(2,2,2,2);
    this.add(jLabel1, gridBagConstraints1);

    // Every text field follows this pattern: not editable, with minimum and preferred size both
    // 200x20, so all value columns line up at the same width.
    ctrlEquipmentId.setEditable(false);

    ctrlEquipmentId.setMinimumSize(new Dimension(200,20));

    ctrlEquipmentId.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints26 = new GridBagConstraints();

    gridBagConstraints26.gridx = 1;
    gridBagConstraints26.gridy = 0;
    gridBagConstraints26.anchor = GridBagConstraints.WEST;
    gridBagConstraints26.insets = new Insets(2,2,2,2);
    this.add(ctrlEquipmentId, gridBagConstraints26);

    ctrlEquipmentType.setEditable(false);

    ctrlEquipmentType.setMinimumSize(new Dimension(200,20));

    ctrlEquipmentType.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints4 = new GridBagConstraints();

    gridBagConstraints4.gridx = 1;
    gridBagConstraints4.gridy = 1;
    gridBagConstraints4.anchor = GridBagConstraints.WEST;
    gridBagConstraints4.insets = new Insets(2,2,2,2);
    this.add(ctrlEquipmentType, gridBagConstraints4);

    ctrlEquipmentVersion.setEditable(false);

    ctrlEquipmentVersion.setMinimumSize(new Dimension(200,20));

    ctrlEquipmentVersion.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints3 = new GridBagConstraints();

    gridBagConstraints3.gridx = 1;
    gridBagConstraints3.gridy = 2;
    gridBagConstraints3.anchor = GridBagConstraints.WEST;
    gridBagConstraints3.insets = new Insets(2,2,2,2);
    this.add(ctrlEquipmentVersion, gridBagConstraints3);

    ctrlLocation.setEditable(false);

    ctrlLocation.setMinimumSize(new Dimension(200,20));

    ctrlLocation.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints12 = new GridBagConstraints();

    gridBagConstraints12.gridx = 1;
    gridBagConstraints12.gridy = 3;
    gridBagConstraints12.anchor = GridBagConstraints.WEST;
    gridBagConstraints12.insets = new Insets(2,2,2,2);
    this.add(ctrlLocation, gridBagConstraints12);

    ctrlHwSwCompatibilityNumber.setEditable(false);

    ctrlHwSwCompatibilityNumber.setMinimumSize(new Dimension(200,20));

    ctrlHwSwCompatibilityNumber.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints2 = new GridBagConstraints();

    gridBagConstraints2.gridx = 1;
    // Row 4 is skipped here; ctrlMacAddress fills it at the end of this method.
    gridBagConstraints2.gridy = 5;
    gridBagConstraints2.anchor = GridBagConstraints.WEST;
    gridBagConstraints2.insets = new Insets(2,2,2,2);
    this.add(ctrlHwSwCompatibilityNumber, gridBagConstraints2);

    ctrlManufacturerSerialNumber.setEditable(false);

    ctrlManufacturerSerialNumber.setMinimumSize(new Dimension(200,20));

    ctrlManufacturerSerialNumber.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints11 = new GridBagConstraints();

    gridBagConstraints11.gridx = 1;
    gridBagConstraints11.gridy = 6;
    gridBagConstraints11.anchor = GridBagConstraints.WEST;
    gridBagConstraints11.insets = new Insets(2,2,2,2);
    this.add(ctrlManufacturerSerialNumber, gridBagConstraints11);

    ctrlOemId.setEditable(false);

    ctrlOemId.setMinimumSize(new Dimension(200,20));

    ctrlOemId.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints13 = new GridBagConstraints();

    gridBagConstraints13.gridx = 1;
    gridBagConstraints13.gridy = 7;
    gridBagConstraints13.anchor = GridBagConstraints.WEST;
    gridBagConstraints13.insets = new Insets(2,2,2,2);
    this.add(ctrlOemId, gridBagConstraints13);

    ctrlDateAndTimeOfManufacture.setEditable(false);

    ctrlDateAndTimeOfManufacture.setMinimumSize(new Dimension(200,20));

    ctrlDateAndTimeOfManufacture.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints27 = new GridBagConstraints();

    gridBagConstraints27.gridx = 1;
    gridBagConstraints27.gridy = 8;
    gridBagConstraints27.anchor = GridBagConstraints.WEST;
    gridBagConstraints27.insets = new Insets(2,2,2,2);
    this.add(ctrlDateAndTimeOfManufacture, gridBagConstraints27);

    ctrlDateAndTimeOfCalibration.setEditable(false);

    ctrlDateAndTimeOfCalibration.setMinimumSize(new Dimension(200,20));

    ctrlDateAndTimeOfCalibration.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints7 = new GridBagConstraints();

    gridBagConstraints7.gridx = 1;
    gridBagConstraints7.gridy = 9;
    gridBagConstraints7.anchor = GridBagConstraints.WEST;
    gridBagConstraints7.insets = new Insets(2,2,2,2);
    this.add(ctrlDateAndTimeOfCalibration, gridBagConstraints7);

    ctrlFactoryId.setEditable(false);

    ctrlFactoryId.setMinimumSize(new Dimension(200,20));

    ctrlFactoryId.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints6 = new GridBagConstraints();

    gridBagConstraints6.gridx = 1;
    gridBagConstraints6.gridy = 10;
    gridBagConstraints6.anchor = GridBagConstraints.WEST;
    gridBagConstraints6.insets = new Insets(2,2,2,2);
    this.add(ctrlFactoryId, gridBagConstraints6);

    ctrlFactorySerialNumber.setEditable(false);

    ctrlFactorySerialNumber.setMinimumSize(new Dimension(200,20));

    ctrlFactorySerialNumber.setPreferredSize(new Dimension(200,20));

    GridBagConstraints gridBagConstraints10 = new GridBagConstraints();

    gridBagConstraints10.gridx = 1;
    gridBagConstraints10.gridy = 11;
    gridBagConstraints10.anchor = GridBagConstraints.WEST;
    gridBagConstraints10.insets = new Insets(2,2,2,2);
    this.add(ctrlFactorySerialNumber, gridBagConstraints10);

    jLabel2.setText("Equipment Type:");
    GridBagConstraints gridBagConstraints16 = new GridBagConstraints();

    gridBagConstraints16.gridx = 0;
    gridBagConstraints16.gridy = 1;
    gridBagConstraints16.anchor = GridBagConstraints.EAST;
    gridBagConstraints16.insets = new Insets(2,2,2,2);
    this.add(jLabel2, gridBagConstraints16);

    jLabel3.setText("Equipment Version:");
    GridBagConstraints gridBagConstraints17 = new GridBagConstraints();

    gridBagConstraints17.gridx = 0;
    gridBagConstraints17.gridy = 2;
    gridBagConstraints17.anchor = GridBagConstraints.EAST;
    gridBagConstraints17.insets = new Insets(2,2,2,2);
    this.add(jLabel3, gridBagConstraints17);

    jLabel4.setText("Location:");
    GridBagConstraints gridBagConstraints18 = new GridBagConstraints();

    gridBagConstraints18.gridx = 0;
    gridBagConstraints18.gridy = 3;
    gridBagConstraints18.anchor = GridBagConstraints.EAST;
    gridBagConstraints18.insets = new Insets(2,2,2,2);
    this.add(jLabel4, gridBagConstraints18);

    jLabel5.setText("MAC Address:");
    GridBagConstraints gridBagConstraints19 = new GridBagConstraints();

    gridBagConstraints19.gridx = 0;
    gridBagConstraints19.gridy = 4;
    gridBagConstraints19.anchor = GridBagConstraints.EAST;
    gridBagConstraints19.insets = new Insets(2,2,2,2);
    this.add(jLabel5, gridBagConstraints19);

    jLabel6.setText("HW/SW Compatibility Number:");
    GridBagConstraints gridBagConstraints20 = new GridBagConstraints();

    gridBagConstraints20.gridx = 0;
    gridBagConstraints20.gridy = 5;
    gridBagConstraints20.anchor = GridBagConstraints.EAST;
    gridBagConstraints20.insets = new Insets(2,2,2,2);
    this.add(jLabel6, gridBagConstraints20);

    jLabel7.setText("Manufacturer Serial Number:");
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();

    gridBagConstraints5.gridx = 0;
    gridBagConstraints5.gridy = 6;
    gridBagConstraints5.anchor = GridBagConstraints.EAST;
    gridBagConstraints5.insets = new Insets(2,2,2,2);
    this.add(jLabel7, gridBagConstraints5);

    jLabel8.setText("OEM Id:");
    GridBagConstraints gridBagConstraints23 = new GridBagConstraints();

    gridBagConstraints23.gridx = 0;
    gridBagConstraints23.gridy = 7;
    gridBagConstraints23.anchor = GridBagConstraints.EAST;
    gridBagConstraints23.insets = new Insets(2,2,2,2);
    this.add(jLabel8, gridBagConstraints23);

    jLabel9.setText("Date and Time of Manufacture:");
    GridBagConstraints gridBagConstraints8 = new GridBagConstraints();

    gridBagConstraints8.gridx = 0;
    gridBagConstraints8.gridy = 8;
    gridBagConstraints8.anchor = GridBagConstraints.EAST;
    gridBagConstraints8.insets = new Insets(2,2,2,2);
    this.add(jLabel9, gridBagConstraints8);

    // This caption and the calibration caption are added out of row order. The gridy value, not
    // the order of add calls, decides where each one appears.
    jLabel10.setText("Factory Id:");
    GridBagConstraints gridBagConstraints21 = new GridBagConstraints();

    gridBagConstraints21.gridx = 0;
    gridBagConstraints21.gridy = 10;
    gridBagConstraints21.anchor = GridBagConstraints.EAST;
    gridBagConstraints21.insets = new Insets(2,2,2,2);
    this.add(jLabel10, gridBagConstraints21);

    jLabel11.setText("Date and Time of Calibration:");
    GridBagConstraints gridBagConstraints9 = new GridBagConstraints();

    gridBagConstraints9.gridx = 0;
    gridBagConstraints9.gridy = 9;
    gridBagConstraints9.anchor = GridBagConstraints.EAST;
    gridBagConstraints9.insets = new Insets(2,2,2,2);
    this.add(jLabel11, gridBagConstraints9);

    jLabel12.setText("Factory Serial Number:");
    GridBagConstraints gridBagConstraints22 = new GridBagConstraints();

    gridBagConstraints22.gridx = 0;
    gridBagConstraints22.gridy = 11;
    gridBagConstraints22.anchor = GridBagConstraints.EAST;
    gridBagConstraints22.insets = new Insets(2,2,2,2);
    this.add(jLabel12, gridBagConstraints22);

    // The MAC control is disabled rather than set non-editable like the text fields, which also
    // greys it out.
    ctrlMacAddress.setEnabled(false);

    GridBagConstraints gridBagConstraints24 = new GridBagConstraints();

    gridBagConstraints24.gridx = 1;
    gridBagConstraints24.gridy = 4;
    gridBagConstraints24.anchor = GridBagConstraints.WEST;
    gridBagConstraints24.insets = new Insets(2,2,2,2);
    this.add(ctrlMacAddress, gridBagConstraints24);

  }//GEN-END:initComponents
}
