package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.onionnetworks.util.Buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class PieceDownloadTest {

	private static final int DATA = 32;
	private static final int TOTAL = 54;
	private static final int SIZE = 131072;

	@Test
	void emptyBlockHasTheStoredEmptyDigest() {
		assertEquals(BlockDigest.emptyDigest, new BlockDigest(new byte[SIZE]));
	}

	@Test
	void blocksThatFailedAreRebuiltFromCheckBlocksForEveryReader() throws Exception {
		ErasureCoder coder = new ErasureCoder(DATA, TOTAL, TOTAL - DATA, true, false);
		byte[][] packets = encode(coder, new Random(3));
		BlockDigest[] digests = new BlockDigest[TOTAL];
		for (int i = 0; i < TOTAL; i++)
			digests[i] = new BlockDigest(packets[i]);

		PieceDownload download = new PieceDownload(InfoHash.read(ByteBuffer.wrap(new byte[20])));
		download.setup(null, new Source(new PieceLayout(coder, digests)));

		// two readers of block 5; the second is chained to the first
		BlockRequest reader = new BlockRequest(download, (byte) 5, ReadMode.NORMAL);
		BlockRequest prefetch = new BlockRequest(download, (byte) 5, ReadMode.HINT);
		download.receiveBlock(reader);
		download.receiveBlock(prefetch);

		PieceRequestQueue queue = new PieceRequestQueue();
		download.fillRequests(queue);
		for (byte i = 0; i < DATA; i++) {
			if (i == 5 || i == 7)
				download.failBlock(download.getBlock(i), new IOException("lost"));
			else
				download.completeBlock(download.getBlock(i), new DataBlock2(packets[i]));
		}

		// two failed blocks: two check blocks are asked for instead
		download.fillRequests(queue);
		download.completeBlock(download.getBlock((byte) 32), new DataBlock2(packets[32]));
		download.completeBlock(download.getBlock((byte) 33), new DataBlock2(packets[33]));

		assertThrows(AbortException.class, download::tryComplete);
		assertTrue(reader.isDone());
		assertArrayEquals(packets[5], ((DataBlock2) reader.getResult()).getRawData());
		assertArrayEquals(packets[5], ((DataBlock2) prefetch.getResult()).getRawData());
		assertArrayEquals(packets[7], ((DataBlock2) download.getBlock((byte) 7).getResult()).getRawData());
		assertEquals(2, download.getLateBlockCount());
	}

	@Test
	void requestAppendedToAnAnsweredOneGetsTheAnswerAtOnce() {
		PieceDownload download = new PieceDownload(InfoHash.read(ByteBuffer.wrap(new byte[20])));
		BlockRequest first = new BlockRequest(download, (byte) 1, ReadMode.HINT);
		DataBlock2 data = new DataBlock2(new byte[SIZE]);
		first.succeed(data);
		BlockRequest later = new BlockRequest(download, (byte) 1, ReadMode.NORMAL);
		first.append(later);
		assertTrue(later.isDone());
		assertEquals(data, later.getResult());

		BlockRequest failed = new BlockRequest(download, (byte) 2, ReadMode.HINT);
		BlockRequest chained = new BlockRequest(download, (byte) 2, ReadMode.HINT);
		failed.append(chained);
		failed.fail(new IOException("gone"));
		assertTrue(chained.hasError());
		assertTrue(!chained.isNotFailed());
	}

	@Test
	void fragmentsArrivingOutOfOrderCompleteTheBlockOnceAndDecodeIt() throws Exception {
		ErasureCoder coder = new ErasureCoder(DATA, TOTAL, TOTAL - DATA, true, false);
		byte[][] packets = encode(coder, new Random(5));
		List<Integer> completed = new java.util.ArrayList<>();
		BlockSet blocks = new BlockSet(4);
		BlockWriter writer = new BlockWriter((block, fresh) -> completed.add(block), null, blocks, 1, DATA,
				4L * DATA * SIZE, TOTAL);

		// fragments of block 2, from the check fragments down, one of them twice
		for (int i = TOTAL - 1; i >= TOTAL - DATA + 1; i--) {
			writer.storeData((short) i, 2, ByteBuffer.wrap(packets[i]), false);
			if (i == TOTAL - 5)
				writer.storeData((short) i, 2, ByteBuffer.wrap(packets[i]), false);
			assertTrue(completed.isEmpty());
		}
		ByteBuffer last = ByteBuffer.wrap(packets[7]);
		writer.storeData((short) 7, 2, last, false);
		assertEquals(List.of(2), completed);
		assertEquals(SIZE, last.remaining(), "the caller's buffer is left as it was");
		BlockSet fromSeven = blocks.newBlockSet();
		writer.fillBlocks((short) 7, fromSeven);
		assertTrue(fromSeven.isSet(2));

		int[] indices = new int[DATA];
		ByteBuffer[] data = new ByteBuffer[DATA];
		writer.gatherFragments(2, indices, data);
		byte[] decoded = coder.decodeBuffers(indices, data);
		for (int i = 0; i < DATA; i++)
			assertArrayEquals(packets[i], java.util.Arrays.copyOfRange(decoded, i * SIZE, (i + 1) * SIZE));
		assertEquals(0, writer.getSize());
	}

	@Test
	void receiptIsCompleteOnceEveryWantedBlockCameInAnyOrder() {
		PieceInfo piece = new PieceInfo(ChildKey.EMPTY, InfoHash.read(ByteBuffer.wrap(new byte[20])));
		BitSet held = new BitSet(6);
		held.set(1);
		BitSet stored = new BitSet(6);
		stored.set(4);
		DefaultReceiverAccountant accountant = new DefaultReceiverAccountant(piece, 6, held, stored, 2);

		assertEquals(null, accountant.nextJump(4), "no jump to a block stored already");
		assertEquals(5, accountant.nextJump(5).getOffset());
		int answers = 0;
		for (int block : new int[] { 5, 3, 3, 0 }) {
			if (accountant.onData(new PieceData(block, block, (short) -1, new byte[1])) != null)
				answers++;
			assertTrue(!accountant.isComplete());
		}
		assertEquals(2, answers);
		assertTrue(accountant.onData(new PieceData(2, 9, (short) -1, new byte[1])) != null);
		assertTrue(accountant.isComplete());
		assertEquals(null, accountant.finalMessage());
		assertThrows(ProtocolException.class,
				() -> accountant.onData(new PieceData(6, 10, (short) -1, new byte[1])));
	}

	private static byte[][] encode(ErasureCoder coder, Random random) {
		byte[][] packets = new byte[TOTAL][SIZE];
		Buffer[] src = new Buffer[DATA];
		for (int i = 0; i < DATA; i++) {
			random.nextBytes(packets[i]);
			src[i] = new Buffer(packets[i], 0, SIZE);
		}
		Buffer[] repair = new Buffer[TOTAL - DATA];
		int[] index = new int[TOTAL - DATA];
		for (int i = 0; i < repair.length; i++) {
			repair[i] = new Buffer(packets[DATA + i], 0, SIZE);
			index[i] = DATA + i;
		}
		coder.encode(src, repair, index);
		return packets;
	}

	/** Every block is held by group 0 on server 1. */
	private static class Source implements BlockSource {
		private final PieceLayout layout;

		Source(PieceLayout layout) {
			this.layout = layout;
		}

		@Override
		public PieceLayout getLayout() {
			return layout;
		}

		@Override
		public Piece getState(byte block) {
			return Piece.read(ByteBuffer.wrap(new byte[4]));
		}

		@Override
		public BlockServerId getLocation(byte block) {
			return new BlockServerId(1);
		}

		@Override
		public int countBlocks() {
			return 0;
		}

		@Override
		public boolean hasBlock(int block) {
			return false;
		}

		@Override
		public BlockSet getBlockSet() {
			return new BlockSet(0);
		}

		@Override
		public List<Integer> listBlocks() {
			return List.of();
		}

		@Override
		public boolean isComplete() {
			return false;
		}

		@Override
		public void open(boolean create) {
		}

		@Override
		public boolean isOpen() {
			return false;
		}

		@Override
		public int getOpenCount() {
			return 0;
		}

		@Override
		public void writeBlock(int block, byte[] data) {
		}

		@Override
		public void close() {
		}
	}
}
