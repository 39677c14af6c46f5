package app.sync;

import java.nio.ByteBuffer;

/**
 * Permission to download one piece from a peer, as granted in reply to a PermissionMessage. The
 * signed token is passed on as it is: on the wire an int length followed by its bytes.
 */
public class PieceDownloadPermission extends LazyBytes {

	public PieceDownloadPermission(ByteBuffer src) {
		super(src);
	}

	public static PieceDownloadPermission read(ByteBuffer src) {
		return new PieceDownloadPermission(src);
	}
}
