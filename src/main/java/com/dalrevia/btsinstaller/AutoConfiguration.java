/*
 * Coordinates the automatic configuration of a set of BTS units. addBts groups units that share
 * site and BTS ids into chains linked with setNextTrx, and keeps only each chain's head in the
 * active list. start launches every head on one shared daemon timer. As each config reports
 * completion through autoBtsConfigurationFinished, the next unit of its chain is added and
 * started. When the active list empties, finish logs a per-unit summary and notifies listeners.
 * cancel marks the run as cancelling, so chained units still waiting are recorded as finished
 * without being started.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221UnitId;

import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Main class for controlling auto configuration of BTSs
 */
public class AutoConfiguration implements AutoBtsConfigurationListener, ProxyManagerInterface
{
	/**
	 * The timer created with each instance is cancelled and cleared in finish, so one instance
	 * drives a single run.
	 */
	public AutoConfiguration(AutoConfigurationListener listener)
	{
		addAutoConfigurationListener(listener);
		autoBtsConfigList = new Vector();
		finishedList = new Vector();
		logger = Logger.getLogger("com.dalrevia.btsinstaller.AutoConfiguration");
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "==========================");
		logger.log(Level.INFO, "Auto configuration started");
		logger.log(Level.INFO, "==========================");
		logger.log(Level.INFO, "");
	}

	public synchronized void cancel()
	{
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "Auto configuration cancellation requested");
		logger.log(Level.INFO, "");
		// Set before any config is cancelled, so every completion reported from now on records the
		// rest of its chain instead of starting it.
		cancelling = true;
		// Iterates a copy because autoBtsConfigurationFinished, if it runs during a cancel call on
		// this thread, removes entries from the live list.
		Vector temp = new Vector(autoBtsConfigList);
		Iterator iter = temp.iterator();
		while (iter.hasNext())
		{
			AutoBtsConfiguration autoBtsConfiguration = (AutoBtsConfiguration)iter.next();
			autoBtsConfiguration.cancel();
		}
	}

	/**
	 * Only units added before start are launched by it. The new config gets this object both as
	 * its completion listener and as its proxy manager.
	 */
	public void addBts(BtsConfiguration bts)
	{
		AutoBtsConfiguration newConfig = new AutoBtsConfiguration(bts, this, this);
		boolean linked = false;
		// See if this bts is a trx of an existing AutoBtsConfiguration
		Gsm1221UnitId btsUnitId = bts.getUnitId();
		// A unit missing any of the three ids is never chained and becomes a head of its own.
		if (btsUnitId.getSiteId() != null && btsUnitId.getBtsId() != null && btsUnitId.getTrxId() != null)
		{
			int siteId = btsUnitId.getSiteId().intValue();
			int btsId = btsUnitId.getBtsId().intValue();
			int trxId = btsUnitId.getTrxId().intValue();
			for (Iterator iter = autoBtsConfigList.iterator(); iter.hasNext();)
			{
				AutoBtsConfiguration autoBtsConfiguration = (AutoBtsConfiguration)iter.next();
				Gsm1221UnitId otherBtsUnitId = autoBtsConfiguration.getBts().getUnitId();
				// Matches on site and BTS id only; the other unit's trx id just has to be present.
				// Only the first match is used.
				if (otherBtsUnitId.getSiteId() != null && otherBtsUnitId.getSiteId().intValue() == siteId
						&& otherBtsUnitId.getBtsId() != null && otherBtsUnitId.getBtsId().intValue() == btsId
						&& otherBtsUnitId.getTrxId() != null)
				{
					// Example: list holds 1/0/0 and 1/0/1 arrives, so trxId is 1, the new config
					// replaces 1/0/0 in the list and 1/0/0 hangs after it. If 1/0/0 arrives after
					// 1/0/1, it is appended at the chain's tail.
					if (trxId > 0)
					{
						// New AutoBtsConfiguration will be base BTS, and will have the existing one linked as trx
						newConfig.setNextTrx(autoBtsConfiguration);
						// The list keeps one head per chain, and only heads are started by start.
						iter.remove();
						autoBtsConfigList.add(newConfig);
					}
					else
					{
						// Find the end of the AutoBtsConfiguration "trx" list
						while (autoBtsConfiguration.getNextTrx() != null)
							autoBtsConfiguration = autoBtsConfiguration.getNextTrx();
						autoBtsConfiguration.setNextTrx(newConfig);
					}
					
					// The break is required: the list was changed mid-iteration, and Vector's
					// fail-fast iterator would throw on another next().
					linked = true;
					break;
				}
			}
		}			

		if (!linked)
			autoBtsConfigList.add(newConfig);
	}

	public synchronized void start()
	{
		Vector temp = new Vector(autoBtsConfigList);
		Iterator iter = temp.iterator();
		while (iter.hasNext())
		{
			AutoBtsConfiguration autoBtsConfiguration = (AutoBtsConfiguration)iter.next();
			autoBtsConfiguration.start(timer);
		}
		// With no units, finish runs at once, so listeners are still told the run is over.
		if (temp.isEmpty())
			finish();
	}

	private Vector autoConfigurationListeners = new Vector();

	public synchronized void addAutoConfigurationListener(AutoConfigurationListener listener)
	{
		autoConfigurationListeners.addElement(listener);
	}
	
	public synchronized void removeAutoConfigurationListener(AutoConfigurationListener listener)
	{
		autoConfigurationListeners.removeElement(listener);
	}

	protected void notifyFinished()
	{
		AutoConfigurationEvent e = new AutoConfigurationEvent(this);
		Vector dup = null;
		synchronized(this)
		{
			// Listeners are notified from a copy, so one may add or remove listeners during its
			// callback.
			dup = (Vector)autoConfigurationListeners.clone();
		}

		for (int i = 0; i < dup.size(); i++)
		{
			AutoConfigurationListener listener = 
				(AutoConfigurationListener)dup.elementAt(i);
			listener.autoConfigurationFinished(e);
		}
	}

	public synchronized void autoBtsConfigurationFinished(AutoBtsConfigurationEvent e)
	{
		// Replacing the finished config with its successor keeps at most one running entry per
		// chain.
		autoBtsConfigList.remove(e.getConfig());
		finishedList.add(e.getConfig().getBts());

		AutoBtsConfiguration nextTrx = e.getConfig().getNextTrx();
		// Chained units skipped here are logged as FAILED in the summary unless getAutoConfigured
		// already reports true.
		if (cancelling)
		{
			while (nextTrx != null)
			{
				finishedList.add(nextTrx.getBts());
				nextTrx = nextTrx.getNextTrx();
			}
		}
		else if (nextTrx != null)
		{
			autoBtsConfigList.add(nextTrx);
			nextTrx.start(timer);
		}

		// Finishes only when no chain still has a running unit.
		if (autoBtsConfigList.isEmpty())
			finish();
	}

	/**
	 * Called only from the synchronized start and autoBtsConfigurationFinished, so listeners run
	 * with this lock held.
	 */
	private void finish()
	{
		// Stop the timer and log summary info
		timer.cancel();
		timer = null;
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "==========================");
		logger.log(Level.INFO, "Auto configuration summary");
		logger.log(Level.INFO, "==========================");
		logger.log(Level.INFO, "");
		if (finishedList.isEmpty())
			logger.log(Level.INFO, "No BTSs needed to be configured");
		else
		{
			for (Iterator iter = finishedList.iterator(); iter.hasNext();)
			{
				BtsConfiguration bts = (BtsConfiguration)iter.next();
				if (bts.getAutoConfigured())
					logger.log(Level.INFO, "configuration succeeded", bts);
				else
					logger.log(Level.WARNING, "configuration ***FAILED***", bts);
			}
		}
		logger.log(Level.INFO, "");
		logger.log(Level.INFO, "===========================");
		logger.log(Level.INFO, "Auto configuration finished");
		logger.log(Level.INFO, "===========================");
		logger.log(Level.INFO, "");
		notifyFinished();
	}

	/**
	 * Only running list entries are checked; chained units not yet started are not in the list.
	 */
	public synchronized boolean isProxyBusy(ProxyConfiguration proxyConfiguration, AutoBtsConfiguration caller)
	{
		boolean result = false;
		for (Iterator iter = autoBtsConfigList.iterator(); iter.hasNext();)
		{
			AutoBtsConfiguration autoBtsConfiguration = (AutoBtsConfiguration)iter.next();
			if (autoBtsConfiguration == caller)
				continue;
			// Assigns and tests together: the loop stops at the first other config using the
			// connection, leaving result true.
			if (result = autoBtsConfiguration.isUsingProxyConnection(proxyConfiguration))
				break;
		}

		return result;
	}

	private Vector autoBtsConfigList = null;
	private Vector finishedList = null;
	/**
	 * Daemon timer, so pending tasks do not keep the JVM alive.
	 */
	private Timer timer = new Timer(true);
	private Logger logger;
	private boolean cancelling = false;
}
