package app.sync;

import java.nio.ByteBuffer;
import java.util.function.Predicate;

/**
 * Id of an element on the storage server: its element type code, the id of the server that
 * created it and its number there, which together name the element everywhere. Written as 9
 * bytes: type, server id, id. Keys are equal when these three are, whatever their class.
 */
public class ChildKey {
	/** Size of a key on the wire. */
	public static final int SIZE = 9;

	/** No key at all; written where a key is absent. */
	public static final ChildKey EMPTY = new ChildKey((byte) 0, 0, 0);
	/** The key that every subject shares. */
	public static final ChildKey GLOBAL = new ChildKey((byte) 0, 0, 1);
	/** Stand-in queued for a request whose child is not known yet. */
	public static final ChildKey PLACEHOLDER = new ChildKey((byte) 0, 0, 2);
	/** Name-index entry of a name that no element holds yet. */
	public static final ChildKey UNRESOLVED = new ChildKey((byte) 0, 0, 3);

	private final byte type;
	private final int serverId;
	private final int id;

	public ChildKey(byte type, int serverId, int id) {
		this.type = type;
		this.serverId = serverId;
		this.id = id;
	}

	public byte getElementType() {
		return type;
	}

	public byte getTypeCode() {
		return type;
	}

	public int getServerId() {
		return serverId;
	}

	public int getId() {
		return id;
	}

	/** True when the type code has any of the given flag bits. */
	public boolean hasFlag(byte flag) {
		return BitUtils.hasFlag(type, flag);
	}

	public boolean isType(byte elementType) {
		return type == elementType;
	}

	public boolean hasType(byte elementType) {
		return type == elementType;
	}

	public boolean matches(byte elementType) {
		return type == elementType;
	}

	/** True when this key's type is one of the given type codes. */
	public boolean matches(byte[] elementTypes) {
		for (byte t : elementTypes) {
			if (t == type) return true;
		}
		return false;
	}

	public boolean hasRights(byte[] elementTypes) {
		return matches(elementTypes);
	}

	public boolean hasRight(byte[] elementTypes) {
		return matches(elementTypes);
	}

	/** A key of type 0 and server 0 is one of the fixed keys above, not a server element. */
	public boolean isGlobal() {
		return type == 0 && serverId == 0 && id != 0;
	}

	/** Both keys were issued by the same server. */
	public boolean isRelatedTo(ChildKey other) {
		return other != null && serverId == other.serverId;
	}

	/** A key the client made up itself, before a server issued the real one. */
	public boolean isTemporary() {
		return serverId == 0 && type != 0;
	}

	/** Server id and id in one number. */
	public long toLong() {
		return ((long) serverId << 32) | (id & 0xffffffffL);
	}

	public boolean isValid() {
		return type != 0;
	}

	/** The text form, as parse() reads it. */
	public String getIdentifier() {
		return toString();
	}

	/** The 9 bytes of this key alone. */
	public byte[] toBytes() {
		ByteBuffer buffer = ByteBuffer.allocate(SIZE);
		writeKey(buffer);
		return buffer.array();
	}

	public void toBytes(ByteBuffer buffer) {
		writeKey(buffer);
	}

	private void writeKey(ByteBuffer buffer) {
		buffer.put(type);
		buffer.putInt(serverId);
		buffer.putInt(id);
	}

	public static ChildKey read(ByteBuffer buffer) {
		byte type = buffer.get();
		int serverId = buffer.getInt();
		int id = buffer.getInt();
		return new ChildKey(type, serverId, id);
	}

	public static ChildKey fromBytes(ByteBuffer buffer) {
		return read(buffer);
	}

	public static ChildKey fromBuffer(ByteBuffer buffer) {
		return read(buffer);
	}

	public static ChildKey parseKey(ByteBuffer buffer) {
		return read(buffer);
	}

	/**
	 * Reads the text form "[type,server,id]", e.g. "[41,2,11]".
	 *
	 * @throws IllegalArgumentException if the text has another form
	 */
	public static ChildKey parse(String text) {
		String s = text.trim();
		if (s.startsWith("[") && s.endsWith("]")) s = s.substring(1, s.length() - 1);
		String[] parts = s.split(",");
		if (parts.length != 3) throw new IllegalArgumentException("Not a key: " + text);
		try {
			return new ChildKey(Byte.parseByte(parts[0].trim()), Integer.parseInt(parts[1].trim()),
					Integer.parseInt(parts[2].trim()));
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("Not a key: " + text, e);
		}
	}

	/** Accepts the keys whose type is one of the given codes; no codes accepts every key. */
	public static Predicate<ChildKey> typeFilter(final byte... elementTypes) {
		return key -> elementTypes == null || elementTypes.length == 0 || key.matches(elementTypes);
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof ChildKey)) return false;
		ChildKey other = (ChildKey) obj;
		return type == other.type && serverId == other.serverId && id == other.id;
	}

	@Override
	public final int hashCode() {
		return (type * 31 + serverId) * 31 + id;
	}

	@Override
	public String toString() {
		return "[" + type + "," + serverId + "," + id + "]";
	}
}
