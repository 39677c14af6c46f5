package app.sync;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Attributes of an element: keys of other elements, each under an attribute code. On the wire a
 * count byte, then each code and its key.
 */
public class ElementAttributes {

	private final Map<Byte, ChildKey> attributes = new TreeMap<Byte, ChildKey>();

	/** The key stored under code; null if none is. */
	public ChildKey getAttribute(byte code) {
		return attributes.get(code);
	}

	/** The codes that have a key stored under them. */
	public Set<Byte> getCodes() {
		return attributes.keySet();
	}

	public static ElementAttributes read(ByteBuffer buffer) {
		ElementAttributes result = new ElementAttributes();
		int count = buffer.get() & 0xff;
		for (int i = 0; i < count; i++) {
			byte code = buffer.get();
			result.attributes.put(code, ChildKey.read(buffer));
		}
		return result;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.put((byte) attributes.size());
		for (Map.Entry<Byte, ChildKey> entry : attributes.entrySet()) {
			buffer.put(entry.getKey());
			entry.getValue().toBytes(buffer);
		}
	}
}
