/*
 * Callbacks the frequency-adjust panel uses to drive its dialog, plus the state codes getState
 * reports so the panel can set its buttons; AdjustOcxoDialog rests in STATE_WAITING between reads
 * and writes.
 */
package com.dalrevia.btsinstaller;

public interface AdjustOcxoPanelListener {
    public static final int STATE_IDLE = 0;
    public static final int STATE_GETFC = 1;
    public static final int STATE_GETUPTIME = 2;
    public static final int STATE_GETTBC = 3;
    public static final int STATE_GETTB = 4;
    public static final int STATE_WAITING = 5;
    public static final int STATE_SETFC = 6;
    public static final int STATE_SETTBC = 7;
    public static final int STATE_FINISHED = 8;
    
    public void sendNewOcxoValue (int newValue);
    
    public void refreshTimingBus ();
    
    public void setTimingBusControl (int newValue);
    
    public int getState ();
}
