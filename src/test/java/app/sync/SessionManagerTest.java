package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SessionManagerTest {

	@TempDir
	File dir;

	@Test
	void blockingResolveFindsTheStoredKeyWithoutTheServer() {
		final ChildKey key = new ChildKey((byte) 26, 3, 41);
		SessionManager manager = new SessionManager(Scheduler.instance, new CacheConfig(60000), dir);
		manager.getCache().put("alice", key);
		manager.dispose();
		manager = new SessionManager(Scheduler.instance, new CacheConfig(60000), dir);
		try {
			assertEquals(key, manager.resolve(ElementType.of("alice"), true));
		} finally {
			manager.dispose();
		}
	}
}
