package app.sync;

import java.nio.ByteBuffer;

/**
 * Names a fragment of a blob site by its key, the hash the server lists it under.
 */
public final class FragmentDescriptor {

	private final FileHash key;

	private FragmentDescriptor(final FileHash key) {
		this.key = key;
	}

	public FileHash getKey() {
		return key;
	}

	public static FragmentDescriptor read(final ByteBuffer buffer) {
		return new FragmentDescriptor(FileHash.read(buffer));
	}

	@Override
	public String toString() {
		return key.toString();
	}
}
