/*
 * Checks and loads an SDP file, then starts a download to the TRX by building a LoadDataInitiate
 * message and passing it to Download. sendInitialMessage gets the parser and stores its buffer.
 * cleanup hands the same filename back to the parser cache, so both methods must see the same
 * name.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221IeWindowSize;
import com.dalrevia.sdp.SdpFileParser;
import com.dalrevia.sdp.SdpFileParserCache;

import java.nio.ByteBuffer;

/** Base class for TRX SDP file downloads */
public abstract class SdpDownload extends Download
{
   private String filename;
   
   public SdpDownload(ProcedureStatusInterface statusIf, int progressIncr, String filename, int swDownloadWindow) 
   {
      super(statusIf, progressIncr, swDownloadWindow);
      this.filename = filename;
   }
   
   protected void sendInitialMessage() throws  Exception 
   {
      // An empty name is rejected before the cache is touched. The ProcedureException makes
      // ProcedureBase.action report FAILED with this text.
      if (filename.length() == 0)
      {
         throw new ProcedureException("The name of the file to download was empty");
      }
      
      SdpFileParser sdpFileParser;

      try
      {
         sdpFileParser = SdpFileParserCache.getInstance().getSdpFileParser(filename);
      }
      catch (Exception e)
      {
         // The exception is rewrapped so the parser's message reaches the status listener; the
         // generic catch in action would report null instead.
         throw new ProcedureException(e.getMessage());
      }

      if (!sdpFileParser.sdpCheckFileIntegrity())
      {
         throw new ProcedureException("The specified file '" +
                                      filename +
                                      "' does not appear to be a valid SDP file");
      }

      ByteBuffer fileByteBuffer = sdpFileParser.getByteBuffer();
      // The buffer is reset to position zero so the transfer reads the file from its first byte.
      fileByteBuffer.rewind();
      setFileByteBuffer(fileByteBuffer);

      Message msg = createMessage("LoadDataInitiate", Gsm1221IeMessageType.LOAD_DATA_INITIATE , getTrxObject());
      msg.addIe(new Gsm1221IeSwDescription("id", "version"));
      msg.addIe(new Gsm1221IeWindowSize(getSwDownloadWindow()));
      sendInitialLoadDataAbort(msg);
   }
   
   /**
    * Releases the parser obtained in sendInitialMessage, and stops the pending LoadDataInitiate
    * (Download.cleanup). Called by succeed, fail, cancel and on link loss.
    */
   public void cleanup()
   {
      SdpFileParserCache.getInstance().releaseSdpFileParser(filename);
      super.cleanup();
   }
}
