package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Random;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LayeredCacheTest {

	@TempDir
	File folder;

	private static DataBlock2 block(int seed) {
		byte[] data = new byte[131072];
		new Random(seed).nextBytes(data);
		return new DataBlock2(data);
	}

	private static InfoHash piece(int n) {
		byte[] id = new byte[20];
		id[0] = (byte) n;
		return InfoHash.read(ByteBuffer.wrap(id));
	}

	@Test
	void writtenBlocksOutliveTheCacheAndMemoryOnlyOnesDoNot() throws Exception {
		InfoHash piece = piece(1);
		DataBlock2[] blocks = { block(1), DataBlock2.emptyBlock, block(2) };

		DownloadCache cache = new DownloadCache(folder);
		cache.putAll(piece, new BlockHashes(blocks), blocks, true);
		cache.put(new CacheKey2(piece, (byte) 5), block(5), false);
		assertEquals(4, cache.countBlocks(piece) + 1, "block 5 was kept in memory only");
		assertArrayEquals(block(5).getRawData(), cache.get(new CacheKey2(piece, (byte) 5)).getRawData());
		cache.close();

		DownloadCache reopened = new DownloadCache(folder);
		assertEquals(3, reopened.countBlocks(piece));
		assertArrayEquals(block(2).getRawData(), reopened.get(new CacheKey2(piece, (byte) 2)).getRawData());
		// the shared empty block keeps its identity, so it is still passed through unencrypted
		assertSame(DataBlock2.emptyBlock, reopened.get(new CacheKey2(piece, (byte) 1)));
		assertNull(reopened.get(new CacheKey2(piece, (byte) 5)));
		assertEquals(0, reopened.countBlocks(piece(2)));
		reopened.close();
	}

	@Test
	void lookupsFallBackToTheParent() throws Exception {
		InfoHash piece = piece(3);
		DownloadCache parent = new DownloadCache(new File(folder, "parent"));
		DownloadCache child = new DownloadCache(new File(folder, "child"));
		child.setParent(parent);
		parent.put(new CacheKey2(piece, (byte) 0), block(7), true);

		assertEquals(1, child.countBlocks(piece));
		assertArrayEquals(block(7).getRawData(), child.get(new CacheKey2(piece, (byte) 0)).getRawData());
		assertNull(parent.get(new CacheKey2(piece, (byte) 1)));
	}

	@Test
	void theMemoryTierDropsTheLeastRecentlyUsedBlock() {
		InfoHash piece = piece(4);
		MemoryCache memory = new MemoryCache(2);
		memory.put(new CacheKey2(piece, (byte) 0), block(0), false);
		memory.put(new CacheKey2(piece, (byte) 1), block(1), false);
		memory.get(new CacheKey2(piece, (byte) 0));
		memory.put(new CacheKey2(piece, (byte) 2), block(2), false);
		assertNull(memory.get(new CacheKey2(piece, (byte) 1)));
		assertEquals(2, memory.countBlocks(piece));
	}
}
