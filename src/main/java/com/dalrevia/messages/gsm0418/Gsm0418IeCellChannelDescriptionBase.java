package com.dalrevia.messages.gsm0418;

import com.dalrevia.messages.EnumIeFormat;
import com.dalrevia.messages.IeInterface;
import com.dalrevia.utils.BitBuffer;

import java.nio.ByteBuffer;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * GSM 04.18 Cell Channel Description information element, also used as the
 * base for the Neighbour Cell Description information elements. Only the V
 * format is supported, and the IE is treated as having a fixed length of 16
 * bytes. The IE can be decoded but not encoded.
 */
public abstract class Gsm0418IeCellChannelDescriptionBase implements IeInterface {

	/**
	 * Only the V format is accepted. Any other format throws and leaves the previously decoded
	 * state as it was.
	 */
	public void decode(ByteBuffer ie, EnumIeFormat ieFormat) throws Exception {
		if (ieFormat == EnumIeFormat.IE_FORMAT_V) {
			byte b[] = new byte[16];
			// Always consumes exactly 16 bytes. ByteBuffer.get throws BufferUnderflowException if
			// fewer remain, and the state is then left unchanged.
			ie.get(b);
			raw = new BitBuffer(b);
			// Leave the decoding of the ARFCN list until the last possible moment - i.e. until
			// getArfcnList is first called.
			arfcnList = null;
		}
		else {
			throw new Exception("Format not supported");
		}
	}

	/**
	 * @throws Exception Always - this type of IE cannot be encoded (or at least, the present
	 * implementation lacks the capability to encode this type of IE).
	 */
	public final ByteBuffer encode(EnumIeFormat ieFormat) throws Exception {
		throw new Exception("Sorry, " + getName() + " cannot be encoded.");
	}

	public int getLength(EnumIeFormat ieFormat) throws Exception {
		int ret = 0;
		if (ieFormat == EnumIeFormat.IE_FORMAT_V) {
			ret = 16;
		}
		else {
			throw new Exception("Format not supported");
		}
		return ret;
	}

	/**
	 * Provides the "Format" field value of this IE.
	 * @return The "Format" field value of this IE.
	 */
	public int getFormat() {
		// Requires a successful decode first, because raw is still null before that. Buffer index
		// i holds spec bit 128 - i, so index 0 is bit 128 and index 4 is bit 124.
		int ret = FORMAT_BITMAP0;
		if (raw.get32(0, 1) == 0)
			ret = FORMAT_BITMAP0;
		else if (raw.get32(4, 1) == 0)
			ret = FORMAT_1024;
		else {
			// Bits 5 and 6 only select among the range formats once bits 0 and 4 are both set.
			switch (raw.get32(5, 2)) {
			case 0:
				ret = FORMAT_512;
				break;
			case 1:
				ret = FORMAT_256;
				break;
			case 2:
				ret = FORMAT_128;
				break;
			case 3:
				ret = FORMAT_VARIABLE;
				break;
			}
		}
		return ret;
	}

	/**
	 * Provides a SortedSet of Short objects representing the list of ARFCNs
	 * decoded from the IE.  I.e. if the "Format" field value is "Bit map 0",
	 * then the list will be of the ARFCNs encoded within the "Bit map 0" data
	 * structure; or whatever else may be appropriate.
	 * @return The SortedSet of Short objects as described.
	 */
	public SortedSet getArfcnList() {
		// Decoded once per decode call and then cached. A fresh decode resets the cache to null.
		if (arfcnList == null)
			decodeArfcnList();
		return arfcnList;
	}

	/**
	 * Index 2 is spec bit 126, following index = 128 - bit.
	 */
	protected int getBit126() {
		return raw.get32(2, 1);
	}

	protected int getBit125() {
		return raw.get32(3, 1);
	}

	/**
	 * Two bits starting at index 1, i.e. spec bits 127 and 126, with bit 127 as the high bit.
	 */
	protected int getBits127And126() {
		return raw.get32(1, 2);
	}

	private void decodeArfcnList() {
		switch (getFormat()) {
		case FORMAT_BITMAP0:
			decodeBitmap0();
			break;
		case FORMAT_1024:
			decodeRange(Range1024);
			break;
		case FORMAT_512:
			decodeRange(Range512);
			break;
		case FORMAT_256:
			decodeRange(Range256);
			break;
		case FORMAT_128:
			decodeRange(Range128);
			break;
		case FORMAT_VARIABLE:
			decodeVariable();
			break;
		}
	}

	private void decodeBitmap0() {
		arfcnList = new TreeSet();
		// ARFCN n sits at index 128 - n, so ARFCN 1 is index 127 and ARFCN 124 is index 4.
		for (short arfcn = 1; arfcn <= 124; arfcn++) {
			if (raw.get32(128 - arfcn, 1) != 0)
				arfcnList.add(new Short(arfcn));
		}
	}

	private void decodeRange(RangeDescription r) {
		int[] W = extractWValues(r);
		calculateArfcnList(r, W);
	}

	/**
	 * The origin is in indexes 7 to 16. Each set bit at index i adds origin + (i - 16), wrapped at
	 * 1024. For example, origin 1020 with i = 20 gives 0.
	 */
	private void decodeVariable() {
		arfcnList = new TreeSet();
		short origArfcn = (short)raw.get32(7, 10);
		arfcnList.add(new Short(origArfcn));
		for (int i = 17; i <= 127; i++) {
			if (raw.get32(i, 1) != 0)
				arfcnList.add(new Short((short)((origArfcn + (i - 16)) % 1024)));
		}
	}

	/**
	 * rangeAtRoot is the range of W(1). bits[k-1] is the width of W(k), and W1BitIndex is where
	 * W(1) starts.
	 */
	private static class RangeDescription {
		RangeDescription(int rangeAtRoot, int numWValues, int W1BitIndex, int[] bits) {
			this.rangeAtRoot = rangeAtRoot;
			this.numWValues = numWValues;
			this.W1BitIndex = W1BitIndex;
			this.bits = bits;
		}

		int rangeAtRoot, numWValues, W1BitIndex;
		int[] bits;
	}

	/**
	 * The W values are packed back to back. Each table fills the buffer: Range1024 is 6 + 122 =
	 * 128, Range512 is 17 + 111 = 128, and Range256 and Range128 are 17 + 110 = 127.
	 */
	private int[] extractWValues(RangeDescription r) {
		int[] W = new int[r.numWValues];
		int bitIndex = r.W1BitIndex;
		for (int w = 1; w <= r.numWValues; w++) {
			int l = r.bits[w-1];
			W[w-1] = raw.get32(bitIndex, l);
			bitIndex += l;
		}
		return W;
	}

	/**
	 * This method does the main work of converting from the range format to
	 * the list of ARFCNs.
	 */
	private void calculateArfcnList(RangeDescription rangeDesc, int[] W) {
		// The W values are arranged in an implicit binary tree, W(1) being
		// the root.
		arfcnList = new TreeSet();
		int k = 0, child = 0, parent = 0, j = 0, n = 0, range = 0, origArfcn = 0;

		if (rangeDesc == Range1024) {
			// The origin ARFCN stays zero in this format; the F0 bit tells
			// whether ARFCN 0 itself is in the set.
			if (raw.get32(5, 1) != 0)
				arfcnList.add(new Short((short)0));
		}
		else {
			// The origin ARFCN is held in the ten bits following the format bits,
			// and is itself part of the set.
			origArfcn = raw.get32(7, 10);
			arfcnList.add(new Short((short)origArfcn));
		}

		// Every W is examined, including those after a zero W. The TreeSet drops any duplicate
		// ARFCNs.
		for (k = 1; k <= rangeDesc.numWValues; k++) {

			// Start with W(1) and step down to W(w).  The "child" variable
			// always relates to the W(i) which is currently being manipulated.
			child = k;

			// "j" is the greatest power of 2 less than or equal to the
			// currently-examined child.  It is halved at each level while
			// walking up the tree, so that the parent and the range at each
			// level can be worked out without recalculating them from scratch.
			j = greatestPowerOf2LessThanOrEqualTo(child);

			n = W[child - 1];

			// For Range1024 with k = 3, j = 2 and range = 512. The first loop pass doubles range
			// to 1024 and takes parent 1 with no half-range offset, because 6 < 6 is false.
			range = rangeDesc.rangeAtRoot / j;

			// A W value of zero encodes no ARFCN.
			if (n != 0) {
				while (child > 1) {
					range *= 2;

					// Left subtree when 2*child < 3*j. For example, with child 2 and j = 2, 4 < 6,
					// so parent is 1 and range / 2 is subtracted.
					if (2 * child < 3 * j) {
						parent = child - j / 2;
						n = SPECIAL_MOD(n + W[parent - 1] - range / 2, range);
					}
					else {
						parent = child - j;
						n = SPECIAL_MOD(n + W[parent - 1], range);
					}

					child = parent;
					j = j / 2;
				}

				// i.e. child is back up at W(1), and n now holds the offset
				// from which the ARFCN is read off:
				arfcnList.add(new Short((short)((origArfcn + n) % 1024)));
			}
		}
	}

	/**
	 * Returns 1 for k <= 1. For example, k = 5 gives 4 and k = 16 gives 16.
	 */
	static int greatestPowerOf2LessThanOrEqualTo(int k) {
		int x = 2;
		while (x <= k)
			x <<= 1;
		return x >> 1;
	}

	/**
	 * m must exceed 1. With m = 1 the divisor becomes 0; n was already decremented, so a negative
	 * n loops forever. Worked values: SPECIAL_MOD(1024, 1024) = 1 and SPECIAL_MOD(0, 1024) = 1023.
	 */
	static int SPECIAL_MOD(int n, int m) {
		// Modulo offset by one, so that the result lies between 1 and m - 1.
		n--;
		m--;
		while (n < 0)
			n += m;
		n = (n % m) + 1;
		return n;
	}

	private static final RangeDescription Range1024 = new RangeDescription(1024, 
	                                                                       16, 
	                                                                       6, 
	                                                                       new int[] { 10, 9, 9, 8, 8, 8, 8, 7, 7, 7, 7, 7, 7, 7, 7, 6 }); 
	private static final RangeDescription Range512 = new RangeDescription(512, 
	                                                                      17, 
	                                                                      17, 
	                                                                      new int[] { 9, 8, 8, 7, 7, 7, 7, 6, 6, 6, 6, 6, 6, 6, 6, 5, 5 });
	private static final RangeDescription Range256 = new RangeDescription(256, 
	                                                                      21, 
	                                                                      17, 
	                                                                      new int[] { 8, 7, 7, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4 });
	private static final RangeDescription Range128 = new RangeDescription(128, 
	                                                                      28, 
	                                                                      17, 
	                                                                      new int[] { 7, 6, 6, 5, 5, 5, 5, 4, 4, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 });

	// The maximum number of W values that we ever need:
	private static final int MAX_NUM_W_VALS = 28;

	private BitBuffer raw = null;
	/**
	 * Null means the list has not yet been decoded from raw.
	 */
	private SortedSet arfcnList = null;

	/**
	 * These are the values returned by getFormat and used to pick the decoder.
	 */
	public static final int FORMAT_BITMAP0 = 0;
	public static final int FORMAT_1024 = 1;
	public static final int FORMAT_512 = 2;
	public static final int FORMAT_256 = 3;
	public static final int FORMAT_128 = 4;
	public static final int FORMAT_VARIABLE = 5;
}
