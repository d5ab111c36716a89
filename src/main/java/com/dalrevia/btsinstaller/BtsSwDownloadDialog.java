package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.gsm1221procedures.SwDownload;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCurrentSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221Object;
import com.dalrevia.sdp.SdpFileParser;

import java.awt.Dialog;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Downloads code to the BTS. When the code is to become the default, the download is followed by a
 * SetNvAttributes that records the current SW configuration and, optionally, by a Reinitialise.
 */
public class BtsSwDownloadDialog extends BtsProcedureDialogBase {
    /**
     * Constructor that creates and starts the GSM 12.21 procedure that is
     * started when this "UI elements" is created. The dialog has no user
     * controls because it just gives an indication that the procedure is
     * ongoing (via the spinning arc and message line at the bottom of the
     * dialog box).
     * 
     * @param parent
     *            The Frame or Dialog that spawned the dialog
     * @param modal
     *            True if the dialog is modal, false it not
     * @param bts
     *            A data structure containing required parameters, including
     *            the filename of the code the to be downloaded
     */
    public BtsSwDownloadDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);

        // Cache copy of bts configuration for later use
        this.bts = bts;

        // Before setting up the download, we will read and check the contents
        // of the .sdp file
        aborted = false;
        if (!aborted) {
            // Read the contents of the .sdp file and cache them ready for use
            // when the download is complete
            swDescriptionMap = new HashMap();
            // The .sdp file is parsed only when the code is to become the default, because only
            // then are its SW descriptions needed after the download. Otherwise swDescriptionMap
            // stays empty.
            if (bts.getMakeDefault()) {
                FileInputStream localFileInputStream = null;
                SdpFileParser sdpFileParser = null;
                try {
                    localFileInputStream = new FileInputStream(bts.getCodeFilename());
                    sdpFileParser = new SdpFileParser(localFileInputStream.getChannel());
                    if (!(sdpFileParser.sdpCheckFileIntegrity())) {
                        JOptionPane.showMessageDialog(parent, "File '" + bts.getCodeFilename()
                                + "' does not appear to be a valid SDP file", "File Validation Failed",
                                JOptionPane.ERROR_MESSAGE);
                        // Setting aborted stops the download from being started below. Callers
                        // find out through isAborted().
                        aborted = true;
                    }
                    else {
                        // Navigate the SDP to find the relevant SW description
                        // IEs (do not complain if more than one is found).
                        RetrieveSwDescriptions(sdpFileParser);
                    }
                }
                catch (Exception e) {
                    // Any exception from opening, checking or walking the file aborts the
                    // download, and its message is shown to the user.
                    JOptionPane.showMessageDialog(parent, e.getMessage(), "Unable to read .sdp file",
                            JOptionPane.ERROR_MESSAGE);
                    aborted = true;
                }

                // This close sits after the try/catch, so it runs on both the success path and the
                // failure path. A failure while closing is ignored.
                if (localFileInputStream != null) { // Close the file
                    try {
                        localFileInputStream.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }

        // When aborted, no procedure is set, so no message is sent to the BTS.
        if (!aborted) {
            // Initiate the procedure that changes current SW and refuses to
            // invoke any more procedures until it has completed
            procedure = new SwDownload(this, 1, bts.getCodeFilename(), bts.getSwDownloadWindow());
            // The state must be PROC_DOWNLOAD before the procedure is handed over, so that the
            // first completion takes the download branch.
            currentProcedure = PROC_DOWNLOAD;
            setProcedure(bts, procedure);
        }
    }

    /**
     * Public method to allow others to query whether the download was aborted
     * while checking the .sdp file
     * 
     * @return True if the download was aborted
     */
    public boolean isAborted() {
        return (aborted);
    }

    /**
     * This method is invoked by the procedure engine when the procedure is
     * complete
     * 
     * @return Boolean indicating whether the UI widget can be removed (false
     *         causes another procedure to be immediately invoked, so it should
     *         only be returned by when the current procedure is not the last)
     */
    @Override
    protected boolean onProcedureComplete() {
        // Set default return value. This will be changes to true if no more
        // procedures are initiated.
        boolean finished = false;

        // Invoke the next procedure in the sequence or finish
        switch (currentProcedure) {
            case PROC_DOWNLOAD:
                // The current procedure is now complete, so we can initiate
                // the appropriate next procedure (if any). If we are not
                // making this the default code then no further procedures
                // are required
                if (bts.getMakeDefault()) {
                    if (swDescriptionMap != null) {
                        // Retrieve the TRX and backhaul .sdp file IEs
                        Gsm1221IeSwDescription trxIe = (Gsm1221IeSwDescription) swDescriptionMap.get(new Short(
                                (short) 4096));
                        Gsm1221IeSwDescription bhIe = (Gsm1221IeSwDescription) swDescriptionMap.get(new Short(
                                (short) 8193));
                        // These keys match the content IDs that RetrieveSwDescriptions stores. If
                        // the .sdp file held neither, there is nothing to record and the sequence
                        // ends after the download.
                        if ((trxIe != null) || (bhIe != null)) {
                            // The TRX description is added before the backhaul one, and each is
                            // added only when present.
                            Gsm1221IeIpaCurrentSwConfiguration swIe = new Gsm1221IeIpaCurrentSwConfiguration();
                            if (trxIe != null) {
                                swIe.addSwDescription(trxIe);
                            }
                            if (bhIe != null) {
                                swIe.addSwDescription(bhIe);
                            }
    
                            SetNvAttributes newProc = new SetNvAttributes(this);
                            newProc.addNvAttributeIe(swIe);
                            // The state is updated before the procedure is queued, so the next
                            // callback takes the PROC_CURRENT_SW_CONFIG branch.
                            currentProcedure = PROC_CURRENT_SW_CONFIG;
                            setNextProcedure(newProc);
                        }
                        else {
                            // We're done
                            finished = true;
                        }
                    }
                    else {
                        // We're done
                        finished = true;
                    }
                }
                else {
                    // We're done
                    finished = true;
                }
                break;

            case PROC_CURRENT_SW_CONFIG:
                // This branch is only reached after the SW configuration has been written. As a
                // result, a reset is never requested here for code that is not made the default.
                if (bts.getResetBtsCode()) {
                    Reinitialise reinitialise = new Reinitialise(this);
                    currentProcedure = PROC_REINITIALISE;
                    setNextProcedure(reinitialise);
                }
                else {
                    // We're done
                    finished = true;
                }
                break;

            case PROC_REINITIALISE:
                // Nothing more to do
                finished = true;
                break;

            // An idle or unrecognised state returns false and does not mark the download as
            // configured.
            case PROC_IDLE:
            default:
                // Nothing more to do
                break;
        }

        // Make note that SW Download portion of procedure is complete if we
        // are about to return without initiating any more procedures
        if (finished && (bts.getDownloadWhat() == 0)) {
            // The download is marked configured only when the sequence finished and
            // getDownloadWhat() is 0. Any other value leaves the mark unset here.
            bts.setDownloadConfigured();
        }

        return (finished);
    }

    /**
     * This method retrieves any SW Description IEs in the supplied .sdp file
     * and caches them in our swDescriptionMap data structure. This method
     * recurses extra levels if necessary and allow packages to be hidden within
     * one another.
     */
    private void RetrieveSwDescriptions(SdpFileParser fp) throws Exception {
        // A content ID of 0 is treated as a package and its children are walked recursively, so
        // packages may nest to any depth. A non-zero ID is a leaf, and only IDs 4096 and 8193 are
        // kept.
        short swType = fp.sdpGetSdpContentId();

        if (swType != 0) {
            if ((swType == 4096) || (swType == 8193)) {
                Gsm1221IeSwDescription swDescription = new Gsm1221IeSwDescription(fp.sdpGetSwPartNumber(),
                        fp.sdpGetSdpVersionId());
                // A later description with the same content ID replaces an earlier one, so the
                // last one found wins.
                swDescriptionMap.put(new Short(swType), swDescription);
            }
        }
        else {
            // Recurse through the package, looking for .sdp files in the case
            // of a root package
            short items = fp.sdpGetNumItems();
            // i is a short to match sdpGetNumItems, and the children are visited in index order.
            for (short i = 0; i < items; i++) {
                RetrieveSwDescriptions(fp.sdpItemGetChildFromIndex(i));
            }
        }
    }

    /**
     * Flag indicating whether the download was aborted
     */
    private boolean aborted = false;

    private Gsm1221Object trxObject;

    /**
     * A data structure containing the requested BTS configuration
     */
    private BtsConfiguration bts;

    /**
     * Private data
     */
    private int currentProcedure = PROC_IDLE;

    // Constants for current procedures
    private static final int PROC_IDLE = 0;
    /**
     * These values are only compared with currentProcedure in this class, so they just need to be
     * distinct.
     */
    private static final int PROC_DOWNLOAD = 1;
    private static final int PROC_CURRENT_SW_CONFIG = 2;
    private static final int PROC_REINITIALISE = 3;

    // Data for storing new code details after a download has been performed
    private Map swDescriptionMap = null;
}
