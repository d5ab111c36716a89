/*
 * Shows a software configuration message as three titled groups of radio buttons (boot, backhaul
 * and TRX) and turns the user's choice back into a message. populateControls sorts each software
 * description into one of three lists by a character of its file id, checks the counts, sorts the
 * lists and fills the buttons. isChangeRequested and getCurrentSwConfigurationIe then compare the
 * button states with the wasDefault flag, which marks the first description of each kind in
 * message order. Clicking a backhaul or TRX button notifies the listeners registered through
 * addActionListener. The lists stay null until populateControls gets a non-null configuration, and
 * until then isChangeRequested returns false and getCurrentSwConfigurationIe returns null.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCurrentSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class SwConfigurationPanel extends javax.swing.JPanel
{
    /** Creates new form SwConfigurationPanel */
    public SwConfigurationPanel()
    {
        initComponents();
    }

    /**
     * Builds three bordered sub-panels stacked in one column, each filling its cell and sharing
     * spare space equally. Every radio button starts disabled with placeholder text until
     * setRadioButtons replaces it. The boot button gets no action listener, so only backhaul and
     * TRX clicks reach selectionChanged.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        bootButtonGroup = new ButtonGroup();
        backhaulButtonGroup = new ButtonGroup();
        trxButtonGroup = new ButtonGroup();
        bootPanel = new JPanel();
        ctrlBoot1 = new JRadioButton();
        backhaulPanel = new JPanel();
        ctrlBackhaul1 = new JRadioButton();
        ctrlBackhaul2 = new JRadioButton();
        trxPanel = new JPanel();
        ctrlTrx1 = new JRadioButton();
        ctrlTrx2 = new JRadioButton();

        setLayout(new GridBagLayout());

        bootPanel.setLayout(new GridBagLayout());

        bootPanel.setBorder(new TitledBorder("Boot Code software"));
        ctrlBoot1.setText("(please wait)");
        bootButtonGroup.add(ctrlBoot1);
        ctrlBoot1.setMaximumSize(null);
        ctrlBoot1.setMinimumSize(new Dimension(150, 24));
        ctrlBoot1.setPreferredSize(new Dimension(150, 24));
        ctrlBoot1.setEnabled(false);
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.anchor = GridBagConstraints.WEST;
        gridBagConstraints1.insets = new Insets(2, 0, 2, 0);
        bootPanel.add(ctrlBoot1, gridBagConstraints1);

        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.fill = GridBagConstraints.BOTH;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.weighty = 1.0;
        add(bootPanel, gridBagConstraints2);

        backhaulPanel.setLayout(new GridBagLayout());

        backhaulPanel.setBorder(new TitledBorder("Backhaul software"));
        ctrlBackhaul1.setText("(please wait)");
        backhaulButtonGroup.add(ctrlBackhaul1);
        ctrlBackhaul1.setMaximumSize(null);
        ctrlBackhaul1.setMinimumSize(new Dimension(150, 24));
        ctrlBackhaul1.setPreferredSize(new Dimension(150, 24));
        ctrlBackhaul1.setEnabled(false);
        ctrlBackhaul1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ctrlBackhaul1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.anchor = GridBagConstraints.WEST;
        gridBagConstraints3.insets = new Insets(2, 0, 2, 0);
        backhaulPanel.add(ctrlBackhaul1, gridBagConstraints3);

        ctrlBackhaul2.setText("(please wait)");
        backhaulButtonGroup.add(ctrlBackhaul2);
        ctrlBackhaul2.setMaximumSize(null);
        ctrlBackhaul2.setMinimumSize(new Dimension(150, 24));
        ctrlBackhaul2.setPreferredSize(new Dimension(150, 24));
        ctrlBackhaul2.setEnabled(false);
        ctrlBackhaul2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ctrlBackhaul2ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        // The second backhaul button goes in row 1 of its sub-panel, directly under the first.
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 1;
        gridBagConstraints4.anchor = GridBagConstraints.WEST;
        gridBagConstraints4.insets = new Insets(2, 0, 2, 0);
        backhaulPanel.add(ctrlBackhaul2, gridBagConstraints4);

        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        // Row 1 of the outer grid puts the backhaul group below the boot group; the TRX group
        // takes row 2.
        gridBagConstraints5.gridy = 1;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        add(backhaulPanel, gridBagConstraints5);

        trxPanel.setLayout(new GridBagLayout());

        trxPanel.setBorder(new TitledBorder("TRX software"));
        ctrlTrx1.setText("(please wait)");
        trxButtonGroup.add(ctrlTrx1);
        ctrlTrx1.setMaximumSize(null);
        ctrlTrx1.setMinimumSize(new Dimension(150, 24));
        ctrlTrx1.setPreferredSize(new Dimension(150, 24));
        ctrlTrx1.setEnabled(false);
        ctrlTrx1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ctrlTrx1ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
        gridBagConstraints6.anchor = GridBagConstraints.WEST;
        gridBagConstraints6.insets = new Insets(2, 0, 2, 0);
        trxPanel.add(ctrlTrx1, gridBagConstraints6);

        ctrlTrx2.setText("(please wait)");
        trxButtonGroup.add(ctrlTrx2);
        ctrlTrx2.setMaximumSize(null);
        ctrlTrx2.setMinimumSize(new Dimension(150, 24));
        ctrlTrx2.setPreferredSize(new Dimension(150, 24));
        ctrlTrx2.setEnabled(false);
        ctrlTrx2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ctrlTrx2ActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
        gridBagConstraints7.gridx = 0;
        gridBagConstraints7.gridy = 1;
        gridBagConstraints7.anchor = GridBagConstraints.WEST;
        gridBagConstraints7.insets = new Insets(2, 0, 2, 0);
        trxPanel.add(ctrlTrx2, gridBagConstraints7);

        GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
        gridBagConstraints8.gridx = 0;
        gridBagConstraints8.gridy = 2;
        gridBagConstraints8.fill = GridBagConstraints.BOTH;
        gridBagConstraints8.weightx = 1.0;
        gridBagConstraints8.weighty = 1.0;
        add(trxPanel, gridBagConstraints8);
    }//GEN-END:initComponents

    /**
     * All four button handlers forward to selectionChanged without the event, so listeners are not
     * told which button was clicked.
     */
    private void ctrlTrx2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_ctrlTrx2ActionPerformed
    {//GEN-HEADEREND:event_ctrlTrx2ActionPerformed
        selectionChanged();
    }//GEN-LAST:event_ctrlTrx2ActionPerformed

    private void ctrlTrx1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_ctrlTrx1ActionPerformed
    {//GEN-HEADEREND:event_ctrlTrx1ActionPerformed
        selectionChanged();
    }//GEN-LAST:event_ctrlTrx1ActionPerformed

    private void ctrlBackhaul2ActionPerformed(ActionEvent evt)//GEN-FIRST:event_ctrlBackhaul2ActionPerformed
    {//GEN-HEADEREND:event_ctrlBackhaul2ActionPerformed
        selectionChanged();
    }//GEN-LAST:event_ctrlBackhaul2ActionPerformed

    private void ctrlBackhaul1ActionPerformed(ActionEvent evt)//GEN-FIRST:event_ctrlBackhaul1ActionPerformed
    {//GEN-HEADEREND:event_ctrlBackhaul1ActionPerformed
        selectionChanged();
    }//GEN-LAST:event_ctrlBackhaul1ActionPerformed

    /**
    * Registers ActionListener to receive events.
    * @param listener The listener to register.
    */
    public synchronized void addActionListener(ActionListener listener) {
        actionListeners.addElement(listener);
    }

    /**
    * Removes ActionListener from the list of listeners.
    * @param listener The listener to remove.
    */
    public synchronized void removeActionListener(ActionListener listener) {
        actionListeners.removeElement(listener);
    }

    /**
    * Notifies all registered listeners that the selection has changed.
    */
    private void selectionChanged() {
        // Uses event id 0 and an empty command, so a listener can only tell that this panel was
        // the source.
        ActionEvent e = new ActionEvent(this, 0, "");
        Vector l;
        // The copy is taken under the same lock that add and remove use, so a listener that adds
        // or removes listeners during dispatch only affects later notifications.
        synchronized(this) {
            l = (Vector)actionListeners.clone();
        }
        for (int i = 0; i < l.size(); i++) {
            ActionListener listener = (ActionListener)l.elementAt(i);
            listener.actionPerformed(e);
        }
    }

    /**
     * Returns true only when the configuration is non-null, every description has a valid file id
     * of a known kind, there is exactly one boot entry, at most two TRX entries and one or two
     * backhaul entries. Only on success are the lists sorted and the buttons refilled. On failure
     * the lists have already been replaced, partly filled, while the buttons keep their old text.
     * For example, ids whose seventh characters are 4, 2, 2 and 1 give counts of 1 boot, 2
     * backhaul and 1 TRX, which passes.
     */
    public boolean populateControls(Gsm1221IeSwConfiguration swConfiguration)
    {
        boolean ok = true;
        if (swConfiguration != null)
        {
            clearData();
            for (Iterator i = swConfiguration.getSwDescriptions().iterator(); i.hasNext();)
            {
                Gsm1221IeSwDescription swDescription = (Gsm1221IeSwDescription)i.next();
                // After the first rejected description, the loop keeps iterating but saves nothing
                // more.
                if (ok)
                    ok = saveSwDescription(swDescription);
            }
        }
        else
            ok = false;
        if (ok)
            ok = bootSwDescriptions.size() == 1;
        // TRX entries may be absent entirely.
        if (ok)
            ok = (0 <= trxSwDescriptions.size()) && (trxSwDescriptions.size() <= 2);
        if (ok)
            ok = (1 <= backhaulSwDescriptions.size()) && (backhaulSwDescriptions.size() <= 2);
        if (ok)
        {
            // Sorting uses the "fileId - version" text, and wasDefault travels with each entry, so
            // after sorting the default need not be the first button.
            Collections.sort(bootSwDescriptions);
            Collections.sort(trxSwDescriptions);
            Collections.sort(backhaulSwDescriptions);
            setRadioButtons();
        }
        return ok;
    }

    /**
     * Fresh lists are made on each populate, so earlier entries and their flags are discarded; the
     * capacities are only sizing hints.
     */
    private void clearData()
    {
        bootSwDescriptions = new ArrayList(1);
        trxSwDescriptions = new ArrayList(2);
        backhaulSwDescriptions = new ArrayList(2);
    }

    /**
     * Accepts a file id of at least seven characters shaped as three digits, a letter and three
     * digits; for example, "123A451" passes every check and, since its seventh character is '1',
     * is filed as TRX. Because the length test comes first, a short id fails before any charAt
     * call.
     */
    private boolean saveSwDescription(Gsm1221IeSwDescription ie)
    {
        String sFileId = ie.getFileId();
        ie.getFileVersion();
        boolean ok = sFileId.length() >= 7;
        for (int i = 0; i < 3; ++i)
        {
            if (ok)
                ok = Character.isDigit(sFileId.charAt(i));
        }
        if (ok)
            ok = Character.isLetter(sFileId.charAt(3));
        for (int i = 4; i < 7; ++i)
        {
            if (ok)
                ok = Character.isDigit(sFileId.charAt(i));
        }
        if (ok)
        {
            // The seventh character picks the list: 1 for TRX, 2 for backhaul, 4 for boot; any
            // other digit rejects the description.
            String m = sFileId.substring(6,7);
            if (m.equals("1"))
                addSwDescription(trxSwDescriptions, ie);
            else if (m.equals("2"))
                addSwDescription(backhaulSwDescriptions, ie);
            else if (m.equals("4"))
                addSwDescription(bootSwDescriptions, ie);
            else
                ok = false;
        }
        return ok;
    }

    private void addSwDescription(List list, Gsm1221IeSwDescription ie)
    {
        // Only the first description added to each list is flagged as the default, making it the
        // first of its kind in message order.
        list.add(new FlaggedSwDescription(ie, list.size() == 0));
    }

    /**
     * Does nothing before the first successful populate. Otherwise it hides every button, then
     * shows one button per entry in sorted order, applying the stored enabled flag and selecting
     * the default entry. Buttons with no matching entry stay hidden.
     */
    private void setRadioButtons()
    {
        if (bootSwDescriptions != null)
        {
            clearRadioButtons();
            if (bootSwDescriptions.size() >= 1)
            {
                FlaggedSwDescription desc = (FlaggedSwDescription)bootSwDescriptions.get(0);
                ctrlBoot1.setText(desc.toString());
                ctrlBoot1.setVisible(true);
                ctrlBoot1.setEnabled(enabled);
                ctrlBoot1.setSelected(desc.wasDefault);
            }
            if (trxSwDescriptions.size() >= 1)
            {
                FlaggedSwDescription desc = (FlaggedSwDescription)trxSwDescriptions.get(0);
                ctrlTrx1.setText(desc.toString());
                ctrlTrx1.setVisible(true);
                ctrlTrx1.setEnabled(enabled);
                ctrlTrx1.setSelected(desc.wasDefault);
            }
            if (trxSwDescriptions.size() >= 2)
            {
                FlaggedSwDescription desc = (FlaggedSwDescription)trxSwDescriptions.get(1);
                ctrlTrx2.setText(desc.toString());
                ctrlTrx2.setVisible(true);
                ctrlTrx2.setEnabled(enabled);
                ctrlTrx2.setSelected(desc.wasDefault);
            }
            if (backhaulSwDescriptions.size() >= 1)
            {
                FlaggedSwDescription desc = (FlaggedSwDescription)backhaulSwDescriptions.get(0);
                ctrlBackhaul1.setText(desc.toString());
                ctrlBackhaul1.setVisible(true);
                ctrlBackhaul1.setEnabled(enabled);
                ctrlBackhaul1.setSelected(desc.wasDefault);
            }
            if (backhaulSwDescriptions.size() >= 2)
            {
                FlaggedSwDescription desc = (FlaggedSwDescription)backhaulSwDescriptions.get(1);
                ctrlBackhaul2.setText(desc.toString());
                ctrlBackhaul2.setVisible(true);
                ctrlBackhaul2.setEnabled(enabled);
                ctrlBackhaul2.setSelected(desc.wasDefault);
            }
        }
    }

    private void clearRadioButtons()
    {
        ctrlBoot1.setVisible(false);
        ctrlTrx1.setVisible(false);
        ctrlTrx2.setVisible(false);
        ctrlBackhaul1.setVisible(false);
        ctrlBackhaul2.setVisible(false);
    }

    /**
     * Only kinds with two entries are checked, since a single entry offers no alternative. In a
     * two-button group the first button's state decides which entry is chosen. For example, if
     * backhaul sorts as [B not default, A default], ctrlBackhaul1 shows B and starts unselected,
     * matching its flag. Selecting B makes them differ, so a change is reported. Boot software is
     * never considered.
     */
    public boolean isChangeRequested()
    {
        boolean changed = false;
        if ( (trxSwDescriptions != null)
          && (backhaulSwDescriptions != null) )
        {
            if (trxSwDescriptions.size() > 1)
            {
                changed |= ctrlTrx1.isSelected() != ((FlaggedSwDescription)trxSwDescriptions.get(0)).wasDefault;
            }
            if (backhaulSwDescriptions.size() > 1)
            {
                changed |= ctrlBackhaul1.isSelected() != ((FlaggedSwDescription)backhaulSwDescriptions.get(0)).wasDefault;
            }
        }
        return changed;
    }

    /**
     * Returns null before a configuration is loaded. Otherwise the message holds only the TRX and
     * backhaul descriptions whose button is selected and which were not already the default, so it
     * can be empty; boot is never included.
     */
    public Gsm1221IeIpaCurrentSwConfiguration getCurrentSwConfigurationIe()
    {
        Gsm1221IeIpaCurrentSwConfiguration ie = null;
        if ( (trxSwDescriptions != null)
          && (backhaulSwDescriptions != null) )
        {
            ie = new Gsm1221IeIpaCurrentSwConfiguration();
            addSwDescriptionIfRequired(ie, trxSwDescriptions, 0, ctrlTrx1);
            addSwDescriptionIfRequired(ie, trxSwDescriptions, 1, ctrlTrx2);
            addSwDescriptionIfRequired(ie, backhaulSwDescriptions, 0, ctrlBackhaul1);
            addSwDescriptionIfRequired(ie, backhaulSwDescriptions, 1, ctrlBackhaul2);
        }
        return ie;
    }

    private void addSwDescriptionIfRequired(Gsm1221IeIpaCurrentSwConfiguration ie, List flaggedSwDescriptionList, int index, JRadioButton button)
    {
        // The index guard means a kind with fewer entries adds nothing for its second button.
        if ( (flaggedSwDescriptionList.size() > index))
        {
            FlaggedSwDescription desc = (FlaggedSwDescription)flaggedSwDescriptionList.get(index);
            if (button.isSelected() && !desc.wasDefault)
                ie.addSwDescription(desc.swDescription);
        }
    }

    /**
     * The flag is stored because setRadioButtons applies it to each visible button. Calling this
     * before populateControls only stores it, since setRadioButtons returns early while the lists
     * are null.
     */
    public void setEnabled(boolean b)
    {
        super.setEnabled(b);
        enabled = b;
        setRadioButtons();
    }

    /**
     * Pairs a description with whether it came first of its kind. Both the button label and the
     * sort order come from the "fileId - version" text, and compareTo compares against any
     * object's toString.
     */
    class FlaggedSwDescription implements Comparable
    {
        Gsm1221IeSwDescription swDescription;
        boolean wasDefault;

        FlaggedSwDescription(Gsm1221IeSwDescription swDescription, boolean wasDefault)
        {
            this.swDescription = swDescription;
            this.wasDefault = wasDefault;
        }

        public String toString()
        {
            return swDescription.getFileId() + " - " + swDescription.getFileVersion();
        }

        public int compareTo(Object o)
        {
            return toString().compareTo(o.toString());
        }
    }

    /**
     * Registered listeners, guarded by this panel's monitor in add, remove and the snapshot in
     * selectionChanged.
     */
    private Vector actionListeners = new Vector();
    private JRadioButton ctrlTrx1;
    private JRadioButton ctrlBoot1;
    private JRadioButton ctrlBackhaul2;
    private ButtonGroup backhaulButtonGroup;
    private JPanel bootPanel;
    private JPanel backhaulPanel;
    private ButtonGroup bootButtonGroup;
    private JRadioButton ctrlTrx2;
    private JRadioButton ctrlBackhaul1;
    private ButtonGroup trxButtonGroup;
    private JPanel trxPanel;

    /**
     * These stay null until populateControls receives a non-null configuration; each holds
     * FlaggedSwDescription entries.
     */
    private List bootSwDescriptions;
    private List trxSwDescriptions;
    private List backhaulSwDescriptions;
    /**
     * Starts true and is applied to the radio buttons by setRadioButtons, separately from the
     * panel's own enabled state.
     */
    private boolean enabled = true;
}
