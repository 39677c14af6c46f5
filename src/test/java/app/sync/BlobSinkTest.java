package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.jupiter.api.Test;

class BlobSinkTest {

	private static FileHash sha256(byte[] data) throws Exception {
		return FileHash.read(ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(data)));
	}

	/** Converts content with BlobConverter's bounds; the server stores each ChunkSend in stored. */
	private static ContentOutput convert(byte[] content, List<byte[]> stored) throws Exception {
		SenderContext server = (message, receiver) -> {
			ByteBuffer wire = ByteBuffer.allocate(100000);
			message.toBytes(wire);
			wire.flip();
			assertEquals(74, wire.get());
			FileHash hash = FileHash.read(wire);
			byte[] data = new byte[wire.getInt()];
			wire.get(data);
			try {
				// a chunk under its own hash, the chunk list of a content of several chunks under the content's
				assertEquals(sha256(sha256(data).equals(hash) ? data : content), hash);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			stored.add(data);
			((ChunkSend) message).createBody(ByteBuffer.wrap(new byte[] { 63 })).deliver(receiver);
		};
		BlobOptions options = new BlobOptions();
		options.setUpperSize(81920);
		options.setLowerSize(51200);
		return new BlobSink(options, server, new BlobCache(Runnable::run)).convert(new ByteArrayInputStream(content));
	}

	@Test
	void contentComesBackAsStoredChunksWithinTheBoundsWhoseHashesAreListed() throws Exception {
		byte[] content = new byte[600000];
		new Random(1).nextBytes(content);
		List<byte[]> stored = new ArrayList<byte[]>();
		ContentOutput output = convert(content, stored);

		ByteBuffer listed = ByteBuffer.allocate(4096);
		output.getChunks().toBytes(listed);
		listed.flip();
		assertArrayEquals(Arrays.copyOf(listed.array(), listed.limit()), stored.remove(stored.size() - 1));
		assertEquals(stored.size(), IntCodec.readCount(listed));
		ByteArrayOutputStream joined = new ByteArrayOutputStream();
		for (int i = 0; i < stored.size(); i++) {
			byte[] chunk = stored.get(i);
			assertTrue(chunk.length <= 81920 && (chunk.length >= 51200 || i == stored.size() - 1), "chunk of " + chunk.length);
			assertEquals(sha256(chunk), FileHash.read(listed));
			joined.write(chunk);
		}
		assertArrayEquals(content, joined.toByteArray());
		assertEquals(new Node2((byte) 4, content.length, sha256(content), false), output.getBlob());

		// The cuts follow the bytes: with bytes put in front, the content still ends in the same chunk.
		List<byte[]> shifted = new ArrayList<byte[]>();
		byte[] longer = new byte[content.length + 1000];
		System.arraycopy(content, 0, longer, 1000, content.length);
		convert(longer, shifted);
		assertArrayEquals(stored.get(stored.size() - 1), shifted.get(shifted.size() - 2));
	}

	@Test
	void aChunkTheServerRefusesFailsTheConversion() {
		BlobOptions options = new BlobOptions();
		options.setUpperSize(100);
		options.setLowerSize(50);
		SenderContext refusing = (message, receiver) -> ((VoidFuture) receiver).setError(new CancelException("full"));
		BlobSink sink = new BlobSink(options, refusing, new BlobCache(Runnable::run));
		assertThrows(IOException.class, () -> sink.convert(new ByteArrayInputStream(new byte[300])));
	}
}
