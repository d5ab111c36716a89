package com.dalrevia.btsinstaller;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A three-button panel for an NvConfigFlagValue: 1 selects off, 2 selects on, and any other value
 * selects not set.
 */
public class FlagButtonGroup extends JPanel {
    /**
     * Constructor
     */
    public FlagButtonGroup() {
        // Initialises the GUI components
        initComponents();
        
        // Create and initialise the button group to have no selected value
        buttonGroup = new ButtonGroup();
        // The ButtonGroup makes the three buttons mutually exclusive.
        buttonGroup.add(buttonNotset);
        buttonGroup.add(buttonOff);
        buttonGroup.add(buttonOn);
        // The panel starts from a fresh NvConfigFlagValue, which selects not set unless that value
        // is 1 or 2.
        setFlag(new NvConfigFlagValue());
    }
    
    /**
     * Public method to set the flag value (1 is off, 2 is on, anything else
     * is not set)
     */
    public void setFlag(NvConfigFlagValue value) {
        // A null value is shown as not set.
        if(value != null) {
            if(value.get() == 1) {
                buttonOff.setSelected(true);
            }
            else if(value.get() == 2) {
                buttonOn.setSelected(true);
            } else {
                buttonNotset.setSelected(true);
            }
        }
        else {
            buttonNotset.setSelected(true);
        }
    }

    
    /**
     * Public method to get the flag value
     */
    public NvConfigFlagValue getFlag() {
        // When not set is selected, the result keeps the value of a fresh NvConfigFlagValue. A
        // value other than 1 or 2 therefore does not survive a setFlag and getFlag round trip.
        NvConfigFlagValue result = new NvConfigFlagValue();
        
        if(buttonOff.isSelected()) {
            result.set(1);
        }
        else if(buttonOn.isSelected()) {
            result.set(2);
        }
        
        return(result);
    }
    
    /**
     * Overridden method to set up the enable state for all subordinate component
     * state
     */
    @Override
    public void setEnabled(boolean b) {
        // Each button is disabled explicitly, because disabling the JPanel alone does not disable
        // its children.
        buttonNotset.setEnabled(b);
        buttonOff.setEnabled(b);
        buttonOn.setEnabled(b);

        // Call the parent class implementation to pick up the fact that
        // we are now enabled too
        super.setEnabled(b);
    }
    
    /**
     * This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonNotset = new JRadioButton();
        buttonOff = new JRadioButton();
        buttonOn = new JRadioButton();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints;
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints.weightx = 1.0;
        // An equal weightx spreads the three buttons evenly across the panel's width.
        add(buttonNotset, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints.weightx = 1.0;
        add(buttonOff, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(1, 1, 1, 1);
        gridBagConstraints.weightx = 1.0;
        add(buttonOn, gridBagConstraints);
    }
    
    /**
     * Private data
     */
    private ButtonGroup buttonGroup;
    
    /**
     * Declaration of variables
     */
    private JRadioButton buttonOff;
    private JRadioButton buttonOn;
    private JRadioButton buttonNotset;
}
