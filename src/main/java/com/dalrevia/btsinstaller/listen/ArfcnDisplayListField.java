package com.dalrevia.btsinstaller.listen;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/** Custom component to be used for displaying a sorted list of ARFCNs (both in the results table and
 * in the site survey screen). 
 */
public class ArfcnDisplayListField extends JPanel {

	private ArfcnDisplayList data;

	/** Constructor for this class. */
	public ArfcnDisplayListField() {
		// this will create and initialise ctrlLabel, ctrlList and jScrollPane1.
		initComponents();
		
		// make the ctrlList have the same background colour as the ctrlLabel
		ctrlList.setBackground(ctrlLabel.getBackground());
		// The renderer is opaque, so it needs the same colour as the list or the cells would stand
		// out from the label.
		ctrlList.setCellRenderer(new ArfcnCellRenderer(ctrlLabel.getBackground()));
	}


	/** Fill with data to show. */
	public void setData(ArfcnDisplayList data) {
		// With null, the list is disabled but keeps whatever model it last had.
		this.data = data;
		if (data == null) {
			// nothing to show
			ctrlLabel.setText("Not present");
			ctrlList.setEnabled(false);
		} else {
			ctrlLabel.setText(data.toString());
			ctrlList.setEnabled(true);
			
			// A new model on each call replaces the earlier entries instead of appending to them.
			DefaultListModel listModel = new DefaultListModel(); 
			Iterator i = data.iterator();
			while (i.hasNext()) {
				// Every element must be a Short or a ClassCastException is thrown. Entries appear
				// in the set's sorted iteration order.
				Short arfcn = (Short)i.next();
				listModel.addElement(arfcn);
			}
			ctrlList.setModel(listModel);
		}
	}

	
	/** Cell renderer for displaying ARFCN list.
	 */
	private static class ArfcnCellRenderer extends JLabel implements ListCellRenderer {

		public ArfcnCellRenderer(Color background) {
			// Right alignment lines up numbers with different digit counts.
			setHorizontalAlignment(SwingConstants.RIGHT);
			setBackground(background);
			setOpaque(true);
		}
		
		/**
		 * One label instance is reused for every cell. isSelected and cellHasFocus are ignored, so
		 * rows never show selection. value must be non-null.
		 */
		public Component getListCellRendererComponent(JList list,
				Object value, int index, boolean isSelected, boolean cellHasFocus) {
			setText(value.toString());
			return this;
		}
		
	}
	
	
    private void initComponents() {//GEN-BEGIN:initComponents
        // Create the sub-components of this component
        ctrlLabel = new JLabel();
        jScrollPane1 = new JScrollPane();
        ctrlList = new JList();
        
        // Set the main panel layout
        setLayout(new GridBagLayout());
        
        // Add label to panel
        ctrlLabel.setText("(no. entries)");
        // Row 0 holds the count label, with a 2 pixel gap below it.
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(0, 0, 2, 0);
        add(ctrlLabel, gridBagConstraints);
        
        // set up the list inside a scrollpane, and add the scrollpane to the panel
        jScrollPane1.setViewportView(ctrlList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // The scrollpane in row 1 takes all extra space in both directions.
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);        
    }//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JLabel ctrlLabel;
    private javax.swing.JScrollPane jScrollPane1;
    private JList ctrlList;
    // End of variables declaration//GEN-END:variables
    
}
