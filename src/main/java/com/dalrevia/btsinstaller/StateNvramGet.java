/*
 * Reads back from the BTS the NVRAM attributes it was asked to set, and decides from the stored
 * NVRAM status whether to continue. enter() builds the list of attribute identifiers from the same
 * send flags that StateNvram uses, then starts a GetNvAttributes procedure with the BTS 1221
 * timeout. procedureComplete() stores the returned values in the BTS configuration as NV values.
 * It advances only if the NVRAM status then reads as configured; otherwise it logs the mismatch,
 * marks NVRAM unconfigured and moves to StateFinished.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaAlarmThresholdList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaLocation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaNvConfigFlags;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlConfigList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlFallbackTimeout;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecondaryOmlConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSnmpConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitName;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.util.Vector;

/**
 * State class that encapsulates the 1221 'get NV attributes' procedure, used
 * to retrieve the BTS's NVRAM values in order to compare them with the new
 * values. Once the procedure is complete and the NVRAM status is found to be
 * configured, the auto-installer continues to the next state; otherwise the
 * NVRAM is marked unconfigured and the installer finishes.
 */
public class StateNvramGet extends StateProcedureBase
{
	public StateNvramGet(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	@Override
	void enter()
	{
		// Each set send flag adds one identifier, so the request covers the same attributes
		// StateNvram sent. When this state is reached from StateNvram's completion the list is
		// non-empty, because StateNvram skips its procedure when no flag is set.
		Vector required = new Vector();
		if(parent.getBts().getSendPrimaryOmlConfig())
		{
			required.add(new Byte(Gsm1221IeIpaPrimaryOmlConfigList.IEI_IPA_PRIMARY_OML_CONFIG_LIST));
		}
		if(parent.getBts().getSendPrimaryOmlFbTimeout())
		{
			required.add(new Byte(Gsm1221IeIpaPrimaryOmlFallbackTimeout.IEI_IPA_PRIMARY_OML_FALLBACK_TIMEOUT));
		}
		if(parent.getBts().getSendSecondaryOmlConfig())
		{
			required.add(new Byte(Gsm1221IeIpaSecondaryOmlConfig.IEI_IPA_SECONDARY_OML_CONFIG));
		}
		if(parent.getBts().getSendLocation())
		{
			required.add(new Byte(Gsm1221IeIpaLocation.IEI_IPA_LOCATION));
		}
		if(parent.getBts().getSendNvConfigFlags())
		{
			required.add(new Byte(Gsm1221IeIpaNvConfigFlags.IEI_IPA_NV_CONFIG_FLAGS));
		}
		if(parent.getBts().getSendUnitName())
		{
			required.add(new Byte(Gsm1221IeIpaUnitName.IEI_IPA_UNIT_NAME));
		}
		if(parent.getBts().getSendSnmpConfiguration())
		{
			required.add(new Byte(Gsm1221IeIpaSnmpConfig.IEI_IPA_SNMP_CONFIG));
		}
		if(parent.getBts().getSendAlarmThresholdList())
		{
			required.add(new Byte(Gsm1221IeIpaAlarmThresholdList.IEI_IPA_ALARM_THRESHOLD_LIST));
		}

		procedure = new GetNvAttributes(parent, new Gsm1221IeListOfRequiredAttributes(BtsProcedureUtils.byteArray(required)));
		procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
	}
	
	@Override
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause,
			ProcedureException exception)
	{
		// The read-back values are stored and setNvramDataDependent() is called before
		// getNvramStatus() is read. nackCause and exception are not consulted, so the decision
		// rests only on that status.
		BtsProcedureUtils.extractGetAttributesResults((GetNvAttributes)procedure, parent.getBts(), BtsConfiguration.VALUE_NV);
		parent.getBts().setNvramDataDependent();
		
		if( parent.getBts().getNvramStatus() == BtsConfiguration.STATUS_CONFIGURED )
		{
			parent.nextState();
		}
		else
		{
			parent.logFailure(getDescription() + " failed", Gsm1221EnumNackCause.NACK_NULL, new Exception( "Re-read of NV Attributes did not match set values"));
			parent.getBts().setNvramUnconfigured();
        	parent.newState(new StateFinished(parent));
		}
	}
	
	public String toString()
	{
		return "GET NVRAM ATTRIBUTES";
	}
}
