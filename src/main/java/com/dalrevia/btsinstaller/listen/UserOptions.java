package com.dalrevia.btsinstaller.listen;

import java.util.Vector;

/**
 * Display options; each setter notifies listeners through its own callback.
 */
public class UserOptions
{
	/**
	 * Set show ARFCN
	 * @param show true or false
	 */
	public void setShowAllArfcns(boolean show)
	{
		// Listeners are notified even when the value is unchanged.
		showAllArfcns = show;
		fireShowAllArfcnsChanged();
	}
	
	/**
	 * Gets show ARFCN info
	 * @return show All ARFCN
	 */
	public boolean getShowAllArfcns()
	{
		return showAllArfcns;
	}
	
	/**
	 * Set rxlev in DBm
	 * @param asDbm true or false
	 */
	public void setRxlevAsDbm(boolean asDbm)
	{
		rxlevAsDbm = asDbm;
		fireRxlevAsDbmChanged();
	}
	
	/**
	 * Get option of whether the rxlev is in DBm or not
	 * @return true or false
	 */
	public boolean getRxlevAsDbm()
	{
		return rxlevAsDbm;
	}
	
	/**
	 * Sets MCC MNC in text
	 * @param asText true or false
	 */
	public void setMccMncText(boolean asText)
	{
		mccMncText = asText;
		fireMccMncTextChanged();
	}
	
	/**
	 * Gets MCC MNC in text
	 * @return mccMncText
	 */
	public boolean getMccMncText()
	{
		return mccMncText;
	}
	
	//Listener stuff
	
	private Vector userOptionsListeners = new Vector();
	
	/**
	 * Adds the @link com.dalrevia.btsinstaller.listen.UserOptionsListener UserOptionsListener
	 * @param l UserOptionsListener
	 */
	public synchronized void addUserOptionsListener(UserOptionsListener l)
	{
		userOptionsListeners.addElement(l);
	}
	
	/**
	 * Removes the @link com.dalrevia.btsinstaller.listen.UserOptionsListener UserOptionsListener
	 * @param l UserOptionsListener
	 */
	public synchronized void removeUserOptionsListener(UserOptionsListener l)
	{
		userOptionsListeners.removeElement(l);
	}
	
	/**
	 * Runs on the caller's thread, outside the lock, so a listener may change options or
	 * listeners.
	 */
	private void fireShowAllArfcnsChanged()
	{
		UserOptionsEvent e = new UserOptionsEvent(this);

		Vector listeners;
		synchronized(this)
		{
			// Listeners get a copy, so adding or removing a listener during dispatch does not
			// disturb the loop.
			listeners = (Vector) userOptionsListeners.clone();
		}
		for (int i = 0; i < listeners.size(); i++)
			((com.dalrevia.btsinstaller.listen.UserOptionsListener) listeners.elementAt(i)).userOptionShowAllArfcnsChanged(e);
	}
	
	private void fireRxlevAsDbmChanged()
	{
		UserOptionsEvent e = new UserOptionsEvent(this);

		Vector listeners;
		synchronized(this)
		{
			listeners = (Vector) userOptionsListeners.clone();
		}
		for (int i = 0; i < listeners.size(); i++)
			((UserOptionsListener) listeners.elementAt(i)).userOptionRxlevDisplayChanged(e);
	}
	
	private void fireMccMncTextChanged()
	{
		UserOptionsEvent e = new UserOptionsEvent(this);

		Vector listeners;
		synchronized(this)
		{
			listeners = (Vector) userOptionsListeners.clone();
		}
		for (int i = 0; i < listeners.size(); i++)
			((UserOptionsListener) listeners.elementAt(i)).userOptionMccMncTextChanged(e);
	}
	
	// Private data
	private boolean showAllArfcns = false;
	private boolean rxlevAsDbm = false;
	private boolean mccMncText = false;
}
