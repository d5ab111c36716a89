package com.dalrevia.utils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.net.InetAddress;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * The IP Address field lets the user enter an IP address. An IP address field can be used in a similar way to a text field, except that the IP address           
 * is entered as four separate fields, each limited to values in the range 0-255.
 */
public class IpAddressField extends JPanel {

    /**
     * Create a new IpAddressField
     */
    public IpAddressField() {
        initComponents();

        // Add key bindings to the byte1, byte2 and byte3 fields - whenever a dot is pressed in one of those fields, the focus shoots to the next field.
        byte1.getInputMap().put(KeyStroke.getKeyStroke('.'), "dot");
        byte2.getInputMap().put(KeyStroke.getKeyStroke('.'), "dot");
        byte3.getInputMap().put(KeyStroke.getKeyStroke('.'), "dot");

        // Add a corresponding action to the actionMap of the byte1, byte2 and byte3 fields. The action of this is to move the focus to the next component.
        Action action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Moves focus to the next component in the focus traversal order. The bound key is
                // consumed, so the dot is not typed into the field.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().focusNextComponent();
            }
        };
        // byte4 gets no dot binding, as it is the last field.
        byte1.getActionMap().put("dot", action);
        byte2.getActionMap().put("dot", action);
        byte3.getActionMap().put("dot", action);
    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        byte1 = new NumericTextField();
        jLabel1 = new JLabel();    
        byte2 = new NumericTextField();
        jLabel2 = new JLabel();
        byte3 = new NumericTextField();
        jLabel3 = new JLabel();
        byte4 = new NumericTextField();

        // One-pixel horizontal gaps keep the four fields and the dots tight; 5 is the vertical
        // gap.
        setLayout(new FlowLayout(FlowLayout.CENTER, 1, 5));

        byte1.setHorizontalAlignment(SwingConstants.TRAILING);
        byte1.setMaxValue(255);
        byte1.setMinimumSize(new Dimension(35, 20));
        byte1.setPreferredSize(new Dimension(35, 20));
        add(byte1);

        jLabel1.setText(".");
        add(jLabel1);

        byte2.setHorizontalAlignment(SwingConstants.TRAILING);
        byte2.setMaxValue(255);
        byte2.setMinimumSize(new Dimension(35, 20));
        byte2.setPreferredSize(new Dimension(35, 20));
        add(byte2);

        jLabel2.setText(".");
        add(jLabel2);

        byte3.setHorizontalAlignment(SwingConstants.TRAILING);
        byte3.setMaxValue(255);
        byte3.setMinimumSize(new Dimension(35, 20));
        byte3.setPreferredSize(new Dimension(35, 20));
        add(byte3);

        jLabel3.setText(".");
        add(jLabel3);

        byte4.setHorizontalAlignment(SwingConstants.TRAILING);
        byte4.setMaxValue(255);
        byte4.setMinimumSize(new Dimension(35, 20));
        byte4.setPreferredSize(new Dimension(35, 20));
        add(byte4);

    }// GEN-END:initComponents

	/**
	 * Set the IP address shown in the field; null shows 0.0.0.0
	 */
	public void setIpAddress(IpAddress ipAddress) {
		if (ipAddress != null) {
			byte[] bytes = ipAddress.getInetAddress().getAddress();
			// Masked to 0-255 because getAddress returns signed bytes. Only the first four bytes
			// are shown, so an IPv4 address is expected.
			byte1.setValue(bytes[0] & 0xff);
			byte2.setValue(bytes[1] & 0xff);
			byte3.setValue(bytes[2] & 0xff);
			byte4.setValue(bytes[3] & 0xff);
		} else {
			byte1.setValue(0);
			byte2.setValue(0);
			byte3.setValue(0);
			byte4.setValue(0);
		}
	}

    /**
     * Get the entered IP address as an object
     *
     * @return The IP address that has been entered into the filed
     */
    public IpAddress getIpAddress() throws Exception {
    	byte[] bytes = new byte[4];
    	// The cast keeps the low 8 bits: 200 becomes -56, which getByAddress reads back as 200.
    	bytes[0] = (byte)byte1.getValue();
    	bytes[1] = (byte)byte2.getValue();
    	bytes[2] = (byte)byte3.getValue();
    	bytes[3] = (byte)byte4.getValue();
    	// Four bytes always form an IPv4 address here.
    	return new IpAddress(InetAddress.getByAddress(bytes));
    }

    /**
     * Enable or disable the IP Address field
     */
    public void setEnabled(boolean b) {
        // Each field is set explicitly because disabling the panel does not disable its children.
        byte1.setEnabled(b);
        byte2.setEnabled(b);
        byte3.setEnabled(b);
        byte4.setEnabled(b);
        super.setEnabled(b);
    }

    /**
     * Set the tool tip text for this IP address field
     */
    public void setToolTipText(String text) {
        // The tooltip is set on each field because hovering over a child shows that child's
        // tooltip, not the panel's.
        byte1.setToolTipText(text);
        byte2.setToolTipText(text);
        byte3.setToolTipText(text);
        byte4.setToolTipText(text);
        super.setToolTipText(text);
    }

    private NumericTextField byte4;
    private NumericTextField byte3;
    private NumericTextField byte2;
    private NumericTextField byte1;
    private JLabel jLabel3;
    private JLabel jLabel2;
    private JLabel jLabel1;
}
