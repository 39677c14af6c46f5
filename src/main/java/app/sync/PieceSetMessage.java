package app.sync;

import java.nio.ByteBuffer;
import java.util.Set;

/**
 * Peer message (type 13) asking which places hold the pieces from pieceId to otherPieceId that
 * the filter selects; set holds the places the sender knows already. Each field sits behind a
 * presence byte, the set as an int count and the pieces. The reply is a PieceSetBody.
 */
public class PieceSetMessage extends PeerMessage {
	private final InfoHash pieceId;
	private final InfoHash otherPieceId;
	private final PieceFilter filter;
	private final Set<Piece> set;

	public PieceSetMessage(final InfoHash pieceId, final InfoHash otherPieceId, final PieceFilter filter,
			final Set<Piece> set) {
		this.pieceId = pieceId;
		this.otherPieceId = otherPieceId;
		this.filter = filter;
		this.set = set;
	}

	@Override
	public final MessageHeader readBody(final ByteBuffer buffer) {
		return new PieceSetBody(buffer);
	}

	@Override
	public byte getType() {
		return 13;
	}

	@Override
	public MessageKey getKey() {
		return new MessageKey(pieceId);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		if (pieceId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceId.toBytes(buffer);
		}
		if (otherPieceId == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			otherPieceId.toBytes(buffer);
		}
		if (filter == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			filter.toBytes(buffer);
		}
		if (set == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			IntCodec.writeCount(set.size(), buffer);
			for (final Piece piece : set) {
				piece.toBytes(buffer);
			}
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += "\t\tpieceid1: " + pieceId + "\n";
		ret += "\t\tpieceid2: " + otherPieceId + "\n";
		ret += "\t\tset: " + set + "\n";
		return ret;
	}
}
