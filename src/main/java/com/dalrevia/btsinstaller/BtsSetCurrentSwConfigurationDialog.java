/*
 * Writes one current software configuration attribute to a BTS with a SetNvAttributes procedure
 * and, when requested, follows it with a Reinitialise procedure. currentProcedure records which
 * step has just run, so onProcedureComplete can decide whether to queue another.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCurrentSwConfiguration;

import java.awt.Dialog;

public class BtsSetCurrentSwConfigurationDialog extends BtsProcedureDialogBase {

    /** Creates new form BtsSetCurrentSwConfigurationDialog */
    public BtsSetCurrentSwConfigurationDialog(Dialog parent, boolean modal,
            BtsConfiguration bts, Gsm1221IeIpaCurrentSwConfiguration ie,
            boolean reinitialise) {
        super(parent, modal);
        this.bts = bts;
        this.reinitialise = reinitialise;
        SetNvAttributes newProc = new SetNvAttributes(this);
        newProc.addNvAttributeIe(ie);
        currentProcedure = PROC_CURRENT_SW_CONFIG;
        setProcedure(bts, newProc);
    }

    /**
     * Returns false after queueing Reinitialise, and true once no step remains.
     */
    protected boolean onProcedureComplete() {
        boolean finished = false;
        switch (currentProcedure) {
        case PROC_CURRENT_SW_CONFIG:
            if (reinitialise) {
                // This local variable shadows the boolean field of the same name inside this
                // block.
                Reinitialise reinitialise = new Reinitialise(this);
                currentProcedure = PROC_REINITIALISE;
                setNextProcedure(reinitialise);
            } else {
                finished = true;
            }
            break;

        case PROC_REINITIALISE:
            finished = true;
            break;
        }
        return finished;
    }

    private int currentProcedure;
    boolean reinitialise;
    private static final int PROC_IDLE = 0;
    private static final int PROC_CURRENT_SW_CONFIG = 1;
    private static final int PROC_REINITIALISE = 2;

    {
        currentProcedure = PROC_IDLE;
    }

}
