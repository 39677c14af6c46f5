/*
 * An IndexException subtype, built from a buffer or a string, with the fixed type code 5809.
 */
package app.sync;

import java.nio.ByteBuffer;

public class ClientMessage extends IndexException {

	public ClientMessage(ByteBuffer buffer) {
		super(buffer);
	}

	public ClientMessage(String s) {
		super(s);
	}

	@Override
	public short getType() {
		return 5809;
	}
}
