package app.sync;

import java.nio.ByteBuffer;

/**
 * A fragment of a blob site that still holds files in the old form: its descriptor and the keys
 * of the files stored in it. On the wire: the descriptor, an int count and the element keys.
 */
public class Fragment3 {

	private final FragmentDescriptor descriptor;
	private final ElementKey[] elementKeys;

	private Fragment3(final FragmentDescriptor descriptor, final ElementKey[] elementKeys) {
		this.descriptor = descriptor;
		this.elementKeys = elementKeys;
	}

	public FragmentDescriptor getDescriptor() {
		return descriptor;
	}

	public ElementKey[] getElementKeys() {
		return elementKeys;
	}

	public static Fragment3 read(final ByteBuffer buffer) {
		final FragmentDescriptor descriptor = FragmentDescriptor.read(buffer);
		final int count = IntCodec.readCount(buffer);
		final ElementKey[] keys = new ElementKey[count];
		for (int i = 0; i < count; i++) {
			keys[i] = ElementKey.read(buffer);
		}
		return new Fragment3(descriptor, keys);
	}

	@Override
	public String toString() {
		return "Fragment " + descriptor + " (" + elementKeys.length + " files)";
	}
}
