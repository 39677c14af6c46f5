package app.sync;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a PieceListRequest (body type 110, chosen here: the first commit gives none): the
 * blob's pieces (a count, then each hash) and its size; delivered to the PieceListHandler.
 */
public class PieceListReply extends ControlMessage {

	private final PieceList pieces;

	public PieceListReply(PieceList pieces) {
		this.pieces = pieces;
	}

	public PieceListReply(ByteBuffer buffer) {
		super(buffer);
		List<InfoHash> list = new ArrayList<InfoHash>();
		for (int i = IntCodec.readInt(buffer); i > 0; i--)
			list.add(InfoHash.read(buffer));
		pieces = new PieceList(list, IntCodec.readLong(buffer));
	}

	@Override
	public byte getType() {
		return 110;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		IntCodec.writeInt(pieces.getPieces().size(), buffer);
		for (InfoHash piece : pieces.getPieces())
			piece.toBytes(buffer);
		IntCodec.writeLong(pieces.getSize(), buffer);
	}

	@Override
	public void applyTo(Object target) {
		((PieceListHandler) target).setPiece(pieces);
	}
}
