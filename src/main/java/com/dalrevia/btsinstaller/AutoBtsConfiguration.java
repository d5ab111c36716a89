/*
 * Configures one BTS automatically by running a queue of state objects one at a time. start fills
 * the queue from the BTS's enabled options, always ending with StateSucceed and StateFinished, and
 * enters the head; nextState takes the next one and insertNewStates can push extra states to the
 * front. Timer expiry, BTS changes, cancel, procedure status and Abis link status are each taken
 * under the proxy manager's lock and handed to the current state, which works through the timer,
 * Abis client and managed-object getters offered here. When the link becomes active the unit ID is
 * parsed to supply those objects, and finish releases timer, link and BTS listener before telling
 * the listeners.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.EnumProcedureStatus;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.ProcedureStatusInterface;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221Object;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 This class runs a state table to configure the BTS automatically.
 */

public class AutoBtsConfiguration implements BtsConfigurationListener, AbisStatusInterface, ProcedureStatusInterface {
    /**
     * Each enabled step is marked unconfigured and the BTS is flagged not auto-configured before
     * start runs any state.
     */
    public AutoBtsConfiguration (BtsConfiguration bts, AutoBtsConfigurationListener listener, ProxyManagerInterface proxyManagerInterface) {
        this.bts = bts;
        logger = Logger.getLogger ("com.dalrevia.btsinstaller.AutoBtsConfiguration");
        addAutoBtsConfigurationListener (listener);
        this.proxyManagerInterface = proxyManagerInterface;
        
        if (bts.getEnableUnitId ()) {
            bts.setUnitIdUnconfigured ();
        }
        
        if (bts.getEnableNvram ()) {
            bts.setNvramUnconfigured ();
        }
        
        if (bts.getEnableDownload ()) {
            bts.setDownloadUnconfigured ();
        }
        
        bts.setAutoConfigured (false);
   }
    
    public BtsConfiguration getBts () {
        return bts;
    }
    
    /**
     * Builds the queue in a fixed order; for example with only DHCP and NVRAM enabled it is DHCP,
     * Connect, Nvram, Succeed, Finished, and with only DHCP enabled Connect is left out.
     */
    public void start (Timer timer) {
        // All events are processed with the proxy manager object locked.
        synchronized (proxyManagerInterface) {
            this.timer = timer;
            bts.addBtsConfigurationListener (this);
            if (bts.getEnableDhcp ()) {
                stateList.addLast(new StateDhcp (this));
            }
            if (bts.getEnableUnitId () || bts.getEnableNvram () || bts.getEnableDownload ()) {
                stateList.addLast (new StateConnect (this));
            }
            if (bts.getEnableUnitId ()) {
                stateList.addLast (new StateUnitId (this));
            }
            if (bts.getEnableNvram ()) {
                stateList.addLast (new StateNvram (this));
            }
            if (bts.getEnableDownload ()) {
                // Values 1 and 2 fetch security attributes before downloading a certificate or
                // CRL; a value outside 0 to 3 adds no download state.
                switch (bts.getDownloadWhat ()) {
                    case 0:
                        stateList.addLast (new StateDownload (this));
                        break;
                    case 1:
                        stateList.addLast (new StateFetchSecurityAttributes (this));
                        stateList.addLast (new StateDownloadCert (this));
                        break;
                    case 2:
                        stateList.addLast (new StateFetchSecurityAttributes (this));
                        stateList.addLast (new StateDownloadCrl (this));
                        break;
                    case 3:
                        stateList.addLast (new StateSwitchSoftwareVersion (this));
                        break;
                }
            }
            stateList.addLast (new StateSucceed (this));
            stateList.addLast (new StateFinished (this));
            // Still holding the lock, so a BTS change or Abis event raised meanwhile on another
            // thread waits until the first state has been entered.
            nextState ();
        }
    }
    
    // Add new states to the front of the state list.
    void insertNewStates (Collection newStates) {
        // Inserted in collection order, so the first element runs next, ahead of everything
        // already queued.
        stateList.addAll (0, newStates);
    }
    
    
    private Vector autoBtsConfigurationListeners = new Vector ();
    private BtsConfiguration bts;
    
    public synchronized void addAutoBtsConfigurationListener (AutoBtsConfigurationListener listener) {
        autoBtsConfigurationListeners.addElement (listener);
    }
    
    public synchronized void removeBtsAutoConfigurationListener (AutoBtsConfigurationListener listener) {
        autoBtsConfigurationListeners.removeElement (listener);
    }
    
    /**
     Notify all listeners that we are finished.
     */
    
    protected void notifyFinished () {
        // Both the event source and the carried configuration are this object.
        AutoBtsConfigurationEvent event = new AutoBtsConfigurationEvent (this, this);
        Vector listeners;
        
        synchronized (this) {
            // Copied under the same lock as add and remove, so listeners can register or
            // unregister during the callbacks without disturbing this loop.
            listeners = (Vector) autoBtsConfigurationListeners.clone ();
        }
        
        for (int i = 0; i < listeners.size (); i++) {
            AutoBtsConfigurationListener listener = (AutoBtsConfigurationListener) listeners.elementAt (i);
            listener.autoBtsConfigurationFinished (event);
        }
    }
    
    
    public void btsChanged (BtsConfigurationEvent e) {
        // Pass the change on to the current state.
        synchronized (proxyManagerInterface) {
            state.btsChanged ();
        }
    }
    
    
    /**
     * removeFirst throws NoSuchElementException on an empty list, so this must not be called once
     * StateFinished has been taken.
     */
    void nextState () {
        newState ((StateBase) stateList.removeFirst ());
    }
    
    
    /**
     * Stored before enter runs, so anything enter triggers on this object treats the new state as
     * current.
     */
    void newState (StateBase newState) {
        state = newState;
        logger.log (Level.INFO, "State:    " + state.toString (), bts);
        state.enter ();
    }
    
    
    /**
     * Only the latest task is kept in timerTask, so stopTimer can cancel only that one; the task
     * calls timeout on the Timer's own thread.
     */
    void startTimer (long milliseconds) {
        timerTask = new TimerTask () {
            public void run () {
                timeout ();
            }
        };
        timer.schedule (timerTask, milliseconds);
    }
    
    
    void stopTimer () {
        if (timerTask != null) {
            timerTask.cancel ();
            timerTask = null;
        }
    }
    
    
    /**
     * Reached from the Timer thread, hence the same lock as the other event entries.
     */
    private void timeout () {
        // Enter with the proxy manager object locked.
        synchronized (proxyManagerInterface) {
            state.timeout ();
        }
    }
    
    // Some states need a pointer to the ABIS client.
    void setAbisClient (AbisTcpClient abisClient) {
        this.abisClient = abisClient;
    }
    
    
    AbisTcpClient getAbisClient () {
        return abisClient;
    }
    
    
    /**
     * Stops the pending timer first so it does not fire afterwards, disconnects and forgets the
     * Abis client, and unregisters from the BTS before listeners hear of the finish.
     */
    void finish () {
        stopTimer ();
        if (abisClient != null) {
            abisClient.disconnect ();
            abisClient = null;
        }
        bts.removeBtsConfigurationListener (this);
        notifyFinished ();
    }
    
    /**
     * The act argument and nack details go to the state unchanged; a status other than the four
     * listed is ignored.
     */
    public void gsm1221ProcedureStatusUpdate (Object act, EnumProcedureStatus status, Gsm1221EnumNackCause nackCause, ProcedureException e) {
        synchronized (proxyManagerInterface) {
            // Status changes are handled by the current state.
            if (status == EnumProcedureStatus.IN_PROGRESS) {
                state.procedureInProgress (act, nackCause, e);
            }
            else if (status == EnumProcedureStatus.COMPLETE) {
                state.procedureComplete (act, nackCause, e);
            }
            else if (status == EnumProcedureStatus.FAILED) {
                state.procedureFailed (act, nackCause, e);
            }
            else if (status == EnumProcedureStatus.CANCELLED) {
                state.procedureCancelled (act, nackCause, e);
            }
        }
    }
    
    
    /**
     * Statuses not listed, such as CONNECTED, are not passed on.
     */
    public void abisStatusUpdate (EnumAbisStatus status, Object explanation) {
        // Enter with the proxy manager object locked.
        synchronized (proxyManagerInterface) {
            // Most status changes are handled by the current state.
            if (status == EnumAbisStatus.CONNECTING) {
                state.abisStatusConnecting ();
            }
            else if (status == EnumAbisStatus.ACTIVE) {
                logger.log (Level.INFO, "connected " + explanation, bts);
                // A fresh unit ID is parsed from the client before the state hears of ACTIVE, so
                // the object getters below are valid from then on; setAbisClient must have been
                // called by this point.
                unitId = new Gsm1221UnitId ();
                unitId.parse (abisClient.getUnitId ());
                state.abisStatusActive ();
            }
            else if (status == EnumAbisStatus.LINK_FAILED) {
                state.abisStatusLinkFailed ();
            }
            else if (status == EnumAbisStatus.PROXY_NOT_FOUND) {
                state.abisStatusProxyNotFound ();
            }
            else if (status == EnumAbisStatus.PROXY_NACK) {
                state.abisStatusProxyNack (explanation);
            }
            else if (status == EnumAbisStatus.DISCONNECTED) {
                state.abisStatusDisconnected ();
            }
        }
    }
    
    
    void logFailure (String message, Gsm1221EnumNackCause nackCause, Exception e) {
        logger.log (Level.WARNING, "*ERROR*   " + message, bts);
        // NACK_NULL marks no cause, so only a real cause or an exception adds an indented detail
        // line beneath the error.
        if (nackCause != Gsm1221EnumNackCause.NACK_NULL) {
            logger.log (Level.WARNING, "          " + nackCause.toString (), bts);
        }
        if (e != null) {
            logger.log (Level.WARNING, "          " + e.getMessage (), bts);
        }
    }
    
    public void cancel () {
        // Enter with the proxy manager object locked.
        synchronized (proxyManagerInterface) {
            state.cancel ();
        }
    }
    
    
    /**
     * unitId stays null until the link first becomes active.
     */
    Gsm1221Object getSiteObject () {
        return unitId.getSiteObject ();
    }
    
    Gsm1221Object getBtsObject () {
        return unitId.getBtsObject ();
    }
    
    Gsm1221Object getRadioCarrierObject () {
        return unitId.getRadioCarrierObject ();
    }
    
    Gsm1221Object getTrxObject () {
        return unitId.getTrxObject ();
    }
    
    Gsm1221Object getChannelObject (int channel) {
        return unitId.getChannelObject (channel);
    }
    
    
    public ProxyConfiguration getProxyConfiguration () {
        return bts.getProxyConfiguration ();
    }
    
    
    public boolean isUsingProxyConnection (ProxyConfiguration proxyConfig) {
        boolean result = false;

        synchronized (proxyManagerInterface) {
            // The proxy counts as in use while the link to it is connected or
            // active, or while connecting unless retrying after proxy congestion.
            if (abisClient != null && 
                getProxyConfiguration ().getProxyMode () && 
                getProxyConfiguration ().getIpAddress () == proxyConfig.getIpAddress ()) {
                if (abisClient.getStatus() == EnumAbisStatus.CONNECTED
                        || abisClient.getStatus() == EnumAbisStatus.ACTIVE) {
                    result = true;
                } else if (abisClient.getStatus() == EnumAbisStatus.CONNECTING) {
                    result = !state.isRetryingAfterProxyCongestion ();
                }
            }
        }
        
        return result;
    }
    
    
    public ProxyManagerInterface getProxyManager () {
        return proxyManagerInterface;
    }
    
    
    public void setSecurityPossible (Integer value) {
        securityPossible = value;
    }
    
    
    public void setSerialNumber (String value) {
        serialNumber = value;
    }
    
    
    public void setRevocationDate (String value) {
        revocationDate = value;
    }
    
    
    public void setCrlTimestamp (String value) {
        crlTimestamp = value;
    }
    
    
    public Integer getSecurityPossible () {
        return securityPossible;
    }
    
    
    public String getSerialNumber () {
        return serialNumber;
    }
    
    
    public String getRevocationDate () {
        return revocationDate;
    }
    
    
    public String getCrlTimestamp () {
        return crlTimestamp;
    }
    
    
    /**
     * DHCP is needed when enabled and either NVRAM is off, NV config flags are not sent, or the
     * flag rule below keeps it. For example F1=2, F2=0, F3=0 fails the first clause, giving false;
     * F1=2, F2=1, F3=0 passes all three, giving true.
     */
    public boolean needDhcp () {
        boolean result = false;
        if (getBts ().getEnableDhcp ()) {
            if (!getBts ().getEnableNvram ()) {
                result = true;
            }
            else {
                if (getBts ().getSendNvConfigFlags ()) {
                    // Not needed if any flag is 2 while neither of the other two is 1.
                    if ((getBts ().getF1 ().get () != 2 ||
                         getBts ().getF2 ().get () == 1 ||
                         getBts ().getF3 ().get () == 1) &&
                        (getBts ().getF2 ().get () != 2 ||
                         getBts ().getF1 ().get () == 1 ||
                         getBts ().getF3 ().get () == 1) &&
                        (getBts ().getF3 ().get () != 2 ||
                         getBts ().getF1 ().get () == 1 ||
                         getBts ().getF2 ().get () == 1)) {
                        result = true;
                    }
                }
                else {
                    result = true;
                }
            }
        }
        return result;
    }
    
    
    /**
     * Links this configuration to another; nothing in this class follows the link itself.
     */
    public void setNextTrx (AutoBtsConfiguration nextTrx) {
        this.nextTrx = nextTrx;
    }
    
    
    public AutoBtsConfiguration getNextTrx () {
        return nextTrx;
    }
    
    
    /**
     * Package-visible so the state classes can reach them; state is null until start enters the
     * first state, and stateList holds the states still to run.
     */
    StateBase state = null;
    LinkedList stateList = new LinkedList ();
    Timer timer;
    /**
     * Holds only the most recently started timer task, cleared by stopTimer.
     */
    TimerTask timerTask;
    private AbisTcpClient abisClient = null;
    Gsm1221UnitId unitId;
    Logger logger;
    ProxyManagerInterface proxyManagerInterface;
    private Integer securityPossible;
    private String serialNumber;
    private String revocationDate;
    private String crlTimestamp;
    private AutoBtsConfiguration nextTrx = null;
}
