package app.sync;

import java.nio.ByteBuffer;

/**
 * Marker inside a signed stream. It starts with a marker byte that tells its kind, and carries up
 * to two keys (signer, secondary), written by writeKeys as a count byte (0, 1 or 2) and the keys.
 */
public abstract class FileMarker {
	private final ElementKey signer;
	private final ElementKey secondary;

	protected FileMarker(ElementKey signer, ElementKey secondary) {
		// A secondary key is only written after a signer key.
		assert signer != null || secondary == null;
		this.signer = signer;
		this.secondary = secondary;
	}

	public ElementKey getSigner() {
		return signer;
	}

	public ElementKey getSecondary() {
		return secondary;
	}

	/** Writes the marker byte, its data and its keys. */
	public abstract void toBytes(ByteBuffer buffer);

	protected void writeKeys(ByteBuffer buffer) {
		if (signer == null) {
			buffer.put((byte) 0);
		} else if (secondary == null) {
			buffer.put((byte) 1);
			signer.toBytes(buffer);
		} else {
			buffer.put((byte) 2);
			signer.toBytes(buffer);
			secondary.toBytes(buffer);
		}
	}

	/** Markers are immutable, so a copy is the marker itself. */
	public FileMarker copy() {
		return this;
	}

	/**
	 * Reads the marker that starts at the buffer's position. Markers 2, 6 and 8 are signature
	 * blocks.
	 *
	 * @throws IllegalArgumentException for any other marker byte
	 */
	public static FileMarker read(ByteBuffer buffer) {
		byte marker = buffer.get();
		switch (marker) {
		case 2:
		case 6:
		case 8:
			return SignatureBlock.read(marker, buffer);
		default:
			throw new IllegalArgumentException("Unknown marker " + marker + " at " + (buffer.position() - 1));
		}
	}

	public static FileMarker parseMarker(ByteBuffer buffer) {
		return read(buffer);
	}

	public static FileMarker readFromBuffer(ByteBuffer buffer) {
		return read(buffer);
	}
}
