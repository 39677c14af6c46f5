package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CacheTest {

	static final class Text implements Cache.Codec<String> {
		@Override
		public byte[] encode(String value) {
			return value.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		public String decode(byte[] bytes) {
			return new String(bytes, StandardCharsets.UTF_8);
		}
	}

	static final class Refusing implements DropListener {
		@Override
		public void dropDatabase(DbException exception) throws DropException {
			throw new DropException(exception);
		}

		@Override
		public void dropUnreadableEntry(DbException exception) throws DropException {
			throw new DropException(exception);
		}

		@Override
		public void dropDatabase(KeyException exception) throws DropException {
			throw new DropException(exception);
		}

		@Override
		public void dropDatabase(DbFatalException exception) {
			throw new IllegalStateException(exception);
		}
	}

	@TempDir
	Path dir;

	private Cache<String, String> open(long sizeLimit) throws Exception {
		return new Cache<String, String>(new Refusing(), dir.toFile(), "t", new Text(), new Text(), sizeLimit);
	}

	@Test
	void commitsSurviveReopenAndAnUnfinishedCommitIsDropped() throws Exception {
		Cache<String, String> cache = open(0);
		Map<String, String> updates = new LinkedHashMap<String, String>();
		updates.put("a", "1");
		updates.put("b", "2");
		cache.commit(updates, Collections.<String> emptyList());
		cache.commit(Collections.singletonMap("c", "3"), Arrays.asList("a"));
		cache.close();

		// a batch cut off before its commit record, as after a crash
		File file = new File(dir.toFile(), "t.db");
		try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
			raf.seek(raf.length());
			raf.writeByte(1);
			raf.writeInt(1);
			raf.write('d');
			raf.writeInt(5);
		}

		cache = open(0);
		assertFalse(cache.contains("a"));
		assertEquals("2", cache.get("b"));
		assertEquals("3", cache.get("c"));
		assertNull(cache.get("d"));
		cache.put("e", "5");
		cache.cleanUp();
		cache.close();

		cache = open(0);
		assertEquals("5", cache.get("e"));
		assertEquals("2", cache.get("b"));
		assertEquals(6, cache.getSize());
		cache.close();
	}

	@Test
	void sizeLimitDropsLeastRecentlyUsed() throws Exception {
		Cache<String, String> cache = open(6);
		cache.put("a", "11");
		cache.put("b", "22");
		assertEquals("11", cache.get("a"));
		cache.put("c", "33");
		assertTrue(cache.contains("a"));
		assertFalse(cache.contains("b"));
		assertArrayEquals(new int[] { 2, 2 }, cache.getUsedEntries());
		cache.close();
	}
}
