/*
 * Dialog in which the user picks attributes for three actions: setting NV attributes, getting NV
 * attributes and getting current attributes, each shown in its own NvAttributesChooserPanel. The
 * constructor builds the panels, then enables each set-NV attribute, and the set-NV action as a
 * whole, from the flags of the given BTS configuration. OK copies each panel's required attributes
 * into fields and closes with RET_OK. Cancel or closing the window closes with RET_CANCEL and
 * leaves those fields null. Callers read getReturnStatus and the three getters after the dialog
 * has been hidden.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaAlarmThresholdList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaLocation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaNvConfigFlags;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlConfigList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlFallbackTimeout;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecondaryOmlConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSnmpConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitName;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 Dialog for choosing which NV attributes to set and/or get
*/

public class BtsNvAttributesChooser extends JDialog
{
    /**
     * Values returned by getReturnStatus. They are stored by doClose.
     */
    public static final int RET_CANCEL = 0;
    public static final int RET_OK = 1;

    /** 
     Creates new form NewJDialog 
     @param parent  - parent component 
     @param modal   - modal dialog
     @param  bts      - BtsConfiguration object that is used to indicate the
     availability of the appropriate options
    */
    public BtsNvAttributesChooser(Dialog parent, boolean modal, BtsConfiguration bts)
    {
        // initComponents must run first, because the calls below use the panels it creates.
        super(parent, modal);
        initComponents();
        this.setLocationRelativeTo(parent);
        
        // Each set-NV attribute, keyed by its information element identifier, is selectable only
        // when the BTS configuration marks it to be sent.
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaPrimaryOmlConfigList.IEI_IPA_PRIMARY_OML_CONFIG_LIST, bts.getSendPrimaryOmlConfig());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaPrimaryOmlFallbackTimeout.IEI_IPA_PRIMARY_OML_FALLBACK_TIMEOUT, bts.getSendPrimaryOmlFbTimeout());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaSecondaryOmlConfig.IEI_IPA_SECONDARY_OML_CONFIG, bts.getSendSecondaryOmlConfig());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaLocation.IEI_IPA_LOCATION, bts.getSendLocation());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaNvConfigFlags.IEI_IPA_NV_CONFIG_FLAGS, bts.getSendNvConfigFlags());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaUnitName.IEI_IPA_UNIT_NAME, bts.getSendUnitName());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaSnmpConfig.IEI_IPA_SNMP_CONFIG, bts.getSendSnmpConfiguration());
        panelSetNv.setAttributeEnabled(Gsm1221IeIpaAlarmThresholdList.IEI_IPA_ALARM_THRESHOLD_LIST, bts.getSendAlarmThresholdList());
        // Overrides the setActionEnabled(true) made in initComponents, so whether NV can be
        // written follows the BTS setting.
        panelSetNv.setActionEnabled(bts.getEnableNvram());
        // The two get panels each receive one enable call with key 0 and true, independent of the
        // BTS settings.
        panelGetNv.setAttributeEnabled((byte) 0, true);
        panelGet.setAttributeEnabled((byte) 0, true);
    }

    /** 
     This method is called from within the constructor to initialize the form.
    */
    private void initComponents()
    {
        controlPanel = new JPanel();
        panelSetNv = new NvAttributesChooserPanel();
        panelGetNv = new NvAttributesChooserPanel();
        panelGet = new NvAttributesChooserPanel();
        buttonPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        getContentPane().setLayout(new GridBagLayout());
        setTitle("Set and/or Get NV Attributes");
        // Closing the window goes through doClose(RET_CANCEL), the same path as the Cancel button.
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                closeDialog(evt);
            }
        });

        controlPanel.setLayout(new GridBagLayout());
        
        panelSetNv.setActionEnabled(true);
        panelSetNv.setActionText("Set NV Attributes");
        // Each of the three panels is given a distinct panel type and its own action label.
        panelSetNv.setPanelType(0);
        controlPanel.add(panelSetNv, new GridBagConstraints());
        
        panelGetNv.setActionEnabled(true);
        panelGetNv.setActionText("Get NV Attributes");
        panelGetNv.setPanelType(1);
        controlPanel.add(panelGetNv, new GridBagConstraints());
        
        panelGet.setActionEnabled(true);
        panelGet.setActionText("Get Current Attributes");
        panelGet.setPanelType(2);
        controlPanel.add(panelGet, new GridBagConstraints());
        
        getContentPane().add(controlPanel, new GridBagConstraints());

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                cancelButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(cancelButton);

        // The button row sits at column 0, row 1, below the control panel, and is right-aligned in
        // its cell.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        getContentPane().add(buttonPanel, gridBagConstraints);

        // Sizes the dialog to its preferred size. This happens before the constructor centres it
        // on the parent.
        pack();
    }

    private void cancelButtonActionPerformed(ActionEvent evt)
    {
        doClose(RET_CANCEL);
    }

    private void okButtonActionPerformed(ActionEvent evt)
    {
        // The selections are captured only on OK, so the getters reflect the panels at the moment
        // OK was pressed.
        attributesToSetNv = panelSetNv.getRequiredAttributes();
        attributesToGetNv = panelGetNv.getRequiredAttributes();
        attributesToGet = panelGet.getRequiredAttributes();
        doClose(RET_OK);
    }

    /** 
     Closes the dialog. 
     @param evt The WindowEvent
    */
    private void closeDialog(WindowEvent evt)
    {
        doClose(RET_CANCEL);
    }

    /**
     * The status is stored before hiding. With a modal dialog, setVisible(true) returns to the
     * caller when the dialog is hidden, so getReturnStatus is already correct by then. dispose
     * then releases the window's native resources.
     */
    private void doClose(int retStatus)
    {
        returnStatus = retStatus;
        setVisible(false);
        dispose();
    }

    /** 
     @return the return status of this dialog - one of RET_OK or RET_CANCEL 
    */
    public int getReturnStatus()
    {
        return returnStatus;
    }

    // Variables declaration - do not modify
    private javax.swing.JButton cancelButton;
    private javax.swing.JButton okButton;
    private javax.swing.JPanel buttonPanel;
    private javax.swing.JPanel controlPanel;
    private NvAttributesChooserPanel panelSetNv;
    private NvAttributesChooserPanel panelGetNv;
    private NvAttributesChooserPanel panelGet;
    // End of variables declaration

    private int returnStatus = RET_CANCEL;
    /**
     * All three collections stay null unless OK was pressed.
     */
    private Collection attributesToSetNv;
    private Collection attributesToGetNv;
    private Collection attributesToGet;
    
    /**
     * Returns whatever the panel gave at OK time, or null if the dialog was cancelled.
     */
    public Collection getAttributesToSetNv()
    {
        return attributesToSetNv;
    }
    public Collection getAttributesToGetNv()
    {
        return attributesToGetNv;
    }
    public Collection getAttributesToGet()
    {
        return attributesToGet;
    }
}
