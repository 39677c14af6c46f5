package app.sync;

import java.nio.ByteBuffer;

/**
 * An item of the reply that an ArraySink receives and BiArrayList hands to its waiter: an element
 * key and the hash of its content (null if the element holds none).
 */
public class BiItem {

	private final ElementKey key;
	private final FileHash hash;

	public BiItem(final ElementKey key, final FileHash hash) {
		this.key = key;
		this.hash = hash;
	}

	/** Reads the key, then the hash behind a presence byte. */
	public static BiItem read(final ByteBuffer buffer) {
		final ElementKey key = ElementKey.read(buffer);
		final FileHash hash = buffer.get() == 0 ? null : FileHash.read(buffer);
		return new BiItem(key, hash);
	}

	@Override
	public String toString() {
		return key + ": " + hash;
	}
}
