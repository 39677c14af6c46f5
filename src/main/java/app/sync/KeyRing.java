package app.sync;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * The keys an account was given for elements it does not own, by the key of the element each
 * opens.
 */
public class KeyRing extends SerialObject implements KeySource {

	private static final int TAG_KEYS = "keys".hashCode();

	private final Map<ElementKey, SymmetricKey> keys = new HashMap<ElementKey, SymmetricKey>();

	/** The key that opens the element; null when the ring holds none. */
	@Override
	public synchronized SymmetricKey getKey(ElementKey element) {
		return keys.get(element);
	}

	/** A copy of the keys, by the key of the element each opens. */
	public synchronized Map<ElementKey, SymmetricKey> getKeys() {
		return new HashMap<ElementKey, SymmetricKey>(keys);
	}

	/** Keeps the key of the element; a key of a later generation replaces an older one. */
	public synchronized void addKey(ElementKey element, SymmetricKey key) {
		SymmetricKey known = keys.get(element);
		if (known == null || !known.isSuccessorOf(key)) {
			keys.put(element, key);
		}
	}

	@Override
	public short getType() {
		return 52;
	}

	@Override
	public synchronized int readFields(ByteBuffer in) {
		int level = super.readFields(in);
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int length = IntCodec.readSize(in);
			int tag = in.getInt();
			int start = in.position();
			if (tag == TAG_KEYS) {
				for (int k = in.getInt(); k > 0; k--) {
					ElementKey element = ElementKey.read(in);
					int generation = in.getInt();
					byte[] encoded = new byte[in.getInt()];
					in.get(encoded);
					keys.put(element, new SymmetricKey(encoded, generation));
				}
			} else {
				skipField(in, length, tag, level);
			}
			checkField(in, start, length, tag);
		}
		return level + 1;
	}

	@Override
	public synchronized int writeFields(ByteBuffer out) {
		int level = super.writeFields(out);
		int countAt = reserveCount(out);
		int start = beginField(out, TAG_KEYS);
		out.putInt(keys.size());
		for (Map.Entry<ElementKey, SymmetricKey> key : keys.entrySet()) {
			key.getKey().toBytes(out);
			out.putInt(key.getValue().getGeneration());
			out.putInt(key.getValue().getEncoded().length);
			out.put(key.getValue().getEncoded());
		}
		endField(out, start);
		finishFields(out, (byte) 1, countAt, level);
		return level + 1;
	}
}
