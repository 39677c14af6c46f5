package app.sync;

import java.nio.charset.StandardCharsets;

/**
 * Stores a NodeRef as its '/'-separated path in UTF-8; the root is the empty path.
 */
public class KeySerializer implements Cache.Codec<NodeRef> {

	@Override
	public byte[] encode(NodeRef value) {
		return value.getPathString().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public NodeRef decode(byte[] bytes) {
		try {
			return new NodeRef(new String(bytes, StandardCharsets.UTF_8));
		} catch (CopyException e) {
			throw new KeyException();
		}
	}
}
