package app.sync;

import java.nio.ByteBuffer;

/**
 * Reply to an ArraySend (type 83): a count and the items, each an element key and its content
 * hash.
 */
public class ArrayReply extends ControlMessage {

	private final BiItem[] items;

	public ArrayReply(final ByteBuffer buffer) {
		super(buffer);
		final int count = IntCodec.readCount(buffer);
		items = new BiItem[count];
		for (int i = 0; i < count; i++) {
			items[i] = BiItem.read(buffer);
		}
	}

	@Override
	public void applyTo(final Object target) {
		((ArraySink) target).accept(items);
	}

	@Override
	public byte getType() {
		return 83;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\titems: " + items.length + "\n";
	}
}
