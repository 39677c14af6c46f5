package app.sync;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Ids of positions in an upload stream: a count, then each id as a long.
 */
public final class PositionIdList {
	private final long[] ids;

	public PositionIdList(long... ids) {
		this.ids = ids;
	}

	public static PositionIdList read(ByteBuffer buffer) {
		long[] ids = new long[IntCodec.readInt(buffer)];
		for (int i = 0; i < ids.length; i++)
			ids[i] = IntCodec.readLong(buffer);
		return new PositionIdList(ids);
	}

	public void toBytes(ByteBuffer buffer) {
		IntCodec.writeInt(ids.length, buffer);
		for (long id : ids)
			IntCodec.writeLong(id, buffer);
	}

	public long[] getIds() {
		return ids.clone();
	}

	@Override
	public String toString() {
		return Arrays.toString(ids);
	}
}
