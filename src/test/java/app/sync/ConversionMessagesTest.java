package app.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ConversionMessagesTest {

	private static FileHash hash(int seed) {
		byte[] bytes = new byte[32];
		Arrays.fill(bytes, (byte) seed);
		return FileHash.read(ByteBuffer.wrap(bytes));
	}

	private static FileEntry3 entry(int seed) {
		byte[] key = new byte[16];
		Arrays.fill(key, (byte) seed);
		return FileEntry3.create(key);
	}

	@Test
	void chunkKeyResolvesTheBlobOnlyWithAKeyOfItsVersion() throws Exception {
		Node2 blob = new ConvertibleBlob(12345L, hash(7));
		ChunkKey key = new ChunkKey(entry(1), blob);

		ByteBuffer wire = ByteBuffer.allocate(256);
		key.toBytes(wire);
		wire.flip();
		ChunkKey received = ChunkKey.read(wire);

		Node2 resolved = received.resolve(entry(1));
		assertEquals(blob, resolved);
		assertInstanceOf(ConvertibleBlob.class, resolved);
		assertThrows(VersionMismatchException.class, () -> received.resolve(FileEntry3.createDefault()));
	}

	@Test
	void chunkReplyFillsTheHolderThatPrepareConversionReads() throws Exception {
		Chunk2 chunks = new Chunk2(new FileHash[] { hash(1), hash(2) });
		Node2 converted = new Node2((byte) 4, 99L, hash(3), false);
		ChunkKey key = new ChunkKey(entry(5), converted);

		ByteBuffer wire = ByteBuffer.allocate(512);
		wire.put((byte) 61);
		wire.put((byte) 1);
		chunks.toBytes(wire);
		wire.put((byte) 1);
		key.toBytes(wire);
		wire.putLong(2500L);
		wire.flip();

		ChunkHolder holder = new ChunkHolder();
		new SimpleSend(new ConvertibleBlob(10L, hash(9))).createBody(wire).deliver(holder);

		assertEquals(2500L, holder.getOffset());
		assertEquals("Chunks[2]", holder.getFirstChunk().toString());
		assertEquals(converted, holder.getKey().resolve(entry(5)));
	}

	@Test
	void holderWithoutSenderStartsEmpty() {
		ChunkHolder holder = new ChunkHolder();
		holder.setChunk(null, null, 0L);
		assertNull(holder.getFirstChunk());
		assertEquals(0L, holder.getOffset());
	}

	@Test
	void permissionMessageAndBodyKeepTheTokensTheyCarry() {
		byte[] token = { 1, 2, 3, 4, 5 };
		ByteBuffer tokenBytes = ByteBuffer.allocate(4 + token.length).putInt(token.length).put(token);
		tokenBytes.flip();
		Permission permission = Permission.read(tokenBytes);
		InfoHash pieceId = InfoHash.read(ByteBuffer.wrap(new byte[20]));

		ByteBuffer wire = ByteBuffer.allocate(128);
		new PermissionMessage(pieceId, permission).toBytes(wire);
		wire.flip();
		byte[] first = Arrays.copyOf(wire.array(), wire.limit());
		PermissionMessage read = new PermissionMessage(wire);
		ByteBuffer again = ByteBuffer.allocate(128);
		read.toBytes(again);
		again.flip();
		assertArrayEquals(first, Arrays.copyOf(again.array(), again.limit()));

		// A reply body: presence byte and blob permission, then presence byte and piece permission.
		ByteBuffer reply = ByteBuffer.allocate(64);
		reply.put((byte) 3).put((byte) 1).putInt(2).put(new byte[] { 9, 8 }).put((byte) 1).putInt(1).put((byte) 7);
		reply.flip();
		final Object[] got = new Object[2];
		((MessageBody) read.readBody(reply)).deliver((PermissionCallback) (piece, blob) -> {
			got[0] = piece;
			got[1] = blob;
		});
		assertArrayEquals(new byte[] { 7 }, ((PieceDownloadPermission) got[0]).getData());
		assertArrayEquals(new byte[] { 9, 8 }, ((BlobPermission) got[1]).getData());
	}
}
