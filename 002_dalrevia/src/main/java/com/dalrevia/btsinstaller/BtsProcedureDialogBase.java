/*
 * Base dialog that opens an Abis TCP link to a BTS and then runs a procedure over it, showing
 * progress and errors through the inherited progress bar and message boxes. setProcedure must come
 * first: it builds the client, registers this dialog for link status, starts a connect watchdog
 * timer and connects. When abisStatusUpdate sees ACTIVE it stops the watchdog and starts the
 * procedure, whose results come back through gsm1221ProcedureStatusUpdate. There the subclass
 * hooks decide whether the run is finished, and they may chain another procedure over the same
 * link with setNextProcedure. The finished and setNextProcedureCalled flags are shared across
 * these callbacks, and the timer field is guarded by synchronized(this).
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.EnumProcedureStatus;
import com.dalrevia.gsm1221procedures.ProcedureBase;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.ProcedureStatusInterface;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.transports.AbisIdentity;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTcpClient;
import com.dalrevia.transports.EnumAbisStatus;
import com.dalrevia.transports.SecureConnectionExplanation;
import com.dalrevia.utils.ProgressDialog;

import java.awt.Dialog;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 This class is the base class for dialogs which run a procedure in addition
 to the connection to a BTS
*/

public abstract class BtsProcedureDialogBase extends ProgressDialog implements
        AbisStatusInterface, ProcedureStatusInterface
{

    public BtsProcedureDialogBase(Dialog parent, boolean modal)
    {
        super(parent, modal);
    }

    /**
     * Starts a run and must be called before cancel or any callback, since those dereference
     * procedure and bts. It resets finished, so status updates from a new run are reported again.
     * A connect that throws leaves the dialog idle with the error shown instead of running.
     */
    protected void setProcedure(BtsConfiguration bts, ProcedureBase procedure)
    {
        this.procedure = procedure;
        this.bts = bts;
        finished = false;
        setTitle("BTS - " + bts.getIpAddressToDisplay());
        ctrlDescription.setText(getDescription());
        
        // Copied from the BTS configuration on every call, so values given earlier through
        // setAbisTimeout or setProcTimeout are overwritten here.
        procTimeout = bts.get1221Timeout();
        abisTimeout = bts.getAbisTimeout();

        AbisIdentity id = new AbisIdentity("IPA_2ND_OML");
        try
        {
            // Registering for status before connect ensures that the ACTIVE or failure status of
            // this connect reaches abisStatusUpdate.
            abisClient = new AbisTcpClient(id, bts.getSslConfiguration().getSecurityDllInterface());
            // use security information supplied by the user

            abisClient.registerStateChangeInterface(this);
            updateProcStateThreadSafe(true);
            updateProgressBarStringThreadSafe("Connecting to BTS...");
            updateProgressBarIndeterminateThreadSafe(true);
            // The watchdog is armed before connect, so a link that never reaches ACTIVE is torn
            // down by timeout().
            startAbisTimeout();
            abisClient.connect(bts.getTcpConnectionParams());
            logger.log(Level.INFO, ctrlDescription.getText() + " started", bts);
        } catch (Exception e)
        {
            // The connect failed synchronously, so the watchdog is cancelled first; otherwise it
            // would fire later and report a second failure.
            stopAbisTimeout();
            runWaitThreadSafe(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(BtsProcedureDialogBase.this, e.getMessage(),
                            "Connect to BTS failed", JOptionPane.ERROR_MESSAGE);
                }
            });
            updateProgressBarStringThreadSafe(e.getMessage());
            updateProgressBarIndeterminateThreadSafe(false);
            updateProcStateThreadSafe(false);
        }
    }

    protected String getDescription()
    {
        return procedure.getDescription();
    }

    /**
     * Lets a subclass hook chain another procedure on the already open link. The hook should then
     * return false: if it returns true, the finished branch of gsm1221ProcedureStatusUpdate
     * disconnects the link that the chained procedure is using.
     */
    protected void setNextProcedure(ProcedureBase procedure)
    {
        // Checked after onProcedureComplete returns, so that the progress bar and running state
        // are not reset under the chained procedure.
        setNextProcedureCalled = true;
        this.procedure = procedure;
        updateProgressBarStringThreadSafe(procedure.getDescription());
        if (procedure.isPercentageProgress())
        {
            updateProgressBarStringThreadSafe(null);
            updateProgressBarIndeterminateThreadSafe(false);
        }
        procedure.action(abisClient, new Integer(1),
                procTimeout);
        updateProcStateThreadSafe(true);
    }

    /**
     * Takes effect only if called after setProcedure, which overwrites it. Zero disables the
     * connect watchdog.
     */
    public void setAbisTimeout(int timeout)
    {
        abisTimeout = timeout;
    }

    public void setProcTimeout(int timeout)
    {
        procTimeout = timeout;
    }

    /**
     * A zero abisTimeout skips the timer entirely. Otherwise the delay is the BTS configuration's
     * Abis timeout in seconds converted to milliseconds, e.g. 10 gives 10000 ms. The timer is a
     * daemon, so a pending watchdog does not keep the JVM alive.
     */
    private void startAbisTimeout()
    {
        if (abisTimeout != 0)
        {
            timer = new Timer(true);
            timer.schedule(new TimerTask()
            {
                public void run()
                {
                    timeout();
                }
            }, bts.getAbisTimeout() * 1000L);
        }
    }

    /**
     * Idempotent: a null timer means there is nothing to cancel. Locking on this keeps the check
     * and the clear atomic against timeout() on the timer thread.
     */
    private void stopAbisTimeout()
    {
        synchronized (this)
        {
            if (timer != null)
            {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Runs on the timer thread. If the timer was already cleared under the lock (ACTIVE arrived, a
     * connect failed, or the run was cancelled), it returns without touching the link. The proxy
     * mode of the client chooses between the two failure texts. The message box is shown through
     * invokeAndWait, so the timer thread blocks until the user dismisses it.
     */
    private void timeout()
    {
        synchronized (this)
        {
            if (timer == null)
            {
                return;
            }
            stopAbisTimeout();
        }
        abisClient.disconnect();
        updateProgressBarIndeterminateThreadSafe(false);
        updateProgressBarValueThreadSafe(0);
        updateProgressBarStringThreadSafe(abisClient.getProxyMode() ? "Proxy not found"
                : "Connection timed out");
        updateProcStateThreadSafe(false);
        runWaitThreadSafe(new Runnable()
        {
            @SuppressWarnings("synthetic-access")
            public void run()
            {
                JOptionPane.showMessageDialog(BtsProcedureDialogBase.this, abisClient.getProxyMode() ? "Proxy not found"
                        : "Connection timed out", "Connect to BTS failed",
                        JOptionPane.ERROR_MESSAGE);
            }
        });
        logger.log(Level.WARNING, ctrlDescription.getText()
                + (abisClient.getProxyMode() ? " - proxy not found"
                        : " - connection to BTS failed"), bts);
        stopAbisTimeout();
    }

    // implements AbisStatusInterface
    public void abisStatusUpdate(EnumAbisStatus status, Object explanation)
    {
        // Every status other than ACTIVE clears the security indicator, so a dropped link never
        // keeps showing the icon of the previous connection.
        System.out.println("abisStatusUpdate - " + status.toString());
        // clear security icons
        if(status != EnumAbisStatus.ACTIVE)
        {
            securityIcon.setIcon(null);
            securityIcon.setToolTipText(null);
        }

        if (status == EnumAbisStatus.ACTIVE)
        {
            try
            {
                // Launch the procedure
                SecureConnectionExplanation sce = (SecureConnectionExplanation)explanation;
                // For ACTIVE the explanation is cast to SecureConnectionExplanation. A different
                // type throws here and is handled by the catch below as a failed start.
                if(sce.isSecure())
                {
                    securityIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/secure.gif")));
                    securityIcon.setToolTipText("Secure (SSL) connection");                    
                }
                else
                {
                    securityIcon.setIcon(new ImageIcon(this.getClass().getResource("/com/dalrevia/btsinstaller/insecure.gif")));
                    securityIcon.setToolTipText("Insecure connection");
                }
                logger.log(Level.INFO, ctrlDescription.getText()
                        + " - connected " + explanation, bts);
                // The watchdog is stopped before the procedure starts, so it cannot disconnect a
                // link that connected in time.
                stopAbisTimeout();
                updateProgressBarStringThreadSafe(procedure.getDescription());
                if (procedure.isPercentageProgress())
                {
                    updateProgressBarStringThreadSafe(null);
                    updateProgressBarIndeterminateThreadSafe(false);
                }
                procedure.action(abisClient, new Integer(1), procTimeout);
            } catch (Exception e)
            {
                // Any exception from the icons, the cast or procedure.action ends the run:
                // finished is set and the link is dropped.
                runWaitThreadSafe(new Runnable()
                {
                    public void run()
                    {
                        JOptionPane.showMessageDialog(
                                BtsProcedureDialogBase.this, e.getMessage(),
                                procedure.getDescription() + " Error",
                                JOptionPane.ERROR_MESSAGE);
                    }
                });
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - failed to run procedure", bts);
                logger.log(Level.WARNING, "                    "
                        + e.getMessage());
                finished = true;
                abisClient.disconnect();
            }
        } else if (status == EnumAbisStatus.LINK_FAILED)
        {
            // The guard reports only the first terminal status of a run. For example, a cancel or
            // a failure sets finished, and the DISCONNECTED that may follow is then not logged
            // again as a warning.
            if (!finished)
            {
                updateProgressBarStringThreadSafe("Link failed");
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - link failed", bts);
            }
            finished = true;
        } else if (status == EnumAbisStatus.PROXY_NOT_FOUND)
        {
            if (!finished)
            {
                updateProgressBarStringThreadSafe("Proxy not found");
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - proxy not found", bts);
            }
            finished = true;
        } else if (status == EnumAbisStatus.PROXY_NACK)
        {
            if (!finished)
            {
                updateProgressBarStringThreadSafe("The proxy refused the connection - "
                        + explanation);
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - proxy refused connection - " + explanation, bts);
            }
            finished = true;
        } else if (status == EnumAbisStatus.DISCONNECTED)
        {
            if (!finished)
            {
                updateProgressBarStringThreadSafe("Disconnected");
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - disconnected", bts);
            }
            finished = true;
        }
        // finished is reset only by setProcedure, so every later status update of this run
        // also takes this path.
        if (finished)
        {
            stopAbisTimeout();
            updateProgressBarIndeterminateThreadSafe(false);
            updateProcStateThreadSafe(false);
        }
    }

    // implements ProcedureStatusInterface
    public void gsm1221ProcedureStatusUpdate(Object act,
            EnumProcedureStatus status, Gsm1221EnumNackCause nackCause,
            ProcedureException e)
    {
        // For IN_PROGRESS the bar shows procedure.percentComplete(). COMPLETE and FAILED ask the
        // subclass hooks whether the run is over, and CANCELLED always ends it. A finished run
        // disconnects the link and returns the bar to idle. An exception passed in is shown for
        // any status.
        if (status == EnumProcedureStatus.IN_PROGRESS)
        {
            updateProgressBarValueThreadSafe(procedure.percentComplete());
        } else if (status == EnumProcedureStatus.COMPLETE)
        {
            updateProgressBarStringThreadSafe(procedure.getDescription() + " "
                    + procedure.getCompleteText());
            // Cleared just before the hook runs, so it reports only whether this hook call chained
            // another procedure.
            setNextProcedureCalled = false;
            finished = onProcedureComplete();
            if (finished)
            {
                logger.log(Level.INFO, ctrlDescription.getText() + " complete",
                        bts);
            }
            if (!setNextProcedureCalled)
            {
                updateProgressBarIndeterminateThreadSafe(false);
                updateProgressBarValueThreadSafe(0);
                updateProcStateThreadSafe(false);
            }
        } else if (status == EnumProcedureStatus.FAILED)
        {
            // NACK_NULL means that no cause is appended, so the text is then just the procedure
            // description plus " FAILED".
            if (nackCause != Gsm1221EnumNackCause.NACK_NULL)
            {
                updateProgressBarStringThreadSafe(procedure.getDescription()
                        + " FAILED: " + nackCause.toString());
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - ***FAILED*** - " + nackCause.toString(), bts);
            } else
            {
                updateProgressBarStringThreadSafe(procedure.getDescription()
                        + " FAILED");
                logger.log(Level.WARNING, ctrlDescription.getText()
                        + " - ***FAILED***", bts);
            }
            setNextProcedureCalled = false;
            finished = onProcedureFailed();
        } else if (status == EnumProcedureStatus.CANCELLED)
        {
            updateProgressBarStringThreadSafe(procedure.getDescription()
                    + " cancelled");
            logger.log(Level.WARNING, ctrlDescription.getText() + " - cancelled", bts);
            finished = true;
        }
        if (finished)
        {
            abisClient.disconnect();
            updateProgressBarIndeterminateThreadSafe(false);
            updateProgressBarValueThreadSafe(0);
            updateProcStateThreadSafe(false);
        }
        if (e != null)
        {
            runWaitThreadSafe(new Runnable()
            {
                public void run()
                {
                    JOptionPane.showMessageDialog(BtsProcedureDialogBase.this,
                            e.getMessage(), procedure.getDescription(),
                            JOptionPane.ERROR_MESSAGE);
                }
            });
        }
    }

    /**
     * The default ends the run, which disconnects the link. An override returns false to keep the
     * link open, for example after calling setNextProcedure.
     */
    protected boolean onProcedureComplete()
    {
        return true;
    }

    /**
     * The default treats a failure as the end of the run. Returning false keeps the link open.
     */
    protected boolean onProcedureFailed()
    {
        return true;
    }

    /**
     * Requires setProcedure to have run, because procedure is dereferenced without a null check. A
     * running procedure is cancelled and keeps the link. Otherwise the link itself is dropped. The
     * watchdog is stopped in both cases.
     */
    protected void cancel()
    {
        if (procedure.isRunning())
        {
            // if procedure is still running, cancel it 
            procedure.cancel();
        } else if (abisClient != null)
        {
            // otherwise drop the connection
            abisClient.disconnect();
        }
        stopAbisTimeout();
    }

    /**
     * Drops the link, if one was ever created, and the watchdog, so that neither outlives the
     * dialog.
     */
    protected void onCloseDialog()
    {
        if (abisClient != null)
        {
            abisClient.disconnect();
        }
        stopAbisTimeout();
    }

    /**
     * Runs the task directly on the event thread, because invokeAndWait throws an Error when
     * called from that thread. On other threads it blocks until the task is done, and exceptions
     * from invokeAndWait are ignored, so the caller always continues.
     */
    private void runWaitThreadSafe(Runnable runnable)
    {
        if (SwingUtilities.isEventDispatchThread())
            runnable.run();
        else
            try
            {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e)
            {
            }
    }

    /**
     * Stays null until setProcedure creates it, which is why cancel and onCloseDialog test it.
     */
    private AbisTcpClient abisClient = null;
    protected ProcedureBase procedure;
    protected BtsConfiguration bts;
    /**
     * True once the current run has ended. It suppresses repeated reports and selects the teardown
     * branches of both status callbacks.
     */
    private boolean finished = false;
    private boolean setNextProcedureCalled = false;
    private int abisTimeout = 10; // 10 seconds default
    private int procTimeout = 0; // timeout to wait for signalling procedures
    /**
     * The non-null connect watchdog. It is read and cleared only under synchronized(this).
     */
    private Timer timer = null;
    private Logger logger = Logger.getLogger("com.dalrevia.btsinstaller.BtsProcedureDialogBase");
}
