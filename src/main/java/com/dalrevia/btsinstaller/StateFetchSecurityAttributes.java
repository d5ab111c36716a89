/*
 * Runs a Get Attributes procedure for three attribute identifiers and, on completion, copies the
 * reported security-possible value, revocation date and single hardware serial number into the
 * parent configuration. enter() creates the procedure and starts it with the BTS 1221 timeout, and
 * procedureComplete() reads the results back through the same GetAttributes object. Values are
 * checked in turn, and the first missing one logs a failure and sends the installer to
 * StateFinished instead of the next state.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.ProcedureException;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.utils.StringUtils;

import java.util.Collection;

/**
 * State that issues a Get Attributes command for the security attributes
 * (security possible, revocation date and HW configuration).
 */
public class StateFetchSecurityAttributes extends StateProcedureBase
{
	public StateFetchSecurityAttributes(AutoBtsConfiguration parent)
	{
		super(parent);
	}
	
	@Override
	void enter()
	{
		// These raw identifiers are sent as-is as the list of required attributes.
		byte[] required = { 22, -82, -80 };
		
		procedure = new GetAttributes(parent, new Gsm1221IeListOfRequiredAttributes(required));    
        procedure.action(parent.getAbisClient(), null, parent.getBts().get1221Timeout());
	}
	
	@Override
	void procedureComplete(Object act, Gsm1221EnumNackCause nackCause,
			ProcedureException exception)
	{
		// The cast holds because enter() is the only place this state assigns procedure. The
		// outcome is judged only from the getters, never from nackCause or exception.
		GetAttributes getAttributes = (GetAttributes) procedure;
        boolean ok = true;
		
        if (ok)
		{
			Integer securityPossible = getAttributes.getSecurityPossible();
			
			if (securityPossible != null)
			{
				parent.setSecurityPossible(securityPossible);
			}
			else
			{
				parent.logFailure(getDescription() + " failed", Gsm1221EnumNackCause.NACK_NULL, new Exception( "Security Possible could not be fetched"));
	            ok = false;
			}
		}//if
		
		if (ok)
		{
			String revocationDate = getAttributes.getRevocationDate();
			
			if (revocationDate != null)
			{
				parent.setRevocationDate(revocationDate);
			}
			else
			{
				parent.logFailure(getDescription() + " failed", Gsm1221EnumNackCause.NACK_NULL, new Exception( "Revocation Date could not be fetched"));
	            ok = false;
			}
		}//if
		
		if (ok)
		{
			Gsm1221IeHwConfiguration hwConfiguration = getAttributes.getHwConfiguration();
			
			if ( hwConfiguration != null ) 
			{
				Collection hwDescriptions = hwConfiguration.getHwDescriptions();
				
				// Exactly one HW description is accepted, and an empty or multi-entry collection
				// is logged as invalid. A null HW configuration leaves ok set, so the state still
				// advances without setting a serial number.
				if ( ( hwDescriptions != null ) && ( hwDescriptions.size() == 1 ) )
				{
					Gsm1221IeHwDescription hwDescription = (Gsm1221IeHwDescription) hwDescriptions.iterator().next();
					
					if (hwDescription != null)
					{
						String serialNumber = StringUtils.testString(hwDescription.getManufacturerSerialNumber());

						parent.setSerialNumber(serialNumber);
					}
					else
					{
						parent.logFailure(getDescription() + " failed", Gsm1221EnumNackCause.NACK_NULL, new Exception( "HW Configuration was invalid"));
						ok = false;
					}           
				}
            	else
                {
					parent.logFailure(getDescription() + " failed", Gsm1221EnumNackCause.NACK_NULL, new Exception( "HW Configuration was invalid"));
					ok = false;
                }
			}
		}//if
		
		if (ok)
		{
			parent.nextState();
		}
		else
        {
        	parent.newState(new StateFinished(parent));
        }
	}
	
	public String toString()
	{
		return "GET SECURITY ATTRIBUTES";
	}
}
