package app.sync;

import java.nio.ByteBuffer;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Reply body to a PieceSetMessage (body type 4): an int count and the pieces, handed to a
 * PieceSetTarget by deliver.
 */
public class PieceSetBody extends MessageBody {

	private final Set<Piece> pieces;

	public PieceSetBody(final ByteBuffer buffer) {
		super(buffer);
		final int count = IntCodec.readCount(buffer);
		pieces = new LinkedHashSet<Piece>();
		for (int i = 0; i < count; i++) {
			pieces.add(Piece.read(buffer));
		}
	}

	@Override
	public byte getType() {
		return 4;
	}

	@Override
	public void deliver(final Object receiver) {
		((PieceSetTarget) receiver).setPieces(pieces);
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeCount(pieces.size(), buffer);
		for (final Piece piece : pieces) {
			piece.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tpieces: " + pieces + "\n";
	}
}
