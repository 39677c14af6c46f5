package app.sync;

import java.nio.ByteBuffer;

/**
 * Permission to upload one piece, as granted by the server in a PieceUploadPermissionMessage. The
 * signed token is passed on as it is: on the wire an int length followed by its bytes.
 */
public class PieceUploadPermission extends LazyBytes {

	public PieceUploadPermission(ByteBuffer src) {
		super(src);
	}

	public static PieceUploadPermission read(ByteBuffer src) {
		return new PieceUploadPermission(src);
	}
}
