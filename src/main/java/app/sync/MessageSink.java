package app.sync;

import java.util.Set;

/**
 * Sends the peer messages about pieces; each reply goes to the object passed with the request.
 */
public interface MessageSink {

	void sendBlock(BlockCallback callback, InfoHash pieceId, byte flag);

	void sendAck(PieceSource target, InfoHash pieceId);

	void sendPieceSet(PieceSetTarget target, InfoHash pieceId, InfoHash otherPieceId, PieceFilter filter,
			Set<Piece> set);

	void sendConfirmations(ConfirmationListener listener, InfoHash pieceId, PieceHeader[] headers);

	void sendPermission(PermissionCallback callback, InfoHash pieceId, Permission permission);
}
