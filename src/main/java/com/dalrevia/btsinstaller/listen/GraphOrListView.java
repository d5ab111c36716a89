/*
 * Shows test results in a tabbed panel, with a graph tab and a sortable table tab. The table model
 * given to setData feeds the table, and it also feeds the graph while the graph tab is enabled.
 * The graph tab's enabled state is the only graph-view flag. Both setData and shutdown read it, so
 * a call to setEnableGraphView should come before setData and stay unchanged until shutdown. The
 * zoom buttons forward straight to the graph.
 */
package com.dalrevia.btsinstaller.listen;

import com.dalrevia.utils.ColorRenderer;
import com.dalrevia.utils.StatusColor;
import com.dalrevia.utils.ui.sortablejtable.SortableJTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class GraphOrListView extends JPanel
{
    private JScrollPane jScrollPane1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane2;
    private JPanel jPanel1;
    private JPanel buttonPanel;
    private JButton zoomInButton;
    private JButton zoomOutButton;
    private SortableJTable ctrlTableView;
    private JTabbedPane jTabbedPane1;
    private ArfcnGraph arfcnGraph;
    /**
     * Null until setData runs, so shutdown needs setData to have been called first.
     */
    TestResultTableModelBase tableModel = null;
    
    
    public GraphOrListView()
    {
        initComponents();
    }
    
    /**
     * Installs the model in the table and applies each column's preferred width. When the graph
     * tab is enabled, it also hands the same model to the graph.
     */
    public void setData(TestResultTableModelBase tableModel, Class detailsDialogClass)
    {
        this.tableModel = tableModel;
        
        ctrlTableView.setModel(tableModel);
        // Cells whose column class is StatusColor are drawn with ColorRenderer instead of the
        // default renderer.
        ctrlTableView.setDefaultRenderer(StatusColor.class, new ColorRenderer(true));
        // With auto-resize off, the table keeps the preferred widths set below instead of
        // stretching columns to fit the viewport.
        ctrlTableView.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        for (int column = 0; column < tableModel.getColumnCount(); ++column)
        {
            int width = tableModel.getColumnWidth(column);
            if (width != 0) // a width of 0 leaves the column at its default width
                ctrlTableView.getColumnModel().getColumn(column).setPreferredWidth(width);
        }
        
        // The cast means the model must be a TestResultTableModelUsage whenever the graph tab is
        // enabled; in list-only mode any TestResultTableModelBase is accepted.
        if (this.isEnableGraphView())
            arfcnGraph.setData((TestResultTableModelUsage) tableModel, detailsDialogClass);
    }
    
    /**
     * Shuts down the graph only if its tab is enabled, matching the check in setData, then always
     * shuts down the model.
     */
    public void shutdown()
    {
        if (this.isEnableGraphView())
            arfcnGraph.shutdown();
        tableModel.shutdown();
    }
    
    /**
     * Index 0 is the graph tab, because initComponents adds it first.
     */
    public void setEnableGraphView(boolean enable)
    {
        jTabbedPane1.setEnabledAt(0, enable); 
        // Disabling alone would leave a disabled tab on screen if it was selected, so the list tab
        // is selected instead.
        if (enable == false)
            jTabbedPane1.setSelectedIndex(1); //list view
    }
    
    public boolean isEnableGraphView()
    {
        return jTabbedPane1.isEnabledAt(0);
    }
    
    
    private void initComponents()
    {//GEN-BEGIN:initComponents
        jTabbedPane1 = new JTabbedPane();
        jPanel1 = new JPanel();
        buttonPanel = new JPanel();
        zoomInButton = new JButton();
        zoomOutButton = new JButton();
        jScrollPane2 = new JScrollPane();
        arfcnGraph = new ArfcnGraph();
        jPanel2 = new JPanel();
        jScrollPane1 = new JScrollPane();
        ctrlTableView = new SortableJTable();

        setLayout(new BorderLayout());

        jPanel1.setLayout(new GridBagLayout());

        buttonPanel.setLayout(new GridBagLayout());

        zoomInButton.setIcon(new ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/magplus.gif")));
        zoomInButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                zoomInButtonActionPerformed(evt);
            }
        });

        // The first button gets only padding, so it sits in the first grid cell at its natural
        // size.
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        buttonPanel.add(zoomInButton, gridBagConstraints1);

        zoomOutButton.setIcon(new ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/magminus.gif")));
        zoomOutButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                zoomOutButtonActionPerformed(evt);
            }
        });

        // Weight 1.0 with a WEST anchor lets this cell absorb all spare width, which keeps both
        // zoom buttons packed at the left edge.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
        buttonPanel.add(zoomOutButton, gridBagConstraints1);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(buttonPanel, gridBagConstraints1);

        jScrollPane2.setViewportView(arfcnGraph);

        // Row 1 sits under the button row, and its weights give all spare space to the scrollable
        // graph.
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel1.add(jScrollPane2, gridBagConstraints1);

        // Adding this tab first makes it index 0, the index the graph-view flag reads and writes.
        jTabbedPane1.addTab(" Graph View", new ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/graphview.gif")), jPanel1);

        jPanel2.setLayout(new GridBagLayout());

        // Placeholder four-by-four model, shown until setData installs the real one.
        ctrlTableView.setModel(new DefaultTableModel(
                new Object [][]
                {
                    {null, null, null, null}, 
                    {null, null, null, null}, 
                    {null, null, null, null}, 
                    {null, null, null, null}
                }, 
                new String []
                {
                    "Title 1", "Title 2", "Title 3", "Title 4"
                }));
        jScrollPane1.setViewportView(ctrlTableView);

        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.BOTH;
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        jPanel2.add(jScrollPane1, gridBagConstraints1);

        // Becomes index 1, the tab selected when the graph view is disabled.
        jTabbedPane1.addTab("List View", new ImageIcon(getClass().getResource("/com/dalrevia/btsinstaller/listen/listview.gif")), jPanel2);

        add(jTabbedPane1, BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Zoom handlers only forward to the graph and hold no state of their own.
     */
    private void zoomOutButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_zoomOutButtonActionPerformed
    {
        arfcnGraph.zoomOut();
    }//GEN-LAST:event_zoomOutButtonActionPerformed

    private void zoomInButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_zoomInButtonActionPerformed
    {
        arfcnGraph.zoomIn();
    }//GEN-LAST:event_zoomInButtonActionPerformed

}
