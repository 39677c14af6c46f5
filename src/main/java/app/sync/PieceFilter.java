package app.sync;

import java.nio.ByteBuffer;

/**
 * Selects the pieces a piece-set request is about, as a bit set over the piece numbers. On the
 * wire an int length followed by the bits' bytes.
 */
public class PieceFilter extends LazyBytes {

	public PieceFilter(final ByteBuffer src) {
		super(src);
	}

	public static PieceFilter read(final ByteBuffer src) {
		return new PieceFilter(src);
	}
}
