/*
 * Checks MessageManager's encode and decode tables for one CCM and one 12.21 message. Each test
 * builds a Message IE by IE, encodes it, and compares the bytes with a literal array. It then
 * decodes the same buffer and reads the name and IEs back from the result.
 */
package com.dalrevia.messages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dalrevia.messages.abisccm.CcmEnumIdentityType;
import com.dalrevia.messages.abisccm.CcmIeIdentityType;
import com.dalrevia.messages.abisccm.CcmIeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221EnumObjectClass;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeObjectClassAndInstance;
import com.dalrevia.messages.gsm1221.Gsm1221Object;

import java.nio.ByteBuffer;

import org.junit.Test;

/** The message tables: a CCM and a 12.21 message encoded and decoded back through MessageManager. */
public class MessageManagerTest {

    /**
     * Reads through a duplicate, so the buffer's position stays put and the same buffer can still
     * be decoded afterwards.
     */
    private static byte[] bytes(ByteBuffer b) {
        byte[] out = new byte[b.remaining()];
        b.duplicate().get(out);
        return out;
    }

    @Test
    public void ccmIdentityRequestRoundTrips() throws Exception {
        MessageManager mm = MessageManager.getInstance();
        Message m = new Message(EnumMessageDomain.ABIS_CCM, "IdentityRequest");
        m.addIe(new CcmIeMessageType((byte) 4));
        m.addIe(new CcmIeIdentityType(CcmEnumIdentityType.UNIT_ID));
        ByteBuffer b = mm.encodeMessage(m);
        // The first byte is the message type 4 given to CcmIeMessageType.
        assertArrayEquals(new byte[] {4, 1, 8}, bytes(b));

        Message d = mm.decodeMessage(EnumMessageDomain.ABIS_CCM, b);
        assertEquals("IdentityRequest", d.getName());
        // Rewinds the IE cursor before IEs are looked up by name.
        d.rewind();
        assertEquals(CcmEnumIdentityType.UNIT_ID,
                     ((CcmIeIdentityType) d.getNextIe("CcmIeIdentityType")).getIdType());
    }

    @Test
    public void gsm1221GetAttributesRoundTrips() throws Exception {
        MessageManager mm = MessageManager.getInstance();
        Message m = new Message(EnumMessageDomain.GSM_1221, "GetAttributes");
        m.addIe(new Gsm1221IeMessageType(Gsm1221IeMessageType.GET_ATTRIBUTES));
        m.addIe(new Gsm1221IeObjectClassAndInstance(new Gsm1221Object(Gsm1221EnumObjectClass.BTS, 0, 0xff, 0xff)));
        m.addIe(new Gsm1221IeListOfRequiredAttributes(new byte[] {(byte) 0x91, (byte) 0x8e, (byte) 0x8c}));
        ByteBuffer b = mm.encodeMessage(m);
        // The bytes 0, 0xff, 0xff follow the instance numbers given to Gsm1221Object, and the last
        // three are the required attribute ids exactly as passed.
        assertArrayEquals(new byte[] {(byte) 0x81, 1, 0, (byte) 0xff, (byte) 0xff, 0x1a, 0, 3,
                                      (byte) 0x91, (byte) 0x8e, (byte) 0x8c}, bytes(b));

        Message d = mm.decodeMessage(EnumMessageDomain.GSM_1221, b);
        assertEquals("GetAttributes", d.getName());
        d.rewind();
        // The lookups follow the order in which the IEs were added: object first, then the
        // attribute list.
        Gsm1221Object obj = ((Gsm1221IeObjectClassAndInstance) d.getNextIe("Gsm1221IeObjectClassAndInstance")).getObject();
        assertEquals(Gsm1221EnumObjectClass.BTS, obj.getObjClass());
        assertEquals(0, obj.getBts());
        assertArrayEquals(new byte[] {(byte) 0x91, (byte) 0x8e, (byte) 0x8c},
                          ((Gsm1221IeListOfRequiredAttributes) d.getNextIe("Gsm1221IeListOfRequiredAttributes")).getAttributesRequired());
    }
}
