package app.sync;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

/**
 * A descriptor naming a peer by its address, with a modifier telling the descriptor's form.
 */
public abstract class PeerDescriptor extends Descriptor2 {

	private final PeerAddress peerAddress;

	protected final byte modifier;

	protected PeerDescriptor(PeerAddress address, byte modifier) {
		this.peerAddress = address;
		this.modifier = modifier;
	}

	protected PeerDescriptor(InetSocketAddress source, byte modifier) {
		this(new PeerAddress(source), modifier);
	}

	/**
	 * Reads the peer's address from the packet.
	 */
	protected PeerDescriptor(ByteBuffer buffer, byte modifier) {
		this(new PeerAddress(buffer), modifier);
	}

	public PeerAddress getPeerAddress() {
		return peerAddress;
	}

	public byte getModifier() {
		return modifier;
	}

	protected String describeAddress() {
		return peerAddress.toString();
	}

	/**
	 * Appends the descriptor's meta data (modifier and address) to a payload, passed through the
	 * cipher unless alternateMode asks for it in plain.
	 */
	public void appendMeta(ByteBuffer payload, Encoder cipher, boolean alternateMode) {
		byte[] meta = new byte[1 + PeerAddress.SIZE];
		ByteBuffer b = ByteBuffer.wrap(meta);
		b.put(modifier);
		peerAddress.toBytes(b);
		if (!alternateMode && cipher != null) {
			cipher.encode(meta, 0, meta.length);
		}
		payload.put(meta);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != getClass())
			return false;
		PeerDescriptor other = (PeerDescriptor) o;
		return modifier == other.modifier && peerAddress.equals(other.peerAddress);
	}

	@Override
	public int hashCode() {
		return 31 * peerAddress.hashCode() + modifier;
	}

	@Override
	public String toString() {
		return describeAddress();
	}
}
