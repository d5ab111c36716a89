/*
 * Shows a calibration table model in a sortable table inside a scroll pane on a grid bag panel.
 * The constructor stores the model before building the components, because building binds the
 * table to it.
 */
package com.dalrevia.btsinstaller.calibration;

import com.dalrevia.utils.ui.sortablejtable.SortableJTable;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class BtsCalibrationRecordsPanel extends JPanel {

	/**
	 * * For Serializable
	 */
	private static final long serialVersionUID = 2196618157134539071L;
	
    // Vars declaration
    private SortableJTable CalibrationRecordsTable;
    private JScrollPane jScrollPane1;
    
    /** Table model for the calibration records table */
    private BtsCalibrationBaseTableModel tableModel;
    

    public BtsCalibrationRecordsPanel(BtsCalibrationBaseTableModel model) {
    	
    		// Must be set before initComponents, which hands this field to the table; otherwise
    		// the table would get null.
    		tableModel = model;
    		
        initComponents();
    }


    /** Builds the scrollable, auto-sorting table showing the calibration records. */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        CalibrationRecordsTable = new SortableJTable();

        setLayout(new GridBagLayout());

        CalibrationRecordsTable.setModel(tableModel);
        
        CalibrationRecordsTable.setAutoSort(true);
        
        // 450 by 80 pixels sets the scroll pane's preferred size, so packing the enclosing window
        // sizes around it.
        CalibrationRecordsTable.setPreferredScrollableViewportSize(new Dimension(450, 80));
        jScrollPane1.setViewportView(CalibrationRecordsTable);

        // Default constraints give one centred cell with no fill or weight, so the table keeps its
        // preferred size when the panel grows.
        add(jScrollPane1, new GridBagConstraints());
    }

}
