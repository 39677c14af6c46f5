package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.HashMap;

import org.junit.jupiter.api.Test;

class SubscriptionTest {

	private static final ChildKey STREAM = new ChildKey((byte) 15, 1, 7);
	private static final ChildKey TARGET = new ChildKey((byte) 14, 1, 9);

	@Test
	void subscriptionsReadBackUnderTheirCacheKey() {
		Subscription sent = new Subscription(TARGET, STREAM, ChangeType.NEW_COMMENT_AT_TARGET);
		sent.setId(3);
		sent.updateLastChecked(40);
		sent.addPending(41);

		ByteBuffer buffer = ByteBuffer.allocate(256);
		sent.toBytes(buffer);
		buffer.flip();
		Subscription read = Subscription.fromBytes(buffer);

		// SubscriptionManager keeps one subscription per cache key in a HashMap.
		HashMap<CacheKey, Subscription> byKey = new HashMap<CacheKey, Subscription>();
		byKey.put(sent.toCacheKey(), sent);
		assertTrue(byKey.containsKey(read.toCacheKey()));
		assertTrue(byKey.containsKey(new CacheKey(STREAM, TARGET, ChangeType.NEW_COMMENT_AT_TARGET)));
		assertEquals(40, read.getLastChecked());
		assertEquals(0, buffer.remaining());
	}

	@Test
	void onlyNewerTicksCountAsChanges() {
		Subscription subscription = new Subscription(TARGET, STREAM, ChangeType.NEW_COMMENT_IN_ANY_SUBFOLDER);
		subscription.updateLastChecked(10);
		assertTrue(subscription.hasChanges());
		subscription.clearDirty();

		subscription.updateLastChecked(5);
		assertEquals(10, subscription.getLastChecked());
		assertFalse(subscription.hasChanges());

		subscription.addPending(12);
		subscription.clearDirty();
		subscription.removePending(12);
		assertTrue(subscription.hasChanges());
	}
}
