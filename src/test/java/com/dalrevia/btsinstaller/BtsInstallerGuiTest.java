package com.dalrevia.btsinstaller;

import static com.dalrevia.btsinstaller.ActionDialogTest.sync;
import static com.dalrevia.btsinstaller.ActionDialogTest.texts;
import static com.dalrevia.btsinstaller.ActionDialogTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalrevia.dhcp.DhcpServerTest;

import java.io.File;
import java.util.prefs.Preferences;

import org.junit.Test;

/**
 * The program start (needs a display, e.g. Xvfb): the program's main builds and shows the main window, whose status
 * bar shows a direct network connection and the state of the missing security library.
 */
public class BtsInstallerGuiTest {

    @Test
    public void mainWindowShowsDirectConnectionAndNoSecurityLibrary() throws Exception {
        File logs = new File(System.getProperty("java.io.tmpdir"));
        Preferences.userRoot().node("com.dalrevia.btsinstaller").put("logfiledir", logs.getPath());
        BtsInstallerGui.main(new String[0]);
        sync();
        BtsInstallerGui gui = (BtsInstallerGui) window(BtsInstallerGui.class);
        try {
            String shown = "\n" + texts(gui.getContentPane());
            assertEquals("BTS Installer", gui.getTitle());
            assertTrue(shown, shown.contains("\nDirect network connection\n"));
            assertTrue(shown, shown.contains("\nDLL not found\n"));
        } finally {
            gui.dispose();
            DhcpServerTest.stopServers();
        }
    }
}
