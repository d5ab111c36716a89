package com.dalrevia.transports;

import com.dalrevia.messages.MsgUtils;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;

import java.nio.ByteBuffer;

/**
 * Splits outgoing messages into GSM 12.21 segments carrying at most 255 data octets each.
 * Reassembles incoming segments into whole messages for a single client. Every other call goes
 * straight through to the wrapped transport on the same stream.
 */
public class AbisGsm1221Stream implements RxDataHandlerInterface, AbisTransportInterface
{
    public AbisGsm1221Stream(AbisTransportInterface abisTransport, String manufIdentifier) {
        this.abisTransport = abisTransport;
        this.manufIdentifier = manufIdentifier;
    }

    /**
     * Installs this object on the wrapped transport and keeps whatever handler it displaced, so
     * data that fails to parse as a segment can fall back to it. The return value is the handler
     * displaced by the previous call, or null on the first call or after a null unregister.
     */
    public RxDataHandlerInterface registerRxDataInterface(int stream, RxDataHandlerInterface handlerIf) throws Exception {
        RxDataHandlerInterface oldRxDataHandler = null;

        if (handlerIf != null) {
            oldRxDataHandler = priorRxDataHandler;
            rxDataClient = handlerIf;
            RxDataHandlerInterface displacedHandler = abisTransport.registerRxDataInterface(stream, this);
            if (displacedHandler != this) {
                priorRxDataHandler = displacedHandler;
            }
        } else {
            // A null handler drops both the client and the fallback, so later parse failures are
            // simply discarded.
            abisTransport.unregisterRxDataInterface(stream);
            rxDataClient = null;
            priorRxDataHandler = null;
        }

        return oldRxDataHandler;
    }

    public void registerStateChangeInterface(AbisStatusInterface statusIf) {
        abisTransport.registerStateChangeInterface(statusIf);
    }

    /**
     * Received data
     */
    public void rxData(ByteBuffer msgBuffer) {
        try {
            // processHeader returns null for first and middle segments, so the client only ever
            // sees complete messages.
            ByteBuffer completeMessage = processHeader(msgBuffer);
            if (completeMessage != null) {
                rxDataClient.rxData(completeMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If we have failed to parse this message as a 12.21 segment then attempt to pass it on to the previously
            // registered handler (in case it is susceptible to this message).
            msgBuffer.rewind();
            if (priorRxDataHandler != null) {
                priorRxDataHandler.rxData(msgBuffer);
            }
        }
    }

    public void sendData(int stream, ByteBuffer data) throws Exception {
        Gsm1221IeMessageType ieMsgType = new Gsm1221IeMessageType();
        int msgType = ieMsgType.msgType(data);
        // msgType reads from data and moves its position, so segmentation must start again from
        // octet 0.
        data.rewind();

        // Consider this to be a manufacturer-defined segment if the message type is 0xE0 or above
        boolean manufDefined = (msgType >= 0xE0);

        // Exactly 255 octets still fit one segment because the length field is a single octet.
        if (data.remaining() <= 255) {
            // Send as a single segment
            sendSegment(manufDefined, stream, data, PLACEMENT_IND_ONLY, (byte) 0);
        } else {
            // For example, 600 octets go out as first 255 (sequence 0), middle 255 (sequence 1)
            // and last 90 (sequence 2).
            byte sequence = 0;
            sendSegment(manufDefined, stream, data, PLACEMENT_IND_FIRST, sequence);

            // Send the middle segments
            while (data.remaining() > 255) {
                sequence++;
                sendSegment(manufDefined, stream, data, PLACEMENT_IND_MIDDLE, sequence);
            }
            // Send last segment
            sequence++;
            sendSegment(manufDefined, stream, data, PLACEMENT_IND_LAST, sequence);
        }
    }

    public void unregisterRxDataInterface(int stream) {
        abisTransport.unregisterRxDataInterface(stream);
    }

    public void unregisterStateChangeInterface(AbisStatusInterface statusIf) {
        abisTransport.unregisterStateChangeInterface(statusIf);
    }

    public void updateCcmState(EnumCcmStatus status, Object explanation) {
        // Do nothing - Status is controlled by lower abis layers
    }

    /**
     * Process the 12.21 segment header.
     * @param rxMessage - a ByteBuffer containing a received 12.21 segment.
     * @return the result and null if there is no complete message to yet send on to the registered client.
     * @throws Exception
     */
    public ByteBuffer processHeader(ByteBuffer rxMessage) throws Exception {

        ByteBuffer result = null;
        byte discrim = rxMessage.get();
        byte placement = 0;
        byte sequence = 0;
        int dataLength = 0;
        int manidLength = 0;

        if (discrim != DISCRIM_FORMATTED_OM && discrim != DISCRIM_MANUFACTURER_OM) {
            throw new Exception("Invalid 12.21 discriminator: "+discrim);
        }
        placement = rxMessage.get();
        sequence = rxMessage.get();
        dataLength = MsgUtils.byteToInt(rxMessage.get());
        if (discrim == DISCRIM_MANUFACTURER_OM) {
            // Extract the manufacturer ID data
            manidLength = MsgUtils.byteToInt(rxMessage.get());
            // The manufacturer ID is read only to step past it, and its content is discarded.
            byte[] manId = new byte[manidLength];
            rxMessage.get(manId);
        }
        int segmentLength = 4 + dataLength;
        // A manufacturer segment adds its length octet plus the ID. With 10 data octets and a
        // 5-octet ID, that is 4 + 10 + 1 + 5 = 20.
        if (discrim == DISCRIM_MANUFACTURER_OM)
            segmentLength += (1+manidLength);

        if (segmentLength != rxMessage.limit()) {
            throw new Exception("Invalid 12.21 segment length - length should be "+segmentLength+" but number of bytes received was "+rxMessage.limit());
        }

        // Always reset any partial message we may have if we have a segment whose placement indicator
        // is either first or only segment of new message.
        if (placement == PLACEMENT_IND_ONLY || placement == PLACEMENT_IND_FIRST) {
            if (pendingPartialMessage != null)
                pendingPartialMessage = null;
        }
        // Handle segments which are neither first nor only segments of message but we have no current partial message.
        if ((placement == PLACEMENT_IND_MIDDLE || placement == PLACEMENT_IND_LAST) && pendingPartialMessage == null) {
            throw new Exception("GSM 12.21 message segment received which does not appear to follow on from the expected previous segment");
        }

        // Handle valid segments to determine if we have a complete message yet
        if (placement == PLACEMENT_IND_ONLY) {
            // Only the data octets after the header are copied.
            result = ByteBuffer.allocate(rxMessage.remaining());
            result.put(rxMessage);
            result.flip();
        } else if (placement == PLACEMENT_IND_FIRST) {
            // First segment - save as the new pending message
            pendingPartialMessage = ByteBuffer.allocate(rxMessage.remaining());
            pendingPartialMessage.put(rxMessage);
            pendingPartialMessage.flip();
            sequenceNumber = 0;
        } else if (placement == PLACEMENT_IND_MIDDLE) {
            // A subsequent segment of a message
            // Append to the existing partial segment
            ByteBuffer newPartialMessage = ByteBuffer.allocate(rxMessage.remaining()+pendingPartialMessage.limit());
            newPartialMessage.put(pendingPartialMessage);
            newPartialMessage.put(rxMessage);
            newPartialMessage.flip();
            pendingPartialMessage = newPartialMessage;
            sequenceNumber = sequence;
        } else if (placement == PLACEMENT_IND_LAST) {
            // The last segment of a message
            // Append to the existing partial segment
            result = ByteBuffer.allocate(rxMessage.remaining()+pendingPartialMessage.limit());
            result.put(pendingPartialMessage);
            result.put(rxMessage);
            result.flip();
            pendingPartialMessage = null;
        } else {
            // An unknown placement leaves any pending partial message in place.
            throw new Exception("GSM 12.21 segment: placement indicator invalid: "+placement);
        }
        return result;
    }

    /**
     * Consumes dataLength octets from data, advancing its position. With a 4-character identifier
     * and 100 data octets, the segment is 4 + 1 + 4 + 1 + 100 = 110 octets.
     */
    private void sendSegment(boolean mandef, int stream, ByteBuffer data, byte placement, byte sequence) throws Exception {

        // The minimum segment length is the discriminator, placement indicator, sequence number and length octet.
        int totalLength = 4;
        // If required allow space for the manufacturers string
        if (mandef) {
            // One octet for the length, manufacturers identifier and one octet for a do not care field.
            totalLength++;
            totalLength += manufIdentifier.length();
            totalLength ++;
        }

        // Work out how much data we are to send in this segment
        int dataLength = Math.min(255, data.remaining());
        totalLength += dataLength;

        ByteBuffer segment = ByteBuffer.allocate(totalLength);
        // Write the discrim, placement indicator, sequence number and length
        segment.put(mandef ? DISCRIM_MANUFACTURER_OM : DISCRIM_FORMATTED_OM);
        segment.put(placement);
        segment.put(sequence);
        // dataLength is at most 255, so the cast keeps its exact value for the receiver to read
        // back with byteToInt.
        segment.put((byte) dataLength);

        // Write the manufacturers ID from our identifier
        if (mandef) {
            // The length octet counts the identifier plus the trailing 0x00 octet. Each character
            // is cut to its low 8 bits.
            segment.put((byte) (manufIdentifier.length() + 1));
            for (int i = 0; i < manufIdentifier.length(); i++)
                segment.put((byte) manufIdentifier.charAt(i));
            // Add the dont care field
            segment.put((byte) 0x00);
        }

        // Write the block of data
        for (int j = 0; j < dataLength; j++)
            segment.put(data.get());

        // And send on the segment
        abisTransport.sendData(stream, segment);
    }

    public boolean isConnectionSecure() {
        return abisTransport.isConnectionSecure();
    }

    public boolean isPrimaryOmlProxy() {
        return abisTransport.isPrimaryOmlProxy();
    }


    private RxDataHandlerInterface rxDataClient = null;
    private AbisTransportInterface abisTransport = null;
    private RxDataHandlerInterface priorRxDataHandler = null;
    private ByteBuffer pendingPartialMessage = null;
    private byte sequenceNumber;
    private String manufIdentifier;


    private static final byte DISCRIM_FORMATTED_OM = MsgUtils.intToByte(0x80);
    private static final byte DISCRIM_MMI_TRANSFER = MsgUtils.intToByte(0x40);
    private static final byte DISCRIM_TRAU_OM = MsgUtils.intToByte(0x20);
    private static final byte DISCRIM_MANUFACTURER_OM = MsgUtils.intToByte(0x10);

    private static final byte PLACEMENT_IND_ONLY = MsgUtils.intToByte(0x80);
    private static final byte PLACEMENT_IND_FIRST = MsgUtils.intToByte(0x40);
    private static final byte PLACEMENT_IND_MIDDLE = MsgUtils.intToByte(0x20);
    private static final byte PLACEMENT_IND_LAST = MsgUtils.intToByte(0x10);

}
