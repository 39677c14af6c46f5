/*
 * Peer message of type 12 that carries a piece id and an optional array of piece headers. The
 * ByteBuffer constructor decodes exactly what toBytes writes, in the same order, with each
 * nullable field preceded by a presence byte. Replies are decoded by readBody into an AckBody, and
 * setConfirmation wraps raw reply bytes in one.
 */
package app.sync;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ConfirmationMessage extends PeerMessage
implements ConfirmationListener {
	private InfoHash pieceId;
	private PieceHeader[] confirmations;
	private AckBody ackBody;

	public ConfirmationMessage(final InfoHash pieceId, final PieceHeader[] headers) {
		this.pieceId = pieceId;
		confirmations = headers;
	}

	@Override
	public final MessageHeader readBody(final ByteBuffer buffer) {
		return new AckBody(buffer);
	}

	@Override
	public IndexException readError(final ByteBuffer buffer) {
		return super.readError(buffer);
	}

	@Override
	public byte getType() {
		return 12;
	}

	@Override
	public final boolean hasRawBody() {
		return true;
	}

	@Override
	public void setConfirmation(final byte[] buf) {
		ackBody = new AckBody(buf);
	}

	@Override
	public MessageKey getKey() {
		return new MessageKey(pieceId);
	}

	/**
	 * read or receive creation
	 * @param buffer
	 */
	public ConfirmationMessage(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// A nonzero presence byte means a count and that many headers follow; zero leaves the
		// array null.
		if (buffer.get() != 0) {
			final int len = IntCodec.readInt(buffer);
			// A negative count, or one larger than the bytes left, fails before the array is
			// allocated; e.g. a count of 500 with 20 bytes remaining throws.
			if (len < 0 || len > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			confirmations = new PieceHeader[len];
			for (int i = 0; i < len; i++) {
				final PieceHeader header = PieceHeader.readHeader(buffer);
				confirmations[i] = header;
			}
		} else {
			confirmations = null;
		}
		if (buffer.get() == 0) {
			pieceId = null;
		} else {
			pieceId = InfoHash.read(buffer);
		}
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		// write fields
		if (confirmations != null) {
			// Headers are written before the piece id because the reading constructor expects that
			// order.
			buffer.put((byte) 1);
			IntCodec.writeInt(confirmations.length, buffer);
			for (final PieceHeader header : confirmations) {
				header.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}
		if (pieceId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceId.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		if (confirmations != null) {
			ret += "\t\tBlockConfirmation[" + confirmations.length + "]:\n";
			for (final PieceHeader header : confirmations) {
				ret += "\t\t\tvar2: " + header + "\n";
			}
		}
		ret += "\t\tpieceid1: " + pieceId + "\n";
		return ret;
	}

}
