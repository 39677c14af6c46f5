package app.sync;

import java.nio.ByteBuffer;

/**
 * Maps a blob to the locations that hold it, as granted in reply to a PermissionMessage. The
 * signed token is passed on as it is: on the wire an int length followed by its bytes.
 */
public class BlobPermission extends LazyBytes {

	public BlobPermission(ByteBuffer src) {
		super(src);
	}

	public static BlobPermission read(ByteBuffer src) {
		return new BlobPermission(src);
	}
}
