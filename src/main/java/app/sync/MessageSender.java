package app.sync;

import java.util.Set;

/**
 * Implementation of {@link app.sync.MessageSink}.
 */
public class MessageSender extends BaseSender implements MessageSink {
	/**
	 * Each send builds the matching peer message and passes it to the transport together with the
	 * object that gets the reply.
	 */
	public MessageSender(final SenderContext senderContext) {
		super(senderContext);

	}

	@Override
	public void sendBlock(final BlockCallback callback, final InfoHash pieceId, final byte flag) {
		// The callback later gets the block bytes through setBytes.
		transport.send(new BlockRequest(pieceId, flag), callback);
	}

	@Override
	public void sendAck(final AckTarget target, final InfoHash pieceId) {
		transport.send(new PieceElement(pieceId), target);
	}

	@Override
	public void sendPieceSet(final PieceSetTarget target, final InfoHash pieceId, final InfoHash otherPieceId,
			final PieceFilter filter, final Set<Piece> set) {
		// Both piece ids, the filter and the set go into one message.
		transport.send(new PieceSetMessage(pieceId, otherPieceId, filter, set), target);
	}

	@Override
	public void sendConfirmations(final ConfirmationListener listener, final InfoHash pieceId,
			final PieceHeader[] headers) {
		transport.send(new ConfirmationMessage(pieceId, headers), listener);
	}

	@Override
	public void sendPermission(final PermissionCallback callback, final InfoHash pieceId,
			final Permission permission) {
		transport.send(new PermissionMessage(pieceId, permission), callback);
	}
}
