/*
 * Turns completed blocks into stored file data on a background thread. Callers report finished
 * blocks through onBlockCompleted, which marks each one in the shared BlockSet and queues it. run
 * takes each queued block, has the BlockWriter gather its fragments, erasure-decodes them, writes
 * the bytes to the BlockSource, then updates DownloadProgress. The completedQueue monitor guards
 * the queue and the running and finished flags, and its notifications wake run, waitForStart and
 * stopAndWait. The thread starts from the constructor, and stopAndWait lets it drain the queue,
 * close the writer and report finished.
 */
package app.sync;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockAssembler extends Thread implements BlockListener {
	
	private static final Logger log = LoggerFactory.getLogger(BlockAssembler.class);
	private FragmentDownloadJob sink;
	private BlockSource source;
	private BlockWriter writer;
	private FileInfo fileInfo;
	private BlockSet blocks;
	
	/**
	 * State for the {@link #run()} method
	 */
	private boolean running = false;

	/**
	 * Set only at the end of run, under the completedQueue lock; stopAndWait and waitForStart wait
	 * on it.
	 */
	private boolean finished = false;
	
	/**
	 * Set from stopAndWait's closeAndDelete argument and passed to writer.close when run ends.
	 */
	private boolean abortRequested = false;
	
	/**
	 * True while run holds the source open, which lets isSourceIdle discount that one open handle.
	 */
	private boolean streaming = false;
	private long start;
	/**
	 * Zero until the first block is written; getIdleTime measures from start until then.
	 */
	private long lastWriteTime = 0;
	private boolean receivedFirst = false;
	private long firstBlockMs;
	
	private DownloadProgress buffer;
	
	private boolean keepPartial = true;
	
	/**
	 * Serializes storeBlock calls into the writer.
	 */
	private Object writeLock;
	
	/**
	 * Completed blocks waiting to be written, guarded by itself.
	 */
	private LinkedList<Integer> completedQueue;

	/**
	 * Everything the thread reads is assigned before start() on the last line, and running is set
	 * true first so run does not return at once on an empty queue.
	 */
	public BlockAssembler(
		DownloadProgress buffer,
		FileHash fileHash, 
		BlockSource blocks, 
		FileInfo fileInfo,
		int blockLimit,
		FragmentDownloadJob sink,
		boolean keepPartial
	) {
		assert sink != null;
		this.buffer = buffer;
		completedQueue = new LinkedList();
		this.sink = sink;
		this.source = blocks;
		this.fileInfo = fileInfo;
		this.blocks = blocks.getBlockSet();
		writer = new BlockWriter(this, fileHash, this.blocks, fileInfo.getFileId(), fileInfo.getDataCount(), fileInfo.getTotalSize(), blockLimit);
		buffer.setMinimumBytes(writer.getSize());
		start = Clock.milliTime();
		this.keepPartial = keepPartial;
		writeLock = new Object();
		setPriority(2);
		setName("Block Assembler");
		running = true;
		start();

	}
	
	/**
	 * Decodes the gathered fragments into the block's raw bytes and writes them to the source at
	 * that block index.
	 */
	private void writeBlock(ErasureCoder coder, int block, int[] index, ByteBuffer[] availableBuffers) {
		byte[] raw = coder.decodeBuffers(index, availableBuffers);
		source.writeBlock(block, raw);
	}
	
	
	public BlockSet getBlocks() {
		return blocks;
	}
	
	@Override
	public void onBlockCompleted(int block, boolean freshlyDownloaded) {
		log.debug("completed block {}, freshlydownloaded={}", block, freshlyDownloaded);
		// Only the first freshly downloaded block sets firstBlockMs; blocks reported from existing
		// data do not count.
		if (!receivedFirst && freshlyDownloaded) {
			receivedFirst = true;
			firstBlockMs = Clock.milliTime() - start;
			if (Debug.isVerbose()) System.out.println("BlockAssembler: time to first block: " + firstBlockMs + " ms");
		}
		synchronized (completedQueue) {
			// The check and the set happen together under the lock, so a block reported twice is
			// queued only once.
			if (blocks.isSet(block)) return;
			blocks.set(block);
			completedQueue.add(block);
			completedQueue.notifyAll();
		}
	}

	/**
	 * Wait until enough blocks have been downloaded to start streaming.
	 * @param monitor
	 */
	@SneakyThrows
	public void waitForStart(ProgressMonitor monitor) throws CancelException2 {
		monitor.setSubTask(Messages3.getString("ViewFile.Streaming.5"));
		boolean slow = false;
		synchronized (completedQueue) {
			// E.g. 50 blocks give min(10, 5) = 5; under 10 blocks minStart is 0 and the loop is
			// skipped, so the division below never sees zero.
			int minStart = Math.min(10, blocks.size() / 10);
			while (buffer.getCreatedBlocks() < minStart) {
				// finished is set when run ends, so a stopped or failed assembler does not leave
				// this waiting.
				if (finished) break;
				completedQueue.wait(50);
				if (buffer.getCreatedBlocks() > 0 && !slow) {
					slow = true;
				}
				if (buffer.getCreatedBlocks() > 3) {
					monitor.setSubTask(Messages3.getString("ViewFile.Streaming.6"));
				}
				// Progress runs on a 0..1000 scale and takes the larger estimate: with 2 of 5
				// start blocks that is 400, beating 30 percent contiguous, which gives 300.
				monitor.setWorked(
					// how much of the gap has been filled.
					Math.max(
						buffer.getCreatedBlocks() * 1000 / minStart,
						// this is the contiguous stuff.
						buffer.getPercent() * 10
					)
				);
			}
		}
		monitor.setWorked(1000);
	}

	public long getIdleTime() {
		long idleTime = lastWriteTime == 0 ? Clock.milliTime() - start : Clock.milliTime() - lastWriteTime;
		// Past 2000 ms the assembler still counts as busy while blocks sit in the queue waiting to
		// be written.
		if (idleTime > 2000L) {
			synchronized (completedQueue) {
				if (!completedQueue.isEmpty()) idleTime = 0;
			}
		}
		return idleTime;
	}

	@SneakyThrows
	public void stopAndWait(boolean closeAndDelete) {
		// Only the first call does anything; it then blocks until run has closed the writer and
		// set finished.
		if (!running) return;
		synchronized (completedQueue) {
			this.abortRequested = closeAndDelete;
			running = false;
			completedQueue.notifyAll();
			while (!finished) {
				completedQueue.wait();
			}
		}
	}
	
	public void run() {
		try {
			Thread.sleep(200);
			// Total fragment count is data plus parity; the indices and data arrays below hold one
			// slot per data fragment and are reused for every block.
			ErasureCoder coder = new ErasureCoder(
				fileInfo.getDataCount(),
				fileInfo.getDataCount() + fileInfo.getParityCount(),
				fileInfo.getParityCount(),
				false,
				keepPartial
			);
			source.open(true);
			streaming = true;
			int cluster = -1;
			try {
				int[] indices = new int[fileInfo.getDataCount()];

				ByteBuffer[] data = new ByteBuffer[fileInfo.getDataCount()];
				while (true) {
					synchronized (completedQueue) {
						while (true) {
							if (!completedQueue.isEmpty()) {
								cluster = completedQueue.removeFirst();
								break;
							}
							// The queue is checked before running, so blocks queued before a stop
							// are still written first.
							if (!running) return;
							completedQueue.wait();
						}
					}
					assert cluster != -1;
					writer.gatherFragments(cluster, indices, data);
					writeBlock(coder, cluster, indices, data);
					markBlockWritten();
				}
			} finally {
				this.streaming = false;
				source.close();
			}		
			
		} catch (StorageException e2) {
			// Storage and IO failures go to the job; an interruption ends the thread without
			// reporting.
			sink.onError(e2);
		} catch (InterruptedException e1) {
		} catch (IOException e2) {
			sink.onError(e2);
		} finally {
			// Runs on every exit from the try and closes the writer before finished is published,
			// so stopAndWait returns only after the close.
			writer.close(abortRequested);
			synchronized (completedQueue) {
				finished = true;
				completedQueue.notifyAll();
			}
		}
	}
	
	private void markBlockWritten() {
		buffer.onBlockStored();
		lastWriteTime = Clock.milliTime();
	}

	public boolean isSourceIdle() {
		// While streaming, run itself holds one open handle on the source, so idle means exactly
		// that one remains.
		int pendingCount = source.getOpenCount();
		return streaming ? pendingCount == 1 : pendingCount == 0;
	}

	public boolean hasBlock(int block) {
		return blocks.isSet(block);
	}

	/**
	 * Storage errors are reported to the job instead of thrown.
	 */
	public void storeBlock(short defaultHash, int blockRef, ByteBuffer briefing) {
		try {
			synchronized (writeLock) {
				writer.storeData(defaultHash, blockRef, briefing, false);
			}
		} catch (StorageException e) {
			sink.onError(e);
		}
	}

	public BlockSet getBlocksForNode(short groupRef) {
		// A new set from the assembler's BlockSet, filled by the writer with the blocks belonging
		// to groupRef.
		BlockSet frames = getBlocks().newBlockSet();
		writer.fillBlocks(groupRef, frames);
		return frames;
	}

	public String toString() {
		String result = "";
		result += "BlockAssembler: rec first block = " + receivedFirst +
			", time to first block = " + firstBlockMs +
			", running = " + TimeFormat.formatDuration(Clock.milliTime() - start) +
			", idle time = " + TimeFormat.formatDuration(getIdleTime());
		result += "\n";
		result += writer.getInfoSource().getInfo();
		return result;
	}

	
}
