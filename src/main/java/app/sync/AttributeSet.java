package app.sync;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Attributes of an element: keys of other elements, each under an attribute code. On the wire a
 * count byte, then each code and its key.
 */
public class AttributeSet {

	private final Map<Byte, ChildKey> attributes = new TreeMap<Byte, ChildKey>();

	/** The key stored under code; null if none is. */
	public ChildKey getAttribute(byte code) {
		return attributes.get(code);
	}

	/** The codes that have a key stored under them. */
	public Set<Byte> getCodes() {
		return attributes.keySet();
	}

	/** Whether any attribute is set. */
	public boolean isSet() {
		return !attributes.isEmpty();
	}

	/** Whether the service blocks the element: the block attribute (BlockInfo.ATTRIBUTE) is set. */
	public boolean isLocked() {
		return attributes.containsKey(BlockInfo.ATTRIBUTE);
	}

	/** Whether key is stored under any code. */
	public boolean lists(ChildKey key) {
		return attributes.containsValue(key);
	}

	/** A copy without the attribute under code. */
	public AttributeSet without(byte code) {
		AttributeSet result = new AttributeSet();
		result.attributes.putAll(attributes);
		result.attributes.remove(code);
		return result;
	}

	public static AttributeSet read(ByteBuffer buffer) {
		AttributeSet result = new AttributeSet();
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
