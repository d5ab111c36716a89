package com.dalrevia.btsinstaller;

import java.io.File;
import java.util.zip.ZipFile;

/** Makes various checks on a zip file to make sure it will work for an
 * installation. 
 */
public class ZipFileParser {
    private String zipFilename;
    private String serialNumber;
    private String sdpFilename;


	/** Constructor for this class.
	 * 
	 * @param zipFilename   Name of the .zip file. This must be a fully qualified filename.
	 * @param serialNumber  Serial number of the unit the configuration is for.
	 */ 
	public ZipFileParser(String zipFilename, String serialNumber) {
		this.zipFilename = zipFilename;
		this.serialNumber = serialNumber;
		// sdpFilename stays null when serialNumber is null. validateCertFile checks the serial
		// number before the entry lookup, so a null name never reaches getEntry.
		calculateCertFilename();
	}
	
	
	/** Validate the zip file.
	 * 
	 * @return Null if everything is OK, or a string describing the first problem that has been found.
	 */
	public String validateCertFile() {
		// Checks run in this order and stop at the first failure. Each later check assumes the
		// earlier ones passed, for example that the file exists before it is opened as a zip.
		String result = null;
		if (zipFilename == null || zipFilename.equals("")) {
			result = "No .zip file name specified.";
		} else if (fileDoesNotExist()){
			result = "File \"" + zipFilename + "\" does not exist.";
		} else if (fileIsNotZip()) {
			result = "File \"" + zipFilename + "\" could not be opened as a .zip file.";
		} else if (serialNumber == null) {
			result = "Serial number not known.";
		} else if (zipDoesntContainSdp()) {
			result = "Zip file doesn't contain \"" + sdpFilename + "\".";
		}
		return result;
	}
	
	
	/** Return the name of the .sdp file expected inside the zip. */
	public String getSdpFilename() {
		return sdpFilename;
	}
	
	
	/** Determines what the certificate file should be based on the serial number.
	 * 
	 */
	private void calculateCertFilename() {
		if (serialNumber != null)
	        sdpFilename = "bts_" + serialNumber + ".sdp";
	}
	
	
	private boolean fileDoesNotExist() {
		File zipFile = new File(zipFilename);
		// A directory of that name counts as a missing file.
		return !zipFile.exists() || !zipFile.isFile();
	}
	
	
	private boolean fileIsNotZip() {
		boolean result = true;
		try {
			ZipFile zipFile = new ZipFile(new File(zipFilename));
			result = false;
			zipFile.close();
		} catch (Exception e) {
		}
		return result;
	}
	
	
	private boolean zipDoesntContainSdp() {
		boolean result = true;
		try {
			ZipFile zipFile = new ZipFile(new File(zipFilename));
			// The entry name must match exactly at the top level of the archive. For example,
			// serial "123" requires an entry named "bts_123.sdp", not "dir/bts_123.sdp".
			if (zipFile.getEntry(sdpFilename) != null)
				result = false;
			zipFile.close();
		} catch (Exception e) {
		}
		return result;
	}
}
