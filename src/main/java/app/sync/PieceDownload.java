/*
 * Tracks the download of one piece made of 32 data blocks and 22 check blocks, all held in one
 * 54-slot array indexed by block number. Blocks come from the cache, from received requests, or
 * from requests this class creates and offers to a PieceRequestQueue. setup must supply the
 * layout, source and permission before fillRequests does anything. Once 32 blocks have arrived,
 * tryComplete fills the data gaps with check block results, recodes, verifies the remaining data
 * blocks and then throws AbortException to signal the end.
 */
package app.sync;

import java.io.IOException;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PieceDownload {

	private static final Logger log = LoggerFactory
			.getLogger(PieceDownload.class);

	private final InfoHash piece;
	private final BlockRequest[] blocks;
	private final long startTime;
	private long lastActivityTime;
	/**
	 * Stays -1 until tryComplete finishes the piece.
	 */
	private long duration = -1;
	/**
	 * Counts completed blocks whose data is not the shared empty block.
	 */
	private int validBlockCount;
	private int lateBlockCount;
	/**
	 * Counts blocks that have arrived, from the cache or through completeBlock; tryComplete acts
	 * only once this reaches 32.
	 */
	private int receivedCount;
	/**
	 * Set once any received request type sends hints; saveToCache passes it on with each write to
	 * the cache.
	 */
	private boolean sendHints;
	private PieceLayout layout;
	private BlockSource source;
	private Callback permission;

	PieceDownload(InfoHash piece) {
		log.info("Starting download of piece " + piece);

		this.piece = piece;
		// 32 data blocks followed by the check blocks
		blocks = new BlockRequest[54];
		startTime = Clock.milliTime();
		lastActivityTime = startTime;
		receivedCount = 0;
		sendHints = false;
	}

	/**
	 * A cached block counts as received and is completed with the flag true. A read error is
	 * logged and the remaining keys are still tried. Because this ends with tryComplete, a fully
	 * cached piece finishes here by throwing AbortException.
	 */
	public void loadFromCache(Cache2 cache) {

		for (byte i = 0; i < 32; i++) {
			CacheKey2 key = new CacheKey2(piece, i);

			DataBlock2 data;
			try {
				data = cache.read(key);
				if (data != null) {
					// A request already stored in this slot is reused; otherwise a HINT request is
					// created to hold the cached data.
					if (blocks[i] == null)
						blocks[i] = new BlockRequest(this, i, ReadMode.HINT);
					receivedCount++;
					blocks[i].complete(data, true);
				}
			} catch (IOException e) {
				log.warn("Error while trying to read " + key + " from cache", e);
			}
		}

		tryComplete();
	}

	/**
	 * Must run before fillRequests or requestBlock, both of which read the layout, source and
	 * permission stored here.
	 */
	public void setup(Callback permission, BlockSource source) {
		layout = source.getLayout();
		this.source = source;
		this.permission = permission;
	}

	/**
	 * Only data blocks below number 32 arrive here, and each one refreshes the activity time that
	 * checkNotNeeded reads.
	 */
	public void receiveBlock(BlockRequest block) {
		assert block.getBlockNumber() < 32;
		lastActivityTime = Clock.milliTime();
		sendHints |= block.getRequestType().sendsHints();
		storeBlock(block);
	}

	/**
	 * The first request for a block number takes the slot; later requests for the same number are
	 * appended to it instead of replacing it.
	 */
	private void storeBlock(BlockRequest block) {
		byte number = block.getBlockNumber();
		BlockRequest existing = blocks[number];
		if (existing == null)
			blocks[number] = block;
		else
			existing.append(block);
	}

	@SneakyThrows
	public void tryComplete() {

		// With fewer than 32 blocks received the piece cannot be rebuilt, so the method returns
		// without doing anything.
		if (receivedCount >= 32) {
			// collect data
			DataBlock2[] datas = new DataBlock2[32];
			int[] indexes = new int[32];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = (DataBlock2) blocks[i].getResult();
				indexes[i] = i;
			}

			// find good check blocks
			int currentTarget = 0;
			// Each check block result fills the next empty data slot, and indexes records where it
			// came from. Example: with only slots 5 and 17 empty and results in blocks 32 and 33,
			// slot 5 gets index 32 and slot 17 gets index 33. A check block without a result
			// leaves the gap for the next one.
			for (int i = datas.length; i < blocks.length; i++) {
				// find space to fill
				while (currentTarget < datas.length
						&& datas[currentTarget] != null) {
					currentTarget++;
				}
				if (currentTarget == datas.length)
					break;
				DataBlock2 result = (DataBlock2) blocks[i].getResult();
				if (result != null) {
					datas[currentTarget] = result;
					indexes[currentTarget] = i;
				}
			}

			// try to recode
			// if we have no layout, error handling is already done
			if (layout == null) {
				for (int i = 0; i < datas.length; i++) {
					assert blocks[i].isDone();
				}
			} else
				BlockSaver.recode(layout.getCoder(), datas, indexes);
			
			// Each data block that is not yet done is completed with its rebuilt entry, which
			// verifies the hash; a mismatch escapes as RuntimeException.
			for (int i = 0; i < datas.length; i++) {
				if (!blocks[i].isDone()) {
					try {
						completeBlock(blocks[i], datas[i]);
					} catch (HashMismatchException e) {
						throw new RuntimeException(e);
					}
				}
			}

			// Check blocks not yet returned are completed with null data, because the piece is
			// already rebuilt.
			for (int i = datas.length; i < blocks.length; i++) {
				if (blocks[i] != null && !blocks[i].isReturned())
					blocks[i].complete(null, false);
			}

			duration = Clock.milliTime() - startTime;
			log.info("Ending piece download " + piece + ", took "
					+ TimeFormat.formatDuration(duration));
			// Completion reaches the caller as an AbortException carrying this download, thrown
			// through SneakyThrows.
			throw new AbortException(this);
		}

	}

	/**
	 * enqueuedBlocks starts at 32 and drops by one for each block that has not failed, so 28 live
	 * blocks leave 4 requests to add. highestType is the strongest effective type found.
	 * enqueuedFrom is the number of the first block with the strongest request type.
	 */
	@SneakyThrows
	public void fillRequests(PieceRequestQueue queue) {
		if (layout != null) {
			int enqueuedBlocks = 32;
			byte enqueuedFrom = 0;
			ReadMode enqueuedType = ReadMode.HINT;
			ReadMode highestType = ReadMode.HINT;
			for (BlockRequest block : blocks) {
				if (block != null) {
					if (block.isNotFailed())
						enqueuedBlocks--;

					ReadMode type = block.getEffectiveType();
					if (type.outranks(highestType)) {
						highestType = type;
					}

					if (block.getRequestType().outranks(enqueuedType)) {
						enqueuedType = block.getRequestType();
						enqueuedFrom = block.getBlockNumber();
					}

				}
			}

			// New requests take highestType. A positive count means there were too few free slots
			// to reach 32 blocks, so every block is cancelled with the first recorded error.
			int unused = cancelSurplus(enqueuedBlocks, highestType);

			if (unused > 0) {
				CancelException exception = new CancelException(piece,
						findFirstError(blocks));
				cancelAll(exception);
				throw exception;
			}

			if (advanceRequests(queue, highestType, enqueuedFrom)) {
				// if advanceRequests returns true, all block got re-queued
				// successfully and we can try to complete

				// this includes new blocks filled by cancelSurplus
				tryComplete();
			} else
				// if re-queueing fails for some block, this means some data is
				// still pending
				// so we try again
				fillRequests(queue);
		}
	}

	/**
	 * Returns the first stored error in slot order, cast to IOException, or null when no block has
	 * one.
	 */
	private IOException findFirstError(BlockRequest[] requests) {
		for (BlockRequest block : requests)
			if (block != null && block.hasError())
				return (IOException) block.getError();
		return null;
	}

	/**
	 * update and re-queue all blocks
	 * 
	 * @return true if all blocks have been successfully re-queued
	 */
	private boolean advanceRequests(PieceRequestQueue queue,
			ReadMode enqueuedType, byte enqueuedFrom) {
		// Walks all 54 slots backwards from just below enqueuedFrom, wrapping around and ending on
		// enqueuedFrom itself; with enqueuedFrom 3 the order is 2, 1, 0, 53, ..., 4, 3. Because
		// result is combined with &=, every requeue is still attempted after one fails.
		boolean result = true;
		for (byte i = 1; i <= blocks.length; i++) {
			byte j = (byte) (enqueuedFrom - i);
			if (j < 0)
				j += blocks.length;
			BlockRequest block = blocks[j];
			if (block != null) {
				assert j == block.getBlockNumber();
				block.mergeType(enqueuedType);
				if (block.needsRequeueNow())
					result &= requestBlock(queue, block);
			}
		}
		return result;
	}

	/**
	 * A block whose digest is the empty digest is completed at once with the empty block and is
	 * never queued. A block the source reports MISSING is failed and returns false. Any other
	 * block is offered to the queue together with its digest, source state, permission and
	 * location.
	 */
	protected boolean requestBlock(PieceRequestQueue queue, BlockRequest block) {
		byte i = block.getBlockNumber();
		BlockDigest digest = layout.getDigest(i);
		assert digest != null : layout + ", " + block;

		if (BlockDigest.emptyDigest.equals(digest)) {
			try {
				completeBlock(block, DataBlock2.emptyBlock);
			} catch (HashMismatchException e) {
				throw new RuntimeException(e);
			}
			return true;
		}
		Piece state = source.getState(i);

		if (state.equals(Piece.MISSING)) {
			failBlock(block, new IOException("Block not present"));
			return false;
		} else {
			queue.offer(new QueuedRequest(block, digest, state, permission,
					source.getLocation(i)));
			return true;
		}
	}

	/**
	 * The hash is checked first, so a mismatch throws before any counter changes. Hint completions
	 * leave the activity time alone, so they cannot keep the download alive in checkNotNeeded.
	 */
	public void completeBlock(BlockRequest block, DataBlock2 data)
			throws HashMismatchException {
		assert blocks[block.getBlockNumber()] == block;
		data.verifyHash(layout.getDigest(block.getBlockNumber()));
		receivedCount++;
		if (data != DataBlock2.emptyBlock)
			validBlockCount++;
		if (block.isCheckBlock())
			lateBlockCount++;
		blocks[block.getBlockNumber()].complete(data, false);
		if (block.getRequestType() != ReadMode.HINT)
			lastActivityTime = Clock.milliTime();
	}

	public void failBlock(BlockRequest block, IOException e) {
		assert blocks[block.getBlockNumber()] == block;
		block.setFailure(e);
	}

	public void cancelAll(CancelException ce) {
		for (BlockRequest block : blocks) {
			if (block != null)
				block.fail(new IOException(ce));
		}
	}

	/**
	 * Adds up to enqueuedBlocks new requests of the given type and returns how many could not be
	 * placed. Example: 4 needed with 2 free slots returns 2, and a count of zero or less adds
	 * nothing.
	 */
	private int cancelSurplus(int enqueuedBlocks, ReadMode prefetch) {
		int unused = enqueuedBlocks;
		for (int i = 0; i < enqueuedBlocks; i++) {
			if (addBlockRequest(prefetch))
				unused--;
			else
				break;
		}
		return unused;
	}

	/**
	 * Takes the first empty slot below the layout's block count. The local count shadows the
	 * field, which is why the array is reached as this.blocks.
	 */
	private boolean addBlockRequest(ReadMode type) {
		int blocks = layout.getBlockCount();
		for (byte i = 0; i < blocks; i++) {
			if (this.blocks[i] == null) {
				this.blocks[i] = new BlockRequest(this, i, type);
				return true;
			}
		}
		return false;
	}

	public InfoHash getPiece() {
		return piece;
	}

	public int getValidBlockCount() {
		return validBlockCount;
	}

	public int getLateBlockCount() {
		return lateBlockCount;
	}

	public long elapsedSince(long now) {
		return now - startTime;
	}

	public long getDuration() {
		return duration;
	}

	/**
	 * Writes each finished, unflagged data block under its piece and block number, then clears all
	 * 54 slots, so afterwards getBlock returns null.
	 */
	public void saveToCache(Cache2 cache) throws IOException {
		for (byte i = 0; i < 32; i++) {
			if (blocks[i] != null && blocks[i].isDone()
					&& !blocks[i].isFlagged()) {
				cache.write(new CacheKey2(piece, i),
						(DataBlock2) blocks[i].getResult(), sendHints);
			}
		}
		for (int i = 0; i < blocks.length; i++)
			blocks[i] = null;
	}

	public BlockRequest getBlock(byte index) {
		return blocks[index];
	}

	/**
	 * Acts only when now is past the last activity time. Any unreturned non-hint request keeps the
	 * download; otherwise every unreturned block fails with one shared IOException and
	 * AbortException ends the download.
	 */
	public void checkNotNeeded(long now) throws AbortException {
		if (now > lastActivityTime) {
			for (BlockRequest r : blocks) {
				if (r != null && r.getRequestType() != ReadMode.HINT
						&& !r.isReturned()) {
					return;
				}
			}

			IOException ee = new IOException("not needed any more");
			for (BlockRequest r : blocks) {
				if (r != null && !r.isReturned()) {
					r.fail(ee);
				}
			}
			throw new AbortException(this);
		}
	}

	/**
	 * PieceRequestQueue marks a polled request with cancel(), so cancelled blocks are reported as
	 * sent and pending ones as wanting to be sent.
	 */
	@Override
	public String toString() {
		int enqueued = 0, pending = 0, tosend = 0, returned = 0, success = 0, nullblocks = 0;

		for (BlockRequest r : blocks) {
			if (r == null)
				nullblocks++;
			else {
				if (r.isEnqueued())
					enqueued++;
				if (r.isPending())
					pending++;
				else if (r.isCancelled())
					tosend++;
				if (r.isReturned()) {
					returned++;
					if (!r.hasError())
						success++;
				}
			}
		}
		return "Piece Download " + piece + ", enqueued: " + enqueued
				+ ", want send: " + pending + ", sent: " + tosend
				+ ", returned: " + returned + ", success: " + success
				+ ", null:" + nullblocks + ", age: "
				+ TimeFormat.formatAge(Clock.milliTime() - startTime)
				+ ", permission age: " + permission;
	}
}
