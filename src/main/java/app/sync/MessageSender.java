/*
 * Turns each outgoing request into a message object and hands it, together with the object that
 * will receive the reply, to the transport inherited from BaseSender. The receiver type differs
 * per request, so callers choose how replies are handled through callbacks, listeners or sinks.
 * Two methods, sendBlocking and sendKeyedBlocking, add a synchronous form by passing a fresh
 * future as the receiver and waiting on it after the send.
 */
package app.sync;

import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Implementation of {@link app.sync.MessageSink}.
 */
public class MessageSender extends BaseSender implements MessageSink, SenderApi {
	/**
	 * The sender context goes to BaseSender, which provides the transport field that the send
	 * methods use.
	 */
	public MessageSender(final SenderContext senderContext) {
		super(senderContext);

	}

	@Override
	public void sendBlock(final BlockCallback callback, final InfoHash pieceId, final byte flag) {
		// The callback given here, not this method, later receives the requested block.
		transport.send(new BlockRequestMessage(pieceId, flag), callback);
	}

	@Override
	public void sendAck(final PieceSource target, final InfoHash pieceId) {
		transport.send(new PieceElement(pieceId), target);
	}

	@Override
	public void sendPieceSet(final PieceSetTarget target, final InfoHash pieceId, final InfoHash otherPieceId,
			final PieceFilter filter, final Set<Piece> set) {
		transport.send(new PieceSetMessage(pieceId, otherPieceId, filter, set), target);
	}

	@Override
	public void sendConfirmations(final ConfirmationListener listener, final InfoHash pieceId,
			final PieceHeader[] headers) {
		// The listener receives the confirmation reply; a ConfirmationResult, for example, lets a
		// caller block on it.
		transport.send(new ConfirmationMessage(pieceId, headers), listener);
	}

	@Override
	public void sendPermission(final PermissionCallback callback, final InfoHash pieceId,
			final Permission permission) {
		transport.send(new PermissionMessage(pieceId, permission), callback);
	}

	/**
	 * The send methods only hand the request to the transport and return. Results arrive later
	 * through the receiver.
	 */
	public void sendToTarget(TargetSink receiver, ConvertibleBlob hash, ElementKey key) {
		transport.send(new TargetSend(hash, key), receiver);
	}

	public void sendSimple(Holder receiver, ConvertibleBlob request) {
		transport.send(new SimpleSend(request), receiver);
	}

	@Override
	public void sendWithHeader(HeaderSink receiver,
			ConvertibleBlob hash,
			Chunk2 header,
			ChunkKey keyList) {
		transport.send(new HeaderSend(hash, header, keyList), receiver);
	}

	/**
	 * Blocks until the result at position 0 arrives and returns nothing.
	 *
	 * @throws TimeoutException if the result does not come
	 */
	public void sendBlocking(ConvertibleBlob hash,
			Chunk2 header,
			ChunkKey keyList) throws TimeoutException {
		// A fresh future per call keeps concurrent blocking sends apart; it has to be registered
		// through sendWithHeader before the wait begins, or nothing would complete it.
		VoidFuture receiver = new VoidFuture();
		sendWithHeader(receiver, hash, header, keyList);
		receiver.awaitVoid(0);
	}

	public void sendArray(ArraySink receiver, ElementKey[] keys, boolean hashFirst, FileHash table) {
		transport.send(new ArraySend(keys, hashFirst, table), receiver);
	}

	public void sendEvent(EventSink receiver, FileHash table) {
		transport.send(new EventSend(table), receiver);
	}

	@Override
	public void sendIndexed(IndexedSink receiver, FileHash table, int position, FileMarker offset) {
		transport.send(new IndexedSend(table, position, offset), receiver);
	}

	@Override
	public void sendOptions(OptionsSink receiver, FileMarker request) {
		transport.send(new OptionsSend(request), receiver);
	}

	@Override
	public void sendTimed(TimedSink receiver, long records, BlobStore file, int offset, int timeout,
			FileMarker start) {
		transport.send(new TimedSend(records, file, offset, timeout, start), receiver);
	}

	public void sendKeyed(KeyedTarget receiver, FileHash hash, ElementKey key, FileMarker decode) {
		transport.send(new KeyedRecord(hash, key, decode), receiver);
	}

	public void sendKeyedBlocking(FileHash hash, ElementKey key, FileMarker decode) {
		// Same pattern as sendBlocking, but a TimeoutException is rethrown unchecked, so callers
		// need not declare it.
		KeyedVoidFuture receiver = new KeyedVoidFuture();
		sendKeyed(receiver, hash, key, decode);
		try {
			receiver.awaitVoid(0);
		} catch (TimeoutException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void sendFirst(StatusSink receiver, FileHash table) {
		transport.send(new FirstSend(table), receiver);
	}

	@Override
	public void sendDelayed(DelayedSink receiver, FileHash table, long name) {
		transport.send(new DelayedSend(table, name), receiver);
	}

	@Override
	public void sendRetry(Container2 receiver, long initial, int records, FileMarker last) {
		transport.send(new RetrySend(initial, records, last), receiver);
	}
}
