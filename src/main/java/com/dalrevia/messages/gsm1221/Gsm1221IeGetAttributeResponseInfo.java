/*
 * Holds the attribute tags that were not reported and converts them to and from a TLV element. Its
 * value is a one-byte count followed by one tag byte per attribute. decode rebuilds the collection
 * as Byte objects, and encode writes the count and then the tags into a buffer sized by getLength.
 * The getter returns the stored collection itself. Every format other than TLV throws.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class implements the Get Attribute Response Info IE of TS 12.21.
 * It contains the "Not Reported Attributes" field that is a 1 byte field
 * containing the number of attributes not reported followed by the different
 * tag identifiers of the attributes (of 1 byte each).
 */

public class Gsm1221IeGetAttributeResponseInfo implements IeInterface {

    /**
     * Elements must be Byte objects, because encode casts each one to Byte.
     */
    private Collection notReportedAttributes;

    public Gsm1221IeGetAttributeResponseInfo() {
        // Starts empty so that getLength and encode work before any decode, giving a 4-byte
        // element with a count of 0.
        notReportedAttributes = new Vector();
    }

    public Gsm1221IeGetAttributeResponseInfo(Collection notReportedAttributes) {
        this.notReportedAttributes = notReportedAttributes;
    }

    public Collection getNotReportedAttributes() {
        return notReportedAttributes;
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {

        int length;
        byte count;

        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            if(buffer.get() == IEI_GET_ATTRIBUTE_RESPONSE_INFO) {
                length = MsgUtils.shortToInt(buffer.getShort());
                // A zero length leaves the collection as it was. Otherwise, the count byte decides
                // how many tags are read, and the length field does not.
                if(length > 0) {
                    count = buffer.get();
                    // A new Vector replaces the old collection, so a collection obtained earlier
                    // from getNotReportedAttributes no longer reflects the decoded data.
                    notReportedAttributes = new Vector();
                    // Masking with 0xFF treats the count as unsigned, so 0xFF reads 255 tags and
                    // does not give a negative loop bound.
                    for(int i = 0; i < (count & 0xFF); i++) {
                        notReportedAttributes.add(new Byte(buffer.get()));
                    }
                }
            } else {
                throw new Exception("Not a Get Attribute Response Info IE");
            }
        } else {
            throw new Exception("Format not supported");
        }

    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception {

        ByteBuffer buf;
        int numBytes = getLength(format);

        buf = ByteBuffer.allocate(numBytes);
        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            buf.put(IEI_GET_ATTRIBUTE_RESPONSE_INFO); // tag
            byte count = (byte) notReportedAttributes.size();
            // The length covers the count byte plus the tags; for example, three tags give 4.
            buf.putShort(MsgUtils.intToShort(notReportedAttributes.size() + 1)); // length
            buf.put(count);
            for(Iterator i = notReportedAttributes.iterator();i.hasNext();) {
                Byte tag = (Byte) i.next();
                buf.put(tag.byteValue());
            }
            buf.flip();
        } else {
            throw new Exception("Format not supported");
        }

        return buf;

    }

    public int getLength(EnumIeFormat format) throws Exception {
        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            // Example: three tags give 1 + 2 + 1 + 3 = 7 bytes.
            int length = 1 + // size of IEI field
                         2 + // size of Length field
                         1 + // size of Number field
                         notReportedAttributes.size();
            return length;
        } else {
            throw new Exception("Format not supported");
        }
    }

    public String getName() {
        return "Gsm1221IeGetAttributeResponseInfo";
    }

    public static final byte IEI_GET_ATTRIBUTE_RESPONSE_INFO  = MsgUtils.intToByte(0x44);
}
