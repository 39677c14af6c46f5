package app.sync;

/**
 * One use of a stored blob that the account pays storage for: the owner (the element that holds
 * the blob) and the blob. Two usages are equal when owner and blob are. A usage the check has
 * accounted for is confirmed.
 */
public class BlobUsage {

	private final ElementKey elementKey;

	private final Node2 blob;

	private boolean confirmed;

	public BlobUsage(final ElementKey elementKey, final Node2 blob) {
		this.elementKey = elementKey;
		this.blob = blob;
	}

	public ElementKey getElementKey() {
		return this.elementKey;
	}

	public Node2 getBlob() {
		return this.blob;
	}

	public void confirm() {
		this.confirmed = true;
	}

	public boolean isConfirmed() {
		return this.confirmed;
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof BlobUsage)) {
			return false;
		}
		final BlobUsage other = (BlobUsage) obj;
		return this.elementKey.equals(other.elementKey) && this.blob.equals(other.blob);
	}

	@Override
	public int hashCode() {
		return 31 * this.elementKey.hashCode() + this.blob.hashCode();
	}
}
