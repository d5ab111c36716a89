package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.gsm1221procedures.SetUnitId;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitId;

import java.awt.Dialog;

/**
 * This class instantiates a modal dialog box that sets the unit ID of a BTS.
 * This extends BtsProcedureDialogBase because it is a wrapper round the
 * procedure automaton that causes required messages to be sent to the BTS.
 */
public class BtsSetUnitIdDialog extends BtsProcedureDialogBase {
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
    public BtsSetUnitIdDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);

        SetUnitId proc = new SetUnitId(this);
        // The new unit ID is read from ATTR_NEW_UNIT_ID and sent as its string form. It is the
        // only attribute this SetUnitId procedure carries.
        proc.addNvAttributeIe(new Gsm1221IeIpaUnitId(bts.getAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID)
                .toString()));

        // Initiate the procedure that sets the unit ID and refuses to invoke
        // any more procedures until it has completed
        currentProcedure = PROC_UNIT_ID;
        // currentProcedure is assigned before the procedure is handed over, so that
        // onProcedureComplete dispatches on PROC_UNIT_ID when this procedure completes.
        setProcedure(bts, proc);

        // Assume that the procedure will succeed and set the new unit ID
        bts.setAttributeWanted(BtsConfiguration.AttributeKey.ATTR_UNIT_ID,
                bts.getAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID));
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
            // A Reinitialise follows only when the configuration asks for a reset after the unit
            // ID change. Otherwise the sequence ends here.
            case PROC_UNIT_ID:
                // The current procedure is now complete, so we can initiate
                // the appropriate next procedure (if any)
                if (bts.getResetBtsUnitId()) {
                    Reinitialise reinitialise = new Reinitialise(this);
                    currentProcedure = PROC_REINITIALISE;
                    setNextProcedure(reinitialise);
                }
                else {
                    // Nothing more to do
                    finished = true;
                }
                break;

            case PROC_REINITIALISE:
                // Nothing more to do
                finished = true;
                break;

            // An idle or unrecognised state leaves finished false, so the method returns false and
            // the unit ID is not marked as configured.
            case PROC_IDLE:
            default:
                // Nothing more to do
                break;
        }

        // Make note that the unit ID portion of procedure is complete if we
        // are about to return without initiating any more procedures
        if (finished) {
            // This runs only on the callback that queues nothing further. When a Reinitialise was
            // queued, marking waits for that procedure's completion.
            bts.setUnitIdConfigured();
        }

        return (finished);
    }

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
    private static final int PROC_UNIT_ID = 1;
    private static final int PROC_REINITIALISE = 4;
}
