/*
 * A peer descriptor with modifier 0 that appends no meta data to payloads and writes nothing in
 * toBytes.
 */
package app.sync;

import java.nio.ByteBuffer;

class MetaFreeDescriptor extends PeerDescriptor {

	MetaFreeDescriptor(PeerAddress address) {
		super(address, (byte) 0);
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		assert false;
	}

	@Override
	public void appendMeta(ByteBuffer payload, Encoder cipher,
			boolean alternateMode) {}

	@Override
	public String toString() {
		return describeAddress() + " (meta free)";
	}
}
