/*
 * Lets the user choose NV attributes to set, NV attributes to read and current attributes to read.
 * It then runs one procedure for each non-empty choice, in the order SetNvAttributes,
 * GetNvAttributes, GetAttributes. constructNextProcedure advances the state counter through these
 * stages and skips empty ones. onProcedureComplete first copies the finished stage's results into
 * the BtsConfiguration and then queues the next stage. When no stage is left,
 * setNvramDataDependent is called on the configuration.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.gsm1221procedures.ProcedureBase;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.awt.Dialog;
import java.util.Collection;

public class BtsSetNvAttributesDialog extends BtsProcedureDialogBase {

    /** Creates new form BtsSetNvAttributesDialog */
    public BtsSetNvAttributesDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
        super(parent, modal);
        this.bts = bts;
        // aborted stays true unless the chooser returns RET_OK and at least one list is non-empty.
        aborted = true;
        chooserDlg = new BtsNvAttributesChooser(parent, true, bts);

        // The chooser is modal, so show blocks here until the user closes it.
        chooserDlg.show();
        if (chooserDlg.getReturnStatus() == BtsNvAttributesChooser.RET_OK) {
            ProcedureBase proc = constructNextProcedure();
            if (proc != null) {
                setProcedure(bts, proc);
                aborted = false;
            }
        }
    }

    public boolean isAborted() {
        return aborted;
    }

    protected boolean onProcedureComplete() {
        // Returns true only when no further procedure was built, which ends the sequence.
        boolean result = true;
        extractResults();
        ProcedureBase proc = constructNextProcedure();
        if (proc != null) {
            setNextProcedure((proc));
            result = false;
        }
        return result;
    }

    private void extractResults() {
        // state still names the stage whose procedure just finished, because it advances only when
        // the next procedure is built. The STATE_SETNV stage has no results to read back.
        switch (state) {

        case STATE_GETNV:
            extractGetNvResults();
            break;

        case STATE_GET:
            extractGetResults();
            break;
        }
    }

    private void extractGetNvResults() {
        // The completed procedure is cast to the type this stage created; the value kind tells the
        // helper where in the configuration to store the results.
        BtsProcedureUtils.extractGetAttributesResults((GetNvAttributes) procedure, bts, BtsConfiguration.VALUE_NV);
    }

    private void extractGetResults() {
        BtsProcedureUtils.extractGetAttributesResults((GetAttributes) procedure, bts, BtsConfiguration.VALUE_CURRENT);
    }

    private ProcedureBase constructNextProcedure() {
        ProcedureBase result = null;
        // Each pass increments state before testing it, so from STATE_IDLE the first stage tried
        // is STATE_SETNV. For example, with only current attributes chosen, state passes 1 and 2
        // with empty lists, stops at 3 and returns GetAttributes. The next call moves to 4, ends
        // the loop and returns null.
        while (result == null && state != STATE_FINISHED) {
            state++;
            Collection required;
            switch (state) {
            default:
                break;

            case STATE_SETNV:
                required = chooserDlg.getAttributesToSetNv();
                if (required.size() > 0) {
                    SetNvAttributes proc = new SetNvAttributes(this);
                    BtsProcedureUtils.addNvAttributeIes(proc, required, bts);
                    result = proc;
                }
                break;

            case STATE_GETNV:
                required = chooserDlg.getAttributesToGetNv();
                if (required.size() > 0) {
                    GetNvAttributes proc = new GetNvAttributes(this, new Gsm1221IeListOfRequiredAttributes(
                            BtsProcedureUtils.byteArray(required)));
                    result = proc;
                }
                break;

            case STATE_GET:
                required = chooserDlg.getAttributesToGet();
                if (required.size() > 0) {
                    GetAttributes proc = new GetAttributes(this, new Gsm1221IeListOfRequiredAttributes(
                            BtsProcedureUtils.byteArray(required)));
                    result = proc;
                }
                break;
            }
        }
        // Runs whenever no procedure is left, including when the constructor finds nothing chosen.
        if (result == null) {
            bts.setNvramDataDependent();
        }
        return result;
    }

    private int state;
    private BtsNvAttributesChooser chooserDlg;
    private boolean aborted;

    private static final int STATE_IDLE = 0;
    private static final int STATE_SETNV = 1;
    private static final int STATE_GETNV = 2;
    private static final int STATE_GET = 3;
    private static final int STATE_FINISHED = 4;

    {
        state = STATE_IDLE;
    }

}
