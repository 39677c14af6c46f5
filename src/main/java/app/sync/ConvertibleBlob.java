package app.sync;

/**
 * A blob of the old kind (3), stored whole, that can still be converted to chunks.
 */
public class ConvertibleBlob extends Node2 {

	public static final byte TYPE = 3;

	public ConvertibleBlob(final long size, final FileHash hash) {
		super(TYPE, size, hash, false);
	}
}
