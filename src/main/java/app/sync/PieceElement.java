/*
 * Message with a payload whose body adds an optional piece id after the base fields. The id is
 * written as a presence byte, 0 for null and 1 otherwise, followed by the id itself, and the
 * constructor taking a buffer reads it back the same way.
 */
package app.sync;

import java.nio.ByteBuffer;

public class PieceElement extends BaseMessage implements PieceSource {

	private InfoHash pieceId;
	private Payload payload;

	/**
	 * Headers are parsed as payloads.
	 */
	@Override
	public final MessageHeader parseHeader(final ByteBuffer buffer) {
		return new Payload(buffer);
	}

	@Override
	public IndexException readException(final ByteBuffer buffer) {
		return super.readException(buffer);
	}

	public PieceElement(final InfoHash pieceId) {
		this.pieceId = pieceId;
	}

	@Override
	public byte getType() {
		return 20;
	}

	@Override
	public final boolean hasPayload() {
		return true;
	}

	@Override
	public void initPayload(final boolean release) {
		// The payload is not created at construction; it exists only after initPayload.
		payload = new Payload(release);
	}

	@Override
	public MessageType2 newMessageType() {
		return new MessageType2(pieceId);
	}

	public PieceElement(final ByteBuffer neverNull) {
		super(neverNull);
		assert neverNull != null;
		final byte predicate = neverNull.get();
		// Any byte other than 0 means an id follows.
		if (predicate == 0) {
			pieceId = null;
		} else {
			pieceId = InfoHash.fromBytes(neverNull);
		}
	}

	@Override
	public void toBytes(final ByteBuffer neverNull) {
		super.toBytes(neverNull);
		assert neverNull != null;
		if (pieceId == null) {
			neverNull.put((byte) 0);
		} else {
			neverNull.put((byte) 1);
			pieceId.toBytes(neverNull);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tpieceid1: " + pieceId + "\n";
		return result;
	}
}
