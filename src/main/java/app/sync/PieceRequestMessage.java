package app.sync;

import java.nio.ByteBuffer;

/**
 * Peer packet (type -45) asking for a piece: the piece, the ticket the receiver waits under, the
 * rate the receiver takes (int), the sub-piece (int) and the blocks still missing.
 */
public class PieceRequestMessage extends MessageBase {

	private final PieceId piece;
	private final ManagerKey managerKey;
	private final int rate;
	private final int subPiece;
	private final BitSet missing;

	public PieceRequestMessage(final PieceId piece, final Ticket ticket, final int rate, final int subPiece,
			final BitSet missing) {
		this.piece = piece;
		this.managerKey = ticket;
		this.rate = rate;
		this.subPiece = subPiece;
		this.missing = missing;
	}

	public PieceRequestMessage(final ByteBuffer buffer) {
		super(buffer);
		piece = PieceRef.read(buffer);
		managerKey = ManagerKey.read(buffer);
		rate = buffer.getInt();
		subPiece = buffer.getInt();
		missing = BitSet.fromBytes(buffer);
	}

	@Override
	public byte getType() {
		return -45;
	}

	/** The key of the request, which the manager serving it is registered under. */
	public ManagerKey getManagerKey() {
		return managerKey;
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		piece.toBytes(buffer);
		managerKey.toBytes(buffer);
		buffer.putInt(rate);
		buffer.putInt(subPiece);
		(missing != null ? missing : BitSet.EMPTY).toBytes(buffer);
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpiece: " + piece + "\n\t\tkey: " + managerKey + "\n\t\trate: " + rate
				+ "\n\t\tsub-piece: " + subPiece + "\n";
	}
}
