/*
 * Lets the user pick which attributes an action applies to. A master action checkbox gates a grid
 * of attribute checkboxes, and each box is tied in userOptions to a byte iei and three flags
 * saying whether it can be NV-set, NV-read or read. The panel type from setPanelType picks which
 * flag counts. enableButtons enables only the boxes valid for that type, and only while the action
 * box is ticked. Callers read the result through isActionEnabled and getRequiredAttributes, which
 * returns the iei of each enabled, ticked box. Every change of action state or type must be
 * followed by enableButtons to keep the boxes consistent.
 */
package com.dalrevia.btsinstaller;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;

public class NvAttributesChooserPanel extends javax.swing.JPanel {
    
    /** Creates new form NvAttributesChooserPanel */
    public NvAttributesChooserPanel() {
        // Must run first: it creates the checkbox fields that the UserOption entries below hold,
        // and those fields are null until then.
        initComponents();
        // The order of these adds sets the order of the bytes from getRequiredAttributes. The
        // flags are NV-settable, NV-gettable and gettable. With type NV_CHOOSER_SET_NV, entries
        // whose first flag is false, such as Frequency Control, stay disabled and are never
        // returned.
        userOptions.add(new UserOption(ctrlNvConfigFlags, true, true, true, (byte) 0x86));
        userOptions.add(new UserOption(ctrlFrequencyControl, false, true, true, (byte) 0x87));
        userOptions.add(new UserOption(ctrlPrimaryOmlConfig, true, true, true, (byte) 0x95));
        userOptions.add(new UserOption(ctrlPrimaryOmlFbTimeout, true, true, true, (byte) 0x96));
        userOptions.add(new UserOption(ctrlSecondaryOmlConfig, true, true, true, (byte) 0x89));
        userOptions.add(new UserOption(ctrlIpInterfaceConfig, false, true, true, (byte) 0x8a));
        userOptions.add(new UserOption(ctrlIpGatewayConfig, false, true, true, (byte) 0x8b));
        userOptions.add(new UserOption(ctrlLocation, true, true, true, (byte) 0x8e));
        userOptions.add(new UserOption(ctrlUnitId, false, true, true, (byte) 0x91));
        userOptions.add(new UserOption(ctrlUnitName, true, true, true, (byte) 0x93));
        userOptions.add(new UserOption(ctrlSnmpConfiguration, true, true, true, (byte) 0x94));
        userOptions.add(new UserOption(ctrlAlarmThresholdList, true, true, true, (byte) 0xa4));
        // nvChooserType starts at 0 (NV_CHOOSER_SET_NV) and ctrlAction starts unticked, so this
        // leaves every attribute box and both buttons disabled until the action box is ticked.
        enableButtons();
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        java.awt.GridBagConstraints gridBagConstraints;

        jPanel1 = new javax.swing.JPanel();
        ctrlPrimaryOmlConfig = new javax.swing.JCheckBox();
        ctrlPrimaryOmlFbTimeout = new javax.swing.JCheckBox();
        ctrlNvConfigFlags = new javax.swing.JCheckBox();
        ctrlSecondaryOmlConfig = new javax.swing.JCheckBox();
        ctrlLocation = new javax.swing.JCheckBox();
        ctrlUnitName = new javax.swing.JCheckBox();
        ctrlSnmpConfiguration = new javax.swing.JCheckBox();
        ctrlAlarmThresholdList = new javax.swing.JCheckBox();
        ctrlFrequencyControl = new javax.swing.JCheckBox();
        ctrlIpInterfaceConfig = new javax.swing.JCheckBox();
        ctrlIpGatewayConfig = new javax.swing.JCheckBox();
        ctrlUnitId = new javax.swing.JCheckBox();
        setAllButton = new javax.swing.JButton();
        clearAllButton = new javax.swing.JButton();
        ctrlAction = new javax.swing.JCheckBox();

        setLayout(new java.awt.GridBagLayout());

        // Each attribute box gets its own row in rows 0 to 11 and spans both columns. Row 12 holds
        // Set All in column 0 and Clear All in column 1.
        jPanel1.setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(new javax.swing.border.TitledBorder("Attributes"));
        ctrlPrimaryOmlConfig.setText("Primary OML Configuration");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlPrimaryOmlConfig, gridBagConstraints);

        ctrlPrimaryOmlFbTimeout.setText("Primary OML Fallback Timeout");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlPrimaryOmlFbTimeout, gridBagConstraints);

        ctrlNvConfigFlags.setText("NV Configuration Flags");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlNvConfigFlags, gridBagConstraints);

        ctrlSecondaryOmlConfig.setText("Secondary OML Configuration");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlSecondaryOmlConfig, gridBagConstraints);

        ctrlLocation.setText("Location");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 7;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlLocation, gridBagConstraints);

        ctrlUnitName.setText("Unit Name");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 9;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlUnitName, gridBagConstraints);

        ctrlSnmpConfiguration.setText("SNMP Configuration");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 10;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlSnmpConfiguration, gridBagConstraints);

        ctrlAlarmThresholdList.setText("Alarm Threshold List");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 11;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 0, 2, 0);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlAlarmThresholdList, gridBagConstraints);

        ctrlFrequencyControl.setText("Frequency Control");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlFrequencyControl, gridBagConstraints);

        ctrlIpInterfaceConfig.setText("IP Interface Configuration");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlIpInterfaceConfig, gridBagConstraints);

        ctrlIpGatewayConfig.setText("IP Gateway Configuration");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlIpGatewayConfig, gridBagConstraints);

        ctrlUnitId.setText("Unit Id");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 8;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(ctrlUnitId, gridBagConstraints);

        setAllButton.setText("Set All");
        setAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                setAllButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(setAllButton, gridBagConstraints);

        clearAllButton.setText("Clear All");
        clearAllButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 12;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanel1.add(clearAllButton, gridBagConstraints);

        // The attribute panel goes in row 1 of the outer grid, and ctrlAction is added after it
        // with default constraints.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jPanel1, gridBagConstraints);

        // Placeholder label that callers replace through setActionText.
        ctrlAction.setText("(action)");
        // A user click fires this listener, so toggling the action box enables or disables the
        // attribute boxes straight away.
        ctrlAction.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                ctrlActionActionPerformed(evt);
            }
        });

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(ctrlAction, gridBagConstraints);

    }//GEN-END:initComponents
    
    private void clearAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_clearAllButtonActionPerformed
        // Only enabled boxes are cleared; disabled ones keep their tick.
        setAllCheckBoxes(false);
    }//GEN-LAST:event_clearAllButtonActionPerformed
    
    private void setAllButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_setAllButtonActionPerformed
        setAllCheckBoxes(true);
    }//GEN-LAST:event_setAllButtonActionPerformed
    
    private void ctrlActionActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_ctrlActionActionPerformed
        enableButtons();
    }//GEN-LAST:event_ctrlActionActionPerformed
    
    public void setActionText(String text) {
        ctrlAction.setText(text);
    }

    public void setActionEnabled(boolean action) {
        // setSelected does not fire the ActionListener on ctrlAction, so enableButtons has to be
        // called here explicitly.
        ctrlAction.setSelected(action);
        enableButtons();
    }
    
    public void setPanelType(int type) {
        // Expected to be one of the NV_CHOOSER_ constants; any other value makes isAttributeValid
        // false for every option, so all attribute boxes become disabled. Existing ticks are kept,
        // but boxes that end up disabled are left out of getRequiredAttributes.
        nvChooserType = type;
        enableButtons();
    }
    
    /**
     * Checks only validity for the panel type, not whether the box is enabled. A box can therefore
     * be ticked while the action box is off, but it stays out of getRequiredAttributes until it is
     * enabled. An iei that matches no option changes nothing.
     */
    public void setAttributeEnabled(byte iei, boolean select) {
        Iterator i = userOptions.iterator();
        while (i.hasNext()) {
            UserOption userOption = (UserOption) i.next();
            if (userOption.isAttributeValid()) {
                // An iei of 0 applies to every valid attribute
                if (iei == userOption.iei || iei == 0) {
                    userOption.checkBox.setSelected(select);
                }
            }
        }
    }

    /**
     * Reads the box directly, so it reflects both user clicks and setActionEnabled.
     */
    public boolean isActionEnabled() {
        return ctrlAction.isSelected();
    }
    
    /**
     * Builds a new Vector of Byte with one entry per box that is both enabled and ticked, in
     * constructor order. It is empty when the action box is unticked, because enableButtons then
     * disables every box. Example: action ticked, type NV_CHOOSER_GET, and only Location and Unit
     * Name ticked gives [0x8e, 0x93].
     */
    public Collection getRequiredAttributes(){
        Collection result = new Vector();
        Iterator i = userOptions.iterator();
        while (i.hasNext()) {
            UserOption userOption = (UserOption) i.next();
            if (userOption.checkBox.isEnabled()) {
                if (userOption.checkBox.isSelected()) {
                    result.add(new Byte(userOption.iei));
                }
            }
        }
        return result;
    }
    
    /**
     * A box is enabled only when the action box is ticked and its option is valid for the current
     * panel type. The two buttons follow the action box alone. Disabling a box does not untick it.
     */
    private void enableButtons() {
        Iterator i = userOptions.iterator();
        while (i.hasNext()) {
            UserOption userOption = (UserOption) i.next();
            boolean enable = false;
            if (isActionEnabled()) {
                enable = userOption.isAttributeValid();
            }
            userOption.checkBox.setEnabled(enable);
        }
        setAllButton.setEnabled(isActionEnabled());
        clearAllButton.setEnabled(isActionEnabled());
    }

    /**
     * Disabled boxes are skipped, so options invalid for the panel type keep whatever tick they
     * had.
     */
    private void setAllCheckBoxes(boolean checked) {
        Iterator i = userOptions.iterator();
        while (i.hasNext()) {
            UserOption userOption = (UserOption) i.next();
            if (userOption.checkBox.isEnabled()) {
                userOption.checkBox.setSelected(checked);
            }
        }
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox ctrlAlarmThresholdList;
    private javax.swing.JCheckBox ctrlUnitId;
    private javax.swing.JCheckBox ctrlSecondaryOmlConfig;
    private javax.swing.JCheckBox ctrlIpInterfaceConfig;
    private javax.swing.JCheckBox ctrlNvConfigFlags;
    private javax.swing.JButton setAllButton;
    private javax.swing.JCheckBox ctrlSnmpConfiguration;
    private javax.swing.JCheckBox ctrlUnitName;
    private javax.swing.JCheckBox ctrlPrimaryOmlConfig;
    private javax.swing.JCheckBox ctrlPrimaryOmlFbTimeout;
    private javax.swing.JCheckBox ctrlIpGatewayConfig;
    private javax.swing.JCheckBox ctrlAction;
    private javax.swing.JCheckBox ctrlLocation;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JCheckBox ctrlFrequencyControl;
    private javax.swing.JButton clearAllButton;
    // End of variables declaration//GEN-END:variables
  
    public static final int NV_CHOOSER_SET_NV = 0;
    public static final int NV_CHOOSER_GET_NV = 1;
    public static final int NV_CHOOSER_GET = 2;

    /**
     * Pairs a checkbox with its iei and three capability flags. As an inner class it reads the
     * panel's current nvChooserType on each isAttributeValid call, so a type change takes effect
     * on the next enableButtons without rebuilding the list.
     */
    private class UserOption {
        JCheckBox checkBox;
        boolean isNvSettable;
        boolean isNvGettable;
        boolean isGettable;
        byte iei;
        UserOption(
                JCheckBox checkBox,
                boolean isNvSettable,
                boolean isNvGettable,
                boolean isGettable,
                byte iei) {
            this.checkBox = checkBox;
            this.isNvSettable = isNvSettable;
            this.isNvGettable = isNvGettable;
            this.isGettable = isGettable;
            this.iei = iei;
        }
        /**
         * Picks the flag that matches the panel type; a type that matches no case falls through
         * the switch and gives false.
         */
        boolean isAttributeValid() {
            boolean result = false;
            switch (nvChooserType) {
                case NV_CHOOSER_SET_NV:     result = isNvSettable;break;
                case NV_CHOOSER_GET_NV:     result = isNvGettable;break;
                case NV_CHOOSER_GET:        result = isGettable;break;
            }
            return result;
        }
    }
    /**
     * Filled only in the constructor with UserOption entries; every method that touches the boxes
     * iterates it.
     */
    private Collection userOptions = new Vector();
    /**
     * Stays 0, the NV_CHOOSER_SET_NV value, until setPanelType is called.
     */
    private int nvChooserType;
}
