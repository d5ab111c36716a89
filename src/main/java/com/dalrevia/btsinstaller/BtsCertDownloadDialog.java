package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.CertDownload;
import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.Reinitialise;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.awt.Dialog;

import javax.swing.JOptionPane;

public class BtsCertDownloadDialog extends BtsProcedureDialogBase
{
	/**
	 * Starts the sequence with CertDownload; onProcedureComplete then runs the verify step and, if
	 * requested, reinitialise.
	 */
	public BtsCertDownloadDialog(Dialog parent, boolean modal, BtsConfiguration bts, String zipFilename, String sdpFilename)
	{
		super(parent, modal);
		this.bts = bts;
		procedure = new CertDownload(this, 1, bts.getSwDownloadWindow(), zipFilename, sdpFilename);
		currentProcedure = PROC_DOWNLOAD;
		setProcedure(bts, procedure);
	}

	/**
	 * Returns true when the sequence is over. False means setNextProcedure has queued the next
	 * step, and currentProcedure already names it.
	 */
	protected boolean onProcedureComplete()
	{
		boolean finished = false;
		boolean failed = false;

		switch (currentProcedure)
		{
			case PROC_DOWNLOAD:
			{
				// At the moment, CertDownload has finished.  Still need to check the
				// BTS's reported security capability, ideally it should think that it
				// now has a certificate ready to use on next reset.
				byte[] attr = {(byte)0xAE};
				// Asks the BTS for a single attribute, so getSecurityPossible can be read from the
				// reply in the PROC_VERIFY step.
				GetAttributes getAttributes = new GetAttributes(this, new Gsm1221IeListOfRequiredAttributes(attr));
				currentProcedure = PROC_VERIFY;
				setNextProcedure(getAttributes);
			}
			break;
	
			case PROC_VERIFY:
			{
				// The BTS has replied to GetAttributes.  Check and see if it believes that
				// it now has a certificate ready to use.
				GetAttributes getAttributes = (GetAttributes)procedure;
				securityPossible = getAttributes.getSecurityPossible();
				// Only 1 counts as a certificate being ready; any other value ends the sequence as
				// failed.
				if (securityPossible == 1)
				{
					// BTS reports that it has a certificate, reset it if requested
					if (bts.getResetBtsCert())
					{
						Reinitialise reinitialise = new Reinitialise(this);
						currentProcedure = PROC_REINITIALISE;
						setNextProcedure(reinitialise);
					}
					else
						finished = true;
				}
				else
				{
					// BTS reports no certificate ready
					JOptionPane.showMessageDialog(this,
							"Certificate download appears to have failed - the BTS does not believe that it has a certificate ready to use on the next reset.",
							"ERROR", JOptionPane.ERROR_MESSAGE);
					finished = true;
					failed = true;
				}
			}
			break;
	
			case PROC_REINITIALISE:
				finished = true;
				break;
		}

		// Finished and certificate download configured?
		if (finished && !failed && bts.getDownloadWhat() == 1)
			bts.setDownloadConfigured();
		
		return finished;
	}

	public int getSecurityPossible()
	{
		return securityPossible;
	}

	private int currentProcedure = PROC_IDLE;
	private BtsConfiguration bts;

	private static final int PROC_IDLE = 0;
	private static final int PROC_DOWNLOAD = 1;
	private static final int PROC_VERIFY = 2;
	private static final int PROC_REINITIALISE = 3;

	/**
	 * Stays 3 until the verify step reads the BTS's value, so getSecurityPossible returns 3 if
	 * that step never ran.
	 */
	private int securityPossible = 3;
}
