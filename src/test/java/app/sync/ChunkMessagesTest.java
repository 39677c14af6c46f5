package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.jupiter.api.Test;

class ChunkMessagesTest {

	private static Sha1Hash hash(int seed) {
		byte[] data = new byte[20];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) (seed * 31 + i);
		}
		return new Sha1Hash(data);
	}

	@Test
	void chunkRecordsReadBackWithTheirNestedHashes() throws Exception {
		DriverRegistry.register();
		ChunkRecord first = new ChunkRecord();
		first.hash = hash(1);
		first.size = 4096;
		first.flags = 3;
		ChunkRecord second = new ChunkRecord();
		second.size = 17;
		ChunkRecordList list = new ChunkRecordList();
		list.records = Arrays.asList(first, second);
		list.total = 2;

		BinarySerializer serializer = new BinarySerializer();
		ChannelBuffer buffer = serializer.toBuffer(list);
		ChunkRecordList back = serializer.fromBuffer(buffer);

		assertEquals(0, buffer.readableBytes());
		assertEquals(2, back.total);
		assertEquals(2, back.records.size());
		assertEquals(first.hash, back.records.get(0).hash);
		assertEquals(4096, back.records.get(0).size);
		assertEquals(3, back.records.get(0).flags);
		assertNull(back.records.get(1).hash);
		assertEquals(17, back.records.get(1).size);
	}

	@Test
	void chunkDataOfTheWriteCallReadsBack() throws Exception {
		DriverRegistry.register();
		ChunkData chunk = new ChunkData();
		chunk.data = new byte[] { 1, 2, 3, 4, 5 };
		chunk.hash = hash(7);

		BinarySerializer serializer = new BinarySerializer();
		ChunkData back = serializer.fromBuffer(serializer.toBuffer(chunk));

		assertArrayEquals(chunk.data, back.data);
		assertEquals(chunk.hash, back.hash);
		assertEquals(chunk.getPrefix(), back.getPrefix());
	}
}
