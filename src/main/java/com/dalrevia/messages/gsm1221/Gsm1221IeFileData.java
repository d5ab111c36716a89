/*
 * Carries a block of file content as a TLV element: tag byte, two-byte length, then the raw bytes.
 * decode replaces the content from a buffer, and encode writes it into a buffer sized by
 * getLength. The getter and setter expose the same array the class stores. A null array and an
 * empty array both encode as length 0 with no payload.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * This class implements the File Data IE of TS 12.21. It contains the content of the file that needs to be downloaded.
 */

public class Gsm1221IeFileData implements IeInterface {

    /**
     * Null means no content, and getLength and encode treat null as zero bytes.
     */
    private byte[] fileData = null;

    public Gsm1221IeFileData() {
    }

    public Gsm1221IeFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {

        int length;

        if(format == EnumIeFormat.IE_FORMAT_TLV) {
            if(buffer.get() == IEI_FILE_DATA) {
                length = MsgUtils.shortToInt(buffer.getShort());
                // A zero length skips allocation, so the array held before the call is kept and
                // not replaced by an empty one.
                if (length > 0) {
                    fileData = new byte[length];
                    // The bulk get reads exactly length bytes into the new array.
                    buffer.get(fileData);
                }
            } else {
                throw new Exception("Not a File Data IE");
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
            buf.put(IEI_FILE_DATA); // tag
            // Null is encoded the same way as an empty array: a length of 0 and no payload bytes.
            if (fileData != null) {
                buf.putShort(MsgUtils.intToShort(fileData.length)); // length
                if(fileData.length > 0)
                    buf.put(fileData);
            } else {
                buf.putShort((short)0);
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
                         2 + // size of Length field
                         (fileData != null ? fileData.length : 0);
            return length;
        } else {
            throw new Exception("Format not supported");
        }
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public String getName() {
        return "Gsm1221IeFileData";
    }

    /**
     * Built with MsgUtils.intToByte because 0x90 is above the signed byte range of a plain Java
     * literal.
     */
    public static final byte IEI_FILE_DATA = MsgUtils.intToByte(0x90);
}
