package app.sync;

import java.nio.ByteBuffer;

/**
 * Priority of a group of server addresses. The ordinal is what gets serialized, so entries must not
 * be reordered.
 */
public enum Priority {
	HIGH,
	NORMAL,
	LOW;

	public void toBytes(ByteBuffer bb) {
		bb.putInt(this.ordinal());
	}

	public static Priority fromBytes(ByteBuffer bb) {
		int idx = bb.getInt();
		Priority[] vals = Priority.values();
		if (idx < 0 || idx >= vals.length) {
			throw new ProtocolException3("Invalid priority: " + idx);
		}
		return vals[idx];
	}
}
