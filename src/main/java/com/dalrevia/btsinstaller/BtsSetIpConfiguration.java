/*
 * Changes a BTS's IP address, subnet mask and default gateway by sending an interface attribute
 * and a gateway attribute in one SetNvAttributes procedure, optionally followed by Reinitialise.
 * The new addresses are held in fields and copied into the BtsConfiguration only when the last
 * step reports completion. currentProcedure tells onProcedureComplete which step has just ended.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaIpGatewayConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaIpInterfaceConfig;
import com.dalrevia.utils.IpAddress;

import java.awt.Dialog;

public class BtsSetIpConfiguration extends BtsProcedureDialogBase {

    public BtsSetIpConfiguration(Dialog parent, boolean modal, BtsConfiguration bts,
            IpAddress newIpAddress, IpAddress newSubnetMask,
            IpAddress newDefaultGateway, boolean reinitialise) {
        super(parent, modal);
        this.bts = bts;
        this.newIpAddress = newIpAddress;
        this.newSubnetMask = newSubnetMask;
        this.newDefaultGateway = newDefaultGateway;
        this.reinitialise = reinitialise;
        SetNvAttributes proc = new SetNvAttributes(this);
        // The address and mask go in one interface attribute and the gateway in a second; both are
        // sent in the same procedure.
        Gsm1221IeIpaIpInterfaceConfig ipIe = new Gsm1221IeIpaIpInterfaceConfig();
        ipIe.setIpAddress(newIpAddress);
        ipIe.setSubnetMask(newSubnetMask);
        proc.addNvAttributeIe(ipIe);
        Gsm1221IeIpaIpGatewayConfig gwIe = new Gsm1221IeIpaIpGatewayConfig();
        gwIe.setGatewayAddress(newDefaultGateway);
        proc.addNvAttributeIe(gwIe);
        currentProcedure = PROC_SET_NV;
        setProcedure(bts, proc);
    }

    /**
     * Returns false after queueing Reinitialise and true when the sequence is over.
     */
    protected boolean onProcedureComplete() {
        boolean finished = false;
        switch (currentProcedure) {
        case PROC_SET_NV:
            if (reinitialise) {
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
        // Because this runs only on the final step, with reinitialise set the configuration keeps
        // the old addresses until Reinitialise has also completed.
        if (finished) {
            bts.setIpAddress(newIpAddress);
            bts.setSubnetMask(newSubnetMask);
            bts.setRouter(newDefaultGateway);
        }
        return finished;
    }

    private int currentProcedure;
    private BtsConfiguration bts;
    private IpAddress newIpAddress;
    private IpAddress newSubnetMask;
    private IpAddress newDefaultGateway;
    private boolean reinitialise;

    private static final int PROC_IDLE = 0;
    private static final int PROC_SET_NV = 1;
    private static final int PROC_REINITIALISE = 4;

    {
        currentProcedure = PROC_IDLE;
    }

}
