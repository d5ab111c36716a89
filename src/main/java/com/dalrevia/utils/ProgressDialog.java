/*
 * Shows a progress dialog with a description label, a string-painted progress bar, a Cancel/Close
 * button, a 33-pixel square label and a replaceable extension panel, for subclasses to drive.
 * Worker code reports through the ThreadSafe methods, which apply a change directly on the Swing
 * event thread and otherwise queue it there with invokeLater. The button and the window's close
 * box share one path: okToClose gates it, then cancelOrClose either cancels a running process or
 * calls the onCloseDialog hook and disposes the dialog. procRunning, written by updateProcState,
 * decides between the two.
 */
package com.dalrevia.utils;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class ProgressDialog extends JDialog {

  /**
   * initComponents packs before setLocationRelativeTo, so the dialog is centred using its real
   * size; DO_NOTHING_ON_CLOSE leaves closing to the windowClosing handler, so okToClose can refuse
   * it.
   */
  protected ProgressDialog(Frame parent, boolean modal) {
    super(parent, modal);
    initComponents();
    setLocationRelativeTo(parent);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

  /**
   * Same set-up as the Frame constructor, for a dialog parent.
   */
  protected ProgressDialog(Dialog parent, boolean modal) {
    super(parent, modal);
    initComponents();
    setLocationRelativeTo(parent);
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
  }

    private void initComponents() {//GEN-BEGIN:initComponents
        ctrlDescription = new JLabel();
        ctrlProgress = new JProgressBar();
        cancelButton = new JButton();
        ctrlExtensionPanel = new JPanel();
        securityIcon = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("BTS Process");
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeDialog(evt);
            }
        });

        ctrlDescription.setMinimumSize(new Dimension(70, 26));
        ctrlDescription.setPreferredSize(new Dimension(70, 20));
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 1;
        gridBagConstraints1.gridwidth = 2;
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints1.insets = new Insets(15, 5, 5, 5);
        getContentPane().add(ctrlDescription, gridBagConstraints1);

        ctrlProgress.setPreferredSize(new Dimension(280, 22));
        ctrlProgress.setStringPainted(true);
        GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
        gridBagConstraints2.gridx = 0;
        gridBagConstraints2.gridy = 2;
        gridBagConstraints2.gridwidth = 2;
        gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints2.weightx = 1.0;
        gridBagConstraints2.insets = new Insets(5, 5, 5, 5);
        getContentPane().add(ctrlProgress, gridBagConstraints2);

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
        gridBagConstraints3.gridx = 1;
        gridBagConstraints3.gridy = 3;
        gridBagConstraints3.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints3.insets = new Insets(10, 5, 5, 5);
        getContentPane().add(cancelButton, gridBagConstraints3);

        ctrlExtensionPanel.setLayout(new GridBagLayout());

        // With no gridx or gridy the extension panel takes a RELATIVE cell; it spans two columns
        // and, with both weights 1, gets a share of any extra space in both directions.
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        gridBagConstraints5.gridwidth = 2;
        gridBagConstraints5.fill = GridBagConstraints.BOTH;
        gridBagConstraints5.weightx = 1.0;
        gridBagConstraints5.weighty = 1.0;
        getContentPane().add(ctrlExtensionPanel, gridBagConstraints5);

        securityIcon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        securityIcon.setMaximumSize(new Dimension(33, 33));
        securityIcon.setMinimumSize(new Dimension(33, 33));
        securityIcon.setPreferredSize(new Dimension(33, 33));
        GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        gridBagConstraints4.gridx = 0;
        gridBagConstraints4.gridy = 3;
        gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
        getContentPane().add(securityIcon, gridBagConstraints4);

        pack();
    }//GEN-END:initComponents

  private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
    if (okToClose()) {
      cancelOrClose();
    }
  }//GEN-LAST:event_cancelButtonActionPerformed

  private void closeDialog(WindowEvent evt) {//GEN-FIRST:event_closeDialog
    if (okToClose()) {
      cancelOrClose();
    }
  }//GEN-LAST:event_closeDialog

  /**
   * While a process runs, the first press only cancels, which turns the button into Close; a
   * second press then hides and disposes. procRunning starts false, so until
   * updateProcStateThreadSafe(true) is called one press closes the dialog.
   */
  protected void cancelOrClose() {
    if (procRunning) {
      cancel();
    } else {
      onCloseDialog();
      setVisible(false);
      dispose();
    }
  }

  /**
   * Subclasses override this to refuse closing; returning false makes both the button and the
   * close box do nothing.
   */
  protected boolean okToClose() {
    return true;
  }

  /**
   * Reached from cancelOrClose on the event thread, so these three updates apply at once; from
   * another thread they are queued and run later in the order given.
   */
  protected void cancel() {
    /* Set the progress status to 'cancelled' and mark the
     * operation as no longer running. */
    updateProgressBarStringThreadSafe("Cancelled by user.");
    updateProgressBarIndeterminateThreadSafe(false);
    updateProcStateThreadSafe(false);
  }

  /**
   * Runs just before the dialog hides and disposes; does nothing here.
   */
  protected void onCloseDialog() {}

  /**
   * Off the event thread the flag is copied into a Runnable and applied later, so a worker thread
   * must not expect procRunning to have changed when this returns.
   */
  protected void updateProcStateThreadSafe(boolean running) {
    if (SwingUtilities.isEventDispatchThread()) {
      updateProcState(running);
    }
    else {
        class DoUpdateProcState implements Runnable {

        public DoUpdateProcState(boolean running) {
          this.running = running;
        }

        public void run() {
          updateProcState(running);
        }

        private boolean running;
      }

      SwingUtilities.invokeLater(new DoUpdateProcState(running));
    }
  }

  private void updateProcState(boolean running) {
    if (running) {
      cancelButton.setText("Cancel");
      procRunning = true;
    }
    else {
      cancelButton.setText("Close");
      procRunning = false;
    }
  }

  /**
   * Uses the same direct-or-queued pattern as updateProcStateThreadSafe for the bar's painted
   * string, which is visible because string painting is on.
   */
  protected void updateProgressBarStringThreadSafe(String message) {
    if (SwingUtilities.isEventDispatchThread()) {
      ctrlProgress.setString(message);
    }
    else {

      class DoUpdateBarString implements Runnable {

        public DoUpdateBarString(String message) {
          stringToDisplay = message;
        }

        public void run() {
          ctrlProgress.setString(stringToDisplay);
        }

        private String stringToDisplay;
      }

      SwingUtilities.invokeLater(new DoUpdateBarString(message));
    }
  }

  /**
   * The bar keeps its default range of 0 to 100 here, so values are percentages unless a subclass
   * changes the bar's bounds.
   */
  protected void updateProgressBarValueThreadSafe(int value) {
    if (SwingUtilities.isEventDispatchThread()) {
      ctrlProgress.setValue(value);
    }
    else {

        class DoUpdateBarValue implements Runnable {

        public DoUpdateBarValue(int value) {
          val = value;
        }

        public void run() {
          ctrlProgress.setValue(val);
        }

        private int val;
      }

      SwingUtilities.invokeLater(new DoUpdateBarValue(value));
    }
  }

  /**
   * Indeterminate mode animates the bar without a position; cancel turns it off again.
   */
  protected void updateProgressBarIndeterminateThreadSafe(boolean indeterminate) {
      if (SwingUtilities.isEventDispatchThread()) {
          ctrlProgress.setIndeterminate(indeterminate);
      }
      else {

          class DoUpdateBarIndeterminate implements Runnable {
          public DoUpdateBarIndeterminate(boolean indeterminate) {
              ind = indeterminate;
          }
          public void run() {
              ctrlProgress.setIndeterminate(ind);
          }
          private boolean ind;
        }

        SwingUtilities.invokeLater(new DoUpdateBarIndeterminate(indeterminate));
      }
  }

  protected JPanel getExtensionPanel() {
    return ctrlExtensionPanel;
  }

  /**
   * Swaps the panel in with the same constraints initComponents used, so it takes the old panel's
   * place and weights.
   */
  protected void setExtensionPanel(JPanel newExtensionPanel) {
    getContentPane().remove(ctrlExtensionPanel);
    ctrlExtensionPanel = newExtensionPanel;
    GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
    gridBagConstraints5.fill = GridBagConstraints.BOTH;
    gridBagConstraints5.weightx = 1.0;
    gridBagConstraints5.weighty = 1.0;
    gridBagConstraints5.gridwidth = 2;
    getContentPane().add(ctrlExtensionPanel, gridBagConstraints5);
  }

  /**
  * @param args the command line arguments
  */
  public static void main(String args[]) {
    // Opens an empty dialog modally over a new frame that is never shown; because the dialog is
    // modal, the call blocks until it is hidden.
    new ProgressDialog(new JFrame(), true).show();
  }

  // Variables declaration - do not modify
  protected JLabel ctrlDescription;
  protected JProgressBar ctrlProgress;
  protected JButton cancelButton;
  protected JLabel securityIcon;
  private JPanel ctrlExtensionPanel;
  // End of variables declaration

  protected boolean procRunning;
}
