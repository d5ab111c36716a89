package com.dalrevia.btsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevia.dhcp.DhcpServerTest;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.SwingUtilities;

import javax.swing.text.JTextComponent;

import org.junit.Test;

/**
 * The program start (needs a display, e.g. Xvfb): the program's main builds and shows the main window, whose status
 * bar shows a direct network connection and the state of the missing security library.
 */
public class BtsInstallerGuiTest {

    static void texts(Component c, List out) {
        if (c instanceof JTextComponent) {
            out.add(((JTextComponent) c).getText());
        }
        if (c instanceof Container) {
            Component[] children = ((Container) c).getComponents();
            for (int i = 0; i < children.length; i++) {
                texts(children[i], out);
            }
        }
    }

    @Test
    public void mainWindowShowsDirectConnectionAndNoSecurityLibrary() throws Exception {
        File logs = new File(System.getProperty("java.io.tmpdir"));
        Preferences.userRoot().node("com.dalrevia.btsinstaller").put("logfiledir", logs.getPath());
        BtsInstallerGui.main(new String[0]);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        BtsInstallerGui gui = null;
        Frame[] frames = Frame.getFrames();
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] instanceof BtsInstallerGui) {
                gui = (BtsInstallerGui) frames[i];
            }
        }
        try {
            List shown = new ArrayList();
            texts(gui.getContentPane(), shown);
            assertEquals("BTS Installer", gui.getTitle());
            assertTrue(shown.toString(), shown.contains("Direct network connection"));
            assertTrue(shown.toString(), shown.contains("DLL not found"));
        } finally {
            gui.dispose();
            DhcpServerTest.stopServers();
        }
    }
}
