package app.sync;

import java.nio.ByteBuffer;

/**
 * Fixed-size set of bits held in 64-bit words. On the wire it is a version byte and the size in
 * bits, then either every word (version 1) or the count and indices of the set bits (version 2),
 * whichever is shorter.
 */
public class BitSet {
	public static final BitSet EMPTY = new BitSet(0);

	private final int size;
	final long[] bits;

	public BitSet(int size) {
		this.size = size;
		this.bits = new long[(size + 63) >>> 6];
	}

	private BitSet(int size, long[] bits) {
		this.size = size;
		this.bits = bits;
	}

	/** The number of bits, set or not. */
	public int size() {
		return size;
	}

	public boolean isSet(int bit) {
		return (bits[bit >>> 6] & (1L << bit)) != 0;
	}

	public void set(int bit) {
		bits[bit >>> 6] |= 1L << bit;
	}

	public void clear(int bit) {
		bits[bit >>> 6] &= ~(1L << bit);
	}

	/** Takes the bit out of the set, leaving it unset. */
	public void remove(int bit) {
		clear(bit);
	}

	public BitSet copy() {
		return new BitSet(size, bits.clone());
	}

	private int cardinality() {
		int count = 0;
		for (long word : bits) {
			count += Long.bitCount(word);
		}
		return count;
	}

	public void toBytes(ByteBuffer buffer) {
		int setBits = cardinality();
		if ((long) setBits * 4 + 4 < (long) bits.length * 8) {
			buffer.put((byte) 2);
			IntCodec.writeInt(size, buffer);
			IntCodec.writeInt(setBits, buffer);
			for (int i = 0; i < size; i++) {
				if (isSet(i)) {
					IntCodec.writeInt(i, buffer);
				}
			}
		} else {
			buffer.put((byte) 1);
			IntCodec.writeInt(size, buffer);
			for (long word : bits) {
				IntCodec.writeLong(word, buffer);
			}
		}
	}

	public static BitSet fromBytes(ByteBuffer buffer) {
		byte version = buffer.get();
		BitSet result = new BitSet(IntCodec.readInt(buffer));
		if (version == 1) {
			for (int i = 0; i < result.bits.length; i++) {
				result.bits[i] = IntCodec.readLong(buffer);
			}
		} else {
			assert version == 2 : version;
			int setBits = IntCodec.readInt(buffer);
			for (int i = 0; i < setBits; i++) {
				result.set(IntCodec.readInt(buffer));
			}
		}
		return result;
	}
}
