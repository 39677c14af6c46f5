/*
 * Message of type 23 carrying an optional upload permission. It is encoded as a presence byte, 0
 * for none and 1 otherwise, followed by the permission, and applying it grants the permission to
 * an UploadTarget.
 */
package app.sync;

import java.nio.ByteBuffer;

public class PieceUploadPermissionMessage extends BaseMessage {

	private PieceUploadPermission permission;

	public PieceUploadPermissionMessage(PieceUploadPermission permission) {
		this.permission = permission;
	}

	@Override
	public void applyTo(Object target) {
		((UploadTarget) target).grantPermission(permission);
	}

	@Override
	public byte getType() {
		return 23;
	}

	public PieceUploadPermissionMessage(ByteBuffer buffer) {
		super(buffer);
		assert (buffer != null);
		// Any non-zero byte means a permission follows, matching the 1 that toBytes writes.
		if (buffer.get() == 0) {
			permission = null;
		} else {
			permission = PieceUploadPermission.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert (buffer != null);

		if (permission == null)
			buffer.put((byte) 0);
		else {
			buffer.put((byte) 1);
			permission.toBytes(buffer);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		return s + "\t\tpieceuploadpermission0: " + permission + "\n";
	}
}
