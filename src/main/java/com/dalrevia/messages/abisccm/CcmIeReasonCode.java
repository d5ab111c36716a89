/*
 * Holds a one-byte reason code as a two-byte TV information element and turns it into readable
 * text. decode checks the identifier byte and stores the following byte as the reason without
 * validating it. encode writes the identifier and reason back out, sized by getLength.
 * getReasonAsString maps the ten named codes to phrases and falls back to a message showing the
 * raw byte.
 */
package com.dalrevia.messages.abisccm;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;

import java.nio.ByteBuffer;

public class CcmIeReasonCode implements IeInterface 
{
    public CcmIeReasonCode()
    {
    }
    
    public CcmIeReasonCode(byte c)
    {
        setReason(c);
    }
    
    public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception
    {
        if (format == EnumIeFormat.IE_FORMAT_TV) {
            // The first byte must be the reason code identifier, or the IE is rejected before the
            // reason byte is read.
            byte type = buffer.get();
            if (type != IEI_REASON_CODE) {
                throw new Exception("Not a ReasonCode IE");
            }
            // Any byte is accepted here, including values with no named constant;
            // getReasonAsString reports those as invalid.
            reason = buffer.get();
        }
        else {
            throw new Exception("Format not supported");
        }
    }

    public ByteBuffer encode(EnumIeFormat format) throws Exception
    {
        // getLength validates the format before the buffer is allocated, so a non-TV format throws
        // from there.
        ByteBuffer buf = ByteBuffer.allocate(getLength(format));
        
        if (format == EnumIeFormat.IE_FORMAT_TV) {
            buf.put(IEI_REASON_CODE).put(this.reason);
            buf.flip();
        }
        else {
            throw new Exception("Format not supported");
        }
        
        return buf;
    }

    public int getLength(EnumIeFormat format) throws Exception
    {
        if (format != EnumIeFormat.IE_FORMAT_TV) {
            throw new Exception("Format not supported");
        }
        
        // One identifier byte plus one reason byte.
        int length = 2;
        return length;
    }

    public byte getReason()
    {
        return reason;
    }

    public void setReason(byte reasonCode)
    {
        reason = reasonCode;
    }

    public String getName()
    {
        return "CcmIeReasonCode";        
    }

    public String getReasonAsString()
    {
        // The fallback is built first and kept when no case matches. A reason of 0, the field's
        // default, gives "(invalid reason: 0)". Java concatenation prints a byte as a signed
        // value, so 0xFF shows as -1.
        String result = "(invalid reason: "+getReason()+")";
    
        // Switching on a byte works with these cases because they are compile-time constant byte
        // fields.
        switch (getReason())
        {               
              case MANDATORY_IDENTITY_UNKNOWN:
                   result = "Mandatory Identity Unknown";
                   break;
              case MANDATORY_IDENTITY_OMITTED:
                   result = "Mandatory Identity Omitted";
                   break;
              case MANDATORY_IDENTITY_UNACCEPTABLE:
                   result = "Mandatory Identity Unacceptable";
                   break;
              case UNKNOWN_USER_OR_AUTHENTICATION_FAILED:
                   result = "Unknown User or Authentication Failed";
                   break;
              case ACCESS_CLASS_UNAVAILABLE:
                   result = "Access Class Unavailable";
                   break;
              case ACCESS_CLASS_NOT_SUPPORTED:
                   result = "Access Class Not Supported";
                   break;
              case USER_NOT_AUTHORISED_FOR_REQUESTED_ACCESS_CLASS:
                   result = "User Not Authorised for Requested Access Class";
                   break;
              case UNSUPPORTED_IDENTITY_TYPE:
                   result = "Unsupported Identity Type";
                   break;
              case NO_ROUTE_TO_HOST_WITH_THIS_IDENTITY:
                   result = "No Route To Host with this Identity";
                   break;
              case NO_RESPONSE_FROM_HOST_WITH_THIS_IDENTITY:
                   result = "No Response From Host with this Identity";
                   break;
              // Unlisted codes keep the fallback text set above.
              default:
                   break;            
        }
        return result;
        
    }


    /**
     * Zero matches no named reason, so a fresh object reports itself as invalid until setReason or
     * decode is called.
     */
    private byte reason = 0;
    
    /**
     * Shares the identifier space with the other CCM IEs: identity info uses 0x00, identity type
     * 0x01 and additional text 0x03.
     */
    public static final byte IEI_REASON_CODE = 0x02;
    // Valid reason codes
    public static final byte MANDATORY_IDENTITY_UNKNOWN = 0x01;
    public static final byte MANDATORY_IDENTITY_OMITTED = 0x02;
    public static final byte MANDATORY_IDENTITY_UNACCEPTABLE = 0x03;
    public static final byte UNKNOWN_USER_OR_AUTHENTICATION_FAILED = 0x04;
    public static final byte ACCESS_CLASS_UNAVAILABLE = 0x05;
    public static final byte ACCESS_CLASS_NOT_SUPPORTED = 0x06;
    public static final byte USER_NOT_AUTHORISED_FOR_REQUESTED_ACCESS_CLASS = 0x07;
    public static final byte UNSUPPORTED_IDENTITY_TYPE = 0x08;
    public static final byte NO_ROUTE_TO_HOST_WITH_THIS_IDENTITY = 0x09;
    /**
     * Codes run from 0x01 to 0x0A. A new code needs its own case in getReasonAsString, or it
     * prints as invalid.
     */
    public static final byte NO_RESPONSE_FROM_HOST_WITH_THIS_IDENTITY = 0x0A;
}
