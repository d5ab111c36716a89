package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.gsm1221procedures.SetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaAlarmThresholdList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaLocation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaNvConfigFlags;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlConfigList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPrimaryOmlFallbackTimeout;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSecondaryOmlConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaSnmpConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitName;

import java.util.Vector;

/**
 * State class that encapsulates the 1221 'set NV attributes' procedure, used to
 * set the BTS's NVRAM values. An attribute is only set if the bts asks for it
 * to be sent. If none is to be sent, the NVRAM is marked as configured and the
 * next state is entered immediately; otherwise the StateNvramGet state follows.
 */
public class StateNvram extends StateProcedureBase
{
	public StateNvram(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	@Override
	void enter()
	{	
		SetNvAttributes proc;
		// Attribute ids to send. An id is added only when the BTS configuration asks for that
		// attribute.
		Vector required = new Vector();
		
		if(parent.getBts().getSendNvConfigFlags())
		{
			required.add(new Byte(Gsm1221IeIpaNvConfigFlags.IEI_IPA_NV_CONFIG_FLAGS));
		}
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

		// With nothing to send, no procedure runs and procedureComplete is never reached, so the
		// NVRAM is marked configured here.
		if(required.size() == 0)
		{
			parent.getBts().setNvramConfigured();
			parent.nextState();
		}
		else
		{
			proc= new SetNvAttributes(parent);
			BtsProcedureUtils.addNvAttributeIes(proc, required, parent.getBts());
	
			procedure = proc;
			procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
		}
	}
	
	/**
	 * The outcome is not examined here. The written values are always re-read by StateNvramGet.
	 */
	@Override
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause,
			ProcedureException exception)
	{
		parent.newState(new StateNvramGet(parent));
	}
	
	public String toString()
	{
		return "SET NVRAM ATTRIBUTES";
	}
}
