/*
 * Holds a child key, a primary name key, an optional secondary key and a bit set as a value. The
 * with methods return altered copies and leave the receiver unchanged. The byte form is a version
 * byte of 1, a flags byte, the two keys and the bits; flag bit 2 marks that a secondary key
 * follows.
 */
package app.sync;

import java.nio.ByteBuffer;

public class KeyEntry implements Cloneable {
	private byte flags;
	private final ChildKey name;
	private final NameKey primaryKey;
	private NameKey secondaryKey;
	private BitSet bits;

	public KeyEntry(final EntryParams params, final boolean employBitSet) {
		this.name = params.getKey();
		this.primaryKey = params.getNameKey();
		// Flags start at 1 only when employBitSet is set; flag 2 is added by withSecondaryKey.
		this.flags = employBitSet ? (byte) 1 : (byte) 0;
		// Every new entry starts with bit 0 set.
		this.bits = new BitSet(1);
		this.bits.set(0);
	}

	/**
	 * Reads the fields in the order toBytes writes them, and reads the secondary key only when
	 * flag 2 is set.
	 */
	public KeyEntry(final ByteBuffer buffer) {
		final int version = buffer.get();
		assert version == 1 : version;
		flags = buffer.get();
		this.name = ChildKey.fromBytes(buffer);
		this.primaryKey = NameKey.fromBytes(buffer);
		if (BitUtils.hasFlag(flags, (byte) 2)) {
			this.secondaryKey = NameKey.fromBytes(buffer);
		}
		this.bits = BitSet.fromBytes(buffer);
	}

	public KeyEntry withSecondaryKey(final NameKey alias) {
		final KeyEntry result = copy();
		result.flags = BitUtils.withFlag(flags, (byte) 2, true);
		result.secondaryKey = alias;
		return result;
	}

	/**
	 * An offset at or past the bit set's size leaves nothing to drop, so the receiver itself is
	 * returned.
	 */
	public KeyEntry withoutBit(final int bit) {
		if (bit < bits.size()) {
			final KeyEntry result = copy();
			result.bits.remove(bit);
			return result;
		} else {
			return this;
		}
	}

	public KeyEntry withBit(final int bit, final boolean value) {
		final KeyEntry result = copy();
		// A bit beyond the current size calls for a BitSet of bit + 1 bits into which the set bits
		// are copied; for example, bit 5 on a one-bit set keeps bit 0.
		if (bit >= result.bits.size()) {
			result.bits = new BitSet(bit + 1);
			for (int i = 0; i < bits.size(); ++i) {
				if (bits.isSet(i)) {
					result.bits.set(i);
				}
			}
		}
		if (value) {
			result.bits.set(bit);
		} else {
			result.bits.clear(bit);
		}
		return result;
	}

	public ChildKey getName() {
		return name;
	}

	public NameKey getSecondaryKey() {
		return secondaryKey;
	}

	public NameKey getPrimaryKey() {
		return primaryKey;
	}

	public ChildKey getPrimaryName() {
		return primaryKey.getKey();
	}

	/**
	 * A negative offset, or one past the size, counts as not set.
	 */
	public boolean hasBit(final int offset) {
		if ((offset >= 0) && (offset < bits.size())
				&& bits.isSet(offset)) {
			return true;
		}
		return false;
	}

	public boolean hasSecondaryKey() {
		if (secondaryKey != null) {
			return true;
		}
		return false;
	}

	public void toBytes(final ByteBuffer buffer) {
		buffer.put((byte) 1);
		buffer.put(flags);
		name.toBytes(buffer);
		primaryKey.toBytes(buffer);
		if (BitUtils.hasFlag(flags, (byte) 2)) {
			secondaryKey.toBytes(buffer);
		}
		bits.toBytes(buffer);
	}

	public static KeyEntry readKeyEntry(final ByteBuffer buffer) {
		return new KeyEntry(buffer);
	}

	/**
	 * The shallow clone shares the keys, but the bits are copied so that the entries never share a
	 * bit set.
	 */
	public KeyEntry copy() {
		try {
			final KeyEntry result = (KeyEntry) super.clone();
			result.bits = bits.copy();
			return result;
		} catch (CloneNotSupportedException e) {
			throw new ProtocolException3(e);
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

}
