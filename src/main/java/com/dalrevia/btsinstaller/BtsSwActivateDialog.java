package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.SwActivation;

import java.awt.Dialog;

/**
 * Runs a single SwActivation with its own timeout. It does not override onProcedureComplete, so it
 * queues no follow-on procedure.
 */
public class BtsSwActivateDialog extends BtsProcedureDialogBase {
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
     *            A data structure containing required parameters
     */
    public BtsSwActivateDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);

        // Cache a copy of the BTS data structure for later use
        this.bts = bts;

        setProcedure(bts, new SwActivation(this));

        // Set timeout while we are still on the "owning" thread
        setProcTimeout(bts.getSwactivateTimeout());
    }
}
