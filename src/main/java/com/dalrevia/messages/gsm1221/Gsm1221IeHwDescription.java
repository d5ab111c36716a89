/*
 * Reads and writes a TV element that describes one piece of hardware. The element is a tag, four
 * length-prefixed null-terminated strings, then a length-prefixed block of embedded
 * tag-length-value items with optional identifiers and timestamps. decode first resets every field
 * through clearData, then fills the fields in wire order; it skips items with unrecognised tags
 * while counting their bytes in unknownEmbeddedIesLength. encode writes the strings and then each
 * non-null optional field in a fixed tag order, into a buffer sized by getLength, which relies on
 * getManDepInfoLength for the optional block. getDecodedLength adds the skipped bytes back, so a
 * caller can tell how many bytes decode consumed.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;
import com.dalrevia.utils.MacAddress;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class implements the HW Description IE of TS 12.21.
 * It contains the following information: equipment identifier,
 * equipment type, equipment version, location string
 * and manufacturer-dependent information.
 * The manufacturer-dependent information consists of a sequence of
 * Information Elements (IEs).
 */

public class Gsm1221IeHwDescription implements IeInterface {

    /**
     * The strings default to empty so getLength and encode work without decode, and each one is
     * written with a terminator byte.
     */
    private String equipmentId = "";
    private String equipmentType = "";
    private String equipmentVersion = "";
    private String location = "";
    /**
     * The optional embedded fields use null to mean absent, and an absent field is neither counted
     * nor written.
     */
    private MacAddress macAddress = null;
    private byte[] hwSwCompatibilityNumber = null;
    private byte[] manufacturerSerialNumber = null;
    private byte[] oemId = null;
    private Calendar dateAndTimeOfManufacture = null;
    private Calendar dateAndTimeOfCalibration = null;
    private byte[] factoryId = null;
    private byte[] factorySerialNumber = null;
    /**
     * Bytes of embedded items that decode skipped, with each item counted as its value length plus
     * 3 for its tag and length.
     */
    private int unknownEmbeddedIesLength = 0;

    public Gsm1221IeHwDescription() {
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {

        int length;

        // Resetting first makes fields missing from this input end up empty or null instead of
        // keeping values from an earlier decode.
        clearData();

        if(format == EnumIeFormat.IE_FORMAT_TV) {
            if(buffer.get() == IEI_HW_DESCRIPTION) {
                // The string length includes the terminator, so a value of 4 yields a 3-byte
                // string plus one skipped terminator byte. A value of 0 leaves the field empty and
                // reads nothing more.
                length = MsgUtils.shortToInt(buffer.getShort());
                if(length > 0) {
                    byte[] ba = new byte[length - 1];
                    buffer.get(ba);
                    buffer.get(); // read the '\0' termination character
                    // new String uses the platform default charset, the same one that getBytes
                    // uses in encode and getLength.
                    equipmentId = new String(ba);
                }
                length = MsgUtils.shortToInt(buffer.getShort());
                if(length > 0) {
                    byte[] ba = new byte[length - 1];
                    buffer.get(ba);
                    buffer.get(); // read the '\0' termination character
                    equipmentType = new String(ba);
                }
                length = MsgUtils.shortToInt(buffer.getShort());
                if(length > 0) {
                    byte[] ba = new byte[length - 1];
                    buffer.get(ba);
                    buffer.get(); // read the '\0' termination character
                    equipmentVersion = new String(ba);
                }
                length = MsgUtils.shortToInt(buffer.getShort());
                if(length > 0) {
                    byte[] ba = new byte[length - 1];
                    buffer.get(ba);
                    buffer.get(); // read the '\0' termination character
                    location = new String(ba);
                }
                // Length of the whole embedded block, not counting this two-byte field.
                length = MsgUtils.shortToInt(buffer.getShort());
                for(int lengthRemaining = length; lengthRemaining > 0;) {
                    byte embeddedTag = buffer.get();
                    int embeddedLength = MsgUtils.shortToInt(buffer.getShort());
                    // Each item uses 3 header bytes plus its value, and the loop ends once this
                    // remaining count reaches zero or drops below it.
                    lengthRemaining -= (3 + embeddedLength);
                    switch(embeddedTag) {
                        case IEI_IPA_MAC_ADDRESS:
                            // The MAC address value is read as a fixed 6 bytes.
                            byte[] b = new byte[6];
                            buffer.get(b);
                            macAddress = new MacAddress(b);
                            break;
                        case IEI_IPA_HW_SW_COMPATIBILITY_NUMBER:
                            hwSwCompatibilityNumber = new byte[embeddedLength];
                            buffer.get(hwSwCompatibilityNumber);
                            break;
                        case IEI_IPA_MANUFACTURER_SERIAL_NUMBER:
                            manufacturerSerialNumber = new byte[embeddedLength];
                            buffer.get(manufacturerSerialNumber);
                            break;
                        case IEI_IPA_OEM_ID:
                            oemId = new byte[embeddedLength];
                            buffer.get(oemId);
                            break;
                        case IEI_IPA_DATE_AND_TIME_OF_MANUFACTURE:
                            // The six timestamp bytes are year minus 1900, month starting at 1,
                            // day, hour, minute and second, set on a GMT+0 calendar. A month byte
                            // of 1 becomes Calendar month 0.
                            dateAndTimeOfManufacture = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
                            dateAndTimeOfManufacture.set(
                                MsgUtils.byteToInt(buffer.get()) + 1900,
                                MsgUtils.byteToInt(buffer.get()) - 1,
                                MsgUtils.byteToInt(buffer.get()),
                                MsgUtils.byteToInt(buffer.get()),
                                MsgUtils.byteToInt(buffer.get()),
                                MsgUtils.byteToInt(buffer.get()));
                            break;
                        case IEI_IPA_DATE_AND_TIME_OF_CALIBRATION:
                            dateAndTimeOfCalibration = Calendar.getInstance(TimeZone.getTimeZone("GMT+0"));
                            dateAndTimeOfCalibration.set(
                                MsgUtils.byteToInt(buffer.get()) + 1900,
                                MsgUtils.byteToInt(buffer.get()) - 1,
                                MsgUtils.byteToInt(buffer.get()),
                                MsgUtils.byteToInt(buffer.get()),
                                MsgUtils.byteToInt(buffer.get()),
                                MsgUtils.byteToInt(buffer.get()));
                            break;
                        case IEI_IPA_FACTORY_ID:
                            factoryId = new byte[embeddedLength];
                            buffer.get(factoryId);
                            break;
                        case IEI_IPA_FACTORY_SERIAL_NUMBER:
                            factorySerialNumber = new byte[embeddedLength];
                            buffer.get(factorySerialNumber);
                            break;
                        default:
                            // Unknown items are skipped byte by byte so the next tag is read from
                            // the correct position.
                            for(int i = 0; i < embeddedLength; i++) {
                                buffer.get();
                            }
                            // Example: an unknown item with 4 value bytes adds 7.
                            unknownEmbeddedIesLength += (embeddedLength + 3);
                            break;
                    }
                }
            } else {
                throw new Exception("Not a HW Description IE");
            }
        } else {
            throw new Exception("Format not supported");
        }

    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception {

        ByteBuffer buf;
        int numBytes;

        // unknown embedded IEs skipped by a previous decode() on this instance
        // are not encoded, so their length is cleared before encoding
        unknownEmbeddedIesLength = 0;

        numBytes = getLength(format);

        buf = ByteBuffer.allocate(numBytes);
        if(format == EnumIeFormat.IE_FORMAT_TV) {
            buf.put(IEI_HW_DESCRIPTION);
            encodeString(buf,equipmentId);
            encodeString(buf,equipmentType);
            encodeString(buf,equipmentVersion);
            encodeString(buf,location);
            // This block length is written before the items, and getManDepInfoLength counts the
            // same non-null fields that the calls below write, so the two stay equal.
            buf.putShort(MsgUtils.intToShort(getManDepInfoLength())); // length
            /* embedded IEs */
            encodeMacAddress(buf,IEI_IPA_MAC_ADDRESS,macAddress);
            // The optional items are written in this fixed tag order, whatever order they arrived
            // in during decode.
            encodeOctetArray(buf,IEI_IPA_HW_SW_COMPATIBILITY_NUMBER,hwSwCompatibilityNumber);
            encodeOctetArray(buf,IEI_IPA_MANUFACTURER_SERIAL_NUMBER,manufacturerSerialNumber);
            encodeOctetArray(buf,IEI_IPA_OEM_ID,oemId);
            encodeTimestamp(buf,IEI_IPA_DATE_AND_TIME_OF_MANUFACTURE,dateAndTimeOfManufacture);
            encodeTimestamp(buf,IEI_IPA_DATE_AND_TIME_OF_CALIBRATION,dateAndTimeOfCalibration);
            encodeOctetArray(buf,IEI_IPA_FACTORY_ID,factoryId);
            encodeOctetArray(buf,IEI_IPA_FACTORY_SERIAL_NUMBER,factorySerialNumber);

            buf.flip();
        } else {
            throw new Exception("Format not supported");
        }

        return buf;

    }

    /**
     * Writes the byte count plus 1 as the length, then the bytes, then a zero terminator. An empty
     * string gives a length of 1 and just the terminator.
     */
    private void encodeString(ByteBuffer buf, String string) {
        byte[] bytes = string.getBytes();
        buf.putShort(MsgUtils.intToShort(bytes.length + 1)); // length
        if(bytes.length > 0) {
            buf.put(bytes);
        }
        buf.put((byte)'\0'); // put termination char
    }

    /**
     * Writes nothing for a null address, matching getManDepInfoLength, which adds nothing for it.
     */
    private void encodeMacAddress(ByteBuffer buf, byte tag, MacAddress macAddress) {
        if (macAddress != null) {
            buf.put(tag);
            buf.putShort(MsgUtils.intToShort(6)); // length
            buf.put(macAddress.getAddress());
        }
    }

    /**
     * Writes nothing for a null array; otherwise it writes the tag, the array length and the array
     * bytes.
     */
    private void encodeOctetArray(ByteBuffer buf, byte tag, byte[] octets) {
        if (octets != null) {
            buf.put(tag);
            buf.putShort(MsgUtils.intToShort(octets.length)); // length
            buf.put(octets);
        }
    }

    /**
     * Reverses decode by writing year minus 1900 and the zero-based month plus 1, each narrowed to
     * one byte. The fields are read in the Calendar's own time zone, which decode sets to GMT+0.
     */
    private void encodeTimestamp(ByteBuffer buf, byte tag, Calendar timestamp) {
        if (timestamp != null) {
            buf.put(tag);
            buf.putShort(MsgUtils.intToShort(6)); // length
            buf.put((byte)(timestamp.get(Calendar.YEAR) - 1900));
            buf.put((byte)(timestamp.get(Calendar.MONTH) + 1));
            buf.put((byte)timestamp.get(Calendar.DAY_OF_MONTH));
            buf.put((byte)timestamp.get(Calendar.HOUR_OF_DAY));
            buf.put((byte)timestamp.get(Calendar.MINUTE));
            buf.put((byte)timestamp.get(Calendar.SECOND));
        }
    }

    public int getLength(EnumIeFormat format) throws Exception {
        if (format == EnumIeFormat.IE_FORMAT_TV) {
            // Example: with equipmentId "AB", the other strings empty and no optional fields, the
            // length is 1 + (2+2+1) + 3×(2+0+1) + 2 + 0 = 17.
            int length = 1 + // size of IEI field
                         2 + equipmentId.getBytes().length + 1 + // size of equipmentId Length field (2 octets) + string length + string termination character
                         2 + equipmentType.getBytes().length + 1 + // size of equipmentType Length field + string length + string termination character
                         2 + equipmentVersion.getBytes().length + 1 + // size of equipmentVersion Length field + string length + string termination character
                         2 + location.getBytes().length + 1 + // size of location Length field + string length + string termination character
                         2 + // size of Manufacturer Dependent Values Length field
                         getManDepInfoLength();
            return length;
        } else {
            throw new Exception("Format not supported");
        }
    }

    // this value differs from the one returned by getLength(EnumIeFormat.IE_FORMAT_TV)
    // because not all of the embedded IEs of this IE are decoded
    public int getDecodedLength(EnumIeFormat format) throws Exception {
        // Example: if decode skipped one unknown item with 4 value bytes, this returns getLength
        // plus 7.
        return getLength(format) + unknownEmbeddedIesLength;
    }

    // this does not include the Length field of the ManDepInfo IE
    private int getManDepInfoLength() {

        int length = 0;

        // The MAC address and both timestamps always take 9 bytes, while each array-valued item
        // takes 3 plus its array length.
        if(macAddress != null) {
            length += 9; // 1 (ieTag) + 2 (ieLength) + 6 (value)
        }
        if(hwSwCompatibilityNumber != null) {
            length += 3 + hwSwCompatibilityNumber.length; // 1 (ieTag) + 2 (ieLength) + sizeof(hwSwCompatibilityNumber)
        }
        if(manufacturerSerialNumber != null) {
            length += 3 + manufacturerSerialNumber.length; // 1 (ieTag) + 2 (ieLength) + sizeof(manufacturerSerialNumber)
        }
        if(oemId != null) {
            length += 3 + oemId.length; // 1 (ieTag) + 2 (ieLength) + sizeof(oemId)
        }
        if(dateAndTimeOfManufacture != null) {
            length += 9; // 1 (ieTag) + 2 (ieLength) + 6 (value)
        }
        if(dateAndTimeOfCalibration != null) {
            length += 9; // 1 (ieTag) + 2 (ieLength) + 6 (value)
        }
        if(factoryId != null) {
            length += 3 + factoryId.length; // 1 (ieTag) + 2 (ieLength) + sizeof(factoryId)
        }
        if(factorySerialNumber != null) {
            length += 3 + factorySerialNumber.length; // 1 (ieTag) + 2 (ieLength) + sizeof(factorySerialNumber)
        }

        return length;

    }

    /**
     * Restores the same defaults that the field initialisers give.
     */
    private void clearData() {
        equipmentId = "";
        equipmentType = "";
        equipmentVersion = "";
        location = "";
        macAddress = null;
        hwSwCompatibilityNumber = null;
        manufacturerSerialNumber = null;
        oemId = null;
        dateAndTimeOfManufacture = null;
        dateAndTimeOfCalibration = null;
        factoryId = null;
        factorySerialNumber = null;
        unknownEmbeddedIesLength = 0;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public String getEquipmentVersion() {
        return equipmentVersion;
    }

    public String getLocation() {
        return location;
    }

    public MacAddress getMacAddress() {
        return macAddress;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to it alter what encode later
     * writes.
     */
    public byte[] getHwSwCompatibilityNumber() {
        return hwSwCompatibilityNumber;
    }

    public byte[] getManufacturerSerialNumber() {
        return manufacturerSerialNumber;
    }

    public byte[] getOemId() {
        return oemId;
    }

    public Calendar getDateAndTimeOfManufacture() {
        return dateAndTimeOfManufacture;
    }

    public Calendar getDateAndTimeOfCalibration() {
        return dateAndTimeOfCalibration;
    }

    public byte[] getFactoryId() {
        return factoryId;
    }

    public byte[] getFactorySerialNumber() {
        return factorySerialNumber;
    }

    public String getName() {
        return "Gsm1221IeHwDescription";
    }

    public static final byte IEI_HW_DESCRIPTION = 0x17;
    private final static byte IEI_IPA_MAC_ADDRESS = 0x0B;
    private final static byte IEI_IPA_HW_SW_COMPATIBILITY_NUMBER = 0x0C;
    private final static byte IEI_IPA_MANUFACTURER_SERIAL_NUMBER = 0x0D;
    private final static byte IEI_IPA_OEM_ID = 0x0E;
    private final static byte IEI_IPA_DATE_AND_TIME_OF_MANUFACTURE = 0x0F;
    private final static byte IEI_IPA_DATE_AND_TIME_OF_CALIBRATION = 0x10;
    private final static byte IEI_IPA_FACTORY_ID = 0x18;
    private final static byte IEI_IPA_FACTORY_SERIAL_NUMBER = 0x19;
}
