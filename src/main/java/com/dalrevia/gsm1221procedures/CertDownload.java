package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221IeWindowSize;
import com.dalrevia.sdp.SdpFileParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Class for performing certificate download procedures on active state basestations.
 * 
 * This procedure downloads the files from an SDP file identified by a filename that is a member of a zip file.  The zip file containing the 
 * file must reside on the same machine as the using program.  The given SDP file is then opened and its contents are extracted.  These are 
 * then downloaded into the basestation.  @see Download for more information.
 * 
 */
public class CertDownload extends Download {
	
	/**
	 * Create a download procedure and control object for an SDP file.
	 * 
	 * @param status Callback object for status reports.
	 * @param progressIncr Percentage increment between progress reports.
	 * @param swDownloadWindow Value for download window size field.
	 * @param zipFilename Name of .zip file containing .sdp file.
	 * @param sdpFilename Name of .sdp file.
	 */
	public CertDownload(ProcedureStatusInterface status, int progressIncr, int swDownloadWindow, String zipFilename, String sdpFilename) {
		super(status, progressIncr, swDownloadWindow);
		
		this.zipFilename = zipFilename;
		this.sdpFilename = sdpFilename;
	}
	
	/**
	 * Get a description of the procedure.
	 * 
	 * @return description;
	 */
	public String getDescription() {
		return "Certificate Download";
	}  
	
	/**
	 * Send the initial versions of the LoadDataAbort and LoadDataInitiate messages to the basestation and move
	 * to the next step in the state machine.
	 * 
	 * This method sends the initial message without waiting for any response.
	 * 
	 * @throws ProcedureException if the messages can't be sent.
	 */
	protected void sendInitialMessage() throws Exception {
		// Empty names are rejected before any file is opened, so nothing is sent to the
		// basestation.
		if (zipFilename.length() == 0)
			throw new ProcedureException("The name of the .zip file to download was empty");
		else if (sdpFilename.length() == 0)
			throw new ProcedureException("The name of the .sdp file to download was empty");
		
		// Obtain the specified sdp file from the zip file
		ZipFile zipFile = null;
		try {
			// An IOException keeps only its message text when it becomes a ProcedureException.
			zipFile = new ZipFile(new File(zipFilename));
		} catch (IOException e) {
			throw new ProcedureException(e.getMessage());
		}
		
		// getEntry returns null when the zip has no entry with this exact name.
		ByteBuffer byteBuffer;
		try {
		ZipEntry zipEntry = zipFile.getEntry(sdpFilename);
		if (zipEntry == null) {
			throw new ProcedureException("File \"" + zipFilename + "\" does not contain \"" + sdpFilename + "\"");
		}
		
		InputStream inputStream = null;
		try {
			inputStream = zipFile.getInputStream(zipEntry);
		} catch (IOException e) {
			throw new ProcedureException(e.getMessage());
		}
		
		// The buffer is sized from the entry's uncompressed size, so it holds the whole .sdp file
		// in memory.
		byteBuffer = ByteBuffer.allocate((int)zipEntry.getSize());
		// A single read may return only part of a compressed entry, so keep reading until the buffer is full
		byte[] data = byteBuffer.array();
		int total = 0;
		while (total < data.length) {
			int count = inputStream.read(data, total, data.length - total);
			// If the stream ends early, the loop stops and the rest of the buffer stays zero.
			if (count < 0)
				break;
			total += count;
		}
		
		// The zip is closed only after the entry has been read, because the input stream belongs
		// to it.
		} finally {
			zipFile.close();
		}
		
		// Verify the sdp
		SdpFileParser sdpFileParser = new SdpFileParser(byteBuffer);			
		// The file is checked before anything is sent, so a bad file fails without disturbing the
		// basestation.
		if (sdpFileParser.sdpCheckFileIntegrity() == false)
			throw new ProcedureException("The specified file '" + sdpFilename + "' does not appear to be a valid SDP file");
		
		ByteBuffer dupByteBuffer = sdpFileParser.getByteBuffer();
		// Rewound so the download starts at byte 0, whatever position the parser left.
		dupByteBuffer.rewind();
		setFileByteBuffer(dupByteBuffer);
		
		Message msg = createMessage("LoadDataInitiate", Gsm1221IeMessageType.LOAD_DATA_INITIATE, getTrxObject());
		msg.addIe(new Gsm1221IeSwDescription("id", "version"));
		msg.addIe(new Gsm1221IeWindowSize(getSwDownloadWindow()));
		
		// The initiate message is not sent here: an abort goes first and this message follows
		// after a delay.
		sendInitialLoadDataAbort(msg);
	}
	
	/**
	 * Stops the pending LoadDataInitiate (Download.cleanup).
	 * @see ProcedureBase#cleanup()
	 */
	public void cleanup() {
		super.cleanup();
	}
	
	private String zipFilename = null;
	private String sdpFilename = null;
}
