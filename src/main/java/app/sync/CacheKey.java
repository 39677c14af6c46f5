package app.sync;

/**
 * Identity of a subscription: the stream that owns it, its target and the kind of change.
 */
public final class CacheKey {
	public final ChildKey owner;
	public final ChildKey target;
	public final ChangeType type;

	public CacheKey(ChildKey owner, ChildKey target, ChangeType type) {
		this.owner = owner;
		this.target = target;
		this.type = type;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof CacheKey))
			return false;
		CacheKey other = (CacheKey) obj;
		return owner.equals(other.owner) && target.equals(other.target) && type == other.type;
	}

	@Override
	public int hashCode() {
		int result = owner.hashCode();
		result = 31 * result + target.hashCode();
		return 31 * result + type.hashCode();
	}

	@Override
	public String toString() {
		return "CacheKey(" + owner + ", " + target + ", " + type + ")";
	}
}
