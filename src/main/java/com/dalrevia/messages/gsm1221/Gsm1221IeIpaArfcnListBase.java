/*
 * Converts a set of ARFCNs to and from a TLV element made of a tag byte, a 2-byte length and
 * 16-bit words, whose top two bits mark a single ARFCN (00), a range start (01) or a range end
 * (10). The sorted set field is shared state: decode clears and refills it, while getLength and
 * encode walk it in ascending order with the same run detection. Encode sizes its buffer from
 * getLength before writing. Only TLV format is accepted, and subclasses supply the tag.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Base class for ARFCN list IEs.
 */
public abstract class Gsm1221IeIpaArfcnListBase implements IeInterface
{
    /**
     * Default constructor.
     */
    public Gsm1221IeIpaArfcnListBase()
    {
    }
    
    /**
     * Constructor to initialise the list of ARFCNs.
     */
    @SuppressWarnings("unchecked")
    public Gsm1221IeIpaArfcnListBase(SortedSet value)
    {
        // The set is kept by reference, not copied, so later changes by the caller change what is
        // encoded; a null set makes decode, encode and getLength throw NullPointerException.
        this.arfcnList = value;
    }

    public void decode(ByteBuffer byteBuffer, EnumIeFormat format)
            throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            byte tag = byteBuffer.get();
            if (tag != getTag())
                throw new Exception("Not a " + getName() + " IE");

            int len = MsgUtils.shortToInt(byteBuffer.getShort());
            // Cleared before reading so that decoding into a reused object does not merge with its
            // earlier content.
            arfcnList.clear();
            // Each word uses two bytes of the declared length, and the loop stops once fewer than
            // two remain.
            while (len >= 2) {
                len -= 2;
                int arfcn = MsgUtils.shortToInt(byteBuffer.getShort());
                // The top two bits select the word kind and the low ten bits hold the ARFCN; bits
                // 10 to 13 are ignored.
                switch (arfcn & 0xc000) {
                    case 0x0000:
                        arfcnList.add(new Short((short)(arfcn & 0x03ff)));
                        break;
                    case 0x4000:
                        // A range start must be followed by an end word within the declared
                        // length; for example 0x4005 then 0x8008 adds ARFCNs 5, 6, 7 and 8.
                        if (len >= 2) {
                            len -= 2;
                            int arfcn2 = MsgUtils.shortToInt(byteBuffer.getShort());
                            if ((arfcn2 & 0xc000) == 0x8000) {
                                // If the start exceeds the end, the loop adds nothing and no error
                                // is raised.
                                for (int i = arfcn & 0x03ff; i <= (arfcn2 & 0x03ff); ++i)
                                    arfcnList.add(new Short((short)(i & 0x03ff)));
                            }
                            else {
                                throw new Exception("Invalid ARFCN list format");
                            }
                        }
                        else {
                            throw new Exception("Invalid length");
                        }
                        break;
                    // An end word without a preceding start (top bits 10) and top bits 11 are both
                    // rejected here.
                    default:
                        throw new Exception("Invalid ARFCN list format");
                }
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
            byteBuffer.put(getTag());
            // The length field counts only the ARFCN words, so it is the total size minus the
            // 3-byte tag and length header.
            byteBuffer.putShort(MsgUtils.intToShort(nBytes - 3));
            //Traverse the list and find contiguous sequences
            int lastArfcn = -1;
            int seqLength = 0;
            // With lastArfcn at -1 and seqLength at 0, the first element either extends an empty
            // run (ARFCN 0) or starts a new run without flushing anything.
            for (Iterator i = arfcnList.iterator(); i.hasNext();) {
                Short arfcn = (Short)i.next();
                // An ARFCN exactly one above the previous one extends the run; anything else
                // closes the run. For example {3,4,5,9} gives the range 3..5 and then the single
                // 9, written as 0x4003, 0x8005, 0x0009.
                if (arfcn.shortValue() == lastArfcn + 1) {
                    ++seqLength;
                    ++lastArfcn;
                }
                else {
                    if (seqLength != 0) {
                        encodeRange(byteBuffer, seqLength, lastArfcn);
                    }
                    seqLength = 1;
                    lastArfcn = arfcn.shortValue();
                }
            }
            // Flushes the last run; seqLength is still 0 only for an empty set, which encodes as
            // the bare 3-byte header with length 0.
            if (seqLength != 0) {
                encodeRange(byteBuffer, seqLength, lastArfcn);
            }
            byteBuffer.flip();
        }
        else {
            throw new Exception("Format not supported");
        }

        return byteBuffer;
    }

    /**
     * A run of one becomes a single word with top bits 00. A longer run becomes a start word
     * 0x4000|first and an end word 0x8000|last, where first = lastArfcn - seqLength + 1; for
     * example a run of 3 ending at 5 gives 0x4003, 0x8005.
     */
    private void encodeRange(ByteBuffer byteBuffer, int seqLength, int lastArfcn)
    {
        if (seqLength == 1) {
            //Single ARFCN
            byteBuffer.putShort((short)lastArfcn);
        }
        else {
            //Adjacent set of ARFCNS [lastArfcn - seqLength + 1, lastArfcn]
            byteBuffer.putShort(MsgUtils.intToShort(0x4000 | (lastArfcn - seqLength + 1)));
            byteBuffer.putShort(MsgUtils.intToShort(0x8000 | lastArfcn));
        }
    }

    public int getLength(EnumIeFormat format)
            throws Exception
    {
        int len = 0;
        if (format == EnumIeFormat.IE_FORMAT_TLV) {
            // Repeats encode's run detection exactly, counting 2 bytes per single and 4 per range;
            // a change to one loop must be made to the other, or the buffer encode allocates will
            // not match what it writes.
            int seqLength = 0;
            int lastArfcn = -1;
            int nSeqBytes = 0;
            for (Iterator i = arfcnList.iterator(); i.hasNext();) {
                Short arfcn = (Short)i.next();
                if (arfcn.shortValue() == lastArfcn + 1) {
                    ++seqLength;
                    ++lastArfcn;
                }
                else {
                    if (seqLength != 0) {
                        if (seqLength == 1)
                            nSeqBytes += 2;
                        else
                            nSeqBytes += 4;
                    }
                    seqLength = 1;
                    lastArfcn = arfcn.shortValue();
                }
            }
            if (seqLength != 0) {
                if (seqLength == 1)
                    nSeqBytes += 2;
                else
                    nSeqBytes += 4;
            }
            // For example {3,4,5,9} gives one range (4 bytes), one single (2 bytes) and the 3-byte
            // header, for 9 bytes in total.
            len = nSeqBytes + 3;
        }
        else {
            throw new Exception("Format not supported");
        }

        return len;
    }
    
    protected abstract byte getTag();
    
    /**
     * Starts as an empty TreeSet so that a default-constructed element can be decoded into; encode
     * and getLength expect Short elements, iterated in ascending order.
     */
    private SortedSet arfcnList = new TreeSet();
}
