package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * This class implements the HW Configuration IE of TS 12.21.
 * This IE contains a sequence of HW description IEs.
 */

public class Gsm1221IeHwConfiguration implements IeInterface {

    Vector hwDescriptionList = new Vector();

    public Gsm1221IeHwConfiguration() {
    }

    /**
     * Add this HW Description IE to the HW Configuration IE
     * @param hwDescription the HW Description IE to add
     */
    public void addHwDescription(Gsm1221IeHwDescription hwDescription) {
        hwDescriptionList.add(hwDescription);
    }

    /**
     * Return a collection of the HW description IEs in this HW Configuration IE
     * @return the collection of HW Description IEs
     */
    public Collection getHwDescriptions() {
        return hwDescriptionList;
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {

        int length;

        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            if(buffer.get() == IEI_HW_CONFIGURATION) {
                length = MsgUtils.shortToInt(buffer.getShort());
                while(length > 0) {
                    Gsm1221IeHwDescription hwDescription = new Gsm1221IeHwDescription();
                    hwDescription.decode(buffer, EnumIeFormat.IE_FORMAT_TV);
                    addHwDescription(hwDescription);
                    length -= hwDescription.getDecodedLength(EnumIeFormat.IE_FORMAT_TV);
                }
            } else {
                throw new Exception("Not a HW Configuration IE");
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
            buf.put(IEI_HW_CONFIGURATION); // tag
            buf.putShort(MsgUtils.intToShort(getLength(format) - 3)); // length
            for(Iterator i = hwDescriptionList.iterator();i.hasNext();) {
                Gsm1221IeHwDescription embeddedIe = (Gsm1221IeHwDescription) i.next();
                ByteBuffer embeddedBuffer = embeddedIe.encode(EnumIeFormat.IE_FORMAT_TV);
                buf.put(embeddedBuffer);
            }
            buf.flip();
        } else {
            throw new Exception("Format not supported");
        }

        return buf;

    }

    public int getLength(EnumIeFormat format) throws Exception {
        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            int length = 1 + // size of IEI field
                         2;  // size of Length field
            for(Iterator i = hwDescriptionList.iterator();i.hasNext();) {
                Gsm1221IeHwDescription embeddedIe = (Gsm1221IeHwDescription) i.next();
                length += embeddedIe.getLength(EnumIeFormat.IE_FORMAT_TV);
            }
            return length;
        } else {
            throw new Exception("Format not supported");
        }
    }

    public String getName() {
        return "Gsm1221IeHwConfiguration";
    }

    public static final byte IEI_HW_CONFIGURATION = 0x16;
}
