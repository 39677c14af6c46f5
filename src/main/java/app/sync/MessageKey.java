package app.sync;

/**
 * The key a peer message is routed by: the piece it is about. Two keys of the same piece are equal.
 */
public final class MessageKey {

	private final InfoHash pieceId;

	public MessageKey(InfoHash pieceId) {
		this.pieceId = pieceId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof MessageKey))
			return false;
		InfoHash other = ((MessageKey) obj).pieceId;
		return pieceId == null ? other == null : pieceId.equals(other);
	}

	@Override
	public int hashCode() {
		return pieceId == null ? 0 : pieceId.hashCode();
	}

	@Override
	public String toString() {
		return "MessageKey[" + pieceId + "]";
	}
}
