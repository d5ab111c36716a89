package com.dalrevia.transports;

import com.dalrevia.messages.EnumMessageDomain;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.MessageManager;
import com.dalrevia.messages.abisccm.CcmEnumIdentityType;
import com.dalrevia.messages.abisccm.CcmIeAdditionalText;
import com.dalrevia.messages.abisccm.CcmIeIdentityInfo;
import com.dalrevia.messages.abisccm.CcmIeIdentityType;
import com.dalrevia.messages.abisccm.CcmIeMessageType;
import com.dalrevia.messages.abisccm.CcmIeReasonCode;

import java.nio.ByteBuffer;

/**
 * This controls the CCM stream sent over an Abis connection.
 *
 */
public class AbisCcmStream implements RxDataHandlerInterface,
        AbisStatusInterface, Runnable
{
    /**
     * Constructor
     * @param id The AbisIdentity to use.
     * @param transport The AbisTransport to use.
     * @throws Exception If registering with the transport fails.
     */
    public AbisCcmStream(AbisIdentity id, AbisTransportInterface transport)
        throws Exception
    {
        abisIdentity = id;
        abisTransport = transport;
        // Registers for CCM stream data and transport state changes. setTcpConnectionParams must
        // be called before the transport reports CONNECTED, because abisStatusUpdate reads cp
        // outside its try block.
        abisTransport.registerRxDataInterface(
                EnumAbisStreams.CCM_STREAM.toInt(), this);
        abisTransport.registerStateChangeInterface(this);
    }

    /**
     * Set the TcpConnectionParams.
     *
     * @param cp
     *            The TcpConnectionParams to use.
     */
    public void setTcpConnectionParams(TcpConnectionParams cp)
    {
        this.cp = cp;
    }

    /**
     * Interface to handle received data.
     *
     * @param msgBuffer
     *            The received data.
     * @see com.dalrevia.transports.RxDataHandlerInterface#rxData(java.nio.ByteBuffer)
     */
    public void rxData(ByteBuffer msgBuffer)
    {
        try
        {
            // Messages are dispatched by decoded name, and names not listed here are ignored. Any
            // exception from decoding or from a handler is caught and dropped here.
            Message rxMsg = msgMan.decodeMessage(
                    EnumMessageDomain.ABIS_CCM, msgBuffer);

            if (rxMsg.getName().equals("Heartbeat"))
            {
                rxHeartbeat();
            }
            else if (rxMsg.getName().equals("HeartbeatAck"))
            {
                rxHeartbeatAck();
            }
            else if (rxMsg.getName().equals("IdentityRequest"))
            {
                rxIdentityRequest(rxMsg);
            }
            else if (rxMsg.getName().equals("IdentityAck"))
            {
                rxIdentityAck();
            }
            else if (rxMsg.getName().equals("IdentityNack"))
            {
                rxIdentityNack();
            }
            else if (rxMsg.getName().equals("Identity"))
            {
                rxIdentity(rxMsg);
            }
            else if (rxMsg.getName().equals("ProxyAck"))
            {
                rxProxyAck(rxMsg);
            }
            else if (rxMsg.getName().equals("ProxyNack"))
            {
                rxProxyNack(rxMsg);
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Interface to handle change of status. The status will be one of
     * EnumAbisStatus.
     *
     * @param status
     *            The new state.
     * @param explanation
     *            Any information supplementary to the state change.
     * @see com.dalrevia.transports.AbisStatusInterface#abisStatusUpdate(com.dalrevia.transports.EnumAbisStatus, java.lang.Object)
     */
    public void abisStatusUpdate(EnumAbisStatus status, Object explanation)
    {
        if (status == EnumAbisStatus.CONNECTED)
        {
            // In proxy mode the proxy is first told which unit to bind to, and the exchange
            // continues in rxProxyAck. Otherwise the Identity Request is sent straight away.
            if (cp.proxyMode())
            {
                // The connection has just been established, so tell the proxy which
                // Unit Id (primary OML proxy) or BTS IP address we want to tie ourselves to.

                try
                {
                    Message msg = new Message(EnumMessageDomain.ABIS_CCM, "Proxy");
                    msg.addIe(new CcmIeMessageType(CcmIeMessageType.MSG_TYPE_PROXY));

                    // The primary OML proxy binds by Unit Id and any other connection binds by BTS
                    // IP address. If the chosen value is null, the Proxy message goes out with no
                    // identity IE.
                    if (abisTransport.isPrimaryOmlProxy() && (cp.getUnitId() != null))
                    {
                        msg.addIe(new CcmIeIdentityInfo(CcmEnumIdentityType.UNIT_ID, cp.getUnitId()
                                .toString()));
                    }
                    else if (!abisTransport.isPrimaryOmlProxy() && (cp.getBtsIpAddress() != null))
                    {
                        msg.addIe(new CcmIeIdentityInfo(
                                CcmEnumIdentityType.IP_ADDRESS, cp.getBtsIpAddress()));
                    }

                    abisTransport.sendData(
                            EnumAbisStreams.CCM_STREAM.toInt(), msgMan.encodeMessage(msg));
                }
                catch (Exception e)
                {
                }
            }
            else
            {
                sendIdentityRequest();
            }
        }
    }

    /**
     * Handle a received heartbeat - send a heartbeat acknowledgement.
     */
    private void rxHeartbeat()
    {
        try
        {
            Message msg = new Message(EnumMessageDomain.ABIS_CCM,
                    "HeartbeatAck");
            msg.addIe(new CcmIeMessageType(CcmIeMessageType.MSG_TYPE_HEARTBEAT_ACK));
            abisTransport.sendData(EnumAbisStreams.CCM_STREAM.toInt(), msgMan
                    .encodeMessage(msg));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Handle a received Identity Request - send back anything we got asked
     * for.
     *
     * @param idReq
     *            The Identity Request message.
     */
    private void rxIdentityRequest(Message idReq)
    {
        try
        {
            Message msg = new Message(EnumMessageDomain.ABIS_CCM, "Identity");
            msg.addIe(new CcmIeMessageType(CcmIeMessageType.MSG_TYPE_IDENTITY));
            // Rewinding makes the scan for requested identity types start at the first IE.
            idReq.rewind();

            IeInterface ie = idReq.getNextIe("CcmIeIdentityType");

            // Replies follow the order of the request. Unrecognised identity types are skipped,
            // and the reply is still sent when no IE was added.
            while (ie != null)
            {
                CcmIeIdentityType idType = (CcmIeIdentityType) ie;

                if (idType.getIdType() == CcmEnumIdentityType.UNIT_SERIAL_NUMBER)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.UNIT_SERIAL_NUMBER,
                            abisIdentity.unitSerial));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.UNIT_NAME)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.UNIT_NAME,
                            abisIdentity.unitName));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.UNIT_LOCATION)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.UNIT_LOCATION,
                            abisIdentity.unitLocation));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.UNIT_TYPE)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.UNIT_TYPE, abisIdentity.unitType));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.HARDWARE_VERSION)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.HARDWARE_VERSION,
                            abisIdentity.hwVersion));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.SOFTWARE_VERSION)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.SOFTWARE_VERSION,
                            abisIdentity.swVersion));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.IP_ADDRESS)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.IP_ADDRESS, abisIdentity.ipAddr));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.ETHERNET_ADDRESS)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.ETHERNET_ADDRESS,
                            abisIdentity.etherAddr));
                }
                else if (idType.getIdType() == CcmEnumIdentityType.UNIT_ID)
                {
                    msg.addIe(new CcmIeIdentityInfo(
                            CcmEnumIdentityType.UNIT_ID, abisIdentity.unitId));
                }

                ie = idReq.getNextIe("CcmIeIdentityType");
            }

            abisTransport.sendData(EnumAbisStreams.CCM_STREAM.toInt(), msgMan
                    .encodeMessage(msg));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Handle a received Identity Ack - the peer has accepted our Identity.
     */
    private void rxIdentityAck()
    {
        identityAckReceived = true;

        checkActive();
    }

    /**
     * Handle a received Identity Nack - report an authentication failure.
     */
    private void rxIdentityNack()
    {
        abisTransport.updateCcmState(EnumCcmStatus.AUTHENTICATION_FAILED, null);
    }

    /**
     * The peer has sent us an Identity message. If it sent us its Unit Id
     * then remember what it is.
     *
     * @param rxMsg
     *            The Identity message.
     */
    private void rxIdentity(Message rxMsg)
    {
        // unitId keeps its previous value if the message carries no UNIT_ID IE.
        rxMsg.rewind();

        IeInterface ie = rxMsg.getNextIe();

        while (ie != null)
        {
            if (ie.getName().equals("CcmIeIdentityInfo"))
            {
                CcmIeIdentityInfo id = (CcmIeIdentityInfo) ie;

                if (id.getIdType() == CcmEnumIdentityType.UNIT_ID)
                {
                    unitId = id.getIdValue();
                    // Only the first UNIT_ID IE is used.
                    break;
                }
            }

            ie = rxMsg.getNextIe();
        }

        // The Identity is acknowledged whatever it contained.
        sendIdentityAck();
        checkActive();
    }

    /**
     * Send an Identity Ack - tell the peer we're OK.
     */
    private void sendIdentityAck()
    {
        try
        {
            Message msg = new Message(EnumMessageDomain.ABIS_CCM, "IdentityAck");
            msg.addIe(new CcmIeMessageType(CcmIeMessageType.MSG_TYPE_IDENTITY_ACK));
            abisTransport.sendData(EnumAbisStreams.CCM_STREAM.toInt(), msgMan
                    .encodeMessage(msg));

            // This is set only once the send succeeded, so checkActive counts only a sent ack.
            identityAckSent = true;
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Handle a received Proxy Ack. If we're the primary OML proxy then we can
     * send our Identity Ack; otherwise we send an Identity Request to continue
     * the hand-shake.
     *
     * @param rxMsg
     *            The ProxyAck message
     */
    private void rxProxyAck(Message rxMsg)
    {
        // The primary OML proxy acks without asking for the peer's identity. Other connections
        // send an Identity Request and reach checkActive through rxIdentity. Either way, ACTIVE
        // also needs the peer's IdentityAck.
        if (abisTransport.isPrimaryOmlProxy())
        {
            sendIdentityAck();
            checkActive();
        }
        else
        {
            sendIdentityRequest();
        }
    }

    /**
     * Handle a received Proxy Nack. Give more details as to why we failed.
     *
     * @param rxMsg
     *            The ProxyNack message
     */
    private void rxProxyNack(Message rxMsg)
    {
        String explanation = "(no explanation available)";
        // The resulting explanation reads "reason - text". Without a reason code it starts with
        // the default text instead.
        rxMsg.rewind();
        IeInterface ie = rxMsg.getNextIe("CcmIeReasonCode");

        if (ie != null)
        {
            CcmIeReasonCode reason = (CcmIeReasonCode) ie;
            explanation = reason.getReasonAsString();
        }

        ie = rxMsg.getNextIe("CcmIeAdditionalText");

        if (ie != null)
        {
            CcmIeAdditionalText text = (CcmIeAdditionalText) ie;
            explanation += " - " + text.getValue();
        }

        abisTransport.updateCcmState(EnumCcmStatus.PROXY_NACK, explanation);
    }

    /**
     * Send an Identity Request to the peer. All we ask for is the Unit ID.
     */
    private void sendIdentityRequest()
    {
        try
        {
            Message msg = new Message(EnumMessageDomain.ABIS_CCM,
                    "IdentityRequest");
            msg.addIe(new CcmIeMessageType(CcmIeMessageType.MSG_TYPE_IDENTITY_REQUEST));
            msg.addIe(new CcmIeIdentityType(CcmEnumIdentityType.UNIT_ID));

            abisTransport.sendData(EnumAbisStreams.CCM_STREAM.toInt(), msgMan
                    .encodeMessage(msg));
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Main loop for the Heartbeat thread.
     *
     * @see java.lang.Runnable#run()
     */
    public void run()
    {
        try
        {
            boolean linkOk = true;

            while (linkOk)
            {
                // The flag is cleared before each heartbeat, so only an ack arriving during this
                // interval keeps the loop running.
                hasHeartbeatAckRx = false;

                Message msg = new Message(EnumMessageDomain.ABIS_CCM,
                        "Heartbeat");
                msg.addIe(new CcmIeMessageType(CcmIeMessageType.MSG_TYPE_HEARTBEAT));
                abisTransport.sendData(EnumAbisStreams.CCM_STREAM.toInt(), msgMan
                        .encodeMessage(msg));

                // One heartbeat goes out every 30 seconds, and its ack must arrive within the same
                // 30 seconds.
                Thread.sleep(30 * 1000);

                if (!hasHeartbeatAckRx)
                {
                    // On a missed ack the state becomes TIMEOUT and the thread ends. Any
                    // exception, including an interrupt during the sleep, also ends the thread,
                    // but without a state change.
                    abisTransport.updateCcmState(EnumCcmStatus.TIMEOUT, null);
                    linkOk = false;
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Handle a received HeartbeatAck
     */
    private void rxHeartbeatAck()
    {
        hasHeartbeatAckRx = true;
    }

    /**
     * Get the UnitId.
     *
     * @return The Unit Id
     */
    public String getUnitId()
    {
        return unitId;
    }

    /**
     * When both identity Ack messages have been exchanged then the stream
     * is ready to be used for traffic - set the state to ACTIVE.
     */
    private void checkActive()
    {
        // Both acks are needed, in either order. A call that finds both flags set while no
        // heartbeat thread is running reports ACTIVE and starts one.
        if (identityAckSent && identityAckReceived && (thread == null || !thread.isAlive()))
        {
            abisTransport.updateCcmState(EnumCcmStatus.ACTIVE,
                    new SecureConnectionExplanation(abisTransport.isConnectionSecure()));

            thread = new Thread(this, "Abis CCM Heartbeat");
            thread.start();
        }
    }

    // Internal data

    /** The MessageManager to use. */
    private MessageManager msgMan = MessageManager.getInstance();
    /** The AbisIdentity to use. */
    private AbisIdentity abisIdentity = null;
    /** The AbisTransport to use. */
    private AbisTransportInterface abisTransport = null;
    /** The Heartbeat Thread. */
    private Thread thread = null;
    /** Has a HeartbeatAck been received. */
    private volatile boolean hasHeartbeatAckRx = false;
    /** The Unit Id of the peer. */
    private String unitId = null;
    /** True if identity ack has been sent. */
    private boolean identityAckSent = false;
    /** True if identity ack has been received. */
    private boolean identityAckReceived = false;
    /** The TcpConnectionParams to use. */
    private TcpConnectionParams cp = null;
}
