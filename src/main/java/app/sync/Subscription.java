package app.sync;

import java.nio.ByteBuffer;
import java.util.TreeSet;

/**
 * A subscription to changes of one kind at a target, owned by a stream. It remembers the last
 * tick of the stream it has checked and the ticks whose notifications are pending; a change of
 * either marks it dirty until its consumption is submitted.
 * <p>
 * A subscription of an InsertionNotifier follows a Search instead.
 */
public class Subscription {

	private final InsertionNotifier notifier;
	private final Search search;

	private final ChildKey target;
	private final ChildKey owner;
	private final ChangeType type;
	private int id;
	private long lastChecked;
	private final TreeSet<Long> pendingTicks = new TreeSet<Long>();
	private boolean dirty;

	public Subscription(InsertionNotifier notifier, Search search) {
		this.notifier = notifier;
		this.search = search;
		this.target = null;
		this.owner = null;
		this.type = null;
	}

	public Subscription(ChildKey target, ChildKey owner, ChangeType type) {
		this.notifier = null;
		this.search = null;
		this.target = target;
		this.owner = owner;
		this.type = type;
	}

	public Search getSearch() {
		return search;
	}

	public ChildKey getOwner() {
		return owner;
	}

	public CacheKey toCacheKey() {
		return new CacheKey(owner, target, type);
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getLastChecked() {
		return lastChecked;
	}

	/**
	 * Moves the last checked tick forward to tick; an older tick changes nothing.
	 */
	public void updateLastChecked(long tick) {
		if (tick > lastChecked) {
			lastChecked = tick;
			dirty = true;
		}
	}

	public void addPending(long tick) {
		if (pendingTicks.add(tick)) {
			dirty = true;
		}
	}

	public void removePending(long tick) {
		if (pendingTicks.remove(tick)) {
			dirty = true;
		}
	}

	public void clearTicks() {
		if (!pendingTicks.isEmpty()) {
			pendingTicks.clear();
			dirty = true;
		}
	}

	/**
	 * Whether the last checked tick or the pending ticks changed since the last submission.
	 */
	public boolean hasChanges() {
		return dirty;
	}

	public void clearDirty() {
		dirty = false;
	}

	/**
	 * Whether the change concerns this subscription: a change of its kind at its target, or, for a
	 * subscription to comments in any subfolder, any new comment in its stream.
	 */
	public boolean matches(ResultBatch action) {
		if (type == ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER) {
			return action.getChangeType() == ChangeType.NEW_COMMENT_AT_TARGET
					|| action.getChangeType() == ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER;
		}
		return action.getChangeType() == type && target.equals(action.getTarget());
	}

	/**
	 * Reads what toBytes wrote: id, owner, target, kind, last checked tick and the pending ticks.
	 */
	public static Subscription fromBytes(ByteBuffer buffer) {
		int id = buffer.getInt();
		ChildKey owner = ChildKey.read(buffer);
		ChildKey target = ChildKey.read(buffer);
		ChangeType type = ChangeType.values()[buffer.get()];
		Subscription subscription = new Subscription(target, owner, type);
		subscription.id = id;
		subscription.lastChecked = buffer.getLong();
		int count = IntCodec.readLength(buffer);
		for (int i = 0; i < count; i++) {
			subscription.pendingTicks.add(buffer.getLong());
		}
		return subscription;
	}

	public void toBytes(ByteBuffer buffer) {
		buffer.putInt(id);
		owner.toBytes(buffer);
		target.toBytes(buffer);
		buffer.put((byte) type.ordinal());
		buffer.putLong(lastChecked);
		IntCodec.writeLength(pendingTicks.size(), buffer);
		for (long tick : pendingTicks) {
			buffer.putLong(tick);
		}
	}

	@Override
	public String toString() {
		if (search != null) {
			return "Subscription(" + search + ")";
		}
		return "Subscription(" + id + ", " + owner + ", " + target + ", " + type + ", checked " + lastChecked
				+ ", pending " + pendingTicks + ")";
	}
}
