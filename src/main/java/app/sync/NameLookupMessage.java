package app.sync;

import java.nio.ByteBuffer;

/**
 * Asks the server for the key of the user or element known by a name: the type byte, then the
 * name. The reply body is the same type byte, a byte that says whether a key was found (1) or not
 * (0), and the key. (The first commit gives no type code for either; 70 is chosen here, outside
 * the codes in use.)
 */
public class NameLookupMessage extends Message {

	static final byte TYPE = 70;

	private final ElementType name;

	public NameLookupMessage(ElementType name) {
		this.name = name;
	}

	@Override
	public byte getType() {
		return TYPE;
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		name.toBytes(buffer);
	}

	@Override
	public MessageHeader readBody(ByteBuffer buffer) {
		return new Reply(buffer);
	}

	/** The key found, or none, handed to the BlockingResult waiting. */
	static final class Reply extends MessageBody {

		private final ChildKey key;

		Reply(ByteBuffer buffer) {
			super(buffer);
			key = buffer.get() != 0 ? ChildKey.read(buffer) : null;
		}

		@Override
		public byte getType() {
			return TYPE;
		}

		@Override
		@SuppressWarnings("unchecked")
		public void deliver(Object receiver) {
			((BlockingResult<ChildKey>) receiver).setResult(key);
		}

		@Override
		public void toBytes(ByteBuffer buffer) {
			super.toBytes(buffer);
			buffer.put((byte) (key != null ? 1 : 0));
			if (key != null) {
				key.toBytes(buffer);
			}
		}
	}
}
