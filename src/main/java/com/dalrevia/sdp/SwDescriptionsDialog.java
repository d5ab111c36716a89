package com.dalrevia.sdp;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * SwDescriptionsDialog is used to present the software available in the SDP file.
 *
 */
public class SwDescriptionsDialog extends JDialog {
    
    /** The JTable to display the SW info. */
    private JTable table;
    /** The JScrollPane used by the table. */
    private JScrollPane tableScrollPane;
    
    /** Creates new form SwDescriptionsDialog
     * @param parent The parent of this Dialog.
     * @param modal true if this is a modal dialog.
     */
    public SwDescriptionsDialog(Dialog parent, boolean modal) {
        super(parent, modal);
        initComponents();
		// initComponents creates the table, so the model can only be attached after it.
		table.setModel(tableModel);
				
		// This runs after pack in initComponents, so the final size is used when placing the
		// dialog over its parent.
		setLocationRelativeTo(parent);
	}
	
	/** Add a SW entry to this description.
	 * @param fileType The file type.
	 * @param fileId The id of the file.
	 * @param fileVer The version of the file.
	 */
	public void add(short fileType, String fileId, String fileVer) {
		// Rows show in sorted order, not insertion order, because the model re-sorts on every add.
		tableModel.add(fileType, fileId, fileVer);
	}
    
	/** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        buttonPanel = new JPanel();
        okButton = new JButton();
        tableScrollPane = new JScrollPane();
        table = new JTable();

        setTitle("Software Included in the SDP File");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                // closeDialog does nothing. Closing the window therefore falls back to JDialog's
                // default close operation, which hides the dialog rather than disposing it.
                closeDialog(evt);
            }
        });

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        okButton.setText("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonPanel.add(okButton);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        tableScrollPane.setPreferredSize(new Dimension(400, 75));
        table.setBackground(new Color(204, 204, 204));
        table.setPreferredScrollableViewportSize(new Dimension(450, 450));
        tableScrollPane.setViewportView(table);

        getContentPane().add(tableScrollPane, BorderLayout.CENTER);

        pack();
    }
    
    private void okButtonActionPerformed(ActionEvent evt)
	{
		// Only the OK button releases the dialog's window resources; the close box just hides it.
		dispose();
	}
    
    /** Called when the window is closing; nothing to do here. */
    private void closeDialog(WindowEvent evt) {
    }
    
    private JPanel buttonPanel;
    private JButton okButton;
    /** The model holding the SW descriptions. */
    private SwDescriptionsTableModel tableModel = new SwDescriptionsTableModel();
}
