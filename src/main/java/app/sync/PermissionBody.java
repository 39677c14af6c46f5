/*
 * Reply body of type 3 holding two optional permissions, which deliver hands to a
 * PermissionCallback. The ByteBuffer constructor and toBytes share one layout: a presence byte and
 * then the encoded value, for the blob permission first and the piece download permission second.
 */
package app.sync;

import java.nio.ByteBuffer;

public class PermissionBody extends MessageBody {
	private PieceDownloadPermission pieceDownloadPermission;

	private BlobPermission blobPermission;

	public PermissionBody(final PieceDownloadPermission pieceDownloadPermission,
			final BlobPermission blobPermission) {
		this.pieceDownloadPermission = pieceDownloadPermission;
		this.blobPermission = blobPermission;
	}

	/**
	 * The argument must be a PermissionCallback; anything else fails with a ClassCastException.
	 */
	@Override
	public void deliver(final Object parameters) {
		((PermissionCallback) parameters).setPermission(pieceDownloadPermission, blobPermission);
	}

	@Override
	public byte getType() {
		return 3;
	}

	/**
	 * read or receive creation
	 *
	 * @param buffer
	 */
	public PermissionBody(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// Read order is the reverse of the constructor's parameter order and must stay in step
		// with toBytes.
		if (buffer.get() == 0) {
			blobPermission = null;
		} else {
			blobPermission = BlobPermission.read(buffer);
		}
		if (buffer.get() == 0) {
			pieceDownloadPermission = null;
		} else {
			pieceDownloadPermission = PieceDownloadPermission.read(buffer);
		}
	}

	@Override
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (blobPermission == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			blobPermission.toBytes(buffer);
		}
		if (pieceDownloadPermission == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			pieceDownloadPermission.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String ret = super.toString();
		ret += "\t\tlocationmapping1: " + blobPermission + "\n";
		ret += "\t\tpiecedownloadpermission0: " + pieceDownloadPermission + "\n";
		return ret;
	}
}
