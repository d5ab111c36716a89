package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.CrlDownload;
import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.awt.Dialog;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * Download a CRL file
 */
public class BtsCrlDownloadDialog
    extends com.dalrevia.btsinstaller.BtsProcedureDialogBase {
  private BtsConfiguration  bts;

  /**
   * Construct the dialog
   *
   * @param parent The parent dialog
   * @param modal If true, the dialog is application modal
   * @param bts A BTS on which to perform the download
   * @param crlFilename The filename of the CRL file to download
   */
  public BtsCrlDownloadDialog(Dialog parent, boolean modal, BtsConfiguration bts, String crlFilename) {
    // The BTS must be stored before setProcedure runs, because onProcedureComplete reads it after
    // each step.
    super(parent, modal);
    this.bts = bts;

    // Decode the date from the file name
    CrlFileFilter  crlFileFilter = new CrlFileFilter();
    // The timestamp decoded from the file name is what the BTS's revocation date must later match.
    // It stays "" if the constructor never gets this far.
    timestamp = crlFileFilter.getTimestamp(new File(crlFilename));

    procedure = new CrlDownload(this, PROC_DOWNLOAD, crlFilename, bts.getSwDownloadWindow());
    // The state machine starts at download. It moves to verify and then, optionally, to
    // reinitialise, queuing each next step from onProcedureComplete.
    currentProcedure = PROC_DOWNLOAD;
    setProcedure(bts, procedure);
  }

  /**
   * The procedure has completed. Check the status
   * @return True if all parts of the procedure are completed, otherwise false.
   */
  @Override
  protected boolean onProcedureComplete() {
    // Returning false while a follow-up procedure is queued keeps the dialog running. Returning
    // true ends the whole sequence.
    boolean fComplete     = false; // All completed?
    boolean fErrorOccurred = false; // Any errors?

    switch (currentProcedure) {
      case PROC_DOWNLOAD :

        // Does the date in the CRL file equal the value returned by the BTS?
        // Send a GetAttribute for the revocation date
        byte[]        attributes  = {-80};
        GetAttributes getAttributes = new GetAttributes(this, new Gsm1221IeListOfRequiredAttributes(attributes));
        currentProcedure = PROC_VERIFY;
        setNextProcedure(getAttributes);
        break;


      case PROC_VERIFY :

        // If it does, optionally send a Reinitialise, otherwise raise an error
        getAttributes = (GetAttributes) procedure;
        revocationDate = getAttributes.getRevocationDate();
        // A null date is treated as a failed download. The match is case-insensitive, so
        // "20240101Z" equals "20240101z".
        if (revocationDate != null && revocationDate.compareToIgnoreCase(timestamp) == 0) {
          if (bts.getResetBtsCrl()) {
            Reinitialise  reinitialise  = new Reinitialise(this);
            // Reinitialise is only sent when the BTS asks for a CRL reset, and only after
            // the new date is confirmed.
            currentProcedure = PROC_REINITIALISE;            setNextProcedure(reinitialise);
          } else {
            fComplete = true; // No reset wanted
          }
        } else {
          JOptionPane.showMessageDialog(this, "Certificate Revocation List download appears to have failed - the BTS does not believe that it is now using the new CRL.", "ERROR", JOptionPane.ERROR_MESSAGE);
          // Reporting complete here stops the sequence after the error. fErrorOccurred keeps the
          // download from being marked configured.
          fComplete = true;
          fErrorOccurred = true;
        }
        break;


      case PROC_REINITIALISE : /* Finished all parts of the procedure */
        fComplete = true;
        break;


      // Any other state, including PROC_IDLE, reports not complete and queues nothing.
      default : /*	Do nothing - shouldn't happen */
        break;
    }

    // Mark the download as configured if all went OK
    if (fComplete && !fErrorOccurred && bts.getDownloadWhat() == 2) {
      bts.setDownloadConfigured();
    }

    return fComplete;
  }


  /**
   * Returns "" until the verify step runs. After that it holds whatever the BTS returned, which
   * may be null.
   */
  public String getRevocationDate() {
    return revocationDate;
  }


  private int  currentProcedure = PROC_IDLE;
  private final static int PROC_IDLE        = 0;
  private final static int PROC_DOWNLOAD       = 1;
  private final static int PROC_VERIFY      = 2;
  private final static int PROC_REINITIALISE = 3;

  private String timestamp = "";
  private String revocationDate = "";
}
