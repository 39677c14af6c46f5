package app.sync;

import java.nio.ByteBuffer;

/**
 * A signing session: the element whose key signs. In a message it stands at the start and the end
 * of the signed part, written as the key of that element (18 bytes). A copy for a message holds
 * only the key, never a subclass's key material.
 */
public class Session2 {

	/** Whether blocked items may be asked to be unblocked. */
	public static volatile boolean unblockAllowed;

	/** When set, blocked items are not kept from access. */
	public static volatile boolean ignoreBlocking;

	private final ElementKey keyId;

	public Session2(ElementKey keyId) {
		this.keyId = keyId;
	}

	/** The element whose key signs. */
	public ElementKey getKeyId() {
		return keyId;
	}

	public static Session2 read(ByteBuffer buffer) {
		return new Session2(ElementKey.read(buffer));
	}

	public void toBytes(ByteBuffer buffer) {
		keyId.toBytes(buffer);
	}

	/** A marker of the same signing element. */
	public Session2 duplicate() {
		return new Session2(keyId);
	}

	/** The plain session of the same signing element, as requests carry it. */
	public Session2 getBaseSession() {
		return duplicate();
	}

	@Override
	public String toString() {
		return "Session2" + keyId;
	}
}
