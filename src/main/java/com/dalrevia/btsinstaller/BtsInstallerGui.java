package com.dalrevia.btsinstaller;

import com.dalrevia.btsinstaller.AboutDialog;
import com.dalrevia.btsinstaller.AutoConfiguration;
import com.dalrevia.btsinstaller.AutoConfigurationEvent;
import com.dalrevia.btsinstaller.AutoConfigurationListener;
import com.dalrevia.btsinstaller.BtsActionDialog;
import com.dalrevia.btsinstaller.BtsChooser;
import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.BtsConfigurationDialog;
import com.dalrevia.btsinstaller.BtsDatabase;
import com.dalrevia.btsinstaller.BtsDatabaseEvent;
import com.dalrevia.btsinstaller.BtsDatabaseListener;
import com.dalrevia.btsinstaller.BtsInstallerConfigurationDialog;
import com.dalrevia.btsinstaller.BtsLogFormatter;
import com.dalrevia.btsinstaller.PasswordDialog;
import com.dalrevia.btsinstaller.ProxyConfiguration;
import com.dalrevia.btsinstaller.ProxyProbe;
import com.dalrevia.btsinstaller.SecurityDllInterface;
import com.dalrevia.btsinstaller.SslConfiguration;
import com.dalrevia.btsinstaller.Timeouts;
import com.dalrevia.btsinstaller.TimeoutsDialog;
import com.dalrevia.btsinstaller.listen.ListenDialog;
import com.dalrevia.dhcp.DhcpErrorException;
import com.dalrevia.dhcp.DhcpServer;
import com.dalrevia.dhcp.DhcpServerEvent;
import com.dalrevia.dhcp.DhcpServerListener;
import com.dalrevia.dhcp.IpAddressPool;
import com.dalrevia.dhcp.IpAddressPoolDialog;
import com.dalrevia.dhcp.IpAddressPoolEvent;
import com.dalrevia.dhcp.IpAddressPoolListener;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.utils.ColorRenderer;
import com.dalrevia.utils.FilenameField;
import com.dalrevia.utils.FilenameFieldEvent;
import com.dalrevia.utils.FilenameFieldListener;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.IpConfiguration;
import com.dalrevia.utils.JTextAreaHandler;
import com.dalrevia.utils.JavaRuntimeVersion;
import com.dalrevia.utils.ui.sortablejtable.SortableJTable;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.logging.ErrorManager;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The frame registers itself as listener for DHCP server start and stop, BTS database changes,
 * auto-configuration completion, configuration-file name edits and IP pool lease changes, so that
 * all of these events can refresh the button states in one place.
 */
public class BtsInstallerGui extends javax.swing.JFrame 
                             implements DhcpServerListener, BtsDatabaseListener, 
                                        AutoConfigurationListener,
                                        FilenameFieldListener,
                                        IpAddressPoolListener {
    
    /**
     * Creates new form BtsInstallerGui
     */
    public BtsInstallerGui(String[] args) throws 
        java.net.UnknownHostException,
        java.net.SocketException,
        Exception
    {
        // The constructor builds the form first, because every later step (column widths,
        // preference display, log handlers, status labels) writes into components that
        // initComponents creates. It then loads preferences, wires logging, creates the pool and
        // database, handles /PROXY and ends with enableButtons. Any exception it throws leaves the
        // window unusable, so main does not catch it.
        initComponents();
        // The icon is looked up next to this class on the class path; if the resource is missing,
        // getResource returns null.
        setIconImage(Toolkit.getDefaultToolkit().getImage(BtsInstallerGui.class.getResource("icon16.gif")));
        // This must follow initComponents, since it indexes columns 0 to 7 of the table model that
        // initComponents attaches.
        adjustColumnWidths();
        
        // allow several rows to be selected, e.g. for deletion
        
        BtsStatusTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each change of the selected rows re-runs enableButtons, because Edit, Listen, Action and
        // Delete depend on how many rows are selected and on which one.
        ListSelectionModel rowSM = BtsStatusTable.getSelectionModel();
        rowSM.addListSelectionListener(new ListSelectionListener() {
           public void valueChanged(ListSelectionEvent e) {
               enableButtons();
           }
        });
        
        // Obtain saved preferences
        
        appPrefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
        // Preferences live under the user root node; missing keys fall back to an empty string or
        // false, and the empty string is treated below as "not set".
        String ipAddress = appPrefs.get(PREF_IP_ADDRESS, "");        
        boolean listenOnly = appPrefs.getBoolean(PREF_LISTEN_ONLY, false);
        String subnetMask = appPrefs.get(PREF_SUBNET_MASK, "");
        
        // ipConfiguration is shared with the DHCP server and the BTS chooser, so it must be filled
        // in before either is created.
        ipConfiguration = new IpConfiguration();
        
        if (!ipAddress.equals(""))
        {
            try
            {
                // If the stored address no longer parses, the exception skips the display update
                // as well, so the IP field stays empty and the address is left unset.
                ipConfiguration.setMyAddress(new IpAddress(ipAddress));

                // show the IP address in use

                this.ipAddress.setText(ipConfiguration.getMyAddress().toString());
            }
            catch (Exception exception)
            {
                // ignore illegal IP address
            }
        }
        
        // The listen-only flag is applied whether or not an address was stored.
        ipConfiguration.setListenOnly(listenOnly);
        
        if (!subnetMask.equals(""))
        {
            try
            {
                ipConfiguration.setMySubnetMask(new IpAddress(subnetMask));
            }
            catch (Exception exception)
            {
                // ignore illegal subnet mask
            }
        }
        
        // The log directory decides whether most functions are available (see enableButtons). So a
        // stored path is accepted only if it is still an existing directory. Otherwise the
        // preference is cleared, so the check is not repeated on the next start.
        String logdir = appPrefs.get(PREF_LOG_DIR, "");
        logDirectoryName = null;
        
        if (!logdir.equals(""))
        {
            File test = new File(logdir);
            
            if (test.isDirectory())
            {
                logDirectoryName = test;
                ctrlLogDirectory.setText(logDirectoryName.getPath());
            }
            else
            {                
                // Remove non-existent directory preference
                
                appPrefs.put(PREF_LOG_DIR, "");
            }
        }
        
        // Only the name is restored here; nothing is loaded until Load is pressed or an unattended
        // run loads it.
        ctrlConfigFileName.setText(appPrefs.get(PREF_CONFIG_FILE, ""));
        
        // Timeouts are kept in their own preference child node. Each getInt uses the value already
        // held by a fresh Timeouts object as its fallback, so a key that was never saved keeps
        // that object's default.
        Preferences timeoutPrefs = appPrefs.node(PREF_NODE_TIMEOUTS);
        
        Timeouts timeouts = new Timeouts();
        
        timeouts.setAbisTimeout(timeoutPrefs.getInt(PREF_ABIS_TIMEOUT,
                                                    timeouts.getAbisTimeout()));
        timeouts.set1221Timeout(timeoutPrefs.getInt(PREF_1221_TIMEOUT,
                                                    timeouts.get1221Timeout()));
        timeouts.setSwactivateTimeout(timeoutPrefs.getInt(PREF_SWACTIVATE_TIMEOUT,
                                                          timeouts.getSwactivateTimeout()));
        timeouts.setDhcpdeclineTimeout(
                timeoutPrefs.getInt(PREF_DHCPDECLINE_TIMEOUT,
                                    timeouts.getDhcpdeclineTimeout()));
        timeouts.setShutdownTimeout(
                timeoutPrefs.getInt(PREF_SHUTDOWN_TIMEOUT,
                                    timeouts.getShutdownTimeout()));
        timeouts.setReconnectRetries(
                timeoutPrefs.getInt(PREF_RECONNECT_RETRIES,
                                    timeouts.getReconnectRetries()));
        timeouts.setSwDownloadWindow(
                timeoutPrefs.getInt(PREF_SW_DOWNLOAD_WINDOW,
                                    timeouts.getSwDownloadWindow()));
        
        // Set up defaults for SSL (0 = default SSL control)
        
        sslConfiguration = new SslConfiguration();
        
        // The stored SSL control may still be 0 (default); initialiseSecurity later resolves 0 to
        // 3 or 1 depending on whether security is possible. Proxy mode below overrides it for the
        // session.
        sslConfiguration.setSslControl(appPrefs.getInt(PREF_SSL_CONTROL, 0));        
        
        // Set up DHCP Server
        
        dhcpHandler = new JTextAreaHandler(DhcpLog);
        // Each log pane gets its own handler, so DHCP records and installer records are shown
        // separately.
        btsHandler = new JTextAreaHandler(BtsDatabaseLog);
        
        // These named loggers presumably cover the com.dalrevia.dhcp and com.dalrevia.btsinstaller
        // package hierarchies, so records from classes in those packages reach the handlers added
        // here, if those classes log through loggers named after their packages.
        dhcpLogger = Logger.getLogger("com.dalrevia.dhcp");
        btsLogger = Logger.getLogger("com.dalrevia.btsinstaller");

        // Turning off parent handlers stops the same records from also going to the root logger's
        // console output.
        dhcpLogger.setUseParentHandlers(false);
        btsLogger.setUseParentHandlers(false);       
                       
        dhcpLogger.addHandler(dhcpHandler);
        btsLogger.addHandler(btsHandler);
        // Only the installer pane gets BtsLogFormatter; the DHCP pane keeps whatever formatter
        // JTextAreaHandler sets by default.
        btsHandler.setFormatter(new BtsLogFormatter());
        
        // Until a configuration file is loaded, installer records go through this wrapper, which
        // opens a "manual" log file only when the first record is published. Loading a file later
        // replaces the wrapper with a plain FileHandler (see loadConfigFile and stopLogging).
        logFileHandler = new Handler() {
            // The FileHandler is created lazily on the first flush or publish and reused
            // afterwards. Creating it needs logDirectoryName, which is why the file is not opened
            // in the constructor before a directory may be known.
            Handler getFileHandler() {
                if (fileHandler == null) {
                    try {
                        // For example, createLogFilename("manual") yields a name of the form
                        // manual_<date>_ <time>.log inside the log directory.
                        logFilename = createLogFilename("manual");
                        fileHandler = new FileHandler(logFilename.getPath());
                        fileHandler.setFormatter(new BtsLogFormatter());
                        ctrlLogFileName.setText(logFilename.getName());
                    } catch (IOException e) {
                        // On failure the error goes to the handler's ErrorManager rather than to
                        // the logger, which would re-enter this same handler. stopLogging then
                        // detaches the wrapper from btsLogger.
                        getErrorManager().error("Failed to created manual log file",
                                                e,
                                                ErrorManager.OPEN_FAILURE);
                        stopLogging();
                    }
                }
                return fileHandler;
            }
            // flush and publish both go through getFileHandler, so whichever of them runs first
            // creates the file.
            public void flush() {
                getFileHandler().flush();
            }
            public void publish(LogRecord record) {
                getFileHandler().publish(record);
            }
            // close does not create a file that was never opened; it only closes one that exists.
            public void close() {
                if (fileHandler != null) {
                    fileHandler.close();
                }
            }
            FileHandler fileHandler = null;
        };
        // This file handler sits beside btsHandler, so each installer record is both shown and
        // written to disk.
        btsLogger.addHandler(logFileHandler);
        
        // The pool reports lease additions and deletions to this frame, which uses them to track
        // unsaved pool changes in poolDirty.
        pool = new IpAddressPool();
        pool.addIpAddressPoolListener(this);

        // The database shares the pool and the Timeouts loaded above. Both the table model and
        // this frame listen to it, so the table refreshes and the Save button state is recomputed
        // whenever it changes.
        btsDatabase = new BtsDatabase(pool, timeouts);
        btsDatabase.addBtsDatabaseListener(tableModel);
        btsDatabase.addBtsDatabaseListener(this);
        
        // Work out whether to run as a proxy server 
        // (to which BTSes connect, rather than running
        // as the OML servers)
        
        proxyConfiguration = new ProxyConfiguration();
        
        // /PROXY is recognised only as the first argument, in any letter case. parmsUsed records
        // how many leading arguments it consumed, so main starts its BTS list after them.
        if (args.length >= 1 && "/PROXY".compareToIgnoreCase(args[0]) == 0)
        {
            // /PROXY on its own uses one argument; with an address it uses two, whether or not the
            // address proves usable.
            parmsUsed = 1;
            
            if (args.length >= 2)
            {
                parmsUsed = 2;
                
                try
                {
                    // Create IP address to ensure syntax is okay
                    
                    IpAddress proxyIpAddress = new IpAddress(args[1]);
                                        
                    // The argument text is kept as the display name, while the parsed address is
                    // what the probes connect to.
                    proxyConfiguration.setIpAddress(proxyIpAddress);
                    proxyConfiguration.setName(args[1]);
                                                                                
                    // Primary and secondary OML proxies are probed separately, each on its own
                    // port and with the Abis timeout. The secondary port comes from the database's
                    // default BTS configuration, which is why the database has to exist before
                    // this point.
                    if (ProxyProbe.probeProxy(proxyConfiguration,true,
                                              proxyConfiguration.getPrimaryOmlProxyPort(),
                                              timeouts.getAbisTimeout()))
                    {
                        // Indicate successfully probed the proxy
                        
                        proxyConfiguration.setPrimaryOmlProxyFound();
                    }
                    
                    if (ProxyProbe.probeProxy(proxyConfiguration,false,
                                              btsDatabase.getDefaultConfiguration().getSecondaryOmlTcpPortToUse(),
                                              timeouts.getAbisTimeout()))
                    {
                        // Indicate successfully probed the proxy
                        
                        proxyConfiguration.setSecondaryOmlProxyFound();
                    }
                    
                    // Proxy mode is decided from both probe results; a message is shown if it
                    // reports false, and the program then carries on with a direct connection.
                    if (!proxyConfiguration.getProxyMode())
                    {
                        JOptionPane.showMessageDialog(this,
                                                      "BTS Installer was unable to contact a proxy\n" +
                                                      "at  \"" + args[1] + "\".\n" +
                                                      "Neither the Primary OML Proxy nor the Secondary\n" +  
                                                      "OML Proxy responded. BTS Installer will not\n" + 
                                                      "operate in proxy mode.",
                                                      "BTS Installer",
                                                      JOptionPane.ERROR_MESSAGE);                        
                    }
                }
                catch (Exception e)
                {
                    // Reached when the address cannot be parsed or a probe throws.
                    // proxyConfiguration may already hold the address at that point, but its proxy
                    // mode is still judged by getProxyMode below.
                    JOptionPane.showMessageDialog(this,
                                                  "/PROXY was specified on the command line but the\n" +
                                                  "address given for the proxy, \"" + args[1] + "\"\n" +  
                                                  "could not be resolved. BTS Installer will not\n" +
                                                  "operate in proxy mode.",
                                                  "BTS Installer",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
            else
            {
                JOptionPane.showMessageDialog(this,
                                              "/PROXY was specified on the command line but no\n" +
                                              "address for the proxy was given. BTS Installer will\n" +
                                              "not operate in proxy mode.",
                                              "BTS Installer",
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // Label trace: if only the primary responded, the text stays "(primary only)". If both
        // responded it becomes "(primary and secondary)", and if only the secondary responded it
        // becomes "(secondary only)".
        if (proxyConfiguration.getProxyMode())
        {
            String proxyTypes = "(primary only)";
            
            if (proxyConfiguration.getSecondaryOmlProxyFound())
            {
                if (proxyConfiguration.getPrimaryOmlProxyFound())
                {
                    proxyTypes = "(primary and secondary)";
                }
                else
                {
                    proxyTypes = "(secondary only)";
                }
            }            
            
            proxyLabel.setText("Using proxy \"" + proxyConfiguration.getName() + "\" " +
                               proxyTypes);
        }
        else
        {
            proxyLabel.setText("Direct network connection");
        }
        
        // The database gets the proxy configuration whatever its mode, so BTS connections can
        // choose between proxy and direct paths.
        btsDatabase.setProxyConfiguration(proxyConfiguration);
        
        if (proxyConfiguration.getProxyMode())
        {
            // If proxy mode then must be using an SSL proxy.
            // Set up security defaults appropriately
            // (6 = proxy mode, SSL control 1 = disabled)
            
            sslConfiguration.setSecurityPossible(6);
            sslConfiguration.setSslControl(1);
        }
        
        // The security and SSL status shown here is provisional; initialiseSecurity updates it
        // later when not in proxy mode.
        displaySecurityPossible();
        displaySslControl();
        // The status bar has grown by its icon: a window short of its preferred size would
        // collapse the split panes to their minimum.
        pack();
                
        // The SSL configuration is handed over after the proxy override, so the database sees the
        // forced values in proxy mode.
        btsDatabase.setSslConfiguration(sslConfiguration);
        
        // listen on config file name
        
        ctrlConfigFileName.addFilenameFieldListener(this);
        
        // Without a log directory, Auto, Find, New, Defaults and the selection buttons stay
        // disabled (see enableButtons). The message tells the user both ways to set one.
        if (logDirectoryName == null)
        {
            JOptionPane.showMessageDialog(this,
                    "No Log file directory has been specified.\n" +
                    "You will be unable to use most functions of the BTS Installer\n" +
                    "until a Log file directory has been specified, which you can\n" +
                    "do by pressing the appropriate Browse... button, or by\n" +
                    "specifying a configuration file in a location which also has\n" +
                    "a subdirectory called 'log'.",
                    "BTS Installer",
                    JOptionPane.INFORMATION_MESSAGE);
        }
        
        // now set directories so that if the save button is pressed in a dialog
        // they default to the last used or working directory
        
        String currentDirectory = System.getProperty("user.dir");
        // Code, certificate and CRL directories start at the last used locations, or at the
        // working directory if none was saved; exitForm stores them again on exit.
        btsDatabase.setSdpDirectory(new File(appPrefs.get(PREF_CODE_DIR, currentDirectory)));
        btsDatabase.setCertDirectory(new File(appPrefs.get(PREF_CERT_DIR, currentDirectory)));
        btsDatabase.setCrlDirectory(new File(appPrefs.get(PREF_CRL_DIR, currentDirectory)));
        
        // Tooltips stay visible for 15000 ms, that is 15 seconds.
        ToolTipManager.sharedInstance().setDismissDelay(15000);
        
        // This final call sets the initial enabled state from everything set above, including
        // whether a log directory is known.
        enableButtons();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // The form has three rows in the content pane: the configuration panel at the top, the
        // nested split panes in the middle, which take all extra space, and the proxy/security/SSL
        // status bar at the bottom.
        GridBagConstraints gridBagConstraints;

        BtsInstallerConfigPanel = new JPanel();
        leftConfigPanel = new JPanel();
        logDirectoryPanel = new JPanel();
        ctrlLogDirectory = new JTextField();
        logButton = new JButton();
        configurationFilePanel = new JPanel();
        ctrlConfigFileName = new FilenameField();
        loadButton = new JButton();
        saveButton = new JButton();
        rightConfigPanel = new JPanel();
        aboutButton = new JButton();
        ipAddressPanel = new JPanel();
        ipAddress = new JTextField();
        configureButton = new JButton();
        timeoutsPanel = new JPanel();
        timeoutsButton = new JButton();
        splitOuter = new JSplitPane();
        splitInner = new JSplitPane();
        DhcpServerPanel = new JPanel();
        DhcpLogScroll = new JScrollPane();
        DhcpLog = new JTextArea();
        jPanel1 = new JPanel();
        startButton = new JButton();
        stopButton = new JButton();
        poolButton = new JButton();
        BtsDatabasePanel = new JPanel();
        BtsDatabaseLogScroll = new JScrollPane();
        BtsDatabaseLog = new JTextArea();
        jPanel2 = new JPanel();
        autoButton = new JButton();
        cancelButton = new JButton();
        jPanel4 = new JPanel();
        jLabel4 = new JLabel();
        ctrlLogFileName = new JTextField();
        BtsStatusPanel = new JPanel();
        BtsStatusTableScroll = new JScrollPane();
        BtsStatusTable = new SortableJTable();
        buttonPanel = new JPanel();
        actionButton = new JButton();
        editButton = new JButton();
        findButton = new JButton();
        newButton = new JButton();
        deleteButton = new JButton();
        defaultsButton = new JButton();
        listenButton = new JButton();
        statusPanel = new JPanel();
        proxyLabel = new JTextField();
        securityLabel = new JTextField();
        sslLabel = new JLabel();

        getContentPane().setLayout(new GridBagLayout());

        setTitle("BTS Installer");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        BtsInstallerConfigPanel.setLayout(new GridBagLayout());

        BtsInstallerConfigPanel.setBorder(BorderFactory.createTitledBorder("BTS Installer Configuration"));
        leftConfigPanel.setLayout(new GridBagLayout());

        logDirectoryPanel.setLayout(new GridBagLayout());

        logDirectoryPanel.setBorder(BorderFactory.createTitledBorder("Log File Directory"));
        ctrlLogDirectory.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        logDirectoryPanel.add(ctrlLogDirectory, gridBagConstraints);

        logButton.setText("Browse...");
        logButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                logButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        logDirectoryPanel.add(logButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        leftConfigPanel.add(logDirectoryPanel, gridBagConstraints);

        configurationFilePanel.setLayout(new GridBagLayout());

        configurationFilePanel.setBorder(BorderFactory.createTitledBorder("Configuration File"));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        configurationFilePanel.add(ctrlConfigFileName, gridBagConstraints);

        loadButton.setText("Load");
        loadButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        configurationFilePanel.add(loadButton, gridBagConstraints);

        saveButton.setText("Save");
        saveButton.setEnabled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        configurationFilePanel.add(saveButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        leftConfigPanel.add(configurationFilePanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        BtsInstallerConfigPanel.add(leftConfigPanel, gridBagConstraints);

        rightConfigPanel.setLayout(new GridBagLayout());

        aboutButton.setText("About");
        aboutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                aboutButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        rightConfigPanel.add(aboutButton, gridBagConstraints);

        ipAddressPanel.setLayout(new GridBagLayout());

        ipAddressPanel.setBorder(BorderFactory.createTitledBorder("IP Address"));
        ipAddress.setEditable(false);
        ipAddress.setMinimumSize(new Dimension(100, 20));
        ipAddress.setPreferredSize(new Dimension(100, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        ipAddressPanel.add(ipAddress, gridBagConstraints);

        configureButton.setText("Configure...");
        configureButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configureButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        ipAddressPanel.add(configureButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rightConfigPanel.add(ipAddressPanel, gridBagConstraints);

        timeoutsPanel.setLayout(new GridBagLayout());

        timeoutsPanel.setBorder(BorderFactory.createTitledBorder("Options"));
        timeoutsButton.setText("Configure...");
        timeoutsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                timeoutsButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        timeoutsPanel.add(timeoutsButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        rightConfigPanel.add(timeoutsPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        BtsInstallerConfigPanel.add(rightConfigPanel, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(BtsInstallerConfigPanel, gridBagConstraints);

        splitOuter.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitInner.setOrientation(JSplitPane.VERTICAL_SPLIT);
        DhcpServerPanel.setLayout(new GridBagLayout());

        DhcpServerPanel.setBorder(BorderFactory.createTitledBorder("DHCP Server"));
        // The DHCP pane's minimum size is the minimum its titled border needs, so dragging a split
        // divider cannot shrink it below its title.
        DhcpServerPanel.setMinimumSize(((TitledBorder)DhcpServerPanel.getBorder()).getMinimumSize(DhcpServerPanel));
        DhcpLogScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        DhcpLogScroll.setFont(new Font("Courier New", 0, 12));
        DhcpLogScroll.setMinimumSize(null);
        DhcpLog.setColumns(80);
        DhcpLog.setEditable(false);
        DhcpLog.setFont(new Font("Courier New", 0, 12));
        DhcpLog.setRows(8);
        DhcpLogScroll.setViewportView(DhcpLog);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        DhcpServerPanel.add(DhcpLogScroll, gridBagConstraints);

        jPanel1.setLayout(new GridBagLayout());

        startButton.setText("Start");
        startButton.setMaximumSize(new Dimension(70, 26));
        startButton.setMinimumSize(new Dimension(70, 26));
        startButton.setPreferredSize(new Dimension(70, 26));
        startButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                startButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(startButton, gridBagConstraints);

        stopButton.setText("Stop");
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                stopButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel1.add(stopButton, gridBagConstraints);

        poolButton.setText("Pool");
        poolButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                poolButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weighty = 1.0;
        jPanel1.add(poolButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        DhcpServerPanel.add(jPanel1, gridBagConstraints);

        splitInner.setLeftComponent(DhcpServerPanel);

        BtsDatabasePanel.setLayout(new GridBagLayout());

        BtsDatabasePanel.setBorder(BorderFactory.createTitledBorder("BTS Database Log"));
        // The database pane's minimum is measured against the DHCP panel, not the database panel.
        BtsDatabasePanel.setMinimumSize(((TitledBorder)BtsDatabasePanel.getBorder()).getMinimumSize(DhcpServerPanel));
        BtsDatabaseLogScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        BtsDatabaseLogScroll.setFont(new Font("Courier New", 0, 12));
        BtsDatabaseLogScroll.setMinimumSize(null);
        BtsDatabaseLog.setColumns(80);
        BtsDatabaseLog.setEditable(false);
        BtsDatabaseLog.setFont(new Font("Courier New", 0, 12));
        BtsDatabaseLog.setRows(8);
        BtsDatabaseLogScroll.setViewportView(BtsDatabaseLog);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        BtsDatabasePanel.add(BtsDatabaseLogScroll, gridBagConstraints);

        jPanel2.setLayout(new GridBagLayout());

        jPanel2.setMaximumSize(new Dimension(70, 32767));
        jPanel2.setMinimumSize(new Dimension(70, 54));
        jPanel2.setPreferredSize(new Dimension(70, 54));
        autoButton.setText("Auto");
        autoButton.setMaximumSize(new Dimension(70, 26));
        autoButton.setMinimumSize(new Dimension(70, 26));
        autoButton.setPreferredSize(new Dimension(70, 26));
        autoButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                autoButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        jPanel2.add(autoButton, gridBagConstraints);

        cancelButton.setText("Cancel");
        cancelButton.setMargin(new Insets(2, 10, 2, 10));
        cancelButton.setMaximumSize(new Dimension(70, 26));
        cancelButton.setMinimumSize(new Dimension(70, 26));
        cancelButton.setPreferredSize(new Dimension(70, 26));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        jPanel2.add(cancelButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        BtsDatabasePanel.add(jPanel2, gridBagConstraints);

        jPanel4.setLayout(new GridBagLayout());

        jLabel4.setText("Current Log File Name:");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(jLabel4, gridBagConstraints);

        ctrlLogFileName.setEditable(false);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        jPanel4.add(ctrlLogFileName, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        BtsDatabasePanel.add(jPanel4, gridBagConstraints);

        splitInner.setRightComponent(BtsDatabasePanel);

        splitOuter.setLeftComponent(splitInner);

        BtsStatusPanel.setLayout(new GridBagLayout());

        BtsStatusPanel.setBorder(BorderFactory.createTitledBorder("BTS Status"));
        // The table is bound to the field tableModel, which is initialised at construction, so it
        // exists before initComponents runs.
        BtsStatusTable.setModel(tableModel);
        BtsStatusTable.setAutoSort(true);
        BtsStatusTable.setPreferredScrollableViewportSize(new Dimension(450, 150));
        // One colour renderer instance is shared by columns 3 to 6.
        ColorRenderer colorRenderer = new ColorRenderer(true);
        BtsStatusTable.getColumnModel().getColumn(3).setCellRenderer(colorRenderer);
        BtsStatusTable.getColumnModel().getColumn(4).setCellRenderer(colorRenderer);
        BtsStatusTable.getColumnModel().getColumn(5).setCellRenderer(colorRenderer);
        BtsStatusTable.getColumnModel().getColumn(6).setCellRenderer(colorRenderer);
        BtsStatusTableScroll.setViewportView(BtsStatusTable);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        BtsStatusPanel.add(BtsStatusTableScroll, gridBagConstraints);

        buttonPanel.setLayout(new GridBagLayout());

        actionButton.setText("Action");
        actionButton.setEnabled(false);
        actionButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                actionButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(actionButton, gridBagConstraints);

        editButton.setText("Edit");
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                editButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(editButton, gridBagConstraints);

        findButton.setText("Find...");
        findButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                findButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(findButton, gridBagConstraints);

        newButton.setText("New");
        newButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(newButton, gridBagConstraints);

        deleteButton.setText("Delete");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(deleteButton, gridBagConstraints);

        defaultsButton.setText("Defaults");
        defaultsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                defaultsButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 6;
        buttonPanel.add(defaultsButton, gridBagConstraints);

        listenButton.setText("Listen");
        listenButton.setEnabled(false);
        listenButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                listenButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.NORTH;
        gridBagConstraints.weighty = 1.0;
        buttonPanel.add(listenButton, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.VERTICAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTH;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 0, 0);
        BtsStatusPanel.add(buttonPanel, gridBagConstraints);

        splitOuter.setRightComponent(BtsStatusPanel);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(splitOuter, gridBagConstraints);

        statusPanel.setLayout(new GridBagLayout());

        proxyLabel.setEditable(false);
        // This placeholder text is replaced by the proxy status in the constructor.
        proxyLabel.setText("jTextField1");
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        statusPanel.add(proxyLabel, gridBagConstraints);

        securityLabel.setEditable(false);
        securityLabel.setMaximumSize(null);
        securityLabel.setMinimumSize(null);
        securityLabel.setPreferredSize(null);
        statusPanel.add(securityLabel, new GridBagConstraints());

        sslLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        sslLabel.setMaximumSize(null);
        sslLabel.setMinimumSize(null);
        sslLabel.setPreferredSize(null);
        statusPanel.add(sslLabel, new GridBagConstraints());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(statusPanel, gridBagConstraints);

        // This pack sizes the window for the components alone; the constructor packs again once
        // the status bar has its real text and icon.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each button handler below only forwards to a private method, so the behaviour lives outside
     * the form setup.
     */
    private void logButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_logButtonActionPerformed
        logDirectory();
    }//GEN-LAST:event_logButtonActionPerformed

    private void listenButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_listenButtonActionPerformed
        listen();
    }//GEN-LAST:event_listenButtonActionPerformed

    private void aboutButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_aboutButtonActionPerformed
        about();
    }//GEN-LAST:event_aboutButtonActionPerformed
    
    private void poolButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_poolButtonActionPerformed
        editPool();
    }//GEN-LAST:event_poolButtonActionPerformed

    private void timeoutsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_timeoutsButtonActionPerformed
        editTimeouts();
    }//GEN-LAST:event_timeoutsButtonActionPerformed

    private void cancelButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        autoConfigurationCancel();
    }//GEN-LAST:event_cancelButtonActionPerformed

    private void autoButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_autoButtonActionPerformed
        autoConfigurationStart();
    }//GEN-LAST:event_autoButtonActionPerformed

    private void defaultsButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_defaultsButtonActionPerformed
        editDefaults();
    }//GEN-LAST:event_defaultsButtonActionPerformed

    private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
        saveConfigFile();
    }//GEN-LAST:event_saveButtonActionPerformed

    private void loadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
        loadConfigFile();
    }//GEN-LAST:event_loadButtonActionPerformed

    private void actionButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_actionButtonActionPerformed
        actionBts();
    }//GEN-LAST:event_actionButtonActionPerformed

    private void deleteButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_deleteButtonActionPerformed
        deleteBts();
    }//GEN-LAST:event_deleteButtonActionPerformed

    private void newButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_newButtonActionPerformed
        newBts();
    }//GEN-LAST:event_newButtonActionPerformed

    private void editButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_editButtonActionPerformed
        editBts();
    }//GEN-LAST:event_editButtonActionPerformed

    private void findButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_findButtonActionPerformed
        findBts();
    }//GEN-LAST:event_findButtonActionPerformed

    private void configureButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_configureButtonActionPerformed
        configureBtsInstaller();
    }//GEN-LAST:event_configureButtonActionPerformed

    private void startButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_startButtonActionPerformed
        startDhcpServer();
    }//GEN-LAST:event_startButtonActionPerformed

    /**
     * Stop is enabled only while dhcpServer is non-null (see enableButtons), so this call has a
     * server to act on. The field itself is cleared later, in serverStoppedThreadSafe.
     */
    private void stopButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_stopButtonActionPerformed
        dhcpServer.stopServer();
    }//GEN-LAST:event_stopButtonActionPerformed

    /** Exit the Application */
    private void exitForm(WindowEvent evt) {//GEN-FIRST:event_exitForm

        // remember location set up during the session

        appPrefs.put(PREF_CODE_DIR, btsDatabase.getSdpDirectory().getAbsolutePath());
        // Directory locations are saved on every exit path that goes through here, including the
        // end of an unattended run.
        appPrefs.put(PREF_CERT_DIR, btsDatabase.getCertDirectory().getAbsolutePath());
        appPrefs.put(PREF_CRL_DIR, btsDatabase.getCrlDirectory().getAbsolutePath());

        // Closing the log file handler before exit also deletes its .lck lock file.
        stopLogging();
        System.exit(0);
    }//GEN-LAST:event_exitForm

    /**
     * Creates and starts at most one DHCP server. A server still held in dhcpServer blocks a new
     * one until its stop event clears the field.
     */
    private void startDhcpServer()
    {
        if (dhcpServer == null)
        {
            try
            {
                // The server shares the database, the IP configuration and the pool, so leases it
                // grants show up in the same pool the Pool dialog edits.
                dhcpServer = new DhcpServer(btsDatabase, ipConfiguration, pool);
                dhcpServer.addDhcpServerListener(this);
                dhcpServer.start();
            }
            catch (Exception e)
            {
                // If construction or start fails, the field is reset so that Start stays enabled
                // and a retry creates a fresh server.
                e.printStackTrace();
                dhcpServer = null;
            }

            // Runs after both success and failure, so Start and Stop always match whether a server
            // is held.
            enableButtons();
        }
    }
    
    /**
     * Adjust the column widths so that the final column
     * takes up any left over space
     */
    private void adjustColumnWidths()
    {
        // The last column absorbs resizing, while columns 0 to 6 are capped below at their
        // preferred widths.
        BtsStatusTable.setAutoResizeMode(SortableJTable.AUTO_RESIZE_LAST_COLUMN);
        
        // Tell Java the desired column widths
        
        BtsStatusTable.getColumnModel().getColumn(0).setPreferredWidth(100);
        BtsStatusTable.getColumnModel().getColumn(1).setPreferredWidth( 90);
        BtsStatusTable.getColumnModel().getColumn(2).setPreferredWidth( 70);
        BtsStatusTable.getColumnModel().getColumn(3).setPreferredWidth( 50);
        BtsStatusTable.getColumnModel().getColumn(4).setPreferredWidth( 50);
        BtsStatusTable.getColumnModel().getColumn(5).setPreferredWidth( 50);
        BtsStatusTable.getColumnModel().getColumn(6).setPreferredWidth( 50);
        
        // The caps equal the preferred widths, so these seven columns cannot grow. Together they
        // take 100+90+70+4×50 = 460 pixels, which is why 460 is subtracted from the table width
        // for column 7.
        BtsStatusTable.getColumnModel().getColumn(0).setMaxWidth(100);
        BtsStatusTable.getColumnModel().getColumn(1).setMaxWidth( 90);
        BtsStatusTable.getColumnModel().getColumn(2).setMaxWidth( 70);
        BtsStatusTable.getColumnModel().getColumn(3).setMaxWidth( 50);
        BtsStatusTable.getColumnModel().getColumn(4).setMaxWidth( 50);
        BtsStatusTable.getColumnModel().getColumn(5).setMaxWidth( 50);
        BtsStatusTable.getColumnModel().getColumn(6).setMaxWidth( 50);
        
        // Make final column take up any remaining space
        
        BtsStatusTable.getColumnModel().getColumn(7).setPreferredWidth(BtsStatusTable.getWidth()-460);
    }
    
    /**
     * Shows the IP configuration dialog with the current address, listen-only flag and subnet
     * mask, and writes the accepted values both to ipConfiguration and to preferences. A cancelled
     * dialog changes nothing.
     */
    private void configureBtsInstaller()
    {
        try
        {
            BtsInstallerConfigurationDialog dlg =
                new BtsInstallerConfigurationDialog(this, true,
                                                    ipConfiguration.getMyAddress(),
                                                    ipConfiguration.getListenOnly(),
                                                    ipConfiguration.getMySubnetMask());
            
            // The dialog is modal, so show returns only after it is closed.
            dlg.show();
            
            if (!dlg.isCancelled())
            {
                IpAddress inetAddress = dlg.getIpAddress();
                
                // A null address means "no address". The display and the preference are cleared,
                // but ipConfiguration keeps its previous address because only the non-null branch
                // sets it.
                if (inetAddress != null)
                {
                    ipConfiguration.setMyAddress(inetAddress);
                    ipAddress.setText(inetAddress.toString());
                    appPrefs.put(PREF_IP_ADDRESS, inetAddress.toString());
                }
                else
                {
                    this.ipAddress.setText("");
                    appPrefs.put(PREF_IP_ADDRESS, "");
                }
                
                ipConfiguration.setListenOnly(dlg.getListenOnly());
                appPrefs.putBoolean(PREF_LISTEN_ONLY, ipConfiguration.getListenOnly());
                
                IpAddress subnetMask = dlg.getSubnetMask();
                
                // A null mask likewise clears only the preference and leaves ipConfiguration's
                // mask as it was.
                if (subnetMask != null)
                {
                    ipConfiguration.setMySubnetMask(subnetMask);
                    appPrefs.put(PREF_SUBNET_MASK, subnetMask.toString());
                }
                else
                {
                    appPrefs.put(PREF_SUBNET_MASK, "");
                }
            }
        }
        catch (Exception e)
        {
            // Failures are only printed to the error stream; the user is not told.
            e.printStackTrace();
        }
    }
        
    /**
     * The server may report its start from another thread. invokeLater moves the button update
     * onto the Swing event thread, which is the only thread that should touch components.
     */
    public void serverStarted(final DhcpServerEvent e) {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { serverStartedThreadSafe(e); }
        });
    }
    
    /**
     * Runs on the event thread; a server now held in dhcpServer disables Start and enables Stop.
     */
    private void serverStartedThreadSafe(DhcpServerEvent e)
    {
        enableButtons();
    }
    
    /**
     * The stop event is handled on the event thread, like the start event.
     */
    public void serverStopped(final DhcpServerEvent e) {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run() { serverStoppedThreadSafe(e); }
        });
    }
    
    /**
     * A stop carrying an exception was not requested and is reported to the user; a stop without
     * one is silent.
     */
    private void serverStoppedThreadSafe(DhcpServerEvent e)
    {
        DhcpErrorException dhcpE = e.getException();
        
        if (dhcpE != null)
        {
            JOptionPane.showMessageDialog(this,
                                          "DHCP Server stopped unexpectedly:\n" +
                                          dhcpE.getMessage(),
                                          "DHCP Server Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        
        // Clearing the field is what lets startDhcpServer create a new server and re-enables
        // Start.
        dhcpServer = null;
        enableButtons();
    }

    /**
     * Adds the BTSes picked in the chooser dialog to the database. A MAC address already in the
     * database needs confirmation, and a single new entry is opened for editing at once.
     */
    private void findBts()
    {
        BtsChooser dlg = new BtsChooser(this, true, ipConfiguration);
        dlg.show();
        
        // Entries the user declines are removed from this collection through the iterator, so
        // afterwards its size counts only BTSes actually added.
        Collection selectedBtss = dlg.getSelectedBtss();
        
        BtsConfiguration bts = null;
        
        Iterator i = selectedBtss.iterator();
        
        while (i.hasNext())
        {
            BtsChooser.BtsInfo btsInfo = (BtsChooser.BtsInfo)i.next();
            
            // Check for duplication before adding
            
            BtsConfiguration duplicateBts = btsDatabase.getBtsConfiguration(btsInfo.macAddr);
            // Duplicates are detected by MAC address only, through the database lookup.
            boolean ok = duplicateBts == null;
            
            if (!ok)
            {
                // Duplication - allow this to happen if required
                
                int n = JOptionPane.showOptionDialog(this, 
                    "There is already a BTS in the BTS Database with MAC address " + btsInfo.macAddr + ": do you really want to add this potentially duplicate entry?",
                    "Find BTS", 
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,     //don't use a custom Icon
                    null,  //the titles of buttons
                    null); //default button title
                
                // Any answer other than Yes, including closing the dialog, skips this entry.
                ok = (n == JOptionPane.YES_OPTION);
            }
            
            if (ok)
            {
                // The new entry gets the chooser's IP address, MAC address, location and unit ID;
                // the database supplies everything else.
                bts = btsDatabase.createBts();
                
                bts.setIpAddress(btsInfo.ipAddr);
                bts.setMacAddress(btsInfo.macAddr);
                bts.setLocation(btsInfo.location);
                bts.setUnitId(btsInfo.unitId);
                
                btsLogger.log(Level.INFO, "BTS configuration found", bts);
            }
            else i.remove();
        }
        
        // Exactly one BTS was added, so bts is that entry. If the dialog is not closed with OK,
        // the entry is deleted again, so cancelling undoes the find. With two or more added, none
        // is opened.
        if (selectedBtss.size() == 1)
        {
            // View configuration


            BtsConfigurationDialog btsDlg =
                new BtsConfigurationDialog(this, true, bts);

            btsDlg.show();
            
            // 1 = dialog closed with OK
            
            if (btsDlg.getReturnStatus() != 1)
            {
                btsLogger.log(Level.INFO, "BTS configuration deleted", bts);
                btsDatabase.deleteBts(bts);
            }
        }
    }
    
    /**
     * Opens the configuration dialog for the selected BTS. Edit is enabled only when exactly one
     * row is selected (see enableButtons), so the lowest selected index is that row.
     */
    private void editBts()
    {
        // The view row is converted to a model row, because sorting the table changes row order in
        // the view but not in the model.
        int index = BtsStatusTable.convertRowIndexToModel(BtsStatusTable.getSelectionModel().getMinSelectionIndex());
        
        if (index != -1)
        {
            BtsConfiguration bts = tableModel.getBts(index);
            BtsConfigurationDialog dlg = new BtsConfigurationDialog(this, true, bts);
            
            dlg.show();
            
            // Only the log entry depends on OK; the dialog edits bts itself.
            if (dlg.getReturnStatus() == 1)
            {
                // The database should, by this point, have been notified of
                // the change, which automatically results in the save button being
                // enabled
                
                btsLogger.log(Level.INFO, "BTS configuration edited", bts);
            }
        }
    }
    
    /**
     * Edits the database's default configuration in the same dialog used for single BTSes.
     */
    private void editDefaults()
    {
        BtsConfiguration bts = btsDatabase.getDefaultConfiguration();
        BtsConfigurationDialog dlg = new BtsConfigurationDialog(this, true, bts);
        
        dlg.show();
        
        if (dlg.getReturnStatus() == 1)
        {
            // The database should, by this point, have been notified of
            // the change, which automatically results in the save button being
            // enabled

            btsLogger.log(Level.INFO, "Default BTS configuration edited");
        }
    }
    
    /**
     * Deletes all selected BTSes after one confirmation that covers every selected row.
     */
    private void deleteBts()
    {
        if (BtsStatusTable.getSelectedRowCount() > 0)
        {
            int n = JOptionPane.showOptionDialog(this, 
                "Do you really want to delete all information about these BTS(s)?",
                "Delete BTS Configuration", 
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,     //don't use a custom Icon
                null,  //the titles of buttons
                null); //default button title
        
            if (n == JOptionPane.YES_OPTION)
            {
                // Selected rows are read once, before any deletion, and each one is converted to a
                // model index just before its entry is removed.
                int[] rows = BtsStatusTable.getSelectedRows();
                
                for (int i = 0; i < rows.length; i++)
                {
                    int index = BtsStatusTable.convertRowIndexToModel(rows[i]);
                    BtsConfiguration bts = tableModel.getBts(index);
                    btsLogger.log(Level.INFO, "BTS configuration deleted", bts);
                    btsDatabase.deleteBts(bts);
                }
            }
        }
    }
    
    /**
     * The entry is created first so that the dialog has an object to edit; anything other than OK
     * deletes it, leaving the database as it was before.
     */
    private void newBts()
    {
        // Create a new BTS and then edit
        
        BtsConfiguration bts = btsDatabase.createBts();
        BtsConfigurationDialog dlg = new BtsConfigurationDialog(this, true, bts);
            
        dlg.show();
            
        if (dlg.getReturnStatus() == 1)
        {
            btsLogger.log(Level.INFO, "BTS configuration added", bts);
        }
        else btsDatabase.deleteBts(bts);
    }
    
    /**
     * Opens the action dialog for the one selected BTS. Action is enabled only for a single
     * selection that has a usable IP address or a primary OML proxy (see enableButtons).
     */
    private void actionBts()
    {
        int index = BtsStatusTable.convertRowIndexToModel(BtsStatusTable.getSelectionModel().getMinSelectionIndex());
        
        if (index != -1)
        {
            BtsConfiguration bts = tableModel.getBts(index);
            BtsActionDialog dlg = new BtsActionDialog(this, true, bts);
            dlg.show();
        }
    }
    
    /**
     * Loads the named configuration file into the database, replaces the installer log file with
     * one named after the configuration, and refreshes the buttons. An empty name or a declined
     * confirmation loads nothing.
     */
    private void loadConfigFile()
    {
        String filename = ctrlConfigFileName.getText();
        
        if (filename.equals(""))
        {
            JOptionPane.showMessageDialog(this,
                                          "Please specify the name of the configuration file",
                                          "Configuration File Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            boolean load = true;
            
            // Confirmation is needed only when something would be lost: database entries, or pool
            // changes not yet saved.
            if (!btsDatabase.isEmpty() || poolDirty)
            {
                // Check that it is okay to delete the current BTS db and pool, as all changes would be lost
                
                int n = JOptionPane.showOptionDialog(this, 
                    "This will lose all information in the current BTS database and IP address pool. Do you really want to do this?",
                    "Load Configuration File", 
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,     //don't use a custom Icon
                    null,  //the titles of buttons
                    null); //default button title
                
                if (n != JOptionPane.YES_OPTION)
                {
                    load = false;
                }
            }
            
            if (load)
            {
                // Lease events fired while the file loads refill the pool; this flag stops
                // poolChanged from marking those as unsaved changes.
                poolLoading = true;
                
                try
                {
                    // If loading throws, the remaining steps are skipped: the preference and the
                    // current log file are left as they were.
                    btsDatabase.loadDatabase(filename);
                    
                    // Save filename in preferences for next time
                    
                    appPrefs.put(PREF_CONFIG_FILE, filename);
                    // Closes the current log file, whether the lazy manual one or the one from an
                    // earlier load, and detaches it before the new file handler is added.
                    stopLogging();
                    
                    // The log name comes from the configuration file name up to its first dot. For
                    // example, site.cfg gives site_<date>_ <time>.log in the log directory.
                    logFilename = createLogFilename(new File(filename).getName());
                    logFileHandler = new FileHandler(logFilename.getPath());
                    logFileHandler.setFormatter(new BtsLogFormatter());
                    btsLogger.addHandler(logFileHandler);
                    btsLogger.log(Level.INFO, "Configuration file " + filename + " loaded");
                    ctrlLogFileName.setText(logFilename.getName());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this,
                                                  e.getMessage(),
                                                  "Load Configuration File Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
                
                // Both flags are reset even after a failure: loading has ended, and the pool is
                // taken to match the file.
                poolLoading = false;
                poolDirty = false;
            }
        }
        
        enableButtons();
    }
    
    /**
     * Writes the database to the named file after confirming an overwrite, and logs the save. A
     * failure is shown to the user and leaves poolDirty unchanged.
     */
    private void saveConfigFile()
    {
        String filename = ctrlConfigFileName.getText();
        
        if (filename.equals(""))
        {
            JOptionPane.showMessageDialog(this,
                                          "Please specify the name of the configuration file",
                                          "Configuration File Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        else
        {        
            boolean save = true;
            
            // Only an existing file needs confirmation; a new name is written directly.
            if (new File(filename).exists())
            {
                // Check that it is okay to overwrite an existing file
                
                int n = JOptionPane.showOptionDialog(this, 
                    "File " + filename + " already exists. Do you really want to overwrite it?",
                    "Save Configuration File", 
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,     //don't use a custom Icon
                    null,  //the titles of buttons
                    null); //default button title
                
                if (n != JOptionPane.YES_OPTION)
                {
                    save = false;
                }
            }
            
            if (save)
            {
                try
                {
                    btsDatabase.saveDatabase(filename);
                    btsLogger.log(Level.INFO, "Configuration file " + filename + " saved");
                    // Clearing poolDirty lets Save become disabled again, provided the database
                    // also reports itself clean.
                    poolDirty = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    JOptionPane.showMessageDialog(this,
                                                  e.getMessage(),
                                                  "Save Configuration File Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) throws java.net.UnknownHostException, java.net.SocketException, Exception{
        
        // Check that the Java version is 1.5.0 or better
        
        String neededJreVersion = "1.5.0";
        
        // A runtime older than 1.5.0 gets an error message and exits with status 0. Otherwise the
        // window is built and the arguments are processed in the order /PROXY, then BTS entries,
        // then /AUTO.
        if (new JavaRuntimeVersion().compareTo(new JavaRuntimeVersion(neededJreVersion))<0)
        {
            JOptionPane.showMessageDialog(null,
                                          "BTS Installer needs Java Runtime Environment version " + neededJreVersion + "\n" +    
                                          "or later but you are trying to run it on version " + new JavaRuntimeVersion() + ".\n" +
                                          "BTS Installer will not start. A later JRE may be downloaded\n" +
                                          "from http://java.sun.com.",
                                          "BTS Installer",
                                          JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
        else
        {        
            try {
                // If the system look and feel cannot be set, the exception is ignored and Swing's
                // default look is kept.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            } catch (Exception ex) {
            }
            
            // The constructor consumes any /PROXY arguments and records their count in parmsUsed.
            final BtsInstallerGui app = new BtsInstallerGui(args);        
            app.show();
            
            // In proxy mode no DHCP server is started here; Start can still be pressed later.
            if (!app.proxyConfiguration.getProxyMode())
            {
                // Don't need to start DHCP Server if we're acting as a proxy for
                // the Resident Servers
                
                app.startDhcpServer();
            }
            
            // Parse the command line for BTSes to administer        
            // Start after any /PROXY parameters.
            
            int i;
            // BTS entries are read from after the proxy arguments up to the first /AUTO, in any
            // letter case. Trace: for "/PROXY host A|U /AUTO cfg", parmsUsed starts at 2. A|U is
            // read and parmsUsed becomes 3. The loop stops at /AUTO, which sits at index 3.
            for (i = app.parmsUsed; i < args.length && !"/AUTO".equalsIgnoreCase(args[i]); i++)
            {            
                // parmsUsed always points just past the last argument read, so when the loop stops
                // at /AUTO it indexes /AUTO itself.
                app.parmsUsed = i+1;

                // parameter of the form <ipaddress>[|<unitid>]
                
                int index = args[i].indexOf('|');
                String strIpAddress;
                String strUnitId;
                
                // Without a bar, the whole argument is the IP address and no unit ID is set.
                if (index == -1)
                {
                    strIpAddress = args[i];
                    strUnitId = "";
                }
                else
                {
                    strIpAddress = args[i].substring(0, index);
                    strUnitId = args[i].substring(index+1);                        
                }
                
                {
                    // An argument whose address does not parse is skipped without a message;
                    // unattended mode still applies to the arguments after it.
                    try
                    {
                        IpAddress newIpAddress = new IpAddress(strIpAddress);
                            
                        // Add this as a new BTS found to the table
                        // Note this does not immediately cause the system to know it's
                        // actually there or anything - that's done with autoconfiguration
                        
                        BtsConfiguration bts = app.btsDatabase.createBts();
                        bts.setIpAddress(newIpAddress);
                        
                        // The unit ID is set only if it parses; otherwise the entry keeps just its
                        // IP address.
                        if (strUnitId.length() > 0)
                        {
                            Gsm1221UnitId unitId = new Gsm1221UnitId();
                            
                            if (unitId.parse(strUnitId))
                            {
                                bts.setUnitId(unitId);
                            }
                        }
                    }
                    catch (Exception e) {}
                }
            }

            // Now, initialise security, if we're not running in proxy mode
            
            if (!app.proxyConfiguration.getProxyMode())
            {
                // Run the finish of initialisation later on the event thread,
                // so the main window gets painted
                
                SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() { app.initialiseSecurity(); }
                });
            }
            
            // parmsUsed is below the argument count only when the loop above stopped at /AUTO, so
            // this branch runs exactly when /AUTO was given. In the trace above, 3 < 5.
            if (app.parmsUsed < args.length)
            {
                // There are more parameters, so run in an unattended mode, which
                // means automatically perform an 'Auto' autoconfigure and then
                // exit
                
                String configFileName = null;
                
                // The configuration file is the argument right after /AUTO: args[4] in the trace.
                // If /AUTO is last, the name stays null and runUnattended reports it and exits.
                if (app.parmsUsed+1 < args.length)
                {
                    configFileName = args[app.parmsUsed+1];
                }
                
                // Copied into a final local so that the anonymous Runnable can capture it.
                final String finalConfigFileName = configFileName;
                
                // Queued after the security initialisation (when that is queued at all), so the
                // unattended run starts once the password prompt and SSL checks are done.
                SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() { app.runUnattended(finalConfigFileName); }
                });
            }
        }       
    }
        
    /**
     * Additions and removals need no action here; the table model, also a database listener,
     * updates the table.
     */
    public void btsAdded(BtsDatabaseEvent e)
    {
    }
    
    public void btsRemoved(BtsDatabaseEvent e)
    {
    }
    
    /**
     * Any database change may make Save available, so the buttons are recomputed.
     */
    public void databaseDirty(BtsDatabaseEvent e)
    {
        enableButtons();
    }
    
    /**
     * Central rule for which controls are usable. It runs after every change that affects them:
     * selection, server start and stop, database and pool changes, log directory, configuration
     * name, and auto-configuration start and end. About and Pool are never changed here.
     */
    private void enableButtons()
    {
        // A non-null autoConfiguration means a run is in progress; Cancel is then the only button
        // this method leaves enabled.
        if (autoConfiguration == null)
        {
            // We are not autoconfiguring BTSes, so various of the other
            // buttons should be enabled
            
            // Disable 'Auto' until a log directory has been selected
            
            boolean logging = logDirectoryName != null;
            
            // Without a log directory, Auto, Find, New, Defaults and every selection button stay
            // disabled, while file, configuration and DHCP controls stay available.
            autoButton.setEnabled(logging);
            cancelButton.setEnabled(false);
            
            // Example: name set, database clean, pool changed since the last load or save, so Save
            // is enabled; with an empty name, both Save and Load are disabled.
            boolean haveFilename = !ctrlConfigFileName.getText().equals("");
            
            // Save only available if dirty and a configuration file specified
            
            saveButton.setEnabled(haveFilename && (btsDatabase.isDirty() || poolDirty));
            
            // Load available if there is a config file specified
            
            loadButton.setEnabled(haveFilename);            
            ctrlConfigFileName.setEnabled(true);
            configureButton.setEnabled(true);
            timeoutsButton.setEnabled(true);
            logButton.setEnabled(true);
            
            // Start & stop availability depend on whether the DHCP server is running
            
            if (dhcpServer == null)
            {
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
            }
            else
            {
                startButton.setEnabled(false);
                stopButton.setEnabled(true);
            }
            
            // While the database holds an unknown BTS configuration, Find and New are disabled.
            boolean unknownPresent = btsDatabase.getUnknownBtsConfiguration() != null;
            
            findButton.setEnabled(logging && !unknownPresent);
            newButton.setEnabled(logging && !unknownPresent);
            defaultsButton.setEnabled(logging);
            
            // Listen, Edit, Action and Delete buttons are not active by default
            
            if (BtsStatusTable.getSelectionModel().isSelectionEmpty())
            {
                actionButton.setEnabled(false);
                listenButton.setEnabled(false);
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
            }
            else
            {
                // Delete works on any non-empty selection, while Listen, Edit and Action need
                // exactly one row.
                deleteButton.setEnabled(logging);
                
                // But if only one row is selected, they are then available
                
                if (BtsStatusTable.getSelectedRowCount() == 1)
                {
                    listenButton.setEnabled(logging);
                    editButton.setEnabled(logging);                    
                    
                    // Action needs a log directory and a way to reach the BTS: its own IP address,
                    // or failing that a primary OML proxy.
                    boolean enableAction = logging;
                    
                    if (enableAction)
                    {
                        int index = BtsStatusTable.convertRowIndexToModel(BtsStatusTable.getSelectionModel().getMinSelectionIndex());
                        BtsConfiguration bts = tableModel.getBts(index);
                        
                        // Must have at least an IP address if it's not in proxy mode
                  
                        try
                        {
                            // Only called to see whether it throws; a BTS without an address to
                            // use throws here.
                            bts.getIpAddressToUse();
                        }
                        catch (Exception e)
                        {
                            // Without an address, Action depends only on whether the primary OML
                            // proxy answered its probe at startup.
                            enableAction = proxyConfiguration.getPrimaryOmlProxyFound();
                        }
                    }
                    
                    actionButton.setEnabled(enableAction);
                }
                else
                {
                    actionButton.setEnabled(false);
                    listenButton.setEnabled(false);
                    editButton.setEnabled(false);
                }
            }
        }
        else
        {
            // We are autoconfiguring BTSes, so all buttons other than cancel
            // should be disabled
            
            autoButton.setEnabled(false);
            // The file field and the log directory button are locked too, so settings cannot
            // change under a running auto-configuration.
            cancelButton.setEnabled(true);
            saveButton.setEnabled(false);
            loadButton.setEnabled(false);
            ctrlConfigFileName.setEnabled(false);
            configureButton.setEnabled(false);
            startButton.setEnabled(false);
            stopButton.setEnabled(false);
            findButton.setEnabled(false);
            newButton.setEnabled(false);
            defaultsButton.setEnabled(false);
            actionButton.setEnabled(false);
            listenButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
            logButton.setEnabled(false);
            timeoutsButton.setEnabled(false);
        }
    }
    
    /**
     * Starts auto-configuration of every BTS currently in the database. The AutoConfiguration is
     * given this frame, and autoConfigurationFinished later removes this frame as its listener and
     * clears the field.
     */
    private void autoConfigurationStart()
    {
        // enableButtons runs while the field is already set, so every control but Cancel is
        // disabled before the run begins.
        autoConfiguration = new AutoConfiguration(this);
        enableButtons();
        
        Iterator i = btsDatabase.iterator();
        
        while (i.hasNext())
        {
            autoConfiguration.addBts((BtsConfiguration)i.next());
        }
        
        // BTSes added to the database after this point are not part of this run.
        autoConfiguration.start();
    }
    
    /**
     * Does nothing when no run is active; otherwise it asks the run to cancel, and the buttons are
     * restored only when the finished event arrives.
     */
    private void autoConfigurationCancel()
    {
        if (autoConfiguration != null)
        {
            autoConfiguration.cancel();
        }
    }
    
    /**
     * May be called from the auto-configuration's own thread. The field is cleared before
     * enableButtons, so the buttons return to their normal rules.
     */
    public void autoConfigurationFinished(AutoConfigurationEvent e)
    {
        autoConfiguration.removeAutoConfigurationListener(this);
        autoConfiguration = null;
        enableButtons();
        
        // In an unattended run, finishing the configuration ends the program through exitForm.
        if (runningUnattended)
        {
            // Exit now, as this is the "out of band" thread calling this method
            
            exitForm(null);
        }
    }
    
    /**
     * Asks for an existing log directory, starting in the current one (or the chooser's default
     * place when none is set). The choice is shown, saved in preferences and enables the buttons
     * that need logging.
     */
    private void logDirectory()
    {
        // CheckedJFileChooser keeps the dialog open when the typed directory does not exist.
        JFileChooser chooser = new CheckedJFileChooser(logDirectoryName);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setApproveButtonText("Select");
        chooser.setDialogTitle("Select Directory for Log Files");
        
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            logDirectoryName = chooser.getSelectedFile();
            ctrlLogDirectory.setText(logDirectoryName.getPath());
            enableButtons();
            
            // The absolute path is stored so that it still resolves when the program starts from
            // another working directory.
            appPrefs.put(PREF_LOG_DIR, logDirectoryName.getAbsolutePath());
        }
    }
    
    /**
     * Builds a log file path in the log directory from a base name, the current date and time, and
     * a .log suffix.
     */
    private File createLogFilename(String base)
    {
        // Create new log filename
        
        String realbase = base;
        
        // Only the part before the first dot is kept. For example, "site.v2.cfg" becomes "site",
        // and "manual" stays as it is.
        if (base.indexOf('.') != -1)
        {
            realbase = base.substring(0, base.indexOf('.'));
        }
        
        java.util.Date date = new java.util.Date();
        // The pattern yields the date, an underscore and a space, then the time with no
        // separators, so each name differs by the second it was created.
        java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("yyyyMMdd_ HHmmss");        
        return new File(logDirectoryName,realbase + "_" + formatter.format(date) + ".log");
    }    
    
    /**
     * Detaches and closes the current log file handler and removes its lock file. Calling it again
     * is harmless because the field is null afterwards.
     */
    private void stopLogging()
    {
        if (logFileHandler != null)
        {
            // Removing the handler first means no record is published to a handler that is already
            // closed.
            btsLogger.removeHandler(logFileHandler);
            logFileHandler.close();
            logFileHandler = null;
            
            // FileHandler keeps a lock file named after the log file with ".lck" appended; this
            // deletes it for the most recent log name.
            if (logFilename != null)
            {
                // remove the lock file
                
                new File(logFilename.getPath() + ".lck").delete();
            }
        }
    }
    
    /**
     * Called when the configuration file name changes. If no log directory is set yet, a "log"
     * subdirectory beside the configuration file is adopted, for example data/log for
     * data/site.cfg.
     */
    public void filenameChanged(FilenameFieldEvent e)
    {
        String filename = ctrlConfigFileName.getText();
        
        // An existing log directory is never replaced here, only filled in when none is set.
        if (logDirectoryName == null)
        {
            File config = new File(filename);
            File dir = config.getParentFile();
            
            // A bare file name has no parent, so no log directory can be derived from it.
            if (dir != null)
            {
                File log = new File(dir.getAbsolutePath(),"log");
                
                if (log.isDirectory())
                {
                    logDirectoryName = log;
                    ctrlLogDirectory.setText(logDirectoryName.getPath());
                    
                    appPrefs.put(PREF_LOG_DIR, logDirectoryName.getAbsolutePath());
                }
            }
        }
        
        // Runs even when nothing was adopted, because Load and Save depend on whether the name is
        // empty.
        enableButtons();
    }
    
    /**
     * Opens the options dialog on the database's own Timeouts object and, after OK, stores the
     * values read back from that object in the timeouts preference node. SSL options are offered
     * only outside proxy mode.
     */
    private void editTimeouts()
    {
        Timeouts timeouts = btsDatabase.getTimeouts();

        // Only present SSL security dialog if not running in proxy mode
        
        TimeoutsDialog dlg =
            new TimeoutsDialog(this, true, timeouts,
                               proxyConfiguration.getProxyMode() ? null :
                                                                   sslConfiguration);
            
        dlg.show();
            
        if (dlg.getReturnStatus() == 1)
        {
            // Each value is saved under the same key the constructor reads, so the next start
            // restores it.
            Preferences timeoutPrefs = appPrefs.node(PREF_NODE_TIMEOUTS);
            
            timeoutPrefs.putInt(PREF_ABIS_TIMEOUT, timeouts.getAbisTimeout());
            timeoutPrefs.putInt(PREF_1221_TIMEOUT, timeouts.get1221Timeout());
            timeoutPrefs.putInt(PREF_SWACTIVATE_TIMEOUT, timeouts.getSwactivateTimeout());
            timeoutPrefs.putInt(PREF_DHCPDECLINE_TIMEOUT, timeouts.getDhcpdeclineTimeout());
            timeoutPrefs.putInt(PREF_SHUTDOWN_TIMEOUT, timeouts.getShutdownTimeout());
            timeoutPrefs.putInt(PREF_RECONNECT_RETRIES, timeouts.getReconnectRetries());
            timeoutPrefs.putInt(PREF_SW_DOWNLOAD_WINDOW, timeouts.getSwDownloadWindow());
            
            // Update SSL status display in case the SSL configuration changed
            
            displaySslControl();                                    
            // The SSL setting is stored together with the timeouts. In proxy mode the dialog gets
            // no SSL configuration and SSL control is held at 1 for the session only, so the
            // stored value is left unchanged.
            if (!proxyConfiguration.getProxyMode())
            {
                appPrefs.putInt(PREF_SSL_CONTROL, sslConfiguration.getSslControl());
            }
        }
    }
    
    /**
     * The dialog works directly on the shared pool; any resulting lease changes reach poolChanged
     * through the pool listener.
     */
    private void editPool()
    {
        IpAddressPoolDialog dlg = new IpAddressPoolDialog(this, true, pool);
        dlg.show();
    }

    /**
     * Shows the About dialog with a certificate serial number from the security DLL. Codes 1 (no
     * DLL) and 6 (proxy mode) are shown as text instead, since then the DLL cannot be queried.
     */
    private void about()
    {
        String serial = "";
        
        if (sslConfiguration.getSecurityPossible() == 1)
        {
            serial = "(no DLL)";
        }
        else if (sslConfiguration.getSecurityPossible() == 6)
        {
            serial = "(proxy mode)";
        }
        else
        {
            serial = securityDllInterface.getCertificateSerialNumber();
        }
        
        AboutDialog dlg = new AboutDialog(this, serial, true);
        dlg.show();
    }
    
    /**
     * Opens the traffic listening dialog for the selected BTS; Listen is enabled only when exactly
     * one row is selected.
     */
    private void listen()
    {
        // Listen to the OML traffic with a particular BTS
        
        int index = BtsStatusTable.convertRowIndexToModel(BtsStatusTable.getSelectionModel().getMinSelectionIndex());
        
        if (index != -1)
        {
            BtsConfiguration bts = tableModel.getBts(index);            
            ListenDialog dlg = new ListenDialog(this, true, bts);            
            dlg.show();
        }
    }
    
    /**
     * Lease additions and deletions both count as pool changes.
     */
    public void leaseAdded(IpAddressPoolEvent e)
    {
        poolChanged();
    }
    
    public void leaseDeleted(IpAddressPoolEvent e)
    {
        poolChanged();
    }
    
     /**
      * Marks the pool as changed and refreshes the buttons, unless the change comes from a
      * configuration file being loaded.
      */
     private void poolChanged()
    {
        if (!poolLoading)
        {
            poolDirty = true;
            enableButtons();
        }
    }
     
    /**
     * Directory chooser that refuses a selection that does not exist. A typed-in name that does
     * not exist stops the dialog from closing, instead of returning a missing directory.
     */
    private static class CheckedJFileChooser extends JFileChooser {

        public CheckedJFileChooser(File file) {
            super(file);
        }
        
        @Override
        public void approveSelection() {
            File lSelectedFile = getSelectedFile();

            // When nothing is selected, the check is skipped and the default approval runs.
            if (lSelectedFile != null && !lSelectedFile.exists()) {
                JOptionPane.showMessageDialog(this,
                    "Directory '" + lSelectedFile.getPath() + "' does not exist.",
                    "Log Directory Error",
                    JOptionPane.ERROR_MESSAGE);
            }
            else {
                // Only an existing selection reaches the default approval, which closes the dialog
                // with APPROVE_OPTION.
                super.approveSelection();
            }
        }
    }

    /**
     * Works out security status in stages: the native library loads, then a dongle is present,
     * then a password is accepted. The first stage to fail sets the status code. SSL control is
     * then made consistent with that result and saved if it was still 0. It runs only outside
     * proxy mode, queued from main.
     */
    private void initialiseSecurity()
    {
        // Open DLL and obtain IAPv2 SSL/TLS security
        // Security possible: 0 = OK, 1 = no DLL, 2 = no dongle, 3 = dongle but no key
        // SSL control: 0 = default, 1 = disabled, 3 = mandatory
        
        boolean ok = true;
        
        try
        {
            // An UnsatisfiedLinkError from loading the library means the DLL could not be loaded,
            // so status 1 is set.
            System.loadLibrary("BtsInstallerSslDll");
        }
        catch (java.lang.UnsatisfiedLinkError e)
        {
            sslConfiguration.setSecurityPossible(1);
            ok = false;
        }
        
        if (ok)
        {
            // DLL has loaded okay, set this so even if subsequently
            // anything is not possible, the "can open DLL" flag will
            // be cleared
            
            sslConfiguration.setSecurityDllInterface(securityDllInterface);
            
            // Only reached once the library has loaded, so the native calls can be made.
            if (!securityDllInterface.isDonglePresent())
            {
                sslConfiguration.setSecurityPossible(2);
                ok = false;
            }
        }
        
        if (ok)
        {
            // Dongle present, this is as far as we've got so far
            
            sslConfiguration.setSecurityPossible(3);
            displaySecurityPossible();
        }
        
        String password = null;
        
        if (ok)
        {
            // Dongle present, now try to log in with a password
            
            for (int i = 1; i <= 3; i++)
            {
                // At most three password attempts. Cancelling returns null and ends the attempts
                // with status 3; a correct password sets 0; three wrong passwords leave status 3.
                PasswordDialog dlg = new PasswordDialog(this,true);
                dlg.setVisible(true);
                
                password = dlg.getPassword();
                
                // A null password means the dialog was cancelled, which ends the attempts at once.
                if (password == null)
                {                
                    sslConfiguration.setSecurityPossible(3);
                    ok = false;
                    break;
                }
                else if (securityDllInterface.isPasswordCorrect(password))
                {
                    sslConfiguration.setSecurityPossible(0);
                    ok = true;
                    break;
                }
                else
                {
                    // After a wrong password the loop asks again, until the attempts run out.
                    JOptionPane.showMessageDialog(this,
                                                  "Incorrect password",
                                                  "BTS Installer",
                                                  JOptionPane.ERROR_MESSAGE);
                    ok = false;
                    sslConfiguration.setSecurityPossible(3);
                }
            }
        }
        
        // Shows the final status whichever stage failed, including the no-DLL case, which never
        // reached the earlier display.
        displaySecurityPossible();
        
        // Mandatory SSL (3) cannot be kept without status 0. The user either switches it to
        // disabled for this session or the program exits.
        if ((sslConfiguration.getSecurityPossible() != 0) && 
                 (sslConfiguration.getSslControl() == 3))
        {
            // SSL is set to be mandatory but not possible - so we have a security
            // violation
            
            int n = JOptionPane.showOptionDialog(this, 
                "SSL connections are currently set to be \"mandatory\", but\n" +
                "it is not possible to make secure connections (" + sslConfiguration.getSecurityPossibleString() + ").\n" +
                "Do you want to set SSL connections to \"disabled\"? - if not, BTS Installer will exit.",
                "Security problem", 
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE,
                null,     //don't use a custom Icon
                null,  //the titles of buttons
                null); //default button title
        
            // This change is not saved to preferences here, so mandatory SSL is restored on the
            // next start and the question is asked again.
            if (n == JOptionPane.YES_OPTION)
            {
                // User wants to disable SSL
                
                sslConfiguration.setSslControl(1);
                displaySslControl();
            }
            else
            {
                // Refused to disable SSL, so this is a security violation, and
                // we should close
                
                System.exit(0);
            }
        }
         
        // Now sort out correct setting for SSL Control - if currently set to Default
                 
        if (sslConfiguration.getSslControl() == 0)
        {
            // A default setting is resolved once: to mandatory (3) when security is possible,
            // otherwise disabled (1). It is then saved, so later starts do not see 0 again.
            if (sslConfiguration.getSecurityPossible() == 0)
            {
                // SSL is possible, so set as Mandatory so can be used
                
                sslConfiguration.setSslControl(3);
            }
            else
            {
                // SSL is not possible, so set SSL Control to disabled
               
                sslConfiguration.setSslControl(1);
            }
            
            displaySslControl();
            appPrefs.putInt(PREF_SSL_CONTROL, sslConfiguration.getSslControl());
        }
    }
    
    /**
     * The two status fields have no fixed size, so both are revalidated to let the status bar
     * re-layout for the new text.
     */
    private void displaySecurityPossible()
    {
        securityLabel.setText(sslConfiguration.getSecurityPossibleString());
        securityLabel.revalidate();
        sslLabel.revalidate();
    }
    
    /**
     * The icon and tooltip come from the current SSL control value, so this is called after every
     * change to that value.
     */
    private void displaySslControl()
    {
        sslLabel.setIcon(sslConfiguration.getSslControlIcon());
        sslLabel.setToolTipText("SSL connection: " + sslConfiguration.getSslControlString());
        sslLabel.revalidate();
    }
    
    /**
     * Unattended run queued by main after /AUTO: it loads the configuration file, opens its log,
     * and auto-configures every BTS. The program exits when the run finishes or when any step
     * before it fails.
     */
    private void runUnattended(String configFileName)
    {
        // Will have a configuration file to load
        
        boolean ok = true;
        
        // Without a file name nothing can be configured, so the message is logged and the program
        // exits below.
        if (configFileName == null)
        {
            btsLogger.log(Level.INFO, "/AUTO switch specified on command line but no configuration file name given");
            ok = false;
        }
        
        if (ok)
        {
            // Same loading sequence as loadConfigFile, but without confirmation dialogs and with
            // errors going to the log rather than to a dialog.
            poolLoading = true;

            try
            {
                btsDatabase.loadDatabase(configFileName);
                // The earlier log file is closed only after the database has loaded.
                stopLogging();
                
                logFilename = createLogFilename(new File(configFileName).getName());
                logFileHandler = new FileHandler(logFilename.getPath());
                logFileHandler.setFormatter(new BtsLogFormatter());
                btsLogger.addHandler(logFileHandler);
                btsLogger.log(Level.INFO, "Configuration file " + configFileName + " loaded");
                ctrlLogFileName.setText(logFilename.getName());
            }
            catch (Exception e)
            {
                // A load failure is logged through whichever log file handler is still attached,
                // then leads to exit.
                btsLogger.log(Level.INFO,"Configuration file could not be loaded - " + e.getMessage());
                ok = false;
            }

            poolLoading = false;
            poolDirty = false;
        }
        
        // The flag is set before the run starts, so that autoConfigurationFinished exits the
        // program when the run ends.
        if (ok)
        {
            // Finally, do the auto-configuration
            
            runningUnattended = true;
            autoConfigurationStart();
        }
        
        // Only failures exit from here; a successful start exits later, from
        // autoConfigurationFinished.
        if (!ok)
        {
            // Otherwise exit - as autoConfigurationFinished could be called
            // in another thread,  this also calls exitForm
            
            exitForm(null);
        }        
    }
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JTextArea BtsDatabaseLog;
    private JScrollPane BtsDatabaseLogScroll;
    private JPanel BtsDatabasePanel;
    private JPanel BtsInstallerConfigPanel;
    private JPanel BtsStatusPanel;
    private SortableJTable BtsStatusTable;
    private JScrollPane BtsStatusTableScroll;
    private JTextArea DhcpLog;
    private JScrollPane DhcpLogScroll;
    private JPanel DhcpServerPanel;
    private JButton aboutButton;
    private JButton actionButton;
    private JButton autoButton;
    private JPanel buttonPanel;
    private JButton cancelButton;
    private JPanel configurationFilePanel;
    private JButton configureButton;
    private FilenameField ctrlConfigFileName;
    private JTextField ctrlLogDirectory;
    private JTextField ctrlLogFileName;
    private JButton defaultsButton;
    private JButton deleteButton;
    private JButton editButton;
    private JButton findButton;
    private JTextField ipAddress;
    private JPanel ipAddressPanel;
    private JLabel jLabel4;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel leftConfigPanel;
    private JButton listenButton;
    private JButton loadButton;
    private JButton logButton;
    private JPanel logDirectoryPanel;
    private JButton newButton;    
    private JButton poolButton;
    private JTextField proxyLabel;
    private JPanel rightConfigPanel;
    private JButton saveButton;
    private JTextField securityLabel;
    private JSplitPane splitInner;
    private JSplitPane splitOuter;
    private JLabel sslLabel;
    private JButton startButton;
    private JPanel statusPanel;
    private JButton stopButton;
    private JButton timeoutsButton;
    private JPanel timeoutsPanel;
    // End of variables declaration//GEN-END:variables
    
    private boolean poolLoading = false;
    /**
     * True when the pool has changed since the last load or save. Together with the database's own
     * dirty flag it enables Save.
     */
    private boolean poolDirty = false;
    /**
     * Non-null from a successful start until the server's stop event is handled. enableButtons and
     * startDhcpServer both read it.
     */
    private DhcpServer dhcpServer;
    private BtsDatabase btsDatabase;
    /**
     * The table model is created with the frame, so initComponents can bind the table to it, and
     * the constructor registers it as a database listener.
     */
    private BtsStatusTableModel tableModel = new BtsStatusTableModel();
    private IpAddressPool pool;
    private IpConfiguration ipConfiguration;    
    /**
     * Number of leading arguments used so far. The constructor counts /PROXY and its address; main
     * moves it past each BTS entry, leaving it at /AUTO when present.
     */
    int parmsUsed = 0;
    /**
     * Non-null exactly while an auto-configuration run is active; enableButtons disables all
     * controls but Cancel while it is set.
     */
    AutoConfiguration autoConfiguration = null;
    
    // Preference names
    
    private Preferences appPrefs;
    /**
     * Preference keys under the application node; the timeout keys below are stored in the
     * "timeouts" child node.
     */
    private static final String  PREF_IP_ADDRESS  = "ipaddress";
    private static final String  PREF_LISTEN_ONLY = "listenonly";
    private static final String  PREF_SUBNET_MASK = "subnetmask";
    private static final String  PREF_LOG_DIR         = "logfiledir";
    private static final String  PREF_CONFIG_FILE     = "configfile";
    private static final String  PREF_CODE_DIR        = "codefiledir";
    private static final String  PREF_CERT_DIR        = "certfiledir";
    private static final String  PREF_CRL_DIR         = "crlfiledir";
    private static final String  PREF_NODE_TIMEOUTS         = "timeouts";
    private static final String  PREF_ABIS_TIMEOUT          = "abis";
    private static final String  PREF_1221_TIMEOUT          = "1221";
    private static final String  PREF_SWACTIVATE_TIMEOUT   = "swactivate";
    private static final String  PREF_DHCPDECLINE_TIMEOUT  = "dhcpdecline";
    private static final String  PREF_SHUTDOWN_TIMEOUT     = "shutdown";
    private static final String  PREF_RECONNECT_RETRIES     = "reconnect";
    private static final String  PREF_SW_DOWNLOAD_WINDOW    = "swdownloadwindow";
    private static final String  PREF_SSL_CONTROL           = "sslcontrol";
    
    // Logging
    
    Handler dhcpHandler;
    Handler btsHandler;
    /**
     * The handler writing installer records to disk: the lazy manual handler at first, then a
     * plain FileHandler once a configuration is loaded. It is null after stopLogging.
     */
    Handler logFileHandler;
    Logger dhcpLogger;
    Logger btsLogger;
    /**
     * Null until a valid log directory is chosen, restored or derived from the configuration file.
     * Most functions are disabled while it is null.
     */
    File logDirectoryName;
    /**
     * Path of the newest log file; stopLogging uses it to find the lock file to delete.
     */
    File logFilename;
    
    // Proxy setup
    
    private ProxyConfiguration proxyConfiguration;
    
    // Security stuff
    
    private SecurityDllInterface securityDllInterface = new SecurityDllInterface();
    /**
     * Holds the security status code (0 possible, 1 no DLL, 2 no dongle, 3 no password, 6 proxy
     * mode) and the SSL control value. The database and the options dialog use this same object.
     */
    private SslConfiguration sslConfiguration;
    
    // Flag for running unattended - to exit when autoconfiguration finishes
    
    private boolean runningUnattended = false;
}
