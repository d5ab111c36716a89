// Stand-in for a real base station, used to run and test the tool on this machine (see BtsStandIn).
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.Vector;

import com.dalrevia.btsinstaller.domain.BtsCalibrationFailureRecord;
import com.dalrevia.btsinstaller.domain.BtsCalibrationHistoryRecord;
import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.Message;
import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;
import com.dalrevia.messages.gsm1221.Gsm1221IeGetAttributeResponseInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationFailureHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCalibrationHistory;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaCurrentSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaFrequencyControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaInServiceTime;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaIpInterfaceConfig;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaLocation;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaTimingBusControl;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitId;
import com.dalrevia.messages.gsm1221.Gsm1221IeIpaUnitName;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfigurationBase;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwDescription;
import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.sdp.SdpFileParser;
import com.dalrevia.utils.IpAddress;

/**
 * Stand-in for a real base station (a nanoBTS as the tool's code sees it), used to run and test the
 * tool on this machine. It keeps the base station's state; {@link StandInOml} serves its OML links
 * and {@link StandInNet} its DHCP client, discovery answer and CLI. Everything stays on this machine,
 * on 127.0.0.0/8 or an address that it holds (--ip).
 * <pre>
 * bts-standin [--unit-id s/b/t] [--mac xx:xx:xx:xx:xx:xx] [--location text] [--unit-type BTS...]
 *             [--ip a.b.c.d | --dhcp] [--proxy]
 * </pre>
 * Attributes sent by SetNvAttributes are stored as sent and reported by Get (NV) Attributes; up
 * time, in-service time, HW and SW configuration, timing bus, security possible and revocation
 * date are worked out from the state. A frequency control set adds a calibration history record.
 * A download is an SDP file ({@link SdpFileParser}): TRX (0x1000), boot (0x2000) and backhaul
 * (0x2001) code join the software list as the alternative of their kind; an item whose version id
 * is a CRL timestamp (14 digits and Z) becomes the revocation date; any other item is this unit's
 * certificate (security possible becomes 1). The software named by the current SW configuration
 * runs from the next reset. A reset (Reinitialize) drops every link and starts over, with DHCP
 * again when started with --dhcp, else on the address of a stored IP interface configuration.
 */
public class BtsStandIn {

	public static void main(String[] args) throws Exception {
		BtsStandIn bts = new BtsStandIn();
		String unitId = "1/0/0", location = "Stand-in", ip = "127.0.0.2";
		for (int i = 0; i < args.length; i++) {
			String a = args[i], v = i + 1 < args.length ? args[i + 1] : "";
			if (a.equals("--dhcp"))
				bts.dhcp = true;
			else if (a.equals("--proxy"))
				bts.proxy = true;
			else if (a.equals("--unit-id") && new Gsm1221UnitId().parse(v))
				unitId = args[++i];
			else if (a.equals("--mac") && v.matches("([0-9a-fA-F]{2}:){5}[0-9a-fA-F]{2}"))
				bts.mac = args[++i];
			else if (a.equals("--location"))
				location = args[++i];
			else if (a.equals("--unit-type") && v.startsWith("BTS"))
				bts.unitType = args[++i];
			else if (a.equals("--ip") && held(InetAddress.getByName(v)))
				ip = args[++i];
			else {
				System.err.println("Usage: bts-standin [--unit-id s/b/t] [--mac xx:xx:xx:xx:xx:xx] [--location text]"
						+ " [--unit-type BTS...] [--ip <an address of this machine> | --dhcp] [--proxy]");
				System.exit(2);
			}
		}
		bts.ip = InetAddress.getByName(ip);
		bts.ideal = new Random(Arrays.hashCode(bts.getMacBytes())).nextInt(4001) - 2000;
		bts.put(new Gsm1221IeIpaUnitId(unitId));
		bts.put(new Gsm1221IeIpaLocation(location));
		bts.put(new Gsm1221IeIpaUnitName("nanoBTS " + bts.mac));
		bts.put(new Gsm1221IeIpaFrequencyControl((short) 0));
		bts.put(new Gsm1221IeIpaTimingBusControl(Gsm1221IeIpaTimingBusControl.AUTO));
		Gsm1221IeIpaCalibrationHistory history = new Gsm1221IeIpaCalibrationHistory();
		history.getRecordsList().add(new BtsCalibrationHistoryRecord(new Date(bts.started - 90 * 86400000L), 0,
				Byte.valueOf((byte) 2), Byte.valueOf((byte) 2), 0));
		bts.put(history);
		bts.put(new Gsm1221IeIpaCalibrationFailureHistory());
		bts.software(0x1000, "120A001", "R5.2.1");
		bts.software(0x1000, "120A001", "R5.1.0");
		bts.software(0x2000, "120A004", "R2.0.0");
		bts.software(0x2001, "120A002", "R5.2.1");
		bts.software(0x2001, "120A002", "R5.1.0");
		bts.run();
	}

	/** Attributes by id (their 12.21 tag), as last set. */
	private final Map attrs = new TreeMap();
	/** Software descriptions by SDP content id, the running one first. */
	private final Map sw = new TreeMap();
	private final List downloads = new ArrayList();
	private final List links = new ArrayList();
	private final long started = System.currentTimeMillis();
	private String mac = "00:11:22:33:44:55", unitType = "BTS-1800", revocationDate = "", test = "none";
	private InetAddress ip;
	private boolean dhcp, proxy, resetting;
	private int securityPossible, ideal;
	private long boot;

	/** Whether this machine holds the address (any of 127.0.0.0/8, or one of an interface). */
	private static boolean held(InetAddress a) throws IOException {
		return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
	}

	/** Serves until killed: address, OML listeners, then wait for a reset and start over. */
	private void run() throws Exception {
		boolean first = true;
		while (true) {
			InetAddress a = getIp();
			IeInterface nv = getAttribute(138);
			if (dhcp) {
				setIp(null);
				log("DHCP from " + mac);
				a = StandInNet.dhcpLease(this);
			} else if (nv != null && held(((Gsm1221IeIpaIpInterfaceConfig) nv).getIpAddress().getInetAddress()))
				a = ((Gsm1221IeIpaIpInterfaceConfig) nv).getIpAddress().getInetAddress();
			synchronized (this) {
				ip = a;
				boot = System.currentTimeMillis();
				resetting = false;
				runDefaultSoftware();
			}
			List servers = new ArrayList();
			listen(servers, 3006);
			if (proxy)
				listen(servers, 3005);
			if (first) {
				StandInNet.startDiscovery(this);
				StandInNet.startCli(this);
				first = false;
			}
			log("Up: " + unitType + " " + getUnitId() + " on " + a.getHostAddress() + (proxy ? " (OML proxy on 3005 and 3006)" : ""));
			synchronized (this) {
				while (!resetting)
					wait();
			}
			log("Reset");
			for (Iterator i = servers.iterator(); i.hasNext();)
				((ServerSocket) i.next()).close();
			synchronized (links) {
				for (Iterator i = new ArrayList(links).iterator(); i.hasNext();)
					((StandInOml) i.next()).close();
			}
			Thread.sleep(2000);
		}
	}

	private void listen(List servers, final int port) throws IOException {
		final ServerSocket ss = new ServerSocket();
		ss.setReuseAddress(true);
		ss.bind(new InetSocketAddress(getIp(), port));
		servers.add(ss);
		new Thread("StandIn accept " + port) {
			public void run() {
				try {
					while (true) {
						StandInOml link = new StandInOml(BtsStandIn.this, ss.accept(), port == 3005);
						synchronized (links) {
							links.add(link);
						}
						link.start();
					}
				} catch (Exception e) {
				}
			}
		}.start();
	}

	void closed(StandInOml link) {
		synchronized (links) {
			links.remove(link);
		}
	}

	/** Asks the main loop to drop every link and start over. */
	synchronized void reset() {
		resetting = true;
		notifyAll();
	}

	static void log(String s) {
		System.out.println(String.format("%tT ", new Date()) + s);
	}

	public synchronized InetAddress getIp() {
		return ip;
	}

	private synchronized void setIp(InetAddress a) {
		ip = a;
	}

	public String getMac() {
		return mac;
	}

	public byte[] getMacBytes() {
		byte[] b = new byte[6];
		for (int i = 0; i < 6; i++)
			b[i] = (byte) Integer.parseInt(mac.substring(3 * i, 3 * i + 2), 16);
		return b;
	}

	public synchronized String getLocation() {
		return ((Gsm1221IeIpaLocation) attrs.get(new Integer(142))).getLocation();
	}

	public String getUnitType() {
		return unitType;
	}

	public synchronized String getUnitId() {
		return ((Gsm1221IeIpaUnitId) attrs.get(new Integer(145))).getUnitId();
	}

	boolean isProxy() {
		return proxy;
	}

	/** The serial number in the HW description; a certificate for it is named bts_serial.sdp. */
	String getSerial() {
		return mac.replace(":", "").toUpperCase();
	}

	/** The value of a CCM identity type (CcmEnumIdentityType byte), or null. */
	synchronized String identity(int type) {
		switch (type) {
		case 0: return getSerial();
		case 1: return ((Gsm1221IeIpaUnitName) attrs.get(new Integer(147))).getUnitName();
		case 2: return getLocation();
		case 3: return unitType;
		case 6: return ip.getHostAddress();
		case 7: return mac;
		case 8: return getUnitId();
		}
		return null;
	}

	private int upTime() {
		return (int) ((System.currentTimeMillis() - boot) / 1000);
	}

	/** Hours in service: a month before the stand-in started, and every hour since. */
	private int inServiceTime() {
		return 30 * 24 + (int) ((System.currentTimeMillis() - started) / 3600000);
	}

	/** The IE as sent, TLV or else TV; its first byte is the attribute id. */
	private static ByteBuffer encode(IeInterface ie) throws Exception {
		try {
			return ie.encode(EnumIeFormat.IE_FORMAT_TLV);
		} catch (Exception e) {
			return ie.encode(EnumIeFormat.IE_FORMAT_TV);
		}
	}

	private void put(IeInterface ie) throws Exception {
		attrs.put(new Integer(encode(ie).get(0) & 0xff), ie);
	}

	/** The attribute with this id as the base station would report it now, or null if it has none. */
	synchronized IeInterface getAttribute(int id) throws Exception {
		IeInterface ie = (IeInterface) attrs.get(new Integer(id));
		switch (id) {
		case 22:
			return StandInOml.raw("Gsm1221IeHwConfiguration", 0x16, hwDescription());
		case 65:
			return softwareConfiguration(new Gsm1221IeSwConfiguration(), false);
		case 138:
			if (ie == null && ip != null) {
				Gsm1221IeIpaIpInterfaceConfig c = new Gsm1221IeIpaIpInterfaceConfig();
				c.setIpAddress(new IpAddress(ip));
				c.setSubnetMask(new IpAddress("255.0.0.0"));
				return c;
			}
			break;
		case 140:
			return new Gsm1221IeIpaInServiceTime(inServiceTime());
		case 151:
			return ie != null ? ie : softwareConfiguration(new Gsm1221IeIpaCurrentSwConfiguration(), true);
		case 152:
			// output control supported, active source OCXO; OCXO available, the timing bus (TIB) too
			// when its control enables it; OCXO and TIB supported
			return StandInOml.raw("Gsm1221IeIpaTimingBus", 0x98, new byte[] { 0x10,
					(byte) (((Gsm1221IeIpaTimingBusControl) attrs.get(new Integer(166))).getTimingBusControl() == 1 ? 3 : 1), 3 });
		case 171:
			return StandInOml.raw("Gsm1221IeIpaUpTime", 0xAB, ByteBuffer.allocate(4).putInt(upTime()).array());
		case 173:
			return StandInOml.raw("Gsm1221IeIpaSslConfiguration", 0xAD, new byte[] { 0 });
		case 174:
			return StandInOml.raw("Gsm1221IeIpaSecurityPossible", 0xAE, new byte[] { (byte) securityPossible });
		case 176:
			return StandInOml.raw("Gsm1221IeIpaRevocationDate", 0xB0, (revocationDate + "\0").getBytes("ISO-8859-1"));
		}
		return ie;
	}

	/** Adds to r a GetAttributeResponseInfo naming the ids it lacks, then the attributes it has. */
	synchronized void getAttributes(byte[] ids, Message r) throws Exception {
		Vector missing = new Vector();
		List found = new ArrayList();
		for (int i = 0; i < ids.length; i++) {
			IeInterface ie = getAttribute(ids[i] & 0xff);
			if (ie == null)
				missing.add(new Byte(ids[i]));
			else
				found.add(ie);
		}
		r.addIe(new Gsm1221IeGetAttributeResponseInfo(missing));
		for (Iterator i = found.iterator(); i.hasNext();)
			r.addIe((IeInterface) i.next());
	}

	/** Stores the attributes of a SetNvAttributesReq exactly as sent. */
	synchronized void setAttributes(Message m) throws Exception {
		m.rewind();
		m.getNextIe();
		m.getNextIe();
		for (IeInterface ie = m.getNextIe(); ie != null; ie = m.getNextIe()) {
			put(ie);
			if (ie instanceof Gsm1221IeIpaFrequencyControl)
				calibrate(3, null);
		}
	}

	private int frequencyControl() {
		return ((Gsm1221IeIpaFrequencyControl) attrs.get(new Integer(135))).getFrequencyControl();
	}

	/** Adds a calibration record (a failure record if cause is not null), newest first, five at most. */
	private void calibrate(int source, Byte cause) {
		Byte type = Byte.valueOf((byte) 1), from = Byte.valueOf((byte) source);
		List l = cause == null ? ((Gsm1221IeIpaCalibrationHistory) attrs.get(new Integer(189))).getRecordsList()
				: ((Gsm1221IeIpaCalibrationFailureHistory) attrs.get(new Integer(190))).getRecordsList();
		l.add(0, cause == null ? (Object) new BtsCalibrationHistoryRecord(new Date(), inServiceTime(), type, from, frequencyControl())
				: new BtsCalibrationFailureRecord(new Date(), inServiceTime(), type, from, cause));
		while (l.size() > 5)
			l.remove(5);
	}

	/**
	 * Network listen: corrects the frequency control by the error measured on a BCCH carrier (the
	 * tool then adds the history record), or records a failure (no suitable neighbours) when none
	 * was found.
	 */
	synchronized void tune(int[] carrier) {
		if (carrier == null)
			calibrate(0, Byte.valueOf((byte) 3));
		else
			attrs.put(new Integer(135), new Gsm1221IeIpaFrequencyControl((short) (frequencyControl() - 8 * carrier[4])));
	}

	/**
	 * What the receiver hears on an ARFCN, fixed by the ARFCN and the unit id (the frequency error
	 * also follows the frequency control): {arfcn, rxlev 0-63, 1 if a BCCH carrier, BSIC,
	 * frequency error, frequency quality, cell identity}.
	 */
	synchronized int[] radio(int arfcn) {
		Random r = new Random(arfcn * 7919L + getUnitId().hashCode());
		int level = r.nextInt(64);
		return new int[] { arfcn, level, level > 12 && r.nextInt(3) == 0 ? 1 : 0, r.nextInt(64),
				(frequencyControl() - ideal) / 8 + r.nextInt(7) - 3, 40 + r.nextInt(24), r.nextInt(32768) };
	}

	/** First and last ARFCN of the band its unit type names (GSM 05.05), P-GSM 900 if none. */
	int[] band() {
		return unitType.contains("1800") ? new int[] { 512, 885 } : unitType.contains("1900") ? new int[] { 512, 810 }
				: unitType.contains("850") ? new int[] { 128, 251 } : new int[] { 1, 124 };
	}

	synchronized void setTest(String s) {
		test = s;
		log(s);
	}

	private void software(int content, String id, String version) {
		Integer key = new Integer(content);
		if (!sw.containsKey(key))
			sw.put(key, new ArrayList());
		((List) sw.get(key)).add(new Gsm1221IeSwDescription(id, version));
	}

	private IeInterface softwareConfiguration(Gsm1221IeSwConfigurationBase c, boolean runningOnly) {
		for (Iterator i = sw.values().iterator(); i.hasNext();) {
			List l = (List) i.next();
			for (int j = 0; j < (runningOnly ? 1 : l.size()); j++)
				c.addSwDescription((Gsm1221IeSwDescription) l.get(j));
		}
		return c;
	}

	private static boolean same(Object a, Gsm1221IeSwDescription b) {
		return ((Gsm1221IeSwDescription) a).getFileId().equals(b.getFileId())
				&& ((Gsm1221IeSwDescription) a).getFileVersion().equals(b.getFileVersion());
	}

	/** At reset, the software named by the current SW configuration is the one that runs. */
	private void runDefaultSoftware() {
		IeInterface c = (IeInterface) attrs.get(new Integer(151));
		if (c == null)
			return;
		for (Iterator i = ((Gsm1221IeSwConfigurationBase) c).getSwDescriptions().iterator(); i.hasNext();) {
			Gsm1221IeSwDescription d = (Gsm1221IeSwDescription) i.next();
			for (Iterator k = sw.values().iterator(); k.hasNext();) {
				List l = (List) k.next();
				for (int j = 0; j < l.size(); j++)
					if (same(l.get(j), d))
						l.add(0, l.remove(j));
			}
		}
	}

	/** Stores a downloaded file; null if accepted, else why not. */
	synchronized Gsm1221EnumNackCause store(byte[] file) {
		SdpFileParser p = new SdpFileParser(ByteBuffer.wrap(file));
		if (!p.sdpCheckFileIntegrity())
			return Gsm1221EnumNackCause.FILE_CANNOT_BE_ACTIVATED;
		downloads.add(file);
		load(p);
		return null;
	}

	private void load(SdpFileParser p) {
		int content = p.sdpGetSdpContentId() & 0xffff;
		String version = p.sdpGetSdpVersionId();
		List l = (List) sw.get(new Integer(content));
		if (content == 0) {
			for (short i = 0; i < p.sdpGetNumItems(); i++)
				load(p.sdpItemGetChildFromIndex(i));
		} else if (l != null) {
			Gsm1221IeSwDescription d = new Gsm1221IeSwDescription(p.sdpGetSwPartNumber(), version);
			if (!same(l.get(0), d)) {
				while (l.size() > 1)
					l.remove(1);
				l.add(d);
			}
		} else if (version.matches("\\d{14}[zZ]"))
			revocationDate = version.toUpperCase();
		else
			securityPossible = 1;
		if (content != 0)
			log("Stored " + Integer.toHexString(content) + " " + p.sdpGetSwPartNumber() + " " + version);
	}

	private byte[] hwDescription() throws Exception {
		ByteBuffer b = ByteBuffer.allocate(1024);
		b.put((byte) 0x17);
		String[] s = { "nanoBTS", unitType, "1.0", getLocation() };
		for (int i = 0; i < s.length; i++)
			b.putShort((short) (s[i].length() + 1)).put(s[i].getBytes("ISO-8859-1")).put((byte) 0);
		byte[] serial = (getSerial() + "\0").getBytes("ISO-8859-1");
		b.putShort((short) (12 + serial.length));
		b.put((byte) 0x0B).putShort((short) 6).put(getMacBytes());
		b.put((byte) 0x0D).putShort((short) serial.length).put(serial);
		return Arrays.copyOf(b.array(), b.position());
	}

	/** A few lines about one part of the state, for the CLI; null for an unknown topic. */
	public synchronized String describe(String what) {
		StringBuilder s = new StringBuilder();
		try {
			if (what.equals("topics"))
				s.append("unitid ip sw uptime attributes downloads security calibration test");
			else if (what.equals("unitid"))
				s.append(getUnitId());
			else if (what.equals("ip"))
				s.append(ip == null ? "none" : ip.getHostAddress()).append(dhcp ? " (DHCP)" : "").append(", MAC ").append(mac);
			else if (what.equals("uptime"))
				s.append("up ").append(upTime()).append(" s, in service ").append(inServiceTime()).append(" h");
			else if (what.equals("sw")) {
				for (Iterator i = sw.entrySet().iterator(); i.hasNext();) {
					Map.Entry e = (Map.Entry) i.next();
					List l = (List) e.getValue();
					for (int j = 0; j < l.size(); j++) {
						Gsm1221IeSwDescription d = (Gsm1221IeSwDescription) l.get(j);
						s.append(Integer.toHexString(((Integer) e.getKey()).intValue())).append(' ').append(d.getFileId())
								.append(' ').append(d.getFileVersion()).append(j == 0 ? " running\n" : "\n");
					}
				}
			} else if (what.equals("attributes")) {
				for (int id = 0; id < 256; id++) {
					IeInterface ie = getAttribute(id);
					if (ie != null) {
						s.append(id).append(' ').append(ie.getName().replace("Gsm1221Ie", ""));
						for (ByteBuffer b = encode(ie); b.hasRemaining();)
							s.append(String.format(b.position() % 24 == 23 ? " %02x\n " : " %02x", b.get()));
						s.append('\n');
					}
				}
			} else if (what.equals("downloads")) {
				s.append(downloads.size()).append(" file(s)");
				for (Iterator i = downloads.iterator(); i.hasNext();)
					s.append(", ").append(((byte[]) i.next()).length).append(" bytes");
			} else if (what.equals("security"))
				s.append("serial ").append(getSerial()).append(", security possible ").append(securityPossible)
						.append(", revocation date '").append(revocationDate).append("'");
			else if (what.equals("calibration")) {
				s.append("frequency control ").append(frequencyControl());
				for (Iterator i = ((Gsm1221IeIpaCalibrationHistory) attrs.get(new Integer(189))).getRecordsList().iterator(); i.hasNext();) {
					BtsCalibrationHistoryRecord r = (BtsCalibrationHistoryRecord) i.next();
					s.append(String.format("\n%tF type %d source %d value %d", r.getDate(), r.getType(), r.getSource(), r.getValue()));
				}
			} else if (what.equals("test"))
				s.append(test);
			else
				return null;
		} catch (Exception e) {
			s.append(e);
		}
		return s.toString();
	}
}
