package app.sync;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class ElementFactoryTest {

	@Test
	void theRegistryMakesTheAccountsHandlersByElementType() throws CopyException {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			AccountRegistry registry = new AccountRegistry(null, executor, new UserProfile(new UserName("alice", false)));
			assertTrue(registry.lookup(new ElementKey(new ChildKey((byte) 26, 1, 5))) instanceof Fragment);
			ChildKey root = new ChildKey((byte) 26, 1, 5);
			assertTrue(registry.lookup(new ElementKey(root, new ChildKey((byte) 2, 1, 6))) instanceof AccountNode);
			assertTrue(registry.lookup(new ElementKey(root, new ChildKey((byte) 18, 1, 7))) instanceof FileNode);
			assertThrows(ProtocolException3.class,
					() -> registry.lookup(new ElementKey(root, new ChildKey((byte) 99, 1, 8))));
		} finally {
			executor.shutdown();
		}
	}
}
