/*
 * Decodes a test report TLV element made of a one-byte result code followed by nested TLV
 * elements, each handed to its own IE class chosen by its tag. decode keeps a running count of
 * body bytes and subtracts each nested element's getLength after decoding it, so the loop relies
 * on those classes reporting the size they consumed. getLength adds up whichever nested elements
 * are held. encode is not supported, so instances only carry the results of decode.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class Gsm1221IeIpaTestReportInfo implements IeInterface
{
   /********************************************************************* 
    * Public methods
    *********************************************************************/
    public void decode(ByteBuffer stream, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            // A mismatched first byte ends in an exception after that byte has been consumed.
            if (stream.get() == Gsm1221IeIpaTestReportInfo.IEI_IPA_TEST_REPORT_INFO)
            {
                int totalLength = MsgUtils.shortToInt(stream.getShort());
                int remaining = totalLength;
                // The result code is the first body byte and is charged against the remaining
                // count before any nested element is read.
                resultCode = stream.get();
                remaining--;
                
                while (remaining > 0)
                {
                    // We can easily discriminate the type of IE by the IEI value
                    // as that is what each class will detect anyway
                    IeInterface anIe = null;
                    // The absolute get reads the tag without moving the position, because each
                    // nested decode reads and checks its own tag byte.
                    byte iei = stream.get(stream.position());
                    
                    // Each case also stores the new instance in its field, so if a tag repeats,
                    // only the last element of that kind is kept.
                    switch (iei)
                    {
                        case 3: // frequency error list
                            anIe = frequencyErrorList = new Gsm1221IeIpaFrequencyErrorList();
                            break;
                            
                        case 18: // frequency error
                            anIe = frequencyError = new Gsm1221IeIpaFrequencyError();
                            break;
                            
                        case 4: // channel usage list
                            anIe = channelUsageList = new Gsm1221IeIpaChannelUsageList();
                            break;

                        case 6: // BCCH information
                            anIe = bcchInformation = new Gsm1221IeIpaBcchInformation();
                            break;
                            
                        case 8: // result details
                            anIe = resultDetails = new Gsm1221IeIpaResultDetails();
                            break;
                            
                        default:
                            // An unrecognised tag aborts the whole decode rather than being
                            // skipped.
                            throw new Exception("Unknown embedded IE in Test Report Info");
                    }
                    
                    anIe.decode(stream, EnumIeFormat.IE_FORMAT_TLV);
                    // With a body length of 21, holding the result code and one nested element of
                    // 20 bytes, remaining is 20 after the result code and 0 after this line.
                    remaining -= anIe.getLength(EnumIeFormat.IE_FORMAT_TLV);
                }
            }
            else
            {
                throw new Exception("Not a Test Report Info IE");
            }
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }

    
    public ByteBuffer encode(EnumIeFormat format) throws Exception
    {
        // Always throws, so this element can only be read.
        throw new Exception("encode of Gsm1221IeIpaTestReportInfo not implemented");
    }


    /**
     * Get total length required to represent IE in specified format
     */
    public int getLength(EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TLV)
        {
            // The 4 covers the tag, the two-byte length and the result code; nested elements are
            // added only when present.
            int length = 4;
            if (frequencyErrorList != null) length += frequencyErrorList.getLength(EnumIeFormat.IE_FORMAT_TLV);
            if (frequencyError != null) length += frequencyError.getLength(EnumIeFormat.IE_FORMAT_TLV);
            if (channelUsageList != null) length += channelUsageList.getLength(EnumIeFormat.IE_FORMAT_TLV);
            if (bcchInformation != null) length += bcchInformation.getLength(EnumIeFormat.IE_FORMAT_TLV);
            if (resultDetails != null) length += resultDetails.getLength(EnumIeFormat.IE_FORMAT_TLV);
            return(length);
        }
        else
        {
            throw new Exception("Format not supported");
        }
    }
    
    
   /**
    * Return the name of the IE
    */
    public String getName()
    {
        return("Gsm1221IeIpaTestReportInfo");
    }
    
    
   /********************************************************************* 
    * Accessors
    *********************************************************************/
    public byte getResultCode() { return(resultCode); }
    /**
     * Each of these getters returns null unless an element with that tag has been decoded into
     * this instance.
     */
    public Gsm1221IeIpaFrequencyErrorList getFrequencyErrorList() { return(frequencyErrorList); }
    public Gsm1221IeIpaFrequencyError getFrequencyError() { return(frequencyError); }
    public Gsm1221IeIpaChannelUsageList getChannelUsageList() { return(channelUsageList); }
    public Gsm1221IeIpaBcchInformation getBcchInformation() { return(bcchInformation); }
    public Gsm1221IeIpaResultDetails getResultDetails() { return(resultDetails); }
    

   /*********************************************************************
    * Private data
    *********************************************************************/
    private byte resultCode;
    private Gsm1221IeIpaFrequencyErrorList frequencyErrorList = null;
    private Gsm1221IeIpaFrequencyError frequencyError = null;
    private Gsm1221IeIpaChannelUsageList channelUsageList = null;
    private Gsm1221IeIpaBcchInformation bcchInformation = null;
    private Gsm1221IeIpaResultDetails resultDetails = null;
    
    
   /********************************************************************* 
    * Constants 
    *********************************************************************/
    public static final byte RESULT_SUCCESS = 0x00;
    /**
     * These are the values getResultCode can be compared against.
     */
    public static final byte RESULT_TIMEOUT = 0x01;
    public static final byte RESULT_NO_SUITABLE_CHANNELS = 0x02;
    public static final byte RESULT_PARTIAL = 0x03;
    public static final byte RESULT_TEST_STOPPED = 0x04;
    public static final byte IEI_IPA_TEST_REPORT_INFO = 0x37;
}
