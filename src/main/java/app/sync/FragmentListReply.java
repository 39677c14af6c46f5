package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to a RetrySend (type 67): the store that lists the fragments, the index of the first one,
 * an int count and the fragments.
 */
public class FragmentListReply extends ControlMessage {

	private final BlobStore store;
	private final int index;
	private final Fragment3[] fragments;

	public FragmentListReply(final ByteBuffer buffer) {
		super(buffer);
		store = BlobStore.read(buffer);
		index = buffer.getInt();
		final int count = IntCodec.readCount(buffer);
		fragments = new Fragment3[count];
		for (int i = 0; i < count; i++) {
			fragments[i] = Fragment3.read(buffer);
		}
	}

	@Override
	public void applyTo(final Object target) {
		((Container2) target).setContents(store, index, fragments);
	}

	@Override
	public byte getType() {
		return 67;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tstore: " + store + "\n\t\tindex: " + index + "\n\t\tfragments: "
				+ fragments.length + "\n";
	}
}
