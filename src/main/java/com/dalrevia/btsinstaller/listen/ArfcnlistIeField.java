/*
 * A Swing panel for editing an embedded arfcn-list element: which values from a given set are in
 * its list, and whether the element is included at all. setArfcnLists must run before onOk,
 * because it builds one ListEntry per possible value and ticks those in the element's current
 * list. Ticks change through the check-box mouse listener or Set All and Clear All, and the Apply
 * box enables or disables the list and both buttons. Ticks stay only in the list entries until
 * onOk writes the include flag and a new sorted set back to the element.
 */
package com.dalrevia.btsinstaller.listen;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

public class ArfcnlistIeField extends javax.swing.JPanel implements OkButtonListener
{
    private JScrollPane jScrollPane1;
    private JButton setAllButton;
    private ArfcnlistField ctrlArfcnList;
    private JCheckBox ctrlApply;
    private JButton clearAllButton;

    /**
     * Holds ListEntry objects, one per possible value in the set's iteration order; the list,
     * populateList, setAllCells and onOk all share it.
     */
    private DefaultListModel listModel = new DefaultListModel();

    /**
     * Both stay null until setArfcnLists, so populateList and onOk need that call first.
     */
    private TestData.TestEmbeddedIeArfcnListBase arfcnListIe;
    private SortedSet possibleArfcns;

    /**
     * Toggles an entry's tick, which is separate from the list's row selection, and acts only when
     * hitBox finds the point inside a cell's check-box square.
     */
    private class SpecialMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            int index = hitBox(e);
            if(index != -1)
            {
                // When the clicked row is part of the row selection, every selected row gets the
                // clicked row's new state. For example, clicking an unticked entry while three
                // rows are selected ticks all three, whatever they held before.
                if(ctrlArfcnList.isSelectedIndex(index))
                {
                    ListEntry listEntry = (ListEntry)ctrlArfcnList.getModel().getElementAt(index);
                    boolean newSelected = !listEntry.selected;

                    int[] indices = ctrlArfcnList.getSelectedIndices();
                    for(int i=0; i<indices.length; i++)
                    {
                        listEntry = (ListEntry)ctrlArfcnList.getModel().getElementAt(indices[i]);
                        listEntry.selected = newSelected;
                        // Only the changed cell is repainted, because the entry was changed
                        // directly and the model fires no change event.
                        ctrlArfcnList.repaint(ctrlArfcnList.getCellBounds(indices[i], indices[i])); 
                    }
                }
                else
                {
                    ListEntry listEntry = (ListEntry)ctrlArfcnList.getModel().getElementAt(index);
                    listEntry.selected = !listEntry.selected;
                    ctrlArfcnList.repaint(ctrlArfcnList.getCellBounds(index, index)); 
                }
            }
        }

        /**
         * Returns the index of the cell whose check box area (the square at
         * the left edge of the cell) contains the event point, or -1.
         */
        private int hitBox(MouseEvent e)
        {
            int result = -1;

            if(ctrlArfcnList.isEnabled())
            {
                // locationToIndex gives the nearest cell even for a point below the last row, so
                // the contains test on the next lines rejects such points; on an empty list the
                // index is -1 and the bounds are null.
                int index = ctrlArfcnList.locationToIndex(e.getPoint());
                Rectangle rect = ctrlArfcnList.getCellBounds(index, index);

                if(rect != null && rect.contains(e.getPoint()))
                {
                    Rectangle box = new Rectangle(rect);
                    // The box is a square as tall as the cell at its left edge; for a 120x18 cell
                    // it is 18x18.
                    box.width = box.height;

                    if(box.contains(e.getPoint()))
                    {
                        // Consuming marks the event as handled whenever it lands in a box, which
                        // also happens for the press, release, enter and exit events that call
                        // hitBox.
                        e.consume();

                        result = index;
                    }
                }
            }

            return result;
        }

        public void mousePressed(MouseEvent e)
        {
            if(hitBox(e) != -1)
            {
                super.mousePressed(e);
            }
        }

        public void mouseReleased(MouseEvent e)
        {
            if(hitBox(e) != -1)
            {
                super.mouseReleased(e);
            }
        }

        public void mouseExited(MouseEvent e)
        {
            if(hitBox(e) != -1)
            {
                super.mouseExited(e);
            }
        }

        public void mouseEntered(MouseEvent e)
        {
            if(hitBox(e) != -1)
            {
                super.mouseEntered(e);
            }
        }
    }

    public ArfcnlistIeField()
    {
        initComponents();

        ctrlArfcnList.addSpecialMouseListener(new SpecialMouseListener());

        // The Apply box starts unticked here, so the list and buttons start disabled.
        setListEnabled(ctrlApply.isSelected());
    }

    /**
     * possibleArfcns must hold Short values, because populateList casts each one; calling this
     * again replaces the rows and state.
     */
    public void setArfcnLists(TestData.TestEmbeddedIeArfcnListBase arfcnListIe,
            SortedSet possibleArfcns)
    {
        this.arfcnListIe = arfcnListIe;
        this.possibleArfcns = possibleArfcns;

        populateList();
    }

    private void populateList()
    {
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        listModel.clear();

        for(Iterator iterator = possibleArfcns.iterator();
                iterator.hasNext();)
        {
            Short arfcn = (Short)iterator.next();

            ListEntry listEntry = new ListEntry();
            listEntry.arfcn = arfcn.shortValue();
            // The lookup uses the Short from the possible set, so an entry starts ticked only when
            // the element's list holds an equal Short.
            listEntry.selected = arfcnListIe.getArfcnList().contains(arfcn);
            listModel.addElement(listEntry);
        }

        ctrlApply.setText("Apply " + arfcnListIe.getColourName() + " List");
        ctrlApply.setSelected(arfcnListIe.isIeIncluded());
        // setSelected does not fire the action listener, so the enabled state is synced here by
        // hand.
        setListEnabled(ctrlApply.isSelected());
    }

    /**
     * The include flag and the list are written separately, so ticks are kept even while Apply is
     * unticked. Values in the element's list that are not in the possible set are dropped: with
     * possible {1,5,9}, an existing list {5,20} and 1 newly ticked, the new list is {1,5}.
     */
    public void onOk()
    {
        arfcnListIe.setIeIncluded(ctrlApply.isSelected());

        // A TreeSet keeps the written values in ascending order.
        SortedSet newArfcnList = new TreeSet();
        for(int i=0; i<listModel.getSize(); i++)
        {
            ListEntry listEntry = (ListEntry)listModel.getElementAt(i);
            if(listEntry.selected)
            {
                newArfcnList.add(new Short(listEntry.arfcn));
            }
        }
        arfcnListIe.setArfcnList(newArfcnList);
    }

    private void clearAll()
    {
        setAllCells(false);
    }

    private void setAll()
    {
        setAllCells(true);
    }

    /**
     * Changes only the ticks, not the row selection, and repaints the whole list since every cell
     * may change.
     */
    private void setAllCells(boolean selected)
    {
        for(int i=0; i<listModel.getSize(); i++)
        {
            ListEntry listEntry = (ListEntry)listModel.getElementAt(i);
            listEntry.selected = selected;
        }

        ctrlArfcnList.repaint();
    }

    private void setListEnabled(boolean enabled)
    {
        ctrlArfcnList.setEnabled(enabled);
        setAllButton.setEnabled(enabled);
        clearAllButton.setEnabled(enabled);
    }

    /**
     * Mutable row state; the renderer reads selected for the check mark and toString for the
     * label.
     */
    private static class ListEntry
    {
        public short arfcn;
        public boolean selected;

        public String toString()
        {
            return Short.toString(arfcn);
        }
    }

    /**
     * One check box is reused for every cell and reset on each call, so every visual property must
     * be set on every call.
     */
    private static class ArfcnCellRenderer extends JCheckBox
    implements ListCellRenderer
    {
        public ArfcnCellRenderer()
        {
            setBorderPaintedFlat(true);
        }

        public Component getListCellRendererComponent(JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus)
        {
            ListEntry listEntry = (ListEntry)value;
            setText(listEntry.toString());
            setSelected(listEntry.selected);

            // The disabled look is checked first so that it overrides the selection colours.
            if(!list.isEnabled())
            {
                setBackground(UIManager.getColor("CheckBox.background"));
                setForeground(UIManager.getColor("CheckBox.disabledText"));
            }
            else if(isSelected)
            {
                setBackground(UIManager.getColor("List.selectionBackground"));
                setForeground(UIManager.getColor("List.selectionForeground"));
            }
            else
            {
                setBackground(UIManager.getColor("List.textBackground"));
                setForeground(UIManager.getColor("List.textForeground"));

            }

            return this;
        }
    }


    /**
     * Apply sits in row 0 across both columns, the scrolling list in row 1 takes all extra space,
     * and Set All and Clear All sit at the left and right of row 2; the constructor relies on
     * these fields existing after this runs.
     */
    private void initComponents() {
        ctrlApply = new JCheckBox();
        setAllButton = new JButton();
        clearAllButton = new JButton();
        jScrollPane1 = new JScrollPane();
        ctrlArfcnList = new ArfcnlistField();
        
        setLayout(new GridBagLayout());
        setMinimumSize(null);
        setPreferredSize(null);
        ctrlApply.setText("(apply)");
        ctrlApply.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ctrlApplyActionPerformed(evt);
            }
        });
        
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        add(ctrlApply, gridBagConstraints);
        
        setAllButton.setText("Set All");
        setAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                setAllButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(setAllButton, gridBagConstraints);
        
        clearAllButton.setText("Clear All");
        clearAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                clearAllButtonActionPerformed(evt);
            }
        });
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        add(clearAllButton, gridBagConstraints);
        
        // Fixes the list area's minimum and preferred size at 100 wide and 200 high.
        jScrollPane1.setMinimumSize(new Dimension(100, 200));
        jScrollPane1.setPreferredSize(new Dimension(100, 200));
        ctrlArfcnList.setModel(listModel);
        ctrlArfcnList.setCellRenderer(new ArfcnCellRenderer());
        jScrollPane1.setViewportView(ctrlArfcnList);
        
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane1, gridBagConstraints);
    }
    
    /**
     * Only enables or disables the controls; the ticks stay as they are.
     */
    private void ctrlApplyActionPerformed(ActionEvent evt) {
        setListEnabled(ctrlApply.isSelected());
    }
    
    private void clearAllButtonActionPerformed(ActionEvent evt) {
        clearAll();
    }
    
    private void setAllButtonActionPerformed(ActionEvent evt) {
        setAll();
    }
    
}
