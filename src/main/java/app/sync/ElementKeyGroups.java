/*
 * Carries four optional arrays (element keys, groups of keys, group quotas and int values), writes
 * them to and reads them from a ByteBuffer, and hands all four to a KeyListMarker through
 * dispatch. On the wire each array is a presence byte, then a length from IntCodec, then its
 * items. The wire order is keys, groups, quotas, ints, which differs from the constructor's
 * argument order of keys, groups, ints, quotas.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyGroups extends
		MessageBase {
	private ChildKey[] elementKeys;

	private ChildKey[][] elementKeyGroups;

	private int[] intValues;

	private GroupQuota[] groupQuotas;

	public ElementKeyGroups(ChildKey[] elementKeys, ChildKey[][] elementKeyGroups,
			int[] intValues, GroupQuota[] groupQuotas) {
		this.elementKeys = elementKeys;
		this.elementKeyGroups = elementKeyGroups;
		this.intValues = intValues;
		this.groupQuotas = groupQuotas;
	}

	/**
	 * The target must implement KeyListMarker, or the cast throws ClassCastException; the four
	 * arrays are passed on as held.
	 */
	@Override
	public void dispatch(Object obj) {
		((KeyListMarker) obj).setValues(this.elementKeys, this.elementKeyGroups,
				this.intValues, this.groupQuotas);
	}

	@Override
	public byte getType() {
		return 1;
	}

	public ElementKeyGroups(final ByteBuffer bytebuffer) {
		super(bytebuffer);

		assert bytebuffer != null;

		// A zero presence byte leaves the array null, which is distinct from an empty array whose
		// length is zero.
		if (bytebuffer.get() != 0) {
			int count = readCount(bytebuffer);
			this.elementKeys = new ChildKey[count];

			for (int index = 0; index < count; ++index) {
				ChildKey key = ChildKey.parseKey(bytebuffer);
				this.elementKeys[index] = key;
			}
		} else {
			this.elementKeys = null;
		}

		if (bytebuffer.get() != 0) {
			int count = readCount(bytebuffer);
			this.elementKeyGroups = new ChildKey[count][];

			for (int index = 0; index < count; ++index) {
				// Each inner group carries its own length prefix, so the groups [[a, b], [c]] read
				// as length 2, then 2, a, b, then 1, c.
				int groupSize = readCount(bytebuffer);
				ChildKey[] group = new ChildKey[groupSize];

				for (int inner = 0; inner < groupSize; ++inner) {
					group[inner] = ChildKey.parseKey(bytebuffer);
				}

				this.elementKeyGroups[index] = group;
			}
		} else {
			this.elementKeyGroups = null;
		}

		if (bytebuffer.get() != 0) {
			int count = readCount(bytebuffer);
			this.groupQuotas = new GroupQuota[count];

			for (int index = 0; index < count; ++index) {
				// Quotas are read through the generic Message2.deserialize and cast, so each
				// quota's toBytes output must be something that deserialize turns back into a
				// GroupQuota.
				GroupQuota quota = (GroupQuota) Message2.deserialize(bytebuffer);
				this.groupQuotas[index] = quota;
			}
		} else {
			this.groupQuotas = null;
		}

		if (bytebuffer.get() != 0) {
			int count = readCount(bytebuffer);
			this.intValues = new int[count];

			for (int index = 0; index < count; ++index) {
				int value = IntCodec.readInt(bytebuffer);
				this.intValues[index] = value;
			}
		} else {
			this.intValues = null;
		}
	}

	/**
	 * Reads a length and rejects it if it is negative or larger than the bytes left, so a corrupt
	 * length fails before a large array is allocated; with 10 bytes remaining, a length of 1000
	 * throws BufferUnderflowException.
	 */
	private static int readCount(final ByteBuffer bytebuffer) {
		final int count = IntCodec.readLength(bytebuffer);
		if (count < 0 || count > bytebuffer.remaining()) {
			throw new BufferUnderflowException();
		}
		return count;
	}

	@Override
	public void toBytes(final ByteBuffer bytebuffer) {
		super.toBytes(bytebuffer);

		assert bytebuffer != null;

		if (this.elementKeys != null) {
			bytebuffer.put((byte) 1);
			// The length is written before the items so that the reader's readCount can size the
			// array first.
			IntCodec.writeLength(this.elementKeys.length, bytebuffer);
			ChildKey[] keys = this.elementKeys;
			int count = keys.length;

			for (int index = 0; index < count; ++index) {
				ChildKey key = keys[index];
				key.toBytes(bytebuffer);
			}
		} else {
			bytebuffer.put((byte) 0);
		}

		if (this.elementKeyGroups != null) {
			bytebuffer.put((byte) 1);
			IntCodec.writeLength(this.elementKeyGroups.length, bytebuffer);
			ChildKey[][] groups = this.elementKeyGroups;
			int count = groups.length;

			// Every inner group must be non-null here, because its length is written directly;
			// toString, by contrast, skips null groups.
			for (int index = 0; index < count; ++index) {
				ChildKey[] group = groups[index];
				IntCodec.writeLength(group.length, bytebuffer);
				ChildKey[] keys = group;
				int groupSize = group.length;

				for (int inner = 0; inner < groupSize; ++inner) {
					ChildKey key = keys[inner];
					key.toBytes(bytebuffer);
				}
			}
		} else {
			bytebuffer.put((byte) 0);
		}

		// Quotas are written before the int values, matching the read order in the buffer
		// constructor.
		if (this.groupQuotas != null) {
			bytebuffer.put((byte) 1);
			IntCodec.writeLength(this.groupQuotas.length, bytebuffer);
			GroupQuota[] quotas = this.groupQuotas;
			int count = quotas.length;

			for (int index = 0; index < count; ++index) {
				GroupQuota quota = quotas[index];
				quota.toBytes(bytebuffer);
			}
		} else {
			bytebuffer.put((byte) 0);
		}

		if (this.intValues != null) {
			bytebuffer.put((byte) 1);
			IntCodec.writeLength(this.intValues.length, bytebuffer);
			int[] values = this.intValues;
			int count = values.length;

			for (int index = 0; index < count; ++index) {
				int value = values[index];
				IntCodec.writeInt(value, bytebuffer);
			}
		} else {
			bytebuffer.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		if (this.elementKeys != null) {
			s = s + "\t\tElementKey[" + this.elementKeys.length + "]:\n";
			ChildKey[] keys = this.elementKeys;
			int count = keys.length;

			for (int index = 0; index < count; ++index) {
				ChildKey key = keys[index];
				s = s + "\t\t\tvar10: " + key + "\n";
			}
		}

		if (this.elementKeyGroups != null) {
			s = s + "\t\tElementKey[][" + this.elementKeyGroups.length
					+ "]:\n";
			ChildKey[][] groups = this.elementKeyGroups;
			int count = groups.length;

			for (int index = 0; index < count; ++index) {
				ChildKey[] group = groups[index];
				if (group != null) {
					s = s + "\t\t\tElementKey[" + group.length + "]:\n";
					ChildKey[] keys = group;
					int groupSize = group.length;

					for (int inner = 0; inner < groupSize; ++inner) {
						ChildKey key = keys[inner];
						s = s + "\t\t\t\tvar12: " + key + "\n";
					}
				}
			}
		}

		if (this.groupQuotas != null) {
			s = s + "\t\tGroupQuota[" + this.groupQuotas.length + "]:\n";
			GroupQuota[] quotas = this.groupQuotas;
			int count = quotas.length;

			for (int index = 0; index < count; ++index) {
				GroupQuota quota = quotas[index];
				s = s + "\t\t\tvar13: " + quota + "\n";
			}
		}

		if (this.intValues != null) {
			s = s + "\t\tint[" + this.intValues.length + "]:\n";
			int[] values = this.intValues;
			int count = values.length;

			for (int index = 0; index < count; ++index) {
				int value = values[index];
				s = s + "\t\t\tvar14: " + value + "\n";
			}
		}

		return s;
	}
}
