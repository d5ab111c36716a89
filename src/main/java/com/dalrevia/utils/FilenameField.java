package com.dalrevia.utils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileFilter;

/**
 * The filename field can be used to enter a filename. A button alongside the field can be clicked to pop up a file browser dialog to choose a filename.
 * The field supports listeners to be notified of changes to the filename so that, for example, the entered filename can be validated.
 * The actual file represented by the filename might or might not exist (you could be entering the name of a file to create).
 */
public class FilenameField extends JPanel {

    /**
     * Create a new FilenameField
     */
    public FilenameField() {
        initComponents();

        // Add a listener to the filename text field to detect changes to its text.
        ctrlFilename.getDocument().addDocumentListener(new DocumentListener() {
            // Every edit fires this, including setText calls and each keystroke, so listeners also
            // see partial filenames while the user types.
            public void changedUpdate(DocumentEvent e) {
                notifyFilenameChanged();
            }

            public void insertUpdate(DocumentEvent e) {
                notifyFilenameChanged();
            }

            public void removeUpdate(DocumentEvent e) {
                notifyFilenameChanged();
            }
        });
    }

    private void initComponents() // GEN-BEGIN:initComponents
    {
        ctrlFilename = new JTextField();
        browseButton = new JButton();

        setLayout(new GridBagLayout());

        GridBagConstraints gridBagConstraints1;
        gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
        // The text field takes all spare width; the button keeps its preferred size.
        gridBagConstraints1.weightx = 1.0;
        gridBagConstraints1.weighty = 1.0;
        add(ctrlFilename, gridBagConstraints1);

        browseButton.setText("Browse...");
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                browseButtonActionPerformed(evt);
            }
        });

        add(browseButton, new GridBagConstraints());

    }// GEN-END:initComponents

    private void browseButtonActionPerformed(ActionEvent evt) {// GEN-FIRST:event_browseButtonActionPerformed
        browse();
    }// GEN-LAST:event_browseButtonActionPerformed

    /**
     * Enable or disable this Filename control. This will enable or disable the Browse button and the filename field
     * 
     * @param enabled If true, then enable this control, otherwise, disable it
     */
    public void setEnabled(boolean enabled) {
        // Disabling the panel alone does not disable its children, so each one is set explicitly.
        browseButton.setEnabled(enabled);
        ctrlFilename.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Set the value in the filename field
     * 
     * @param value The new filename
     */
    public void setText(String value) {
        ctrlFilename.setText(value);
    }

    /**
     * Get the value from the filename field
     * 
     * @return The current filename
     */
    public String getText() {
        return ctrlFilename.getText();
    }

    /**
     * Set the filter that will restrict the files shown in the file browser dialog
     */
    public void setFileFilter(FileFilter value) {
        // Replaces any earlier filter; only the latest one is added to the chooser on the next
        // browse.
        fileFilter = value;
    }

    private void browse() {
        // Open a file dialog to get a filename
        JFileChooser fc = new JFileChooser(ctrlFilename.getText());

        // If there is a file filter then add it to the file chooser
        if (fileFilter != null) {
            // addChoosableFileFilter also makes this the selected filter; the chooser's accept-all
            // option stays available.
            fc.addChoosableFileFilter(fileFilter);
        }

        // This overrides the directory taken from the typed text. While currentDirectory is null,
        // the chooser opens in its default directory.
        fc.setCurrentDirectory(currentDirectory);
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // Put the filename of the selected file into the filename text field
            ctrlFilename.setText(fc.getSelectedFile().getAbsolutePath());
            // The directory is remembered only when a file is approved, so a cancelled dialog
            // leaves the start directory unchanged.
            currentDirectory = fc.getCurrentDirectory();

            // Let the listeners know that the filename has changed
            notifyFilenameChanged();
        }
    }

    /**
     * Holds FilenameFieldListener objects and is guarded by this object's lock.
     */
    private Vector filenameFieldListeners = new Vector<>();
    private JTextField ctrlFilename;
    private JButton browseButton;

    /**
     * Add a FilenameFieldListener to the set of listeners who will be notified when the filenamer field changes
     * 
     * @param l The listener to add
     */
    public synchronized void addFilenameFieldListener(FilenameFieldListener l) {
        filenameFieldListeners.addElement(l);
    }

    /**
     * Remove a FilenameFieldListener from the set of listeners who will be notified when the filenamer field changes
     * 
     * @param l The listener to remove
     */
    public synchronized void removeFilenameFieldListener(FilenameFieldListener l) {
        filenameFieldListeners.removeElement(l);
    }

    /**
     * Notify all registered listeners that the filenamer has changed
     */
    @SuppressWarnings("unchecked")
    protected void notifyFilenameChanged() {
        FilenameFieldEvent event = new FilenameFieldEvent(this);
        // Make a copy of the listeners so that the listener list is not held locked whilst they are notified.
        // (This will prevent deadlock if a listener makes another call to this object from within the filenameChanged method).
        Vector listeners;
        synchronized (this) {
            // Listeners added or removed during a notification take effect from the next one.
            listeners = (Vector) filenameFieldListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            FilenameFieldListener listener = (FilenameFieldListener) listeners.elementAt(i);
            listener.filenameChanged(event);
        }
    }

    /**
     * Set the directory to start in when the file browser pops up.
     * 
     * @param value The directory to start in
     */
    public void setCurrentDirectory(File value) {
        currentDirectory = value;
    }

    /**
     * Get the directory that the user is currently in from within the file browser dialog that pops up.
     * 
     * @return The current directory
     */
    public File getCurrentDirectory() {
        return currentDirectory;
    }

    /**
     * Set the file filter from an extension (such as "bin") and a description (such as "IPAC Firmware Files")
     */
    public void setFileFilter(final String filterExtension, final String description) {
        setFileFilter(new FileFilter() {
            // Accept all directories and all filterExtension files.
            public boolean accept(File f) {
                boolean accept = false;

                // Directories are always accepted so the user can navigate into them.
                if (f.isDirectory()) {
                    accept = true;
                }

                String extension = getExtension(f);
                if (extension != null) {
                    // The extension is lowercased and has no dot, so filterExtension must be given
                    // as, for example, "bin", not ".BIN".
                    if (extension.equals(filterExtension)) {
                        accept = true;
                    }
                }
                return accept;
            }

            // The description of this filter
            public String getDescription() {
                return description;
            }

            private String getExtension(File f) {
                String ext = null;
                String s = f.getName();
                int i = s.lastIndexOf('.');

                // A leading dot and a trailing dot are both ignored: "Image.BIN" gives "bin",
                // while ".bin" and "image." give null.
                if (i > 0 && i < s.length() - 1) {
                    ext = s.substring(i + 1).toLowerCase();
                }
                return ext;
            }
        });
    }

    private FileFilter fileFilter = null;

    private File currentDirectory = null;
}
