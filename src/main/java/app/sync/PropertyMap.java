package app.sync;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named text properties that a new element is created with (its settings and its profile); a
 * new map is empty. On the wire: the count, then each name and value as a length and UTF-8 bytes.
 */
public class PropertyMap {
	private final Map<String, String> properties = new LinkedHashMap<String, String>();

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeCount(properties.size(), buffer);
		for (Map.Entry<String, String> property : properties.entrySet()) {
			writeString(property.getKey(), buffer);
			writeString(property.getValue(), buffer);
		}
	}

	private static void writeString(String text, ByteBuffer buffer) {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		IntCodec.writeCount(bytes.length, buffer);
		buffer.put(bytes);
	}
}
