package com.dalrevia.gsm1221procedures;

/**
 * Class for performing CRL download procedures on active state base stations.
 * 
 * This class extends the SdpDownload class to do the work: all it provides is an appropriate getDescription() method. 
 * 
 */
public class CrlDownload extends SdpDownload {
	
	/**
	 * Create a download procedure and control object for a CRL.
	 * 
	 * @param status Callback object for status reports.
	 * @param progressIncr Percentage increment between progress reports.
	 * @param filename The filename to download.
	 * @param swDownloadWindow Value for download window size field.
	 */
	public CrlDownload(ProcedureStatusInterface status, int progressIncr, String filename, int swDownloadWindow) {
		// All download behaviour comes from SdpDownload. Unlike CertDownload, the filename comes
		// before the window size in the argument list.
		super(status, progressIncr, filename, swDownloadWindow);
	}
	
	/**
	 * Get a description of the procedure.
	 * 
	 * @return description.
	 */
	public String getDescription() {
		return "CRL Download";
	}  
}
