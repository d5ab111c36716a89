/*
 * Encodes and decodes a two-byte TV-format IE, a tag followed by one window size byte; any other
 * format throws.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class Gsm1221IeWindowSize implements IeInterface {
  public Gsm1221IeWindowSize() {
  }
  
  public Gsm1221IeWindowSize(int window) {
    setWindow(window);
  }
  
  public void decode(ByteBuffer buf, EnumIeFormat format) throws Exception {
    if (format == EnumIeFormat.IE_FORMAT_TV) {
      // The tag byte is consumed before it is checked, so a wrong tag leaves the buffer one byte
      // further on when the exception is thrown.
      byte iei = buf.get();
      if (iei == IEI_WINDOW_SIZE) {
        windowSize = MsgUtils.byteToInt(buf.get());    
      } else {
        throw new Exception("Not a WindowSize IE");
      }
    } else {
      throw new Exception("Format not supported");
    }
  }
  
  public ByteBuffer encode(EnumIeFormat format) throws Exception {
    if (format == EnumIeFormat.IE_FORMAT_TV) {
      // The buffer is sized from getLength, which is 2, so the two puts fill it exactly and flip
      // makes it readable from position 0.
      ByteBuffer buf = ByteBuffer.allocate(getLength(format));
      buf.put(IEI_WINDOW_SIZE);
      // The field is an int, but only one byte goes on the wire, so at most 256 distinct window
      // values survive an encode and decode.
      buf.put(MsgUtils.intToByte(windowSize));
      buf.flip();
      return buf;
    } else {
      throw new Exception("Format not supported");
    }
  }
  
  public int getLength(EnumIeFormat format) throws Exception {
    if (format == EnumIeFormat.IE_FORMAT_TV) {
      return 2;
    } else {
      throw new Exception("Format not supported");
    }
  }
  
  public int getWindow() { return windowSize;  }
  public void setWindow(int window) { windowSize = window; }
  
  public String getName() {
    return "Gsm1221IeWindowSize";
  }
  
  public static final byte IEI_WINDOW_SIZE  = (byte)0x39;  // WindowSize IE id
  
  private int windowSize = 0;
}
