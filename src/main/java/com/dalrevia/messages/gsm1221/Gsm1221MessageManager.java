package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Adds and strips the 12.21 O&M header for unsegmented messages only. The two header buffers are
 * built once and reused. addHeader patches and rewinds them, so calls on one instance must not
 * overlap.
 */
public class Gsm1221MessageManager {
  public Gsm1221MessageManager(String manId) {
    formattedOmHeader = ByteBuffer.allocate(4);
    formattedOmHeader.put(DISCRIM_FORMATTED_OM);
    formattedOmHeader.put(PLACEMENT_IND_ONLY);
    formattedOmHeader.put((byte)0);
    formattedOmHeader.put((byte)0);  // message length, filled in by addHeader
    // Rewind so addHeader copies from byte 0. The four bytes written fill the buffer exactly.
    formattedOmHeader.rewind();
    
    // Size is discriminator, placement, ref id, length, man-id length, the id, and its null. For
    // example, id "ABC" gives 5 + 3 + 1 = 9.
    manufacturerOmHeader = ByteBuffer.allocate(5+manId.length() + 1);  // there's a trailing null after the man id
    manufacturerOmHeader.put(DISCRIM_MANUFACTURER_OM);
    manufacturerOmHeader.put(PLACEMENT_IND_ONLY);
    manufacturerOmHeader.put((byte)0);
    manufacturerOmHeader.put((byte)0); // message length, filled in by addHeader
    // The man-id length counts the trailing null as well.
    manufacturerOmHeader.put(MsgUtils.intToByte(manId.length()+1));  // add 1 for the null after the man id
    manufacturerOmHeader.put(manId.getBytes());
    manufacturerOmHeader.put((byte)0); // NULL before manufacturer message type
    manufacturerOmHeader.rewind();
  }
  
  public ByteBuffer stripHeader(ByteBuffer rxMessage) throws Exception {
    byte discriminator = rxMessage.get();
    if (discriminator == DISCRIM_FORMATTED_OM) {
      // check the format and get the length of the 12.21 O&M message
      if (rxMessage.get() == PLACEMENT_IND_ONLY) {
        // ref id byte, just ignore it here
        rxMessage.get();
        int msgLen = MsgUtils.byteToInt(rxMessage.get());
        // now make sure buffer is correct size
        if (rxMessage.remaining() != msgLen) {
          throw new Exception("Invalid 12.21 formatted O&M message length");
        }
      } else {
        throw new Exception("Segmented messages not supported");
      }
    } else if (discriminator == DISCRIM_MANUFACTURER_OM) {
      // quick check of the format, then ignore the header to return the remaining message
      if (rxMessage.get() == PLACEMENT_IND_ONLY) {
        // ref id byte, just ignore it here
        rxMessage.get();
        int msgLen = MsgUtils.byteToInt(rxMessage.get());
        int manIdLen = MsgUtils.byteToInt(rxMessage.get());
        byte[] manId = new byte[manIdLen];
        rxMessage.get(manId);  // read and ignore the man id
        // Here the length covers only the bytes after the man id, so it is checked after the id
        // has been consumed. addHeader writes it the same way.
        if (rxMessage.remaining() != msgLen) {
          throw new Exception("Invalid 12.21 manufacturer defined O&M message length");
        }
      } else {
        throw new Exception("Segmented messages not supported");
      }
    } else if (discriminator == DISCRIM_MMI_TRANSFER) {
      throw new Exception("12.21 MMI transfer messages not supported");
    } else if (discriminator == DISCRIM_TRAU_OM) {
      throw new Exception("12.21 TRAU O&M messages not supported");
    } else {
      throw new Exception("invalid 12.21 discriminator: " + discriminator);
    }
    // we can ignore the 12.21 header - all of the above is PLACEMENT_IND_ONLY, but this method 
    // shouldn't be used if that weren't the case
    ByteBuffer newBuf = ByteBuffer.allocate(rxMessage.remaining());
    newBuf.put(rxMessage);
    newBuf.flip();
    // newBuf holds only the body. rxMessage is set back to position 0 so the caller can read the
    // whole message again.
    rxMessage.rewind();
    return newBuf;
  }
  
  public ByteBuffer addHeader(ByteBuffer txMsg) throws Exception {
    ByteBuffer newBuf = null;
    
    // check message type to determine if it is really
    //   a pure 12.21 message or a manufacturer defined one
    Gsm1221IeMessageType ieMsgType = new Gsm1221IeMessageType();
    int msgType = ieMsgType.msgType(txMsg);
    // Rewind so the whole body is copied from its start, whatever msgType consumed. limit is then
    // taken as the body length.
    txMsg.rewind();
    int txMsgLength = txMsg.limit();
    // add 12.21 formatted header
    if (msgType >= 0xE0) {  // if this is a manufacturer defined type
      // there's probably a better way to deal with this than addressing the byte directly
      manufacturerOmHeader.put(3, MsgUtils.intToByte(txMsgLength));
      newBuf = ByteBuffer.allocate(manufacturerOmHeader.limit() + txMsgLength);
      newBuf.put(manufacturerOmHeader).put(txMsg);
      // Rewind so the next call copies the header from its start again.
      manufacturerOmHeader.rewind();
    } else {
      // there's probably a better way to deal with this than addressing the byte directly
      formattedOmHeader.put(3, MsgUtils.intToByte(txMsgLength));
      newBuf = ByteBuffer.allocate(formattedOmHeader.limit() + txMsgLength);
      newBuf.put(formattedOmHeader).put(txMsg);
      formattedOmHeader.rewind();
    }
    newBuf.flip();
    return newBuf;
  }
  
  private ByteBuffer formattedOmHeader = null;
  private ByteBuffer manufacturerOmHeader = null;
  
  private static final byte DISCRIM_FORMATTED_OM = MsgUtils.intToByte(0x80);
  // two below not supported at this point
  private static final byte DISCRIM_MMI_TRANSFER = (byte)0x40;
  private static final byte DISCRIM_TRAU_OM = (byte)0x20;

  private static final byte DISCRIM_MANUFACTURER_OM = (byte)0x10;
  
  private static final byte PLACEMENT_IND_ONLY = MsgUtils.intToByte(0x80);
  private static final byte PLACEMENT_IND_FIRST = (byte)0x40;
  private static final byte PLACEMENT_IND_MIDDLE = (byte)0x20;
  private static final byte PLACEMENT_IND_LAST = (byte)0x10;

}
