package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221UnitId;

import javax.swing.JPanel;

/**
 * A control to allow editing of either a BTS, TRX or full Site Id.
 */
public class UnitIdField extends JPanel
{
    /**
     * Creates a new instance.
     */
    public UnitIdField()
    {
        // enableControls needs the fields that initComponents creates, so this order must stay.
        initComponents();
        enableControls();
    }

    /**
     * Pre-loads the control with an abis unit id structure.
     */
    public void setUnitId(Gsm1221UnitId unitId)
    {
        // A null id blanks all three fields, which getUnitId then reads back as absent components.
        if (unitId == null)
        {
            setNumber(ctrlSiteId, null);
            setNumber(ctrlBtsId, null);
            setNumber(ctrlTrxId, null);
        }
        else
        {
            setNumber(ctrlSiteId, unitId.getSiteId());
            setNumber(ctrlBtsId, unitId.getBtsId());
            setNumber(ctrlTrxId, unitId.getTrxId());
        }
    }

    /**
     * Sets the content of a numeric text field from a (possibly null) integer, which
     * contains the actual value.
     */
    private void setNumber(com.dalrevia.utils.NumericTextField ctrl, Integer component)
    {
        // An empty field stands for an absent component, not for zero.
        if (component == null)
            ctrl.setText("");
        else
            ctrl.setValue(component);
    }

    /**
     * Returns an abis unit id structure populated from the control.
     */
    public Gsm1221UnitId getUnitId()
    {
        // A blank field leaves its component unset in the result, so the id can be partial.
        Gsm1221UnitId result = new Gsm1221UnitId();
        if (!ctrlSiteId.getText().equals(""))
            result.setSiteId(new Integer(ctrlSiteId.getValue()));
        if (!ctrlBtsId.getText().equals(""))
            result.setBtsId(new Integer(ctrlBtsId.getValue()));
        if (!ctrlTrxId.getText().equals(""))
            result.setTrxId(new Integer(ctrlTrxId.getValue()));
        return result;
    }

    /**
     * Specifies which components of the identifier are editable for this unit id.
     *
     * @param site whether the site id portion is editable.
     * @param bts whether the BTS id portion is editable.
     * @param trx whether the TRX id portion is editable.
     */
    public void enableComponents(boolean site, boolean bts, boolean trx)
    {
        enableSite = site;
        enableBts = bts;
        enableTrx = trx;
        // Applies the new flags at once, combined with the panel's own enablement.
        enableControls();
    }

    /**
     * Called to enable/disable the controls when either the enableComponents method or
     * setEnabled() is called.  The enableComponents method is used to specify individual
     * component enablements, so this method only acts as a master enablement.
     */
    private void enableControls()
    {
        // A field is editable only when both this panel and its own flag allow it. For example,
        // setEnabled(true) with enableComponents(true, false, false) leaves only the site field
        // editable.
        boolean enabled = super.isEnabled();
        ctrlSiteId.setEnabled(enabled && enableSite);
        ctrlBtsId.setEnabled(enabled && enableBts);
        ctrlTrxId.setEnabled(enabled && enableTrx);
    }

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        ctrlSiteId = new com.dalrevia.utils.NumericTextField();
        jLabel1 = new javax.swing.JLabel();
        ctrlBtsId = new com.dalrevia.utils.NumericTextField();
        jLabel2 = new javax.swing.JLabel();
        ctrlTrxId = new com.dalrevia.utils.NumericTextField();
        jLabel3 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();

        setLayout(new java.awt.GridBagLayout());

        // Each of the three fields is limited to 0 to 65535.
        ctrlSiteId.setMaxValue(65535);
        ctrlSiteId.setMinValue(0);
        ctrlSiteId.setMinimumSize(new java.awt.Dimension(50, 20));
        ctrlSiteId.setPreferredSize(new java.awt.Dimension(50, 20));
        java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.insets = new java.awt.Insets(0, 2, 0, 2);
        // Fields sit in columns 0, 2 and 4 of row 1 with "/" labels between them; the titles are
        // in row 0 above each field.
        add(ctrlSiteId, gridBagConstraints1);

        jLabel1.setText("/");
        java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
        gridBagConstraints2.gridx = 1;
        gridBagConstraints2.gridy = 1;
        gridBagConstraints2.insets = new java.awt.Insets(0, 2, 0, 2);
        add(jLabel1, gridBagConstraints2);

        ctrlBtsId.setMaxValue(65535);
        ctrlBtsId.setMinValue(0);
        ctrlBtsId.setMinimumSize(new java.awt.Dimension(50, 20));
        ctrlBtsId.setPreferredSize(new java.awt.Dimension(50, 20));
        java.awt.GridBagConstraints gridBagConstraints3 = new java.awt.GridBagConstraints();
        gridBagConstraints3.gridx = 2;
        gridBagConstraints3.gridy = 1;
        gridBagConstraints3.insets = new java.awt.Insets(0, 2, 0, 2);
        add(ctrlBtsId, gridBagConstraints3);

        jLabel2.setText("/");
        java.awt.GridBagConstraints gridBagConstraints4 = new java.awt.GridBagConstraints();
        gridBagConstraints4.gridx = 3;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.insets = new java.awt.Insets(0, 2, 0, 2);
        add(jLabel2, gridBagConstraints4);

        ctrlTrxId.setMaxValue(65535);
        ctrlTrxId.setMinValue(0);
        ctrlTrxId.setMinimumSize(new java.awt.Dimension(50, 20));
        ctrlTrxId.setPreferredSize(new java.awt.Dimension(50, 20));
        java.awt.GridBagConstraints gridBagConstraints5 = new java.awt.GridBagConstraints();
        gridBagConstraints5.gridx = 4;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.insets = new java.awt.Insets(0, 2, 0, 2);
        add(ctrlTrxId, gridBagConstraints5);

        jLabel3.setText("Site ID");
        add(jLabel3, new java.awt.GridBagConstraints());

        jLabel4.setText("BTS ID");
        java.awt.GridBagConstraints gridBagConstraints7 = new java.awt.GridBagConstraints();
        gridBagConstraints7.gridx = 2;
        gridBagConstraints7.gridy = 0;
        add(jLabel4, gridBagConstraints7);

        jLabel5.setText("TRX ID");
        java.awt.GridBagConstraints gridBagConstraints8 = new java.awt.GridBagConstraints();
        gridBagConstraints8.gridx = 4;
        gridBagConstraints8.gridy = 0;
        add(jLabel5, gridBagConstraints8);
    }//GEN-END:initComponents

    /**
     * Overridden to ensure that the components are enabled at the same time as this
     * control, if they actually can be enabled.
     */
    public void setEnabled(boolean enabled)
    {
        // super must run first because enableControls reads super.isEnabled().
        super.setEnabled(enabled);
        enableControls();
    }
    
    /**
     * Overridden to ensure that the tooltip is set for all components.
     */
    public void setToolTipText(String text)
    {
        // Hovering over a child shows the child's own tooltip rather than the panel's, so the text
        // is copied to each field.
        ctrlSiteId.setToolTipText(text);
        ctrlBtsId.setToolTipText(text);
        ctrlTrxId.setToolTipText(text);
        super.setToolTipText(text);
    }    

    /**
     * All components are editable until enableComponents says otherwise.
     */
    boolean enableSite = true;
    boolean enableBts = true;
    boolean enableTrx = true;
    private com.dalrevia.utils.NumericTextField ctrlTrxId;
    private com.dalrevia.utils.NumericTextField ctrlSiteId;
    private javax.swing.JLabel jLabel2;
    private com.dalrevia.utils.NumericTextField ctrlBtsId;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    // </editor-fold>
}
