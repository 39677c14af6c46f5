package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer packet (type -21) telling that the peer holds a piece. It carries only the piece.
 */
public class HasPieceMessage extends PieceMessage {

	public HasPieceMessage(final ByteBuffer buffer) {
		super(buffer);
	}

	@Override
	public byte getType() {
		return -21;
	}
}
