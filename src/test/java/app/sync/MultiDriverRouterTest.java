package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MultiDriverRouterTest {

	private static Piece piece(Priority priority) {
		return Piece.read(ByteBuffer.allocate(4).putInt(0, priority.ordinal()));
	}

	@Test
	void writesGoToTheThreeDriversOfThePiecesPriority() {
		final List<Priority> created = new ArrayList<Priority>();
		final List<Priority> written = new ArrayList<Priority>();
		MultiDriverRouter router = new MultiDriverRouter() {
			@Override
			protected BlockDriver createDriver(final Priority priority, NamedExecutor executor) {
				created.add(priority);
				return new BlockDriver() {
					public void readBlock(ChunkRequest request, Piece piece, short blockSize, BlockDigest hash,
							Callback callback) {
					}

					public void writeBlock(ResponseHandler handler, Piece target, byte chunkNum, DataBlock2 data,
							PieceUploadPermission permission) {
						written.add(priority);
					}
				};
			}
		};
		DataBlock2 block = new DataBlock2(new byte[131072]);
		for (int i = 0; i < 5; i++) {
			router.writeBlock(null, piece(Priority.LOW), (byte) i, block, null);
		}
		router.writeBlock(null, piece(Priority.HIGH), (byte) 0, block, null);

		assertEquals(List.of(Priority.LOW, Priority.LOW, Priority.LOW, Priority.HIGH, Priority.HIGH, Priority.HIGH),
				created);
		assertEquals(List.of(Priority.LOW, Priority.LOW, Priority.LOW, Priority.LOW, Priority.LOW, Priority.HIGH),
				written);
	}
}
