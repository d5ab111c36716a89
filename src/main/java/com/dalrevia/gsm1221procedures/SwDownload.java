package com.dalrevia.gsm1221procedures;

/** SW downloader procedure class */

public class SwDownload extends SdpDownload
{
   /**
    * Adds only a description. All download behaviour comes from SdpDownload and Download.
    */
   public SwDownload(ProcedureStatusInterface statusIf, int progressIncr, String filename, int swDownloadWindow) 
   {
      super(statusIf, progressIncr, filename, swDownloadWindow);
   }
   
   /** Get short description of the procedure */
   public String getDescription()
   {
      return "Software Download";
   }
}
