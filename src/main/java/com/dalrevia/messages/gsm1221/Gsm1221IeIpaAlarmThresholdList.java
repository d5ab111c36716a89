/*
 * Ties the monitored-value threshold list base to the alarm threshold list tag and name; the
 * default constructor adds nothing of its own, and the other constructor passes its collection of
 * embedded elements straight to the base.
 */
package com.dalrevia.messages.gsm1221;

import java.util.Collection;

public class Gsm1221IeIpaAlarmThresholdList extends Gsm1221IeIpaMonitoredValueThresholdListBase
{
    public Gsm1221IeIpaAlarmThresholdList()
    {
    }

    @SuppressWarnings("unchecked")
    public Gsm1221IeIpaAlarmThresholdList(Collection embeddedIes)
    {
        super(embeddedIes);
    }
    
    public String getName()
    {
        return "Gsm1221IeIpaAlarmThresholdList";
    }

    protected byte getTag()
    {
        return IEI_IPA_ALARM_THRESHOLD_LIST;
    }

    public static final byte IEI_IPA_ALARM_THRESHOLD_LIST = -92;
}
