// Stand-in for a real base station, used to run and test the tool on this machine (see BtsStandIn).
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import com.dalrevia.messages.EnumIeFormat;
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
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeFileData;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaArfcnBlacklist;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaArfcnWhitelist;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaChannelUsageList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyError;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyErrorList;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaPhysicalConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeMessageType;
import com.dalrevia.messages.gsm1221.Gsm1221IeNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeObjectClassAndInstance;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestDuration;
import com.dalrevia.messages.gsm1221.Gsm1221IeTestNo;
import com.dalrevia.messages.gsm1221.Gsm1221IeWindowSize;
import com.dalrevia.messages.gsm1221.Gsm1221Object;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.transports.AbisGsm1221Stream;
import com.dalrevia.transports.AbisStatusInterface;
import com.dalrevia.transports.AbisTransportInterface;
import com.dalrevia.transports.EnumCcmStatus;
import com.dalrevia.transports.RxDataHandlerInterface;

/**
 * One OML link (TCP, IPA frames {@code len16 stream}) of the base station stand-in, a stand-in for
 * a real base station used to run and test the tool on this machine. Messages are coded with the
 * tool's own classes: CCM by MessageManager, 12.21 by MessageManager inside the tool's
 * AbisGsm1221Stream segmenting (this link is the transport below it). CCM: IdentityRequest gets
 * Identity then IdentityAck; Heartbeat gets HeartbeatAck; Proxy gets ProxyAck (and IdentityAck when
 * it names a unit id) if this stand-in is a proxy for the unit id or address named, else ProxyNack
 * and the link closes (the tool then tries its secondary proxy).
 * Once the peer's IdentityAck arrives, SwActivateRequest goes out every 3 s until acknowledged.
 */
class StandInOml extends Thread implements AbisTransportInterface, RxDataHandlerInterface {

	private static final EnumIeFormat TLV = EnumIeFormat.IE_FORMAT_TLV;
	private final BtsStandIn bts;
	private final Socket socket;
	private final boolean primary;
	private final MessageManager mm = MessageManager.getInstance();
	private final AbisGsm1221Stream oml = new AbisGsm1221Stream(this, "com.dalrevia");
	private final Timer timer = new Timer(true);
	private RxDataHandlerInterface omlIn;
	private boolean identified, active;
	private volatile boolean swAcked;
	private Gsm1221UnitId unit;
	private ByteArrayOutputStream load;
	private int window, segments;
	private TimerTask segmentAck;
	/** The running test; a test stops when this no longer holds it. */
	private volatile Object test;

	StandInOml(BtsStandIn bts, Socket socket, boolean primary) throws Exception {
		super("OML " + socket.getRemoteSocketAddress() + ">" + socket.getLocalPort());
		this.bts = bts;
		this.socket = socket;
		this.primary = primary;
		oml.registerRxDataInterface(255, this);
	}

	public void run() {
		BtsStandIn.log(getName() + " connected");
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] b = new byte[in.readUnsignedShort()];
				int stream = in.readUnsignedByte();
				in.readFully(b);
				try {
					if (stream == 0xFE)
						ccm(mm.decodeMessage(EnumMessageDomain.ABIS_CCM, ByteBuffer.wrap(b)));
					else if (stream == 0xFF)
						omlIn.rxData(ByteBuffer.wrap(b));
				} catch (Exception e) {
					BtsStandIn.log(getName() + ": " + e);
				}
			}
		} catch (IOException e) {
		}
		close();
		BtsStandIn.log(getName() + " closed");
	}

	void close() {
		test = null;
		timer.cancel();
		try {
			socket.close();
		} catch (IOException e) {
		}
		bts.closed(this);
	}

	private void ccm(Message m) throws Exception {
		String n = m.getName();
		m.rewind();
		if (n.equals("Heartbeat"))
			send(ccm("HeartbeatAck", 1));
		else if (n.equals("IdentityRequest") && !identified) {
			Message r = ccm("Identity", 5);
			for (IeInterface ie = m.getNextIe("CcmIeIdentityType"); ie != null; ie = m.getNextIe("CcmIeIdentityType")) {
				CcmEnumIdentityType t = ((CcmIeIdentityType) ie).getIdType();
				String v = bts.identity(t.getByte());
				if (v != null)
					r.addIe(new CcmIeIdentityInfo(t, v));
			}
			send(r);
			identityAck();
		} else if (n.equals("Proxy")) {
			CcmIeIdentityInfo id = (CcmIeIdentityInfo) m.getNextIe("CcmIeIdentityInfo");
			Gsm1221UnitId u = new Gsm1221UnitId(), own = new Gsm1221UnitId();
			own.parse(bts.getUnitId());
			boolean mine = id != null && (id.getIdType() == CcmEnumIdentityType.UNIT_ID && u.parse(id.getIdValue()) && u.equals(own)
					|| id.getIdType() == CcmEnumIdentityType.IP_ADDRESS && id.getIdValue().equals(bts.getIp().getHostAddress()));
			if (bts.isProxy() && mine) {
				Message r = ccm("ProxyAck", 9);
				r.addIe(id);
				send(r);
				if (id.getIdType() == CcmEnumIdentityType.UNIT_ID)
					identityAck();
			} else {
				Message r = ccm("ProxyNack", 10);
				r.addIe(new CcmIeReasonCode(id == null ? CcmIeReasonCode.MANDATORY_IDENTITY_OMITTED
						: CcmIeReasonCode.NO_ROUTE_TO_HOST_WITH_THIS_IDENTITY));
				r.addIe(new CcmIeAdditionalText(id == null ? "no identity" : "not a proxy for " + id.getIdValue()));
				send(r);
				socket.close();
			}
		} else if (n.equals("IdentityAck") && identified && !active) {
			active = true;
			timer.schedule(new TimerTask() {
				public void run() {
					try {
						if (!swAcked) {
							Message r = msg("SwActivateRequest", Gsm1221IeMessageType.SW_ACTIVATE_REQUEST, unit.getTrxObject());
							r.addIe(bts.getAttribute(22));
							r.addIe(bts.getAttribute(65));
							send(r);
						}
					} catch (Exception e) {
						cancel();
					}
				}
			}, 0, 3000);
		}
	}

	private void identityAck() throws Exception {
		send(ccm("IdentityAck", 6));
		identified = true;
		unit = new Gsm1221UnitId();
		unit.parse(bts.getUnitId());
	}

	/** A whole 12.21 message, from the AbisGsm1221Stream below. */
	public void rxData(ByteBuffer b) {
		try {
			oml(mm.decodeMessage(EnumMessageDomain.GSM_1221, b));
		} catch (Exception e) {
			BtsStandIn.log(getName() + ": " + e);
		}
	}

	private void oml(Message m) throws Exception {
		String n = m.getName();
		final Gsm1221Object obj = ((Gsm1221IeObjectClassAndInstance) find(m, "Gsm1221IeObjectClassAndInstance")).getObject();
		BtsStandIn.log(getName() + " rx " + n + " " + obj);
		if (n.equals("GetAttributes") || n.equals("GetNvAttributesReq")) {
			boolean nv = n.equals("GetNvAttributesReq");
			Message r = msg(nv ? "GetNvAttributesAck" : "GetAttributesResponse",
					nv ? Gsm1221IeMessageType.IPA_GET_NV_ATTRIBUTES_ACK : Gsm1221IeMessageType.GET_ATTRIBUTES_RESPONSE, obj);
			IeInterface ids = find(m, "Gsm1221IeListOfRequiredAttributes");
			bts.getAttributes(((Gsm1221IeListOfRequiredAttributes) ids).getAttributesRequired(), r);
			send(r);
		} else if (n.equals("SetNvAttributesReq")) {
			bts.setAttributes(m);
			send(msg("SetNvAttributesAck", Gsm1221IeMessageType.IPA_SET_NV_ATTRIBUTES_ACK, obj));
		} else if (n.equals("LoadDataAbort")) {
			load = null;
		} else if (n.equals("LoadDataInitiate")) {
			Gsm1221IeWindowSize w = (Gsm1221IeWindowSize) find(m, "Gsm1221IeWindowSize");
			window = w == null ? 1 : Math.max(1, w.getWindow());
			segments = 0;
			load = new ByteArrayOutputStream();
			send(copy(m, msg("LoadDataInitiateAck", Gsm1221IeMessageType.LOAD_DATA_INITIATE_ACK, obj)));
		} else if (n.equals("LoadDataSegment") && load != null) {
			load.write(((Gsm1221IeFileData) find(m, "Gsm1221IeFileData")).getFileData());
			// the window is acknowledged when full, or when the sender pauses (its last, short window)
			if (segmentAck != null)
				segmentAck.cancel();
			segmentAck = new TimerTask() {
				public void run() {
					try {
						send(msg("LoadDataSegmentAck", Gsm1221IeMessageType.LOAD_DATA_SEGMENT_ACK, obj));
					} catch (Exception e) {
					}
				}
			};
			if (++segments % window == 0)
				segmentAck.run();
			else
				timer.schedule(segmentAck, 300);
		} else if (n.equals("LoadDataEnd") && load != null) {
			Gsm1221EnumNackCause cause = bts.store(load.toByteArray());
			load = null;
			Message r = copy(m, msg(cause == null ? "LoadDataEndAck" : "LoadDataEndNack",
					cause == null ? Gsm1221IeMessageType.LOAD_DATA_END_ACK : Gsm1221IeMessageType.LOAD_DATA_END_NACK, obj));
			if (cause != null)
				r.addIe(new Gsm1221IeNackCause(cause));
			send(r);
		} else if (n.equals("Reinitialize")) {
			send(msg("ReinitializeAck", Gsm1221IeMessageType.REINITIALIZE_ACK, obj));
			bts.reset();
		} else if (n.equals("SwActivateRequestAck")) {
			swAcked = true;
		} else if (n.equals("ActivateSw")) {
			send(msg("ActivateSwAck", Gsm1221IeMessageType.ACTIVATE_SW_ACK, obj));
			List objects = new ArrayList();
			objects.add(unit.getSiteObject());
			objects.add(unit.getBtsObject());
			objects.add(unit.getRadioCarrierObject());
			objects.add(unit.getTrxObject());
			for (int i = 0; i < 8; i++)
				objects.add(unit.getChannelObject(i));
			for (Iterator i = objects.iterator(); i.hasNext();) {
				Gsm1221Object o = (Gsm1221Object) i.next();
				if (o != null)
					send(msg("SwActivatedReport", Gsm1221IeMessageType.SW_ACTIVATED_REPORT, o));
			}
		} else if (n.equals("PerformTest")) {
			send(copy(m, msg("PerformTestAck", Gsm1221IeMessageType.PERFORM_TEST_ACK, obj)));
			final int no = ((Gsm1221IeTestNo) find(m, "Gsm1221IeTestNo")).getTestNo() & 0xff;
			Gsm1221IeTestDuration d = (Gsm1221IeTestDuration) find(m, "Gsm1221IeTestDuration");
			final int duration = d == null ? 0 : d.getTestDuration() & 0xffff;
			final Gsm1221IeIpaPhysicalConfig pc = (Gsm1221IeIpaPhysicalConfig) find(m, "Gsm1221IeIpaPhysicalConfig");
			final Object token = new Object();
			test = token;
			new Thread(getName() + " test") {
				public void run() {
					try {
						runTest(token, obj, no, duration, pc == null ? new Gsm1221IeIpaPhysicalConfig() : pc);
					} catch (Exception e) {
						BtsStandIn.log(getName() + ": " + e);
					}
				}
			}.start();
		} else if (n.equals("StopTest")) {
			test = null;
			bts.setTest("stopped");
			send(copy(m, msg("StopTestAck", Gsm1221IeMessageType.STOP_TEST_ACK, obj)));
		}
	}

	/**
	 * Listens on the ARFCNs asked (whitelist, else its band's, less the blacklist) to what
	 * {@link BtsStandIn#radio} says is there, then reports: channel usage (0x40 all ARFCNs at or
	 * above the RX level threshold, 0x41 only the BCCH carriers among them), frequency
	 * synchronisation (0x42: the error on the strongest BCCH, the list of all if asked, and a
	 * correction of the frequency control if asked), BCCH information (0x43: one partial report per
	 * BCCH carrier, then the final one); a beacon (0x44) or SOIP connection (0x47) lasts for its
	 * duration, or until stopped when it has none.
	 */
	private void runTest(Object token, Gsm1221Object obj, int no, int duration, Gsm1221IeIpaPhysicalConfig pc) throws Exception {
		SortedSet asked = new TreeSet(), barred = new TreeSet();
		if (pc.getArfcnWhitelist() != null)
			new Gsm1221IeIpaArfcnWhitelist(asked).decode(pc.getArfcnWhitelist().encode(TLV), TLV);
		else
			for (int a = bts.band()[0]; a <= bts.band()[1]; a++)
				asked.add(new Short((short) a));
		if (pc.getArfcnBlacklist() != null)
			new Gsm1221IeIpaArfcnBlacklist(barred).decode(pc.getArfcnBlacklist().encode(TLV), TLV);
		asked.removeAll(barred);
		int threshold = pc.getRxlevThreshold() == null ? 0 : pc.getRxlevThreshold().getRxlevThreshold();
		List heard = new ArrayList();
		int[] best = null;
		for (Iterator i = asked.iterator(); i.hasNext();) {
			int[] r = bts.radio(((Short) i.next()).intValue());
			if (r[1] >= threshold && (no == 0x40 || r[2] == 1)) {
				heard.add(r);
				if (r[2] == 1 && (best == null || r[1] > best[1]))
					best = r;
			}
		}
		bts.setTest("test 0x" + Integer.toHexString(no) + " for " + duration + " s on " + asked.size() + " ARFCNs at RX level "
				+ threshold + "+, " + heard.size() + " heard" + (pc.getBeaconInformation() == null ? "" : ", beacon on ARFCN "
				+ pc.getBeaconInformation().getArfcn() + " BSIC " + pc.getBeaconInformation().getBsic() + " power " + (pc.getBeaconInformation().getPower() & 0xff)));
		Thread.sleep(1000);
		ByteArrayOutputStream ies = new ByteArrayOutputStream();
		int result = 0;
		if (no == 0x42 && pc.getFrequencySyncOptions() != null && pc.getFrequencySyncOptions().getSet())
			bts.tune(best);
		if (no == 0x40 || no == 0x41) {
			Gsm1221IeIpaChannelUsageList l = new Gsm1221IeIpaChannelUsageList();
			for (Iterator i = heard.iterator(); i.hasNext();) {
				int[] r = (int[]) i.next();
				Gsm1221IeIpaChannelUsageList.ChannelUsage u = new Gsm1221IeIpaChannelUsageList.ChannelUsage();
				u.arfcn = (short) r[0];
				u.rxlev = (byte) r[1];
				l.getChannelUsageList().put(new Short(u.arfcn), u);
			}
			ies.write(l.encode(TLV).array());
		} else if (no == 0x42 && best != null) {
			Gsm1221IeIpaFrequencyError e = new Gsm1221IeIpaFrequencyError();
			e.putFrequencyError((short) best[4]);
			e.putFrequencyQuality((byte) best[5]);
			ies.write(e.encode(TLV).array());
			if (pc.getFrequencySyncOptions() != null && pc.getFrequencySyncOptions().getList()) {
				Gsm1221IeIpaFrequencyErrorList l = new Gsm1221IeIpaFrequencyErrorList();
				for (Iterator i = heard.iterator(); i.hasNext();) {
					int[] r = (int[]) i.next();
					Gsm1221IeIpaFrequencyErrorList.FrequencyError f = new Gsm1221IeIpaFrequencyErrorList.FrequencyError();
					f.arfcn = (short) r[0];
					f.frequencyError = (short) r[4];
					f.frequencyQuality = (byte) r[5];
					l.getFrequencyErrorList().put(new Short(f.arfcn), f);
				}
				ies.write(l.encode(TLV).array());
			}
		} else if (no == 0x43 && best != null) {
			int type = pc.getBcchInformationType() == null ? 0x7F00 : pc.getBcchInformationType().getBcchInformationType() & 0x7FF8;
			for (Iterator i = heard.iterator(); i.hasNext() && test == token;) {
				int[] r = (int[]) i.next();
				ByteBuffer b = ByteBuffer.allocate(22);
				b.putShort((short) type).putShort((short) (r[5] << 10 | r[0])).put((byte) r[1]).put((byte) 0);
				b.putShort((short) r[4]).putShort((short) (r[6] % 1250)).putInt(r[6] * 51).put((byte) r[3]);
				b.put(new byte[] { 0x32, (byte) 0xF4, new byte[] { 0x01, 0x51, 0x02, 0x03 }[r[6] % 4] }) // MCC 234, MNC 10 15 20 30
						.putShort((short) (r[6] >> 4)).putShort((short) r[6]);
				report(token, obj, no, 3, raw(null, 6, b.array()).bytes);
				Thread.sleep(200);
			}
		} else if (no == 0x42 || no == 0x43) {
			result = 2;
		} else {
			long end = System.currentTimeMillis() + 1000L * duration;
			while (test == token && (duration == 0 || System.currentTimeMillis() < end))
				Thread.sleep(200);
		}
		report(token, obj, no, result, ies.toByteArray());
		if (test == token)
			bts.setTest("test 0x" + Integer.toHexString(no) + " finished, result " + result);
	}

	private void report(Object token, Gsm1221Object obj, int no, int result, byte[] ies) throws Exception {
		if (test != token)
			return;
		Message r = msg("TestReport", Gsm1221IeMessageType.TEST_REPORT, obj);
		r.addIe(new Gsm1221IeTestNo((byte) no));
		r.addIe(raw("Gsm1221IeIpaTestReportInfo", 0x37, ByteBuffer.allocate(1 + ies.length).put((byte) result).put(ies).array()));
		send(r);
	}

	private synchronized void send(Message m) throws Exception {
		ByteBuffer b = mm.encodeMessage(m);
		if (m.getDomain() == EnumMessageDomain.ABIS_CCM)
			sendData(0xFE, b);
		else
			oml.sendData(0xFF, b);
		BtsStandIn.log(getName() + " tx " + m.getName());
	}

	private static Message ccm(String name, int type) {
		Message m = new Message(EnumMessageDomain.ABIS_CCM, name);
		m.addIe(new CcmIeMessageType((byte) type));
		return m;
	}

	private static Message msg(String name, byte type, Gsm1221Object obj) {
		Message m = new Message(EnumMessageDomain.GSM_1221, name);
		m.addIe(new Gsm1221IeMessageType(type));
		m.addIe(new Gsm1221IeObjectClassAndInstance(obj));
		return m;
	}

	private static IeInterface find(Message m, String name) {
		m.rewind();
		return m.getNextIe(name);
	}

	/** Adds to the reply the IEs of the request after its message type and object. */
	private static Message copy(Message request, Message reply) {
		request.rewind();
		request.getNextIe();
		request.getNextIe();
		for (IeInterface ie = request.getNextIe(); ie != null; ie = request.getNextIe())
			reply.addIe(ie);
		return reply;
	}

	/**
	 * An IE given as its TLV bytes (tag, 16-bit length, value), for those the tool's classes only
	 * decode (their encode throws or they have no setters).
	 */
	static Raw raw(String name, int tag, byte[] value) {
		return new Raw(name, ByteBuffer.allocate(3 + value.length).put((byte) tag).putShort((short) value.length).put(value).array());
	}

	static class Raw implements IeInterface {
		private final String name;
		final byte[] bytes;

		Raw(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}

		public String getName() {
			return name;
		}

		public int getLength(EnumIeFormat format) {
			return bytes.length;
		}

		public ByteBuffer encode(EnumIeFormat format) {
			return ByteBuffer.wrap(bytes);
		}

		public void decode(ByteBuffer msg, EnumIeFormat format) throws Exception {
			throw new Exception("encode only");
		}
	}

	// the transport below the AbisGsm1221Stream: IPA frames on this socket

	public synchronized void sendData(int stream, ByteBuffer data) throws Exception {
		data.rewind();
		byte[] b = new byte[3 + data.limit()];
		b[0] = (byte) (data.limit() >> 8);
		b[1] = (byte) data.limit();
		b[2] = (byte) stream;
		data.get(b, 3, data.limit());
		socket.getOutputStream().write(b);
	}

	public RxDataHandlerInterface registerRxDataInterface(int stream, RxDataHandlerInterface handlerIf) {
		omlIn = handlerIf;
		return null;
	}

	public void unregisterRxDataInterface(int stream) {
	}

	public void registerStateChangeInterface(AbisStatusInterface statusIf) {
	}

	public void unregisterStateChangeInterface(AbisStatusInterface statusIf) {
	}

	public void updateCcmState(EnumCcmStatus status, Object explanation) {
	}

	public boolean isConnectionSecure() {
		return false;
	}

	public boolean isPrimaryOmlProxy() {
		return primary;
	}
}
