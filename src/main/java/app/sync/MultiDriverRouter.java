/*
 * Routes each block read or write to one of three drivers kept per priority, chosen at random on
 * every call. The subclass creates the drivers lazily on the first use of a priority, and all of
 * them share one executor.
 */
package app.sync;

import java.util.EnumMap;
import java.util.Random;

/**
 * Dispatches requests across 3 drivers per priority.
 */
public abstract class MultiDriverRouter implements BlockDriver {

	private final EnumMap<Priority, BlockDriver[]> driversByPriority = new EnumMap<Priority, BlockDriver[]>(Priority.class);
	/**
	 * The fixed seed 13 makes the sequence of choices the same on every run, and this one instance
	 * is shared by all routers.
	 */
	private static final Random random = new Random(13);
	private NamedExecutor driverExecutor;

	private synchronized BlockDriver pickDriver(Priority priority) {
		BlockDriver[] drivers = driversByPriority.get(priority);
        if (drivers == null) {
			drivers = new BlockDriver[3];

            if (driverExecutor == null) {
                driverExecutor = new NamedExecutor("Block driver");
            }

			for (int i = 0; i < drivers.length; i++) {
				drivers[i] = createDriver(priority, driverExecutor);
			}

			driversByPriority.put(priority, drivers);
		}

		// Picks uniformly among the three drivers; nextInt(3) yields 0, 1 or 2.
		return drivers[random.nextInt(drivers.length)];
	}

	protected abstract BlockDriver createDriver(Priority priority, NamedExecutor executor);
	
	@Override
	public final void readBlock(final ChunkRequest chunkRequest,
			Piece piece, short blockSize, BlockDigest blockHash, Callback callback) {
		BlockDriver driver = pickDriver(piece.getPriority());
		driver.readBlock(chunkRequest, piece, blockSize, blockHash, callback);
	}

	@Override
	public final void writeBlock(final ResponseHandler handler,
			final Piece target, final byte chunkNum, final DataBlock2 data,
			final PieceUploadPermission listener) {
		BlockDriver driver = pickDriver(target.getPriority());
		driver.writeBlock(handler, target, chunkNum, data, listener);
	}
}
