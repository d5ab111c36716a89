/*
 * Checks whether an OML proxy answers on a host by opening an Abis TCP connection and waiting for
 * the outcome. probeProxy shows a status dialog and then calls connect. connect starts the
 * connection, arms a timer and blocks in wait until abisStatusUpdate or the timer calls notify on
 * the same probe. Only a PROXY_NACK status sets probeResult true; every other ending, including
 * the timeout, leaves it false. probeProxy then disconnects the client and closes the dialog,
 * which stays up for at least 2000 ms.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.transports.AbisIdentity;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;
import com.dalrevia.transports.TcpConnectionParams;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class ProxyProbe implements AbisStatusInterface {
    /** Creates a new instance of ProxyProbe */
    public ProxyProbe() {
    }
    
    private synchronized boolean connect(ProxyConfiguration proxyConfiguration,
            boolean primary,
            int port,
            int abisConnectionTimeout) {
        AbisIdentity id = new AbisIdentity("IPA_2ND_OML");
        try {
            abisClient = new AbisTcpClient(id,null);
            // Registering before connect means every status change from this attempt reaches
            // abisStatusUpdate.
            abisClient.registerStateChangeInterface(this);
            TcpConnectionParams cp = new TcpConnectionParams();
            // primary chooses which OML slot of the connection parameters gets the host address
            // and port.
            if (primary) {
                cp.setPrimaryOml(proxyConfiguration.getIpAddress().getInetAddress().getHostAddress(),
                                 port,null);
            } else {
                cp.setSecondaryOml(proxyConfiguration.getIpAddress().getInetAddress().getHostAddress(),
                                 port,null);
            }
            abisClient.connect(cp);
            // Armed after connect so the wait below ends after abisConnectionTimeout seconds even
            // if no final status arrives.
            startAbisTimeout(abisConnectionTimeout);
            // connect holds the probe's lock; wait releases it so abisStatusUpdate and timeout,
            // both synchronized on this probe, can run and wake it.
            wait();
        } catch (Exception e) {
        }
        // timer is still null if an exception was thrown before startAbisTimeout. Cancelling stops
        // a timer that has not fired yet. Any exception skips the wait, and the current
        // probeResult is returned.
        if (timer != null) {
            timer.cancel();
        }
        return probeResult;
    }
    
    /**
     * Status dialog with no owner frame; once shown it stays visible for at least 2000 ms, so a
     * fast probe does not just flash it.
     */
    private static class ProxyProbeMessage extends JDialog {
        private ProxyProbeMessage(String message) {
            super((Frame) null,"BTS Installer");
            getContentPane().setLayout(new GridBagLayout());
            JLabel label = new JLabel(message);
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.insets = new Insets(20,20,20,20);
            getContentPane().add(label,gbc);
            setResizable(false);
            pack();
            setLocationRelativeTo(null);
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
        public void show() {
            super.show();
            // The 2000 ms countdown starts after super.show returns. It runs on a daemon timer
            // thread, which does not keep the JVM alive.
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                public void run() {
                    timeout();
                }
            },2000);
        }
        private synchronized void timeout() {
            timerExpired = true;
            notify();
        }
        /**
         * Returns immediately once the 2000 ms has passed, or if never shown (dispose calls hide
         * too, also when the shared owner frame disposes a message still being built). Otherwise
         * it waits for timeout to notify.
         */
        public synchronized void hide() {
            if (!timerExpired && timer != null) {
                // Keep the message visible until the minimum display time has passed
                try {
                    wait();
                } catch (InterruptedException ie) {
                }
            }
            super.hide();
        }
        private boolean timerExpired = false;
        private Timer timer = null;
    }
    
    /**
     * The timeout is in seconds: a value of 5 schedules timeout after 5000 ms. The daemon timer is
     * kept in a field so connect can cancel it.
     */
    private void startAbisTimeout(int abisConnectionTimeout) {
        timer = new Timer(true);
        timer.schedule(new TimerTask() {
            public void run() {
                timeout();
            }
        },abisConnectionTimeout * 1000);
    }
    
    /**
     * Returns true only when the proxy answered with PROXY_NACK before the timeout. The dialog is
     * shown before connecting and hidden afterwards, and hide blocks until 2000 ms have passed
     * since show, so each call takes at least that long.
     */
    public static boolean probeProxy(ProxyConfiguration proxyConfiguration,
            boolean primary,
            int port,
            int abisConnectionTimeout) {
        ProxyProbe proxyProbe = new ProxyProbe();
        ProxyProbeMessage proxyProbeMessage = new ProxyProbeMessage(
                "Checking for " +
                (primary? "Primary" : "Secondary") +
                " OML Proxy on \"" +
                proxyConfiguration.getName() + "\"");
        proxyProbeMessage.show();
        boolean result = proxyProbe.connect(proxyConfiguration,
                primary,
                port,
                abisConnectionTimeout);
        // Closed outside the synchronized connect: disconnect reports DISCONNECTED to this probe
        // under the client's lock.
        if (proxyProbe.abisClient != null) {
            proxyProbe.abisClient.disconnect();
        }
        proxyProbeMessage.hide();
        proxyProbeMessage.dispose();
        return result;
    }
    
    /**
     * Called by the client on each status change. NOT_CONNECTED, CONNECTING and CONNECTED are
     * interim states and wake nothing, and statuses named in no branch are ignored as well.
     */
    public synchronized void abisStatusUpdate(
            EnumAbisStatus status,
            Object explanation) {
        if ((status == EnumAbisStatus.NOT_CONNECTED) ||
                (status == EnumAbisStatus.CONNECTING) ||
                (status == EnumAbisStatus.CONNECTED)) {
        } else if ((status == EnumAbisStatus.ACTIVE) ||
                (status == EnumAbisStatus.AUTHENTICATION_FAILED)) {
            // The connection attempt has completed without a proxy response
            notify();
        } else if ((status == EnumAbisStatus.DISCONNECTED) ||
                (status == EnumAbisStatus.HOST_NOT_FOUND) ||
                (status == EnumAbisStatus.LINK_FAILED) ||
                (status == EnumAbisStatus.CLOSED) ||
                (status == EnumAbisStatus.PROXY_NOT_FOUND)) {
            // The connection attempt has failed
            notify();
        } else if (status == EnumAbisStatus.PROXY_NACK) {
            // The proxy responded but rejected the connection
            // This is success as far as the probe goes
            probeResult = true;
            notify();
        }
    }
    
    /**
     * Wakes connect with probeResult unchanged, so a timeout counts as no proxy found.
     */
    private synchronized void timeout() {
        notify();
    }
    
    /**
     * Set only in abisStatusUpdate and read by connect after the wait, both under the probe's
     * lock.
     */
    private boolean probeResult = false;
    private AbisTcpClient abisClient;
    private Timer timer = null;
}
