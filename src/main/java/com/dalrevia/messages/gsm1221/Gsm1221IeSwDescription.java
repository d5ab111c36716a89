/*
 * Encodes and decodes a TV-format IE that carries a file identifier and a file version, each as a
 * nested sub-element made of a tag, a two-byte length and a null-terminated string. decode reads
 * the outer tag, then the id sub-element, then the version sub-element, and stores the strings in
 * the fields. encode writes the same layout into a buffer sized by getLength. Any other format
 * throws. The fields start as empty strings, so a default instance encodes each string as length
 * 1, holding only the terminator.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

public class Gsm1221IeSwDescription implements IeInterface {
  public Gsm1221IeSwDescription() {
  }
  
  public Gsm1221IeSwDescription(String id, String version) {
    setFileInfo(id, version);
  }
  
  public void decode(ByteBuffer buffer, EnumIeFormat format) throws Exception {
    if (format == EnumIeFormat.IE_FORMAT_TV) {
      byte iei = buffer.get();
      if (iei == IEI_SW_DESCRIPTION) {
        iei = buffer.get();
        if (iei == IEI_FILE_ID) {
          int len = MsgUtils.shortToInt(buffer.getShort());
          if (len > 0) {
            // The length counts the trailing null, so len-1 bytes are the string and the next get
            // drops the terminator; a length of 0 reads nothing and leaves the field unchanged.
            byte[] ba = new byte[len - 1];
            buffer.get(ba);
            buffer.get(); // skip null...
            // new String and getBytes both use the platform default charset, so the two sides
            // agree only when that charset matches.
            fileId = new String(ba);
          }
          iei = buffer.get();
          if (iei == IEI_FILE_VERSION) {
            len = MsgUtils.shortToInt(buffer.getShort());
            if (len > 0) {
              byte[] ba = new byte[len - 1];
              buffer.get(ba);
              buffer.get(); // skip null...
              fileVersion = new String(ba);
            }
          } else {
            throw new Exception("missing embedded File Version");
          }
        } else {
          throw new Exception("missing embedded File ID");
        }
      } else {
        throw new Exception("Not a SW Description IE");
      }
    } else {
      throw new Exception("Format not supported");
    }
  }
  
  public ByteBuffer encode(EnumIeFormat format) throws Exception {
    int numBytes = getLength(format);
    ByteBuffer buf = ByteBuffer.allocate(numBytes);
    if (format == EnumIeFormat.IE_FORMAT_TV) {
      buf.put(IEI_SW_DESCRIPTION);
      buf.put(IEI_FILE_ID);
      // The byte count plus one covers the terminator, which matches decode reading len-1 bytes
      // and then skipping one.
      buf.putShort(MsgUtils.intToShort(fileId.getBytes().length + 1));
      if (fileId.length() > 0) {
        buf.put(fileId.getBytes());
      }
      buf.put((byte)0); // Put a null
      
      buf.put(IEI_FILE_VERSION);
      buf.putShort(MsgUtils.intToShort(fileVersion.getBytes().length + 1));
      if (fileVersion.length() > 0) {
        buf.put(fileVersion.getBytes());
      }
      buf.put((byte)0); // Put a null
      // flip sets the limit to the bytes written and the position back to 0, so callers read the
      // element from its start.
      buf.flip();
      return buf;
    } else {
      throw new Exception("Format not supported");
    }
  }
  
  public int getLength(EnumIeFormat format) throws Exception {
    if (format == EnumIeFormat.IE_FORMAT_TV) {
      // 3 IEIs, 2 two-byte lengths, fileId + null, fileVersion + null
      int length = 7 + fileId.getBytes().length + 1 + fileVersion.getBytes().length + 1;
      return length;
    } else {
      throw new Exception("Format not supported");
    }
  }
  
  public String getFileId() { return fileId; }
  public String getFileVersion() { return fileVersion; }
  
  /**
   * encode and getLength call getBytes on both values, so passing null here makes them throw
   * NullPointerException.
   */
  public void setFileInfo(String id, String version) {
    fileId = id;
    fileVersion = version;
  }
  
  public String getName() { return "Gsm1221IeSwDescription"; }
  
  private String fileId = "";
  private String fileVersion = "";

  public final static byte IEI_SW_DESCRIPTION = (byte)0x42;  // 0100 0010

  /**
   * The two sub-element tags are private because they appear only inside this element.
   */
  private final static byte IEI_FILE_ID = (byte)0x12;  // 0001 0010

  private final static byte IEI_FILE_VERSION = (byte)0x13;  // 0001 0011

  
}
