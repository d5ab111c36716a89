/*
 * Dialog that builds a Reinitialise procedure around itself and passes it, with the configuration,
 * to the base class's setProcedure.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.Reinitialise;

import java.awt.Dialog;

public class BtsResetDialog extends BtsProcedureDialogBase {
    public BtsResetDialog(final Dialog parent, final boolean modal, final BtsConfiguration bts) {
        super(parent, modal);

        final Reinitialise proc = new Reinitialise(this);
        setProcedure(bts, proc);
    }
}
