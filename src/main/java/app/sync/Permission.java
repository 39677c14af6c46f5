package app.sync;

import java.nio.ByteBuffer;

/**
 * Permission to download the pieces of a blob, as granted by the server and shown to the peer
 * that holds them. The signed token is passed on as it is: on the wire an int length followed by
 * its bytes.
 */
public class Permission extends LazyBytes {

	public Permission(ByteBuffer src) {
		super(src);
	}

	public static Permission read(ByteBuffer src) {
		return new Permission(src);
	}
}
