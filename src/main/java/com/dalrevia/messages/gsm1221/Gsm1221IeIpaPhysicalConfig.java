/*
 * Encodes and decodes a Physical Config IE: tag 0x26, a two-byte length, one test-precedence byte,
 * then up to eight optional embedded IEs. Each embedded IE kind has its own field, which is null
 * when that IE is absent. decode fills these fields by peeking at each embedded tag and handing
 * the buffer to that IE's own decode. getLength and encode walk the same fields through
 * getEmbeddedIeList in a fixed order. Callers can also fill the fields through addIe or the put
 * methods before encoding.
 */
package com.dalrevia.messages.gsm1221;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.messages.MsgUtils;

import java.nio.ByteBuffer;

/**
 * Class representing the GSM 12.21 Interface Element 'Physical Config'.
 * 
 */
public class Gsm1221IeIpaPhysicalConfig implements IeInterface {
	/**
	 * Carried as the first byte after the length field, ahead of any embedded IE, and always
	 * written by encode even if never set.
	 */
	private byte testPrecedence;
	public final static byte PRECEDENCE_LOCKED = 1;
	public final static byte PRECEDENCE_INACTIVE = 2;
	public final static byte PRECEDENCE_UNCONFIGURED = 3;

	/**
	 * One slot per embedded IE kind. A slot is null until decode meets that tag or a caller sets
	 * it. encode and getLength skip null slots.
	 */
	private Gsm1221IeIpaArfcnWhitelist arfcnWhitelist;
	private Gsm1221IeIpaArfcnBlacklist arfcnBlacklist;
	private Gsm1221IeIpaBcchInformationType bcchInformationType;
	private Gsm1221IeIpaConfiguration configuration;
	private Gsm1221IeIpaRxlevThreshold rxlevThreshold;
	private Gsm1221IeIpaFrequencySyncOptions frequencySyncOptions;
	private Gsm1221IeIpaBeaconInformation beaconInformation;
	private Gsm1221IeIpaSoipConnection soipConnection;

	public final static byte IEI_IPA_PHYSICAL_CONFIG = (byte) 0x26;

	/**
	 * Starts with every slot null, so a fresh instance encodes as tag, length 1 and the precedence
	 * byte only, four bytes in all.
	 */
	public Gsm1221IeIpaPhysicalConfig() {
		clearEmbeddedIes();
	}

	/**
	 * @see IeInterface#decode(ByteBuffer, EnumIeFormat)
	 */
	@Override
	public void decode(ByteBuffer ieBuffer, EnumIeFormat format)
			throws Exception {
		// Cleared before anything is read so that IEs from an earlier decode do not survive into
		// this one, even when this decode later throws.
		clearEmbeddedIes();
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			if (ieBuffer.get() == IEI_IPA_PHYSICAL_CONFIG) {
				int length = MsgUtils.shortToInt(ieBuffer.getShort());
				// The precedence byte counts toward the length field, which is why length is
				// decremented by one before the embedded IEs are walked.
				this.putTestPrecedence(ieBuffer.get());

				// Decode remaining IEs
				length--;
				// The loop relies on each embedded IE's getLength equalling the bytes its decode
				// consumed. A declared length of 1 means no embedded IEs.
				while (length > 0) {
					IeInterface ie;
					// Absolute get leaves the position on the tag, so the embedded IE's own decode
					// can read it and check it.
					byte nextIe = ieBuffer.get(ieBuffer.position());
					// A repeated tag replaces the earlier IE of that kind, and an unknown tag
					// aborts the whole decode.
					switch (nextIe) {
						case 1: // ARFCN whitelist
							this.putArfcnWhitelist(new Gsm1221IeIpaArfcnWhitelist());
							ie = this.getArfcnWhitelist();
							break;
						case 2: // ARFCN blacklist
							this.putArfcnBlacklist(new Gsm1221IeIpaArfcnBlacklist());
							ie = this.getArfcnBlacklist();
							break;
						case 5: // BCCH information type
							this.putBcchInformationType(new Gsm1221IeIpaBcchInformationType());
							ie = this.getBcchInformationType();
							break;
						case 7: // configuration
							this.putConfiguration(new Gsm1221IeIpaConfiguration());
							ie = this.getConfiguration();
							break;
						case Gsm1221IeIpaRxlevThreshold.IEI_IPA_RXLEV_THRESHOLD:
							this.putRxlevThreshold(new Gsm1221IeIpaRxlevThreshold());
							ie = this.getRxlevThreshold();
							break;
						case 10: // frequency sync options
							this.putFrequencySyncOptions(new Gsm1221IeIpaFrequencySyncOptions());
							ie = this.getFrequencySyncOptions();
							break;
						case 17: // beacon information
							this.putBeaconInformation(new Gsm1221IeIpaBeaconInformation());
							ie = this.getBeaconInformation();
							break;
						case Gsm1221IeIpaSoipConnection.IEI_IPA_SOIP_CONNECTION:
							this.putSoipConnection(new Gsm1221IeIpaSoipConnection());
							ie = this.getSoipConnection();
							break;
						default:
							throw new Exception("Unrecognised embedded IE: " + nextIe);
					}
					// Embedded IEs are decoded in TLV format, the same format as this outer IE.
					ie.decode(ieBuffer, format);
					length -= ie.getLength(format);
				}
			} else {
				throw new Exception("Not a Physical Config IE");
			}
		} else {
			throw new Exception("Format not supported");
		}
	}

	/**
	 * @see IeInterface#encode(EnumIeFormat)
	 */
	public ByteBuffer encode(EnumIeFormat format) throws Exception {
		int numBytes = getLength(format);
		ByteBuffer buf = ByteBuffer.allocate(numBytes);
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			buf.put(IEI_IPA_PHYSICAL_CONFIG);
			// numBytes minus the three header bytes. For example, with 10 bytes of embedded IEs,
			// numBytes is 14 and the field holds 11, which is the precedence byte plus 10.
			buf.putShort(MsgUtils.intToShort(numBytes - 3));
			buf.put(this.getTestPrecedence());
			// Written in the fixed getEmbeddedIeList order, not in the order they were decoded or
			// added.
			IeInterface[] embeddedIes = getEmbeddedIeList();
			for (int i = 0; i < embeddedIes.length; i++) {
				if (embeddedIes[i] != null) {
					buf.put(embeddedIes[i].encode(format));
				}
			}
			buf.flip();
		} else {
			throw new Exception("Format not supported");
		}
		return buf;
	}

	/**
	 * @see IeInterface#getLength(EnumIeFormat)
	 */
	public int getLength(EnumIeFormat format) throws Exception {
		int length = 0;
		if (format == EnumIeFormat.IE_FORMAT_TLV) {
			// One tag byte, two length bytes and the precedence byte.
			length += 4;
			IeInterface[] embeddedIes = getEmbeddedIeList();
			for (int i = 0; i < embeddedIes.length; i++) {
				if (embeddedIes[i] != null) {
					length += embeddedIes[i].getLength(format);
				}
			}
		} else {
			throw new Exception("Format not supported");
		}
		return length;
	}

	/**
	 * Builds a new array on each call, with nulls for absent IEs. The array order fixes the
	 * encoding order, and callers must skip the null entries.
	 */
	private IeInterface[] getEmbeddedIeList() {
		IeInterface[] list = { this.getArfcnWhitelist(),
							   this.getArfcnBlacklist(),
							   this.getBcchInformationType(),
							   this.getConfiguration(),
							   this.getRxlevThreshold(),
							   this.getFrequencySyncOptions(),
							   this.getBeaconInformation(),
							   this.getSoipConnection() };
		return list;
	}

	@Override
	public String getName() {
		return "Gsm1221IeIpaPhysicalConfig";
	}

	/**
	 * Used both at construction and at the start of decode. It does not reset testPrecedence.
	 */
	private void clearEmbeddedIes() {
		this.putArfcnWhitelist(null);
		this.putArfcnBlacklist(null);
		this.putBcchInformationType(null);
		this.putConfiguration(null);
		this.putRxlevThreshold(null);
		this.putFrequencySyncOptions(null);
		this.putBeaconInformation(null);
		this.putSoipConnection(null);
	}

	public void putTestPrecedence(byte value) {
		this.testPrecedence = value;
	}

	public byte getTestPrecedence() {
		return this.testPrecedence;
	}

	public void putArfcnWhitelist(Gsm1221IeIpaArfcnWhitelist value) {
		this.arfcnWhitelist = value;
	}

	public Gsm1221IeIpaArfcnWhitelist getArfcnWhitelist() {
		return this.arfcnWhitelist;
	}

	public void putArfcnBlacklist(Gsm1221IeIpaArfcnBlacklist value) {
		this.arfcnBlacklist = value;
	}

	public Gsm1221IeIpaArfcnBlacklist getArfcnBlacklist() {
		return this.arfcnBlacklist;
	}

	public void putBcchInformationType(Gsm1221IeIpaBcchInformationType value) {
		this.bcchInformationType = value;
	}

	public Gsm1221IeIpaBcchInformationType getBcchInformationType() {
		return this.bcchInformationType;
	}

	public void putConfiguration(Gsm1221IeIpaConfiguration value) {
		this.configuration = value;
	}

	public Gsm1221IeIpaConfiguration getConfiguration() {
		return this.configuration;
	}

	public void putRxlevThreshold(Gsm1221IeIpaRxlevThreshold value) {
		this.rxlevThreshold = value;
	}

	public Gsm1221IeIpaRxlevThreshold getRxlevThreshold() {
		return this.rxlevThreshold;
	}

	public void putFrequencySyncOptions(Gsm1221IeIpaFrequencySyncOptions value) {
		this.frequencySyncOptions = value;
	}

	public Gsm1221IeIpaFrequencySyncOptions getFrequencySyncOptions() {
		return this.frequencySyncOptions;
	}

	public void putBeaconInformation(Gsm1221IeIpaBeaconInformation value) {
		this.beaconInformation = value;
	}

	public Gsm1221IeIpaBeaconInformation getBeaconInformation() {
		return this.beaconInformation;
	}

	public void putSoipConnection(Gsm1221IeIpaSoipConnection value) {
		this.soipConnection = value;
	}

	public Gsm1221IeIpaSoipConnection getSoipConnection() {
		return this.soipConnection;
	}

	/**
	 * Dispatches on runtime type to the matching slot, replacing any IE already there. An IE of
	 * any other type, or null, is silently ignored.
	 */
	public void addIe(IeInterface ie) {
		if (ie instanceof Gsm1221IeIpaArfcnBlacklist) {
			this.putArfcnBlacklist((Gsm1221IeIpaArfcnBlacklist) ie);
		} else if (ie instanceof Gsm1221IeIpaArfcnWhitelist) {
			this.putArfcnWhitelist((Gsm1221IeIpaArfcnWhitelist) ie);
		} else if (ie instanceof Gsm1221IeIpaBcchInformationType) {
			this.putBcchInformationType((Gsm1221IeIpaBcchInformationType) ie);
		} else if (ie instanceof Gsm1221IeIpaConfiguration) {
			this.putConfiguration((Gsm1221IeIpaConfiguration) ie);
		} else if (ie instanceof Gsm1221IeIpaRxlevThreshold) {
			this.putRxlevThreshold((Gsm1221IeIpaRxlevThreshold) ie);
		} else if (ie instanceof Gsm1221IeIpaFrequencySyncOptions) {
			this.putFrequencySyncOptions((Gsm1221IeIpaFrequencySyncOptions) ie);
		} else if (ie instanceof Gsm1221IeIpaBeaconInformation) {
			this.putBeaconInformation((Gsm1221IeIpaBeaconInformation) ie);
		} else if (ie instanceof Gsm1221IeIpaSoipConnection) {
			this.putSoipConnection((Gsm1221IeIpaSoipConnection) ie);
		}
	}
}
