package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.Test;

class FileCheckerTest {

	@Test
	void aFileThatCannotBeLoadedIsCountedAsFailedAndNamed() throws Exception {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		ChildKey root = new ChildKey((byte) 26, 1, 5);
		FragmentStore store = (FragmentStore) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FragmentStore.class },
				(proxy, method, args) -> method.getName().equals("getKey") || method.getName().equals("getRootKey") ? root : null);
		AccountRegistry registry = new AccountRegistry(store, executor, new UserProfile(new UserName("alice", false)));
		AccountRegistry.setInstance(registry);
		try {
			ElementKey missing = new ElementKey(root, new ChildKey((byte) 18, 1, 7));
			// The folder's listing, as the server would send it: one file whose element never arrives.
			AccountNode folder = new AccountNode(registry, new ElementKey(root, new ChildKey((byte) 2, 1, 6))) {
				@Override
				public List<FileEntry> listChildren(boolean online, byte... fileTypes) {
					return Collections.singletonList(new FileEntry<FileNode>(this, missing));
				}
			};
			FileElement docs = new FileElement();
			docs.rename(new ElementType("Docs"));
			folder.onEvent(docs, EventType.GENERAL, null);
			Session2 client = new Session2(registry.getIdentity());
			ActionHost host = (ActionHost) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ActionHost.class },
					(proxy, method, args) -> method.getName().equals("getClient") ? client : null);

			FileChecker checker = new FileChecker(host, folder);
			for (int i = 0; i < 500 && checker.getProgress() < 100; i++) {
				Thread.sleep(10);
			}

			assertEquals(100, checker.getProgress());
			assertEquals("1", checker.getFailedText());
			String log = checker.getText();
			assertTrue(log.contains(((FileNode) registry.lookup(missing)).getName()), log);
			assertTrue(log.contains("Totally checked data"), log);
		} finally {
			AccountRegistry.setInstance(null);
			executor.shutdown();
		}
	}
}
