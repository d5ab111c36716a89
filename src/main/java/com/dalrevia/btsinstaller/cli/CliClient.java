/*
 * A Swing window runs a text terminal session with a BTS command line interface. Received text
 * comes in through AppendMsgThreadSafe and is drawn by AppendMsg, which acts like a terminal
 * cursor: it handles backspace, carriage return and newline, trims old output and can copy each
 * message to a log file. Typed commands go out character by character through a CliClientSocket,
 * and a history list lets the user recall them with the arrow keys. Connect either opens the
 * socket directly to the BTS on CLI_PORT or, in proxy mode, starts a TestRunner. That runner's
 * state events then drive the idle, connecting, starting, running and closing states until the
 * socket can be opened to the proxy address. In those proxy states a close request waits for the
 * runner to report idle before the window is disposed.
 */
package com.dalrevia.btsinstaller.cli;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.listen.TestData;
import com.dalrevia.btsinstaller.listen.TestRunner;
import com.dalrevia.btsinstaller.listen.TestRunnerEvent;
import com.dalrevia.btsinstaller.listen.TestRunnerListener;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSoipConnection;
import com.dalrevia.utils.IpAddress;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;

/**
 * Implements TestRunnerListener so a proxy-mode connection can follow the runner's state events;
 * testRunnerStateChanged re-posts each event to the Swing event thread before touching any
 * component.
 */
@SuppressWarnings("serial")
public class CliClient 
    extends JFrame
    implements TestRunnerListener
{
    /**
     * Used for both the direct BTS connection and the connection to the proxy address once the
     * proxy test is running.
     */
    public static final int CLI_PORT = 3210;

    /** Creates new form CliClient */
    public CliClient(boolean modal, BtsConfiguration bts)
    {
        // The modal flag is not read; the frame is built, packed and shown before the caret,
        // keep-alive timer and log file are set up.
        this.bts = bts;
        // The identification string is used twice, for the window title and, with some characters
        // replaced, in the default log file name.
        String btsId = bts.getIdentificationString();

        initComponents();
        // Gives the Connect button focus when the window first opens, so pressing Enter straight
        // away connects.
        InitialFocusSetter.setInitialFocus(this, connectButton);

        pack();
        setVisible(true);

        // m_caretPos is this window's own cursor into the output text, kept apart from the Swing
        // caret so incoming characters can overwrite earlier ones.
        m_caretPos = 0;

        // With this caret, setCaretPosition scrolls the view only while "Auto scroll window" is
        // ticked, so unticking it lets the user read back through the output while new text keeps
        // arriving.
        CliTextArea.setCaret(new DefaultCaret() {
            protected void adjustVisibility(Rectangle nloc) {
                if (ScrollCheckBox.isSelected())
                    getComponent().scrollRectToVisible(nloc);
            }
        });
                
        // The timer is created but not started here; it starts only when restartKeepAliveTimer is
        // called, and then fires KEEPALIVE_TIMER_PERIOD ms after the most recent restart.
        m_keepAliveTimer = new Timer(CliClient.KEEPALIVE_TIMER_PERIOD, new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // The checkbox is tested at fire time, so ticking or unticking it takes effect
                // without restarting the timer.
                if (KeepAliveCheckBox.isSelected()) {
                    // Just send a carriage return - which is ignored in secure mode and simply stops
                    // the CLI kicking us off.
                    m_cliSocket.sendCliChar('\r');
                }
            }
        });

        m_isLogging = false;

        // An empty or missing "logfiledir" preference means no log file is opened automatically.
        Preferences appPrefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
        String logdir = appPrefs.get("logfiledir", "");
        File logDirectoryName = null;
        if (!logdir.equals(""))
        {
            File test = new File(logdir);
            // Logging starts by itself only if the stored path names an existing directory; a file
            // or a missing path is ignored without any message.
            if (test.isDirectory())
            {
                logDirectoryName = test;

                // Replaces ':' and '/' so the identifier can be part of a file name, for example
                // "a:b/c" becomes "a_b_c".
                String hackedBtsId = btsId.replace(':','_').replace('/', '_');

                // Create a default log file name.
                Date date = new Date();
                // The timestamp is taken to the second, so each window opened at a different
                // second gets its own log file name rather than reusing one.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                File logFile = new File(logDirectoryName, "CLI_" + hackedBtsId + "_" + formatter.format(date) + ".log");
                // setLogFile opens the writer at once, so the session is logged from the first
                // received character without the user pressing the log button.
                setLogFile(logFile);
            }
        }

        setTitle("CLI connection to " + btsId);
        statusText.setText("Press Configure to change configuration or Connect to connect to the BTS");
    }

    static class InitialFocusSetter     {
        public static void setInitialFocus(Window w, Component c) 
        {
            // The listener removes itself after the first windowOpened, so focus is forced only
            // once per window.
            w.addWindowListener(new FocusSetter(c));
        }
    
        public static class FocusSetter extends WindowAdapter
        {
            Component initComp;
    
            FocusSetter(Component c) {
                initComp = c;
            }
    
            public void windowOpened(WindowEvent e) 
            {
                // Runs when the window is first shown; later activations keep whatever focus the
                // user gave.
                initComp.requestFocus();
                e.getWindow().removeWindowListener(this);
            }
        }
    }


    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        CliScrollPane = new JScrollPane();
        CliTextArea = new JTextArea();
        CliClientCloseButton = new JButton();
        ScrollCheckBox = new JCheckBox();
        KeepAliveCheckBox = new JCheckBox();
        LogFilePanel = new JPanel();
        LogButton = new JButton();
        LogFileNameField = new JTextField();
        jLabel1 = new JLabel();
        CommandTextBox = new JTextField();
        TestControlPanel = new JPanel();
        connectButton = new JButton();
        configureButton = new JButton();
        statusText = new JTextField();

        // Main grid: row 1 holds the output area, row 2 the command label and field, row 3 the two
        // checkboxes, row 4 the log panel and Close; the connect and status panel has no explicit
        // grid position.
        getContentPane().setLayout(new GridBagLayout());

        // Closing the window goes through closeDown, the same path as the Close button, so the
        // socket, timer and log file are released either way.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                closeFrame(evt);
            }
        });

        CliScrollPane.setAutoscrolls(true);
        CliScrollPane.setMinimumSize(new Dimension(200, 200));
        CliTextArea.setColumns(100);
        // The output area is read-only to the user; all of its text is written by AppendMsg.
        CliTextArea.setEditable(false);
        CliTextArea.setRows(30);
        CliScrollPane.setViewportView(CliTextArea);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(CliScrollPane, gridBagConstraints);

        CliClientCloseButton.setText("Close");
        CliClientCloseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                CliClientCloseButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHEAST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(CliClientCloseButton, gridBagConstraints);

        // Auto scroll starts ticked, so the custom caret follows new output until the user turns
        // it off.
        ScrollCheckBox.setSelected(true);
        ScrollCheckBox.setText("Auto scroll window");
        ScrollCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                ScrollCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(ScrollCheckBox, gridBagConstraints);

        KeepAliveCheckBox.setText("Inactivity timer keeps connection open");
        KeepAliveCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                KeepAliveCheckBoxActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(KeepAliveCheckBox, gridBagConstraints);

        LogFilePanel.setLayout(new GridBagLayout());

        LogFilePanel.setBorder(BorderFactory.createTitledBorder("Log To File"));
        LogButton.setText("Start logging...");
        LogButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                LogButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        LogFilePanel.add(LogButton, gridBagConstraints);

        // The log file name field only displays the chosen file; choosing one is done through the
        // log button.
        LogFileNameField.setEditable(false);
        LogFileNameField.setBorder(null);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        LogFilePanel.add(LogFileNameField, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 4;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(LogFilePanel, gridBagConstraints);

        jLabel1.setText("Command:");
        jLabel1.setMaximumSize(null);
        jLabel1.setPreferredSize(null);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(jLabel1, gridBagConstraints);

        // keyPressed is used so the Up and Down arrow keys, which produce no typed character,
        // reach the history handler.
        CommandTextBox.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                CommandTextBoxKeyPressed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);
        getContentPane().add(CommandTextBox, gridBagConstraints);

        TestControlPanel.setLayout(new GridBagLayout());

        connectButton.setText("Connect");
        connectButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                connectButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        TestControlPanel.add(connectButton, gridBagConstraints);

        configureButton.setText("Configure ...");
        configureButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                configureButtonActionPerformed(evt);
            }
        });

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        TestControlPanel.add(configureButton, gridBagConstraints);

        // The status line is read-only and is updated from the connect path, the runner events and
        // the socket callbacks.
        statusText.setEditable(false);
        statusText.setPreferredSize(new Dimension(200, 20));
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(2, 2, 2, 2);
        TestControlPanel.add(statusText, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        getContentPane().add(TestControlPanel, gridBagConstraints);

        pack();
    }//GEN-END:initComponents

    private void configureButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_configureButtonActionPerformed
    {//GEN-HEADEREND:event_configureButtonActionPerformed
        configureButtonAction();
    }//GEN-LAST:event_configureButtonActionPerformed

    private void connectButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_connectButtonActionPerformed
    {//GEN-HEADEREND:event_connectButtonActionPerformed
        connectButtonAction();
    }//GEN-LAST:event_connectButtonActionPerformed

    private void CommandTextBoxKeyPressed(KeyEvent evt)//GEN-FIRST:event_CommandTextBoxKeyPressed
    {//GEN-HEADEREND:event_CommandTextBoxKeyPressed
        if (evt.getKeyCode() == KeyEvent.VK_ENTER)
        {
            // An empty command still sends the terminating newline, which lets the user press
            // Enter at a remote prompt.
            String command = CommandTextBox.getText();
            // Without a socket the text is discarded, but it is still cleared from the field and
            // added to the history below.
            if (m_cliSocket != null)
            {
                for (int i = 0; i < command.length(); ++i)
                    m_cliSocket.sendCliChar((int)command.charAt(i));
                    
                // Terminate the command with a newline.
                m_cliSocket.sendCliChar('\n');
            }
            CommandTextBox.setText("");

            // Remember this command.
            if (!command.equals("") && (commandHistory.size() == 0 || !commandHistory.get(commandHistory.size() - 1).equals(command)))
            {  
                commandHistory.add(command);
                // Caps the history at 100 entries by dropping the oldest, so the list never grows
                // past 100.
                if(commandHistory.size() > 100)
                    commandHistory.remove(0);
            }
            // Leaves the index one past the newest entry, so the next Up shows the most recent
            // command.
            commandIndex = commandHistory.size();
        }
        else if (evt.getKeyCode() == KeyEvent.VK_UP || evt.getKeyCode() == KeyEvent.VK_KP_UP)
        {
            // At index 0 the oldest entry is already shown and Up does nothing.
            if (commandIndex > 0)
                CommandTextBox.setText(commandHistory.get(--commandIndex));
        }
        else if (evt.getKeyCode() == KeyEvent.VK_DOWN || evt.getKeyCode() == KeyEvent.VK_KP_DOWN)
        {
            // With three entries and index 1, Down shows entry 2; pressed again at index 2 it
            // clears the field and parks the index at 3.
            if (commandIndex < commandHistory.size() - 1)
                CommandTextBox.setText(commandHistory.get(++commandIndex));
            else
            {
                commandIndex = commandHistory.size();
                CommandTextBox.setText("");
            }
        }
    }//GEN-LAST:event_CommandTextBoxKeyPressed

    private void KeepAliveCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_KeepAliveCheckBoxActionPerformed
    {//GEN-HEADEREND:event_KeepAliveCheckBoxActionPerformed
        // Returns focus to the command field after a click on the checkbox so typing can continue.
        CommandTextBox.requestFocus();
    }//GEN-LAST:event_KeepAliveCheckBoxActionPerformed

    private void ScrollCheckBoxActionPerformed(ActionEvent evt)//GEN-FIRST:event_ScrollCheckBoxActionPerformed
    {//GEN-HEADEREND:event_ScrollCheckBoxActionPerformed
        CommandTextBox.requestFocus();
    }//GEN-LAST:event_ScrollCheckBoxActionPerformed

    private void LogButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_LogButtonActionPerformed
    {//GEN-HEADEREND:event_LogButtonActionPerformed
        // The button toggles: while not logging it asks for a file, while logging it closes the
        // current one.
        if (!m_isLogging)
        {
            // The chooser opens at the last log file; before any file is chosen m_logFile is null
            // and the chooser uses its default directory.
            JFileChooser fc = new JFileChooser(m_logFile);
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
                setLogFile(fc.getSelectedFile());
        }
        else
            stopLogging();
    }//GEN-LAST:event_LogButtonActionPerformed


    private void configureButtonAction()
    {
        // The dialog is given this frame as its owner; connect and startTest read the BTS
        // configuration and stored preferences each time they run, so changes apply to the next
        // Connect.
        CliOptionsDialog dlg = new CliOptionsDialog(this, true);
        dlg.setVisible(true);

    }

    private void connectButtonAction()
    {
         try {
            connect();
            CommandTextBox.requestFocus();
        } catch(Exception ex) {
            // A connect failure is only printed to standard error; the status line keeps its
            // earlier text.
            ex.printStackTrace();
        }
    }

    private void setLogFile(File logFile)
    {
        m_logFile = logFile;
        // The name is shown before the file is opened, so after an open failure the field still
        // shows it while logging stays off.
        LogFileNameField.setText(m_logFile.toString());
        try {
            // FileWriter(File) creates the file or truncates an existing one, so choosing an old
            // log overwrites it.
            m_logWriter = new FileWriter(m_logFile);
            LogButton.setText("Stop logging");
            m_isLogging = true;
            CommandTextBox.requestFocus();
        } catch(IOException e) {
            JOptionPane.showMessageDialog(this, "Error opening log file [" + e.getMessage() + "]", "File Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    private void CliClientCloseButtonActionPerformed(ActionEvent evt)//GEN-FIRST:event_CliClientCloseButtonActionPerformed
    {//GEN-HEADEREND:event_CliClientCloseButtonActionPerformed
        closeDown();
    }//GEN-LAST:event_CliClientCloseButtonActionPerformed

    private void closeFrame(WindowEvent evt)//GEN-FIRST:event_closeFrame
    {//GEN-HEADEREND:event_closeFrame
        closeDown();
    }//GEN-LAST:event_closeFrame

    public void closeCliThreadSafe()
    {
        // For callers outside the Swing event thread: closeDown touches components, so it is
        // queued with invokeLater rather than run on the calling thread.
        Runnable doThreadSafeCloseDown = new Runnable() {
            public void run()
            {
                closeDown();
            }
        };
        
        try   {
            SwingUtilities.invokeLater(doThreadSafeCloseDown);
        } catch (Exception e)  {
            e.printStackTrace();
        }
    }

    private void connect()
        throws Exception
    {
        // Any existing socket is closed first, so pressing Connect again starts a fresh session
        // rather than adding a second one.
        disconnectCli();
        if (testRunner != null)
        {
            // The old runner's later events must not reach the new connection.
            testRunner.removeTestRunnerListener(this);
            testRunner.disconnect();
        }
        // The proxy mode setting is read at each connect, so a change made through Configure
        // decides the path of the next connection.
        if (bts.getProxyConfiguration().getProxyMode())
        {
            testRunner = new TestRunner(bts);
            testRunner.addTestRunnerListener(this);
            // The state must be CONNECTING before connect is called, because the TEST_READY
            // handler only starts the CLI test when it sees that state.
            state = STATE_CONNECTING;
            testRunner.connect();
        }
        else
        {
            statusText.setText("Connecting directly to BTS ...");
            // Direct mode leaves the state unchanged; openCliSocketFailed relies on STATE_IDLE to
            // tell a direct failure from a proxy one.
            createConnection(bts.getIpAddressToUse().toString(), CLI_PORT);
        }
    }

    private void createConnection(String addr, int port)
    {
        // Replaces the current socket; the new socket gets this window, through which it can
        // report back with the openCliSocket callbacks and received text.
        m_cliSocket = new CliClientSocket(this, addr, port);
    }


    /**
     * Function to restart the keep-alive timer.
     */
    public void restartKeepAliveTimer()
    {
        // Swing's Timer.restart cancels any pending tick and starts the countdown again, so the
        // keep-alive fires only after a full period with no restart.
        m_keepAliveTimer.restart();
    }

    /**
     * Function to append a string to the current message string from a thread that does not own the GUI.
     */
    public void AppendMsgThreadSafe(String msg)
    {
        // The local class holds the message so that AppendMsg runs later on the Swing event thread
        // with the same text.
        class DoThreadSafeAppendMsg implements Runnable {
            private String stringToDisplay;
            public DoThreadSafeAppendMsg(String message) {
                stringToDisplay = message;
            }
            public void run() {
                AppendMsg(stringToDisplay);
            }
        }
        SwingUtilities.invokeLater(new DoThreadSafeAppendMsg(msg));
    }
    
  
   /** 
    * Append a string to the current message string.
    */
    private void AppendMsg(String msg)
    {
        // There is special handling for backspace, carriage return and newline.
        for(int i = 0; i < msg.length(); ++i)
        {
            // Example: after "ab" the cursor is 2 at the end; "\b" moves it to 1, and a following
            // "c" overwrites "b", giving "ac".
            if(msg.substring(i, i + 1).equals("\b"))
            {
                // Backspace.
                CliTextArea.select(m_caretPos - 1, m_caretPos);
                // The area is not editable, so cut() removes nothing: the caret just moves back.
                CliTextArea.cut();

                // Keeps the cursor from going below zero when a backspace arrives at the very
                // start of the text.
                if(m_caretPos > 0)
                {
                    --m_caretPos;
                }
            }
            else if(msg.substring(i, i + 1).equals("\n"))
            {
                // Newline.
                m_caretPos = CliTextArea.getText().length();
                // A newline always goes to the very end of the text, even if a carriage return had
                // moved the cursor back, so it never overwrites a character.
                CliTextArea.insert(msg.substring(i, i + 1), m_caretPos++);
            }
            else if(msg.substring(i, i + 1).equals("\r"))
            {
                // Carriage return
                try
                {
                    // Moves the cursor to the start of its current line, so later characters
                    // overwrite that line: "abc\rX" leaves "Xbc". On BadLocationException the
                    // cursor stays where it was.
                    m_caretPos = CliTextArea.getLineStartOffset(CliTextArea.getLineOfOffset(m_caretPos));
                }
                catch(BadLocationException e) 
                {
                }
            }
            else if(m_caretPos == CliTextArea.getText().length())
            {
                // At the end of the text characters are appended; anywhere else they overwrite, as
                // a terminal would.
                CliTextArea.insert(msg.substring(i, i + 1), m_caretPos++);
            }
            else
            {
                // Overwrites exactly one character and moves the cursor past it.
                CliTextArea.replaceRange(msg.substring(i, i + 1), m_caretPos, m_caretPos + 1);
                ++m_caretPos;
            }
        }

        // If > DISCARD_THRESHOLD characters in the stat window, then remove the first DISCARD_AMOUNT.
        if(m_caretPos > CliClient.DISCARD_THRESHOLD)
        {
            CliTextArea.replaceRange("", 0, CliClient.DISCARD_AMOUNT);
            m_caretPos -= CliClient.DISCARD_AMOUNT;
        }

        // Moving the Swing caret calls the custom adjustVisibility, which scrolls only when auto
        // scroll is ticked.
        CliTextArea.setCaretPosition(m_caretPos);

        if(m_isLogging)
        {
            try {
                // The raw message is logged with its control characters, unlike the display, and
                // flushed every time so the file is complete even if the program stops.
                m_logWriter.write(msg);
                m_logWriter.flush();
            }
            catch(IOException e) {
                JOptionPane.showMessageDialog(this, "Error closing log file [" + e.getMessage() + "]", "File Error",
                                              JOptionPane.ERROR_MESSAGE);
                // A write error ends logging so the error dialog is not shown again for every
                // following message.
                stopLogging();
            }
        }
    }

    private void stopLogging()
    {
        try {
            // m_logFile is kept after closing, so the next file chooser opens where the last log
            // was.
            m_logWriter.close();
        } catch(IOException e) {
            JOptionPane.showMessageDialog(this, "Error closing log file [" + e.getMessage() + "]", "File Error",
                                              JOptionPane.ERROR_MESSAGE);
        }

        LogFileNameField.setText("");
        LogButton.setText("Start logging...");
        m_isLogging = false;
        CommandTextBox.requestFocus();
    }

    private void closeDown()
    {
        // The timer, socket and log writer are released on every close request, whether or not the
        // window is disposed below.
        m_keepAliveTimer.stop();
        disconnectCli();
        if (m_logWriter != null)
        {
            try {
                m_logWriter.close();
            } catch(IOException e) {
                JOptionPane.showMessageDialog(this, "Error closing log file [" + e.getMessage() + "]", "File Error",
                                                  JOptionPane.ERROR_MESSAGE);
            }
        }
        boolean close = false;
        // In IDLE (direct or never connected) the window goes at once; in the proxy states it
        // stays open until the runner reports TEST_IDLE; a second close while CLOSING disposes
        // without waiting.
        switch(state)
        {
        case STATE_IDLE:
            close = true;
            break;

        // In these states the window stays open until the link to the proxy is down (state 0).
        case STATE_CONNECTING:
        case STATE_STARTING:
        case STATE_RUNNING:
            state = STATE_CLOSING;
            statusText.setText("Disconnecting from CLI Proxy ...");
            testRunner.disconnect();
            break;

        case STATE_CLOSING:
            close = true;
            break;
        }

        if (close)
        {
            setVisible(false);
            dispose();
        }
    }

    // TestRunner event handler.
    public void testRunnerStateChanged(final TestRunnerEvent e)
    {
        // Runner events arrive on the runner's thread, so handling is moved to the Swing event
        // thread, where the state field and components are used.
        SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
                testRunnerStateChangedThreadSafe(e);
            }
        });
    }

    private void testRunnerStateChangedThreadSafe(TestRunnerEvent e)
    {
        // The exception dialog is shown before the state switch, for any state the event carries.
        if (e.getException() != null)
            JOptionPane.showMessageDialog(this, e.getMessage() + "\n" + e.getException().getMessage(), "WARNING", JOptionPane.ERROR_MESSAGE);
        int newState = e.getState();

        switch(newState)
        {
        case TestRunner.TEST_IDLE:
            // Completes a close that closeDown deferred while waiting for the proxy link to go
            // down.
            if (state == STATE_CLOSING)
            {
                setVisible(false);
                dispose();
            }
            statusText.setText("Disconnected");
            break;

        case TestRunner.TEST_READY:
            // In CONNECTING, the proxy link is up: the runner is set up and the CLI test started,
            // and the state moves to STARTING so the TEST_RUNNING event opens the socket.
            if (state == STATE_CONNECTING)
            {
                testRunner.setUseTrx(true);
                state = STATE_STARTING;
                statusText.setText("Connected to OML Proxy - setting up CLI Proxy ...");
                startTest();
            }
            else if (state == STATE_STARTING || state == STATE_RUNNING)
            {
                JOptionPane.showMessageDialog(this, "Test procedure terminated: " + e.getMessage(), "WARNING", JOptionPane.ERROR_MESSAGE);
                statusText.setText("Connected to OML Proxy but no CLI Proxy connection");
            }
            break;

        case TestRunner.TEST_RUNNING:
            // Only the transition from STARTING opens a socket, so a repeated TEST_RUNNING event
            // does not open a second connection.
            if (state == STATE_STARTING)
            {
                state = STATE_RUNNING;
                // startTime begins the 30 second window in which openCliSocketFailed keeps
                // retrying the proxy address.
                startTime = new Date();
                try {
                    createConnection(bts.getProxyConfiguration().getIpAddress().toString(), CLI_PORT);
                } catch(Exception ex) {
                }
            }
            break;
        }
    }

    private void startTest()
    {
        // See if the user has stored CLI proxy address details. If so, include them in the
        // test input.
        TestData.TestEmbeddedIeSoipConnection ie = (TestData.TestEmbeddedIeSoipConnection)bts.getTestData().getTestInput((byte)71).getEmbeddedIe(Gsm1221IeIpaSoipConnection.IEI_IPA_SOIP_CONNECTION);
        ie.setIeIncluded(false);
        try {
            Preferences appPrefs = Preferences.userRoot().node("com.dalrevia.btsinstaller");
            IpAddress ipAddress = new IpAddress(appPrefs.get("cliipaddress", IpAddress.Null().toString()));
            // Casting to short keeps the low 16 bits, so a stored port of 40000 becomes -25536 as
            // a short.
            short port = (short)appPrefs.getInt("cliport", 0);
            byte security = (byte)appPrefs.getInt("clisecurity", Gsm1221IeIpaSoipConnection.SECURITY_SECURE);
            // The IE is included only if some stored value differs from its default: a non-null
            // address, a non-zero port or a security value other than secure.
            if (!ipAddress.equals(IpAddress.Null()) || port != 0 || security != Gsm1221IeIpaSoipConnection.SECURITY_SECURE)
            {
                ie.setIpAddress(ipAddress);
                ie.setPort(port);
                ie.setSecurity(security);
                ie.setIeIncluded(true);
            }
        } catch(Exception ex) {
        }

        // Uses the same test id, 71, for both the input (with the IE set above) and the result the
        // runner fills in.
        testRunner.startTest(bts.getTestData().getTestInput((byte)71),
                             bts.getTestData().getTestResult((byte)71));

    }

    private void disconnectCli()
    {
        // Does nothing before the first connection, when no socket exists yet.
        if(m_cliSocket != null)
            m_cliSocket.closeCli();
    }

    /**
     * Callback function for when a successful Cli socket connection has been made.
     */
    public void openCliSocketSucceeded()
    {
        statusText.setText("Connected");
    }

    /**
     * Callback function for when a Cli socket connection fails.
     */
    public void openCliSocketFailed(Exception e)
    {
        boolean giveUp = true;
        // IDLE here means the connection was direct, since proxy connections are opened only after
        // the state leaves IDLE.
        if (state == STATE_IDLE)
        {
            statusText.setText("Failed to make direct connection to BTS CLI port");
        }
        else
        {
            // Try connecting again if less than 30 seconds have elapsed.
            Date currentTime = new Date();
            // Example: a failure 12 s after TEST_RUNNING sleeps 1 s and opens a new socket; once
            // 30 s have passed the user is told instead.
            if (currentTime.getTime() - startTime.getTime() < 30000)
            {
                try {
                    // The sleep blocks whichever thread called this callback for one second before
                    // the retry.
                    Thread.sleep(1000);
                    createConnection(bts.getProxyConfiguration().getIpAddress().toString(), CLI_PORT);
                    giveUp = false; // Only give up if the retry could not be started
                } catch(Exception ex) {
                    e = ex; // Report the retry failure instead
                }
            }
            else
            {
                statusText.setText("Failed to connect to CLI Proxy");
            }
        }

        if (giveUp)
            JOptionPane.showMessageDialog(this, "Attempt to open CLI connection failed [" + e.getMessage() + "]", "Error", JOptionPane.ERROR_MESSAGE);
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton CliClientCloseButton;
    private JScrollPane CliScrollPane;
    private JTextArea CliTextArea;
    private JTextField CommandTextBox;
    private JCheckBox KeepAliveCheckBox;
    private JButton LogButton;
    private JTextField LogFileNameField;
    private JPanel LogFilePanel;
    private JCheckBox ScrollCheckBox;
    private JPanel TestControlPanel;
    private JButton configureButton;
    private JButton connectButton;
    private JLabel jLabel1;
    private JTextField statusText;
    // End of variables declaration//GEN-END:variables

    private CliClientSocket m_cliSocket = null;
    /**
     * Offset into the output text where the next received character is placed; AppendMsg moves it
     * and the discard step shifts it down.
     */
    private int m_caretPos;
    private boolean m_isLogging;
    private File m_logFile = null;
    /**
     * Opened by setLogFile and closed by stopLogging or closeDown; m_isLogging says whether writes
     * go to it.
     */
    private FileWriter m_logWriter = null;

    private Timer m_keepAliveTimer = null;
    /**
     * Five minutes in milliseconds between keep-alive carriage returns.
     */
    private static final int KEEPALIVE_TIMER_PERIOD = 300000;
    /**
     * When the output cursor passes 50000 characters, AppendMsg removes the oldest 500.
     */
    private static final int DISCARD_THRESHOLD = 50000;
    private static final int DISCARD_AMOUNT = 500;

    private List<String> commandHistory = new ArrayList<String>();
    /**
     * Ranges from 0 to the history size; equal to the size means the field is past the newest
     * entry and empty.
     */
    int commandIndex = 0;

    // State variables
    private BtsConfiguration bts = null;
    /**
     * Set only in proxy mode; replaced on each Connect, after the old runner's listener is
     * removed.
     */
    private TestRunner testRunner = null;
    /**
     * IDLE is direct or unconnected; CONNECTING waits for the proxy link; STARTING waits for the
     * CLI test to run; RUNNING has the CLI socket to the proxy; CLOSING waits for the runner to go
     * idle.
     */
    private final int STATE_IDLE = 0;
    private final int STATE_CONNECTING = 1;
    private final int STATE_STARTING = 2;
    private final int STATE_RUNNING = 3;
    private final int STATE_CLOSING = 4;
    private int state = STATE_IDLE;
    /**
     * The epoch start until TEST_RUNNING sets it; it is read only by the proxy retry check.
     */
    private Date startTime = new Date(0);
}
