package app.sync;

/**
 * The kind of a request message, which says how it is routed: one of the fixed kinds, or a kind
 * bound to the key (a file hash or a piece hash) that picks the server.
 */
public class MessageType2 {
	public static final MessageType2 DEFAULT = new MessageType2("DEFAULT", null);
	public static final MessageType2 STANDARD = new MessageType2("STANDARD", null);
	public static final MessageType2 RECORD = new MessageType2("RECORD", null);
	public static final MessageType2 SYNC = new MessageType2("SYNC", null);
	public static final MessageType2 DEVICE_KEY = new MessageType2("DEVICE_KEY", null);

	private final String name;
	private final Object key;

	private MessageType2(String name, Object key) {
		this.name = name;
		this.key = key;
	}

	/** A kind routed by the hash of a file. */
	public MessageType2(FileHash key) {
		this("HASH", key);
	}

	/** A kind routed by the hash of a piece. */
	public MessageType2(InfoHash key) {
		this("PIECE", key);
	}

	@Override
	public String toString() {
		return key == null ? name : name + "(" + key + ")";
	}
}
