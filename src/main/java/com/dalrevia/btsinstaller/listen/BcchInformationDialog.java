/*
 * Builds a read-only view of one table row. Each column goes either into a grid of labels or, for
 * the ARFCN list columns, into a row of list fields. The two panels are stacked above a Close
 * button. Values are read from the model once, at construction, so later changes to the table are
 * not shown.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.utils.StatusColor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Details of one row of the BCCH information results: every column's name and value, with the
 * four ARFCN list columns shown as lists. Built by ArfcnGraph through reflection, so the
 * constructor must stay public with exactly these parameters.
 */
public class BcchInformationDialog extends javax.swing.JDialog {

    public BcchInformationDialog(java.awt.Dialog parent, boolean modal,
                                 TestResultTableModelBase tableModel, int modelRow) {
        super(parent, modal);
        // modelRow indexes the table model directly, both here and in every getValueAt call below.
        setTitle("BCCH Information - ARFCN " + tableModel.getValueAt(modelRow, TestResultTableModelBase.COL_ARFCN));
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new GridBagLayout());
        JPanel values = new JPanel(new GridBagLayout());
        JPanel lists = new JPanel(new GridBagLayout());
        for (int column = 0; column < tableModel.getColumnCount(); column++) {
            String name = tableModel.getColumnName(column);
            Object value = tableModel.getValueAt(modelRow, column);
            // Columns from COL_BA2 to COL_CA, both included, are cast to ArfcnDisplayList, so the
            // model must hold that type in these columns.
            if (column >= TestResultTableModelBcch.COL_BA2 && column <= TestResultTableModelBcch.COL_CA) {
                ArfcnDisplayListField field = new ArfcnDisplayListField();
                field.setData((ArfcnDisplayList) value);
                field.setBorder(BorderFactory.createTitledBorder(name));
                field.setPreferredSize(new Dimension(130, 200));
                // The column index is used as the grid column, so the list fields sit side by side
                // in table order. Grid columns with nothing in them take no width.
                place(lists, field, column, 0);
            } else {
                JLabel valueLabel = new JLabel(value == null ? "" : value.toString());
                // A StatusColor value is shown as a coloured swatch with its icon instead of text,
                // and its row is named "Status" whatever the column is called.
                if (value instanceof StatusColor) {
                    name = "Status";
                    valueLabel.setText(" ");
                    valueLabel.setOpaque(true);
                    valueLabel.setBackground((StatusColor) value);
                    valueLabel.setIcon(((StatusColor) value).getIcon());
                }
                // The column index is also the grid row, so the rows skipped for list columns
                // collapse to nothing.
                place(values, new JLabel(name + ":"), 0, column);
                place(values, valueLabel, 1, column);
            }
        }
        place(getContentPane(), values, 0, 0);
        place(getContentPane(), lists, 0, 1);
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dispose();
            }
        });
        place(getContentPane(), closeButton, 0, 2);
        // Pressing Enter closes the dialog.
        getRootPane().setDefaultButton(closeButton);
        pack();
        setLocationRelativeTo(parent);
    }

    private static void place(java.awt.Container parent, java.awt.Component c, int x, int y) {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 5, 2, 5);
        parent.add(c, gbc);
    }
}
