/*
 * Decodes a TLV BCCH information element into fixed measurement fields, followed by up to four
 * optional lists whose presence is chosen by bits in the leading information-type word. Decode
 * reads in strict wire order and passes the shared buffer to nested decoders in V format for the
 * location area and the lists, so each must consume exactly its own bytes. getLength works from
 * the same type bits; before any decode the type is 0 and it gives 25. Encoding always throws, so
 * values are only read through the getters.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;
import com.dalrevia.messages.gsm0418.Gsm0418IeCellChannelDescription;
import com.dalrevia.messages.gsm0418.Gsm0418IeNeighbourCellDescription;
import com.dalrevia.messages.gsm0418.Gsm0418IeNeighbourCellDescription2;
import com.dalrevia.messages.gsm24008.Gsm24008IeLocationAreaIdentification;
import com.dalrevia.utils.BitBuffer;

import java.nio.ByteBuffer;

public class Gsm1221IeIpaBcchInformation implements IeInterface
{
    public void decode(ByteBuffer byteBuffer, EnumIeFormat format)
            throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byte tag = byteBuffer.get();
            if (tag != IEI_IPA_BCCH_INFORMATION)
                throw new Exception("Not a BCCH Information IE");
                
            // Length field is read but not checked
            MsgUtils.shortToInt(byteBuffer.getShort());
            
            // Read first because its bits decide which optional lists follow at the end.
            this.bcchInformationType = byteBuffer.getShort();
            
            // Two bytes are handed to BitBuffer, and frequency quality and ARFCN are read from
            // them as bit fields.
            byte[] freqFields = new byte[2];
            byteBuffer.get(freqFields);
            BitBuffer bitBuffer = new BitBuffer(freqFields);
            this.frequencyQuality = (byte)bitBuffer.get32(0, 6);
            this.arfcn = (short)bitBuffer.get32(6, 10);
            
            // Each value occupies a whole byte on the wire, but only the low 6 bits of rxlev and
            // the low 3 bits of rxqual are kept.
            this.rxlev = (byte)(byteBuffer.get() & 0x3f);
            this.rxqual = (byte)(byteBuffer.get() & 0x07);
            this.frequencyError = byteBuffer.getShort();
            this.frameOffset = byteBuffer.getShort();
            this.frameNumberOffset = byteBuffer.getInt();
            
            // Only the low 6 bits of the BSIC byte are kept.
            this.bsic = (byte)(byteBuffer.get() & 0x3f);
            
            // A fresh object decodes the location area in V format and advances the buffer past
            // its own bytes before the cell identity is read.
            this.lai = new Gsm24008IeLocationAreaIdentification();
            this.lai.decode(byteBuffer, EnumIeFormat.IE_FORMAT_V);
            
            this.cellIdentity = byteBuffer.getShort();
            
            // Reset to null so that a reused object does not keep lists from an earlier decode;
            // each getter returns null for a list whose bit is clear.
            this.baListSysInfo2 = null;
            this.baListSysInfo2bis = null;
            this.baListSysInfo2ter = null;
            this.caList = null;
            
            // Lists are read in the fixed order SYSINFO2, SYSINFO2BIS, SYSINFO2TER and cell
            // allocation, each only if its bit is set; for example a type word of 0x8001 reads the
            // SYSINFO2 and SYSINFO2BIS lists.
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2) != 0) {
                this.baListSysInfo2 = new Gsm0418IeNeighbourCellDescription();
                this.baListSysInfo2.decode(byteBuffer, EnumIeFormat.IE_FORMAT_V);
            }
                
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2BIS) != 0) {
                this.baListSysInfo2bis = new Gsm0418IeNeighbourCellDescription();
                this.baListSysInfo2bis.decode(byteBuffer, EnumIeFormat.IE_FORMAT_V);
            }
            
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2TER) != 0) {
                this.baListSysInfo2ter = new Gsm0418IeNeighbourCellDescription2();
                this.baListSysInfo2ter.decode(byteBuffer, EnumIeFormat.IE_FORMAT_V);
            }
            
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_CELL_ALLOCATION_LIST) != 0) {
                this.caList = new Gsm0418IeCellChannelDescription();
                this.caList.decode(byteBuffer, EnumIeFormat.IE_FORMAT_V);
            }
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format)
            throws Exception
    {
        throw new Exception("encode of Gsm1221IeIpaBcchInformation not implemented");
    }

    public int getLength(EnumIeFormat format)
            throws Exception
    {
        int len = 0;
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            // 25 bytes covers the header and the fixed fields, and each set list bit adds 16
            // bytes; for example a type word of 0x8001 gives 25 + 16 + 16 = 57.
            len = 25;
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2) != 0)
                len += 16;
                
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2BIS) != 0)
                len += 16;
                
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_SYSINFO2TER) != 0)
                len += 16;
                
            if ((this.bcchInformationType & Gsm1221IeIpaBcchInformationType.BCCH_INFO_CELL_ALLOCATION_LIST) != 0)
                len += 16;
        }
        else {
            throw new Exception("Format not supported");
        }
        
        return len;
    }

    public String getName()
    {
        return "Gsm1221IeIpaBcchInformation";
    }

    public short getBcchInformationType()
    {
        return this.bcchInformationType;
    }

    public byte getFrequencyQuality()
    {
        return this.frequencyQuality;
    }

    public short getArfcn()
    {
        return this.arfcn;
    }

    public byte getRxlev()
    {
        return this.rxlev;
    }

    public byte getRxqual()
    {
        return this.rxqual;
    }

    public short getFrequencyError()
    {
        return this.frequencyError;
    }

    public short getFrameOffset()
    {
        return this.frameOffset;
    }

    public int getFrameNumberOffset()
    {
        return this.frameNumberOffset;
    }

    public byte getBsic()
    {
        return this.bsic;
    }

    public Gsm24008IeLocationAreaIdentification getLai()
    {
        return this.lai;
    }

    public short getCellIdentity()
    {
        return this.cellIdentity;
    }

    public Gsm0418IeNeighbourCellDescription getBaListSysInfo2()
    {
        return this.baListSysInfo2;
    }

    public Gsm0418IeNeighbourCellDescription getBaListSysInfo2bis()
    {
        return this.baListSysInfo2bis;
    }

    public Gsm0418IeNeighbourCellDescription2 getBaListSysInfo2ter()
    {
        return this.baListSysInfo2ter;
    }

    public Gsm0418IeCellChannelDescription getCaList()
    {
        return this.caList;
    }

    /**
     * Set by decode and read by getLength; its bits are tested against the
     * Gsm1221IeIpaBcchInformationType constants.
     */
    private short bcchInformationType;
    private byte frequencyQuality;
    private short arfcn;
    private byte rxlev;
    private byte rxqual;
    private short frequencyError;
    private short frameOffset;
    private int frameNumberOffset;
    private byte bsic;
    private Gsm24008IeLocationAreaIdentification lai;
    private short cellIdentity;
    private Gsm0418IeNeighbourCellDescription baListSysInfo2;
    private Gsm0418IeNeighbourCellDescription baListSysInfo2bis;
    private Gsm0418IeNeighbourCellDescription2 baListSysInfo2ter;
    private Gsm0418IeCellChannelDescription caList;
    
    public static final byte IEI_IPA_BCCH_INFORMATION = 0x06;

}
