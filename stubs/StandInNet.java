// Stand-in for a real base station, used to run and test the tool on this machine (see BtsStandIn).
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

/**
 * Network side of the base station stand-in: part of a stand-in for a real base station, used to
 * run and test the tool on this machine. It holds the DHCP client, the answer to the UDP
 * discovery on port 3006 and the CLI on TCP port 3210; the OML link is in {@link StandInOml}.
 * <p>
 * DHCP: DISCOVER (options 53, 55 {1,3,43,58,59}, 60 "com.dalrevia.nanobts.v1", broadcast flag)
 * from port 68 to 255.255.255.255:67, then REQUEST of the offered address (options 50 and 54,
 * same 55 and 60, which the tool's server needs), until an ACK; a timeout or a NAK starts again
 * with a DISCOVER. Discovery: an IPA frame {@code len16 0xFE 0x00} holding an IdentityRequest
 * (type 4, then {@code 0x01 type} per identity asked) is answered with an Identity (type 5, then
 * {@code 0x00 len type text 0x00} per identity known) sent to the asker's address, port 3006.
 */
class StandInNet {

	private static final String VENDOR_CLASS = "com.dalrevia.nanobts.v1";

	/** Gets an address by DHCP, trying again until a server acknowledges one. */
	static InetAddress dhcpLease(BtsStandIn bts) throws IOException {
		DatagramSocket s = new DatagramSocket(null);
		try {
			s.setReuseAddress(true);
			s.setBroadcast(true);
			s.bind(new InetSocketAddress(68));
			s.setSoTimeout(4000);
			int xid = new Random().nextInt();
			while (true) {
				dhcpSend(s, bts, xid, 1, null, null);
				byte[] offer = dhcpReply(s, xid, 2);
				if (offer == null)
					continue;
				int sid = dhcpOption(offer, 54);
				dhcpSend(s, bts, xid, 3, Arrays.copyOfRange(offer, 16, 20), Arrays.copyOfRange(offer, sid, sid + 4));
				byte[] ack = dhcpReply(s, xid, 5);
				if (ack != null)
					return InetAddress.getByAddress(Arrays.copyOfRange(ack, 16, 20));
			}
		} finally {
			s.close();
		}
	}

	private static void dhcpSend(DatagramSocket s, BtsStandIn bts, int xid, int type, byte[] ip, byte[] server) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(300);
		b.put((byte) 1).put((byte) 1).put((byte) 6).put((byte) 0).putInt(xid).putShort((short) 0).putShort((short) 0x8000);
		b.position(28);
		b.put(bts.getMacBytes());
		b.position(236);
		b.putInt(0x63825363);
		b.put(new byte[] { 53, 1, (byte) type, 55, 5, 1, 3, 43, 58, 59, 60, (byte) VENDOR_CLASS.length() });
		b.put(VENDOR_CLASS.getBytes("ISO-8859-1"));
		if (ip != null)
			b.put((byte) 50).put((byte) 4).put(ip).put((byte) 54).put((byte) 4).put(server);
		b.put((byte) 255);
		s.send(new DatagramPacket(b.array(), 300, InetAddress.getByName("255.255.255.255"), 67));
	}

	/** The reply to this xid, if its type is the one wanted; null after a timeout or a NAK. */
	private static byte[] dhcpReply(DatagramSocket s, int xid, int type) throws IOException {
		try {
			while (true) {
				byte[] m = new byte[1500];
				s.receive(new DatagramPacket(m, m.length));
				int t = dhcpOption(m, 53);
				if (m[0] == 2 && ByteBuffer.wrap(m).getInt(4) == xid && t > 0 && (m[t] == type || m[t] == 6))
					return m[t] == type ? m : null;
			}
		} catch (SocketTimeoutException e) {
			return null;
		}
	}

	/** Offset of the value of the option with this tag, or -1. */
	private static int dhcpOption(byte[] m, int tag) {
		for (int i = 240; i < m.length - 1 && m[i] != (byte) 255; i += m[i] == 0 ? 1 : 2 + (m[i + 1] & 0xff))
			if (m[i] == tag)
				return i + 2;
		return -1;
	}

	/** Answers IdentityRequests on UDP port 3006 from a daemon thread, bound before "Up:" is printed. */
	static void startDiscovery(final BtsStandIn bts) throws IOException {
		final DatagramSocket s = new DatagramSocket(null);
		s.setReuseAddress(true);
		s.bind(discoveryAddress(bts.getIp()));
		Thread t = new Thread("StandIn discovery") {
			public void run() {
				try {
					byte[] buf = new byte[1500];
					while (true) {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						s.receive(p);
						InetAddress ip = bts.getIp();
						byte[] r = ip == null ? null : identity(bts, ip, buf, p.getLength());
						if (r != null) {
							DatagramSocket o = new DatagramSocket(0, ip);
							o.send(new DatagramPacket(r, r.length, p.getAddress(), 3006));
							o.close();
						}
					}
				} catch (IOException e) {
					System.err.println("Discovery stopped: " + e);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The broadcast address of the stand-in's subnet (127.255.255.255 on loopback), port 3006, where
	 * the tool's listen-only broadcast arrives without clashing with the tool's own socket on its
	 * address; the wildcard if the subnet is unknown.
	 */
	private static InetSocketAddress discoveryAddress(InetAddress ip) throws IOException {
		int bits = ip != null && ip.isLoopbackAddress() ? 8 : -1;
		NetworkInterface ni = ip == null ? null : NetworkInterface.getByInetAddress(ip);
		if (ni != null)
			for (InterfaceAddress ia : ni.getInterfaceAddresses())
				if (ia.getAddress().equals(ip))
					bits = ia.getNetworkPrefixLength();
		if (bits < 0)
			return new InetSocketAddress(3006);
		int b = ByteBuffer.wrap(ip.getAddress()).getInt() | (int) (0xffffffffL >>> bits);
		return new InetSocketAddress(InetAddress.getByAddress(ByteBuffer.allocate(4).putInt(b).array()), 3006);
	}

	/** The Identity frame answering the IdentityRequest frame in req, or null if it is none. */
	private static byte[] identity(BtsStandIn bts, InetAddress ip, byte[] req, int len) throws IOException {
		if (len < 5 || req[2] != (byte) 0xFE || req[3] != 0 || req[4] != 4)
			return null;
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(new byte[] { 0, 0, (byte) 0xFE, 0, 5 });
		for (int i = 5; i + 1 < len && req[i] == 1; i += 2) {
			String v = null;
			switch (req[i + 1]) {
			case 2: v = bts.getLocation(); break;
			case 3: v = bts.getUnitType(); break;
			case 6: v = ip.getHostAddress(); break;
			case 7: v = bts.getMac(); break;
			case 8: v = bts.getUnitId(); break;
			}
			if (v != null) {
				byte[] b = v.getBytes("ISO-8859-1");
				o.write(0);
				o.write(b.length + 2);
				o.write(req[i + 1]);
				o.write(b);
				o.write(0);
			}
		}
		byte[] r = o.toByteArray();
		r[0] = (byte) ((r.length - 4) >> 8);
		r[1] = (byte) (r.length - 4);
		return r;
	}

	/**
	 * Serves the CLI on TCP port 3210 of the stand-in's address (following it when a reset changes
	 * it) from a daemon thread, one session at a time: echoes what is typed, ignores carriage
	 * returns, and on a newline answers "help", "exit", and "show topic" or "topic" from
	 * {@link BtsStandIn#describe(String)}.
	 */
	static void startCli(final BtsStandIn bts) {
		Thread t = new Thread("StandIn CLI") {
			public void run() {
				try {
					ServerSocket ss = null;
					while (true) {
						InetAddress ip = bts.getIp();
						if (ss == null || ip != null && !ip.equals(ss.getInetAddress())) {
							if (ss != null)
								ss.close();
							ss = new ServerSocket(3210, 5, ip);
							ss.setSoTimeout(2000);
						}
						try {
							Socket c = ss.accept();
							try {
								cliSession(bts, c.getInputStream(), c.getOutputStream());
							} catch (IOException e) {
							}
							c.close();
						} catch (SocketTimeoutException e) {
						}
					}
				} catch (IOException e) {
					System.err.println("CLI stopped: " + e);
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private static void cliSession(BtsStandIn bts, InputStream in, OutputStream out) throws IOException {
		String prompt = "nanoBTS " + bts.getUnitId() + "> ";
		cliWrite(out, "Base station stand-in (" + bts.getUnitType() + "), type help\n" + prompt);
		StringBuilder line = new StringBuilder();
		int ch;
		while ((ch = in.read()) >= 0) {
			if (ch == '\r' || ch == 0)
				continue;
			if (ch == '\b' || ch == 127) {
				if (line.length() > 0) {
					line.setLength(line.length() - 1);
					cliWrite(out, "\b \b");
				}
			} else if (ch != '\n') {
				line.append((char) ch);
				out.write(ch);
				out.flush();
			} else {
				String cmd = line.toString().trim();
				line.setLength(0);
				if (cmd.equals("exit")) {
					cliWrite(out, "\n");
					return;
				}
				String text = "";
				if (cmd.equals("help"))
					text = "help, exit, show topics, show <topic>\n";
				else if (cmd.length() > 0) {
					String topic = cmd.startsWith("show ") ? cmd.substring(5).trim() : cmd;
					text = bts.describe(topic);
					text = text == null ? "Unknown: " + cmd + "\n" : text.endsWith("\n") ? text : text + "\n";
				}
				cliWrite(out, "\n" + text + prompt);
			}
		}
	}

	private static void cliWrite(OutputStream out, String s) throws IOException {
		out.write(s.replace("\n", "\r\n").getBytes("ISO-8859-1"));
		out.flush();
	}
}
