package app.sync;

/**
 * Immutable pair. Callers read the first value as first, key, action or backup, and the second
 * as second, value, worker or nodeRef; the names of one side all hold the same value. Equal when
 * both values are equal.
 */
public final class DetailsCellKey<A, B> {
	public final A first;
	public final A key;
	public final A action;
	public final A backup;
	private final B second;
	public final B value;
	public final B worker;
	public final B nodeRef;

	public DetailsCellKey(A first, B second) {
		this.first = first;
		this.key = first;
		this.action = first;
		this.backup = first;
		this.second = second;
		this.value = second;
		this.worker = second;
		this.nodeRef = second;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!(obj instanceof DetailsCellKey)) return false;
		DetailsCellKey<?, ?> other = (DetailsCellKey<?, ?>) obj;
		return (first == null ? other.first == null : first.equals(other.first))
				&& (second == null ? other.second == null : second.equals(other.second));
	}

	@Override
	public int hashCode() {
		return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
	}

	@Override
	public String toString() {
		return "(" + first + ", " + second + ")";
	}
}
