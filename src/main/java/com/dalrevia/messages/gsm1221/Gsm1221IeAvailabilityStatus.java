/*
 * Holds a list of availability status code bytes and converts it to and from a TLV element: one
 * tag byte, a two-byte length, then one byte per status code. decode fills the array from a
 * buffer, and encode writes it into a new buffer sized by getLength. hasAvailabilityStatus
 * searches the array for one code. Every format other than TLV raises an exception.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * This class implements the Availability Status IE of TS 12.21.
 */

public class Gsm1221IeAvailabilityStatus implements IeInterface {

    /**
     * Status code bytes in wire order, set either by the array constructor or by decode.
     */
    private byte[] availabilityStatus;

    public final static byte STATUS_INTEST = 0x0;
    public final static byte STATUS_FAILED = 0x1;
    public final static byte STATUS_POWEROFF = 0x2;
    public final static byte STATUS_OFFLINE = 0x3;
    public final static byte STATUS_DEPENDENCY = 0x5;
    public final static byte STATUS_DEGRADED = 0x6;
    public final static byte STATUS_NOTINSTALLED = 0x7;

    public Gsm1221IeAvailabilityStatus() {
    }

    public Gsm1221IeAvailabilityStatus(byte[] availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    /**
     * Scans the array in order and returns true at the first byte equal to status. It returns
     * false when nothing matches, including for an empty array.
     */
    public boolean hasAvailabilityStatus(byte status) {
        for(int i = 0; i < availabilityStatus.length; i++) {
            if(availabilityStatus[i] == status) return true;
        }
        return false;
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {

        int length;

        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            // The tag byte is consumed even when it does not match, so a failed call leaves the
            // buffer one byte further on.
            if(buffer.get() == IEI_AVAILABILITY_STATUS) {
                // The length field gives the number of status bytes that follow; for example, 2
                // gives a two-element array.
                length = MsgUtils.shortToInt(buffer.getShort());
                availabilityStatus = new byte[length];
                for(int i = 0; i < availabilityStatus.length; i++) {
                    availabilityStatus[i] = buffer.get();
                }
            } else {
                throw new Exception("Not an Availability Status IE");
            }
        } else {
            throw new Exception("Format not supported");
        }

    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception {

        ByteBuffer buf;
        // getLength also rejects non-TLV formats, so a bad format throws before any allocation.
        int numBytes = getLength(format);

        buf = ByteBuffer.allocate(numBytes);
        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            buf.put(IEI_AVAILABILITY_STATUS);
            buf.putShort(MsgUtils.intToShort(availabilityStatus.length));
            for(int i = 0; i < availabilityStatus.length; i++) {
                buf.put(availabilityStatus[i]);
            }
            // flip sets the limit to the bytes written and the position to zero, so the caller
            // reads the element from its start.
            buf.flip();
        } else {
            throw new Exception("Format not supported");
        }

        return buf;

    }

    public int getLength(EnumIeFormat format) throws Exception {
        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            // Example: two status codes give 1 + 2 + 2 = 5 bytes.
            int length = 0x01 + // size of IEI field
                    0x02 + // size of Length field
                    availabilityStatus.length;
            return length;
        } else {
            throw new Exception("Format not supported");
        }
    }

    public String getName() {
        return "Gsm1221IeAvailabilityStatus";
    }

    public static final byte IEI_AVAILABILITY_STATUS = 0x07;

}
