package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BundleLauncherTest {

	static final class Bundles implements Cache.Codec<Bundle> {
		@Override
		public byte[] encode(Bundle bundle) {
			byte[] name = bundle.getEntryInfo().getName().getBytes(StandardCharsets.UTF_8);
			ByteBuffer buffer = ByteBuffer.allocate(2 * ChildKey.SIZE + name.length);
			bundle.getKey().toBytes(buffer);
			bundle.getElementKey().toBytes(buffer);
			return buffer.put(name).array();
		}

		@Override
		public Bundle decode(byte[] bytes) {
			ByteBuffer buffer = ByteBuffer.wrap(bytes);
			ChildKey key = ChildKey.read(buffer);
			ChildKey elementKey = ChildKey.read(buffer);
			String name = new String(bytes, 2 * ChildKey.SIZE, bytes.length - 2 * ChildKey.SIZE, StandardCharsets.UTF_8);
			return new Bundle(new BundleInfo(name), elementKey, key);
		}
	}

	@TempDir
	Path dir;

	@Test
	void staleBundleIsEvictedAndRetryable() throws Exception {
		ElementKey keys = new ElementKey(new ChildKey((byte) 1, 4, 10), new ChildKey((byte) 26, 4, 11));
		FileStore names = new FileStore(new File(dir.toFile(), "names"));
		ByteBuffer record = ByteBuffer.allocate(2 * ChildKey.SIZE);
		keys.toBytes(record);
		names.putBytes("alice".hashCode(), record.array());
		Cache<String, Bundle> cache = new Cache<String, Bundle>(new CacheTest.Refusing(), dir.toFile(), "bundles",
				new CacheTest.Text(), new Bundles());
		Connector staleServer = (key, listener) -> listener.onFailure(new LoadException(key, new StaleException("stale")));
		BundleLauncher launcher = new BundleLauncher(staleServer, names, cache);
		LoginCredentials login = new LoginCredentials(new UserName("alice", false), "secret", false, false);

		RetryableException e = assertThrows(RetryableException.class, () -> launcher.execute(login));

		assertTrue(e.isRetryable());
		assertEquals(keys.getRoot(), launcher.getBundle().getKey());
		assertNull(cache.lookup(login.getEntryInfo()));
	}
}
