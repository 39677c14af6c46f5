/*
 * Orders upload requests by one long value: rank × 1,000,000, plus an owner bucket × 1,000, plus a
 * random 0 to 999. Rank dominates, and equal ranks spread by owner.
 */
package app.sync;

import java.util.HashSet;
import java.util.Random;

public class PriorityRequest implements Comparable {
	private static final Random random = new Random();
	private BlobGroup owner;
	private long priority;
	private InfoHash piece;

	public PriorityRequest(InfoHash piece, BlobGroup writeSelector,
			long minutes) {
		// Keeps minutes × 1,000,000 below Long.MAX_VALUE.
		assert (minutes < 9223372036854L);
		this.piece = piece;
		int buckets = 1000;

		// spread requests of equal rank by owner hash plus a random offset
		this.priority = hashBucket(buckets, writeSelector) * (1000000 / buckets)
				+ random.nextInt(1000000 / buckets);

		assert priority >= 0;
		assert priority < 1000000;

		// With rank 5 and owner hash 123456, the bucket is 456, so the priority lies between
		// 5,456,000 and 5,456,999.
		this.priority += minutes * 1000000L;
		this.owner = writeSelector;
	}

	private int hashBucket(int buckets, Object key) {
		// A null owner falls into the last bucket, 999.
		if (key == null)
			return buckets - 1;
		return Math.abs(key.hashCode() % buckets);
	}

	public int comparePriority(PriorityRequest o) {
		if (priority < o.priority)
			return -1;
		if (priority == o.priority)
			return 0;
		return 1;
	}

	public boolean isRequestedBy(HashSet<BlobId> blobs) {
		return owner.containsAny(blobs);
	}

	public InfoHash getPiece() {
		return piece;
	}

	/**
	 * i becomes the new rank, and a fresh random offset is drawn.
	 */
	public PriorityRequest withPriority(int i) {
		return new PriorityRequest(piece, owner, i);
	}

	public BlobGroup getOwner() {
		return owner;
	}

	public boolean matchesBlob(BlobId blob) {
		return owner.contains(blob);
	}

	public boolean belongsTo(BlobId blob) {
		return owner.contains(blob);
	}

	@Override
	public String toString() {
		return piece.toString();
	}

	@Override
	public int compareTo(Object r) {
		return comparePriority((PriorityRequest) r);
	}

}
