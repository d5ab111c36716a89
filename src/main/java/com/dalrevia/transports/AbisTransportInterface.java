package com.dalrevia.transports;

import java.nio.ByteBuffer;

/**
 * Abstraction over an Abis link: messages are sent by stream number, each stream has at most one
 * receive handler, and any number of status listeners may register. Implementations can be
 * stacked, as AbisGsm1221Stream wraps another transport and forwards most calls to it.
 */
public interface AbisTransportInterface
{
    /**
     * Send data on a specific abis stream.
     */
    public void sendData(int stream, ByteBuffer data) throws Exception;

    /**
     * Register a client to receive data on the specified Abis stream.  Only one client can receive data on the same
     * stream (although they can all send data by calling sendData directly).
     * @return the previously registered client for this stream (or null if none registered)
     */
    public RxDataHandlerInterface registerRxDataInterface(int stream, RxDataHandlerInterface handlerIf) throws Exception;

    /**
     * Remove any currently registered Abis stream receiver for the specified stream.
     */
    public void unregisterRxDataInterface(int stream);

    /**
     * Register a client to receive Abis connection state updates.  One or many clients can register to receive updates.
     */
    public void registerStateChangeInterface(AbisStatusInterface statusIf);

    /**
     * Unregister a Abis state update client.
     */
    public void unregisterStateChangeInterface(AbisStatusInterface statusIf);

    /**
     * Update called by ccm stream to inform us of updated ccm state.
     */
    public void updateCcmState(EnumCcmStatus status, Object explanation);

    /**
     * Report whether or not the connection is secure;
     */
    public boolean isConnectionSecure();

    /*
     * Report whether or not we are making a primary OML proxy connection.
     */
    public boolean isPrimaryOmlProxy();

}
