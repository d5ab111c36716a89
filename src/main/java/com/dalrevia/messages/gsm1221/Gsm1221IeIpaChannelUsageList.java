/*
 * Keeps a sorted map from ARFCN to ChannelUsage entries and converts it to and from a TLV element
 * of 16-bit words. Each word packs a 6-bit RXLEV above a 10-bit ARFCN. Decode replaces the map
 * with a fresh TreeMap before filling it. Encode sizes its buffer through getLength at two bytes
 * per entry and writes the entries in map order.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Information Element holding the RXLEV of each ARFCN, keyed by ARFCN.
 **/
public class Gsm1221IeIpaChannelUsageList implements IeInterface
{
    public Gsm1221IeIpaChannelUsageList()
    {
        putChannelUsageList(new TreeMap());
    }
    
    public String getName()
    {
        return "Gsm1221IeIpaChannelUsageList";
    }

    public void decode(ByteBuffer byteBuffer, EnumIeFormat format)
            throws Exception
    {
        // The map is replaced before the format and tag checks, so a failed decode leaves an empty
        // map, not the old one.
        putChannelUsageList(new TreeMap());
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byte tag = byteBuffer.get();
            if (tag != IEI_IPA_CHANNEL_USAGE_LIST)
                throw new Exception("Not a Frequency Error List IE");
                
            int len = MsgUtils.shortToInt(byteBuffer.getShort());
            int remaining = len;
            // An odd length fails on its last byte; for example length 5 reads two entries and
            // then throws with 1 byte remaining.
            while (remaining > 0) {
                if (remaining < 2)
                    throw new Exception("Length invalid for Channel Usage List: " + len);

                ChannelUsage entry = new ChannelUsage();
                    
                short temp = byteBuffer.getShort();
                // Bits 10 to 15 give RXLEV and bits 0 to 9 give the ARFCN; for example 0x2C7B
                // gives RXLEV 11 and ARFCN 123.
                entry.rxlev = (byte)((temp >> 10) & 0x3f);
                entry.arfcn = (short)(temp & 0x3ff);
                // Keyed by ARFCN, so a repeated ARFCN keeps only the last entry read and is
                // encoded once.
                this.map.put(new Short(entry.arfcn), entry);
                remaining -= 2;
            }
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format)
            throws Exception
    {
        int nBytes = getLength(format);
        ByteBuffer byteBuffer = ByteBuffer.allocate(nBytes);
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byteBuffer.put(IEI_IPA_CHANNEL_USAGE_LIST);
            byteBuffer.putShort(MsgUtils.intToShort(nBytes - 3));
            // Values must be ChannelUsage objects, and they are written in the map's key order.
            for (Iterator i = this.map.values().iterator(); i.hasNext();) {
                ChannelUsage e = (ChannelUsage)i.next();
                // Packing reverses decode, but neither field is masked first, so RXLEV must stay
                // within 0-63 and the ARFCN within 0-1023 to round-trip.
                byteBuffer.putShort((short)((e.rxlev << 10) | e.arfcn));
            }
            byteBuffer.flip();
        }
        else {
            throw new Exception("Format not supported");
        }

        return byteBuffer;
    }

    public int getLength(EnumIeFormat format)
            throws Exception
    {
        int len = 0;
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            // For example three entries give 3 + 2 × 3 = 9 bytes.
            len = 3 + 2 * this.map.size();
        }
        else {
            throw new Exception("Format not supported");
        }
        
        return len;
    }
    
    /**
     * Holder for one decoded word, with public fields that decode sets directly.
     */
    public static class ChannelUsage 
    {
        public byte rxlev;
        public short arfcn;
    }
    
    /**
     * The map is stored by reference, and decode swaps in a new one, so a caller holding the old
     * map will not see decoded entries.
     */
    public void putChannelUsageList(SortedMap value)
    {
        this.map = value;
    }
    
    public SortedMap getChannelUsageList()
    {
        return this.map;
    }

    private SortedMap map;

    public static final byte IEI_IPA_CHANNEL_USAGE_LIST = 0x04;
}
