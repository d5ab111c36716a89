package com.dalrevia.transports;

/**
 * Listeners are called from the connection thread or from whichever thread calls disconnect, and
 * may see several updates per connection attempt.
 */
public interface AbisStatusInterface
{
    /**
     * Notifies the listener that the abis status has been updated
     */
    public void abisStatusUpdate(EnumAbisStatus status, Object explanation);
}
