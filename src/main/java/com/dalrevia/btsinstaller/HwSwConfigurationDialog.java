/*
 * Shows a base station's software configuration, hardware description, in-service time and up
 * time, all read-only. The constructor builds the layout and registers the dialog as its own
 * WindowListener. When the window first opens, windowOpened runs a modal fetch dialog and then
 * fills the software panel, the hardware panel and the two time fields in that order. It stops at
 * the first step that fails and reports it in an error box. The OK button and the window close box
 * both lead to doClose.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;
import com.dalrevia.utils.NumericTextField;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Of the WindowListener methods, only windowOpened does any work; the rest are empty.
 */
public class HwSwConfigurationDialog extends JDialog implements WindowListener
{
  private JLabel jLabel1;
  private SwConfigurationPanel swConfigurationPanel;
  private JPanel inServiceTimePanel;
  private JLabel jLabel2;
  private HwDescriptionPanel hwDescriptionPanel;
  private JButton okButton;
  private JPanel upTimePanel;
  private JTextField ctrlUpTime;
  private NumericTextField ctrlInServiceTime;
  private JPanel buttonPanel;

  /**
   * The base station whose data is fetched. It supplies the window title and is passed to the
   * fetch dialog.
   */
  BtsConfiguration bts;

  public HwSwConfigurationDialog(Dialog parent, boolean modal, BtsConfiguration bts)
  {
    super(parent, modal);
    this.bts = bts;
    initComponents();
    // This runs after initComponents, so it replaces the title set there.
    setTitle("BTS - "+bts.getIpAddressToDisplay());
    setLocationRelativeTo(parent);
    // Registering here makes windowOpened fire when the dialog is first shown, which is what
    // starts the fetch.
    addWindowListener(this);
  }

  private void initComponents() {//GEN-BEGIN:initComponents
    buttonPanel = new JPanel();
    okButton = new JButton();
    swConfigurationPanel = new SwConfigurationPanel();
    hwDescriptionPanel = new HwDescriptionPanel();
    inServiceTimePanel = new JPanel();
    jLabel1 = new JLabel();
    ctrlInServiceTime = new NumericTextField();
    upTimePanel = new JPanel();
    ctrlUpTime = new JTextField();
    jLabel2 = new JLabel();

    getContentPane().setLayout(new GridBagLayout());

    setTitle("HW and SW Configuration");
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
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

    // The button row sits below the three left-column panels at row 3, spanning two columns and
    // filling horizontally.
    GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    gridBagConstraints1.gridx = 1;
    gridBagConstraints1.gridy = 3;
    gridBagConstraints1.gridwidth = 2;
    gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
    getContentPane().add(buttonPanel, gridBagConstraints1);

    swConfigurationPanel.setEnabled(false);
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    getContentPane().add(swConfigurationPanel, gridBagConstraints);

    // gridx and gridy are left at their RELATIVE defaults, so the hardware panel follows the
    // software panel in row 0 and spans rows 0 to 2.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = GridBagConstraints.VERTICAL;
    getContentPane().add(hwDescriptionPanel, gridBagConstraints);

    inServiceTimePanel.setLayout(new GridBagLayout());

    inServiceTimePanel.setBorder(new TitledBorder("In Service Time"));
    inServiceTimePanel.setEnabled(false);
    jLabel1.setText("hours");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(2,2,2,2);
    inServiceTimePanel.add(jLabel1, gridBagConstraints);

    ctrlInServiceTime.setEditable(false);
    ctrlInServiceTime.setHorizontalAlignment(SwingConstants.TRAILING);
    ctrlInServiceTime.setMinimumSize(new Dimension(50,20));
    ctrlInServiceTime.setPreferredSize(new Dimension(50,20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.insets = new Insets(2,2,2,2);
    inServiceTimePanel.add(ctrlInServiceTime, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    getContentPane().add(inServiceTimePanel, gridBagConstraints);

    upTimePanel.setLayout(new GridBagLayout());

    upTimePanel.setBorder(new TitledBorder("Up Time"));
    ctrlUpTime.setEditable(false);
    ctrlUpTime.setHorizontalAlignment(SwingConstants.TRAILING);
    ctrlUpTime.setMinimumSize(new Dimension(80,20));
    ctrlUpTime.setPreferredSize(new Dimension(80,20));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(2,2,2,2);
    upTimePanel.add(ctrlUpTime, gridBagConstraints);

    jLabel2.setText("hh:mm:ss");
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.insets = new Insets(2,2,2,2);
    upTimePanel.add(jLabel2, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    getContentPane().add(upTimePanel, gridBagConstraints);

    pack();
  }//GEN-END:initComponents

  private void okButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_okButtonActionPerformed
  {
    doClose();
  }

  private void closeDialog(WindowEvent evt)//GEN-FIRST:event_closeDialog
  {
    doClose();
  }

  /**
   * Hides the dialog and then releases its native resources. The OK button and the close box share
   * this path.
   */
  private void doClose()
  {
    setVisible(false);
    dispose();
  }

  public void windowActivated(WindowEvent e) {
  }

  public void windowClosed(WindowEvent e) {
  }

  public void windowClosing(WindowEvent e) {
  }

  public void windowDeactivated(WindowEvent e) {
  }

  public void windowDeiconified(WindowEvent e) {
  }

  public void windowIconified(WindowEvent e) {
  }

  /**
   * Runs the fetch and fills the controls. Each stage runs only if the one before it succeeded,
   * and any failure ends in a single error message.
   */
  public void windowOpened(WindowEvent e)
  {
    BtsGetHwSwConfigurationDialog dlg = new BtsGetHwSwConfigurationDialog(
      this, true, bts);

    // The fetch dialog is modal, so show blocks until it is closed. Its getters are read only
    // after that.
    dlg.show();

    Gsm1221IeSwConfiguration swConfiguration = dlg.getSwConfiguration();
    boolean ok = false;

    // A null software configuration leaves ok false and skips every later stage.
    if (swConfiguration != null)
      ok = swConfigurationPanel.populateControls(swConfiguration);

    if (ok)
    {
      // getHwConfiguration is dereferenced without a null check, so this stage relies on the fetch
      // returning a hardware configuration once the software configuration came back.
      Gsm1221IeHwConfiguration hwConfiguration = dlg.getHwConfiguration();
      Collection hwDescriptions = hwConfiguration.getHwDescriptions();

      // Exactly one hardware description is accepted; none or several count as a failure.
      if (hwDescriptions == null || hwDescriptions.size() != 1)
        ok = false;
      else
      {
        Gsm1221IeHwDescription hwDescription =
          (Gsm1221IeHwDescription) hwDescriptions.iterator().next();

        ok = hwDescriptionPanel.populateControls(hwDescription);
      }
    }
    if (ok)
    {
      // A null in-service time or up time leaves its field blank without setting ok to false, so
      // no error box appears for it.
      if (dlg.getInServiceTime() != null)
        ctrlInServiceTime.setValue(dlg.getInServiceTime());
      if (dlg.getUpTime() != null)
      {
        // Converts seconds into h:mm:ss, with minutes and seconds padded to two digits and hours
        // neither padded nor wrapped. Example: 3725 gives 1 hour, 2 minutes and 5 seconds, shown
        // as "1:02:05", and 90061 gives "25:01:01".
        DecimalFormat formatter = new DecimalFormat("00");
        int upTime = dlg.getUpTime();
        int hours = upTime / 3600;
        int minutes = (upTime / 60) % 60;
        int seconds = upTime % 60;
        String result = Integer.toString(hours) + ":";

        result += formatter.format(minutes) + ":";
        result += formatter.format(seconds);
        ctrlUpTime.setText(result);
      }
    }
    // Covers any failed stage; the message does not say which one failed.
    if (!ok)
      JOptionPane.showMessageDialog(this,
        "Failed to fetch HW and SW Configuration attributes or Up Time attribute or In Service Time NV attribute",
        "HW and SW Configuration",
        JOptionPane.ERROR_MESSAGE);
  }
}
