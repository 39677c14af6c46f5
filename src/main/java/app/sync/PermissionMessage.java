/*
 * Peer message of type 2 that asks for a permission on a piece. It encodes the permission and the
 * piece id behind presence bytes, and the ByteBuffer constructor reads them back in the same
 * order. Replies decode into a PermissionBody, and setPermission builds one from values already in
 * hand.
 */
package app.sync;

import java.nio.ByteBuffer;

public class PermissionMessage extends PeerMessage
implements PermissionCallback {
	private InfoHash pieceId;
	private Permission permission;
	private PermissionBody ackBody;

	public PermissionMessage(final InfoHash pieceId, final Permission permission) {
		this.pieceId = pieceId;
		this.permission = permission;
	}

	@Override
	public final MessageHeader readBody(final ByteBuffer buffer) {
		return new PermissionBody(buffer);
	}

	@Override
	public IndexException readError(final ByteBuffer buffer) {
		// getShort at an absolute index peeks at the error type without moving the position, so
		// the chosen exception can read the whole error itself; e.g. 2401 yields an
		// InvalidSignatureException, 5809 a ClientMessage, and anything else the default.
		final short errorType = buffer.getShort(buffer.position());
		if (2401 == errorType) {
			return new InvalidSignatureException(buffer);
		} else if (5809 == errorType) {
			return new ClientMessage(buffer);
		}
		return super.readError(buffer);
	}

	@Override
	public byte getType() {
		return 2;
	}

	@Override
	public final boolean hasRawBody() {
		return false;
	}

	@Override
	public void setPermission(final PieceDownloadPermission pieceDownloadPermission,
			final BlobPermission blobPermission) {
		ackBody = new PermissionBody(pieceDownloadPermission, blobPermission);
	}

	@Override
	public MessageKey getKey() {
		return new MessageKey(pieceId);
	}

	/**
	 * read or receive creation
	 * @param buffer
	 */
	public PermissionMessage(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if (buffer.get() != 0) {
			permission = Permission.read(buffer);
		} else {
			permission = null;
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
		// The permission is written before the piece id, matching the reading constructor.
		if (permission == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			permission.toBytes(buffer);
		}
		// write fields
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
		ret += "\t\tblobdownloadpermission2: " + permission + "\n";
		ret += "\t\tpieceid1: " + pieceId + "\n";
		return ret;
	}
}
