package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The content comparison a sync pair decides on, and when a cached content turns stale. */
class FileContentTest {

	@TempDir
	Path dir;

	private static FileNode loadedNode() {
		FileNode node = new FileNode(new AccountRegistry(null, null, null), new ElementKey(ChildKey.EMPTY)) {
			@Override public long getModificationDateAt(long timestamp) { return 0; }
			@Override public long getSize() { return 0; }
			@Override public long getSizeAt(long timestamp) { return 0; }
			@Override public String getFormattedSize(long timestamp) { return ""; }
			@Override public byte getMediaType() { return 0; }
			@Override public boolean isFinalized() { return true; }
			@Override public boolean isReadable() { return true; }
			@Override public boolean isWritable() { return false; }
			@Override public boolean isAccessible() { return true; }
			@Override public boolean isLocallyWritable() { return false; }
			@Override public boolean isOffline() { return false; }
			@Override public String getSharingDescription() { return ""; }
		};
		node.onEvent(new FileElement(), EventType.GENERAL, null);
		return node;
	}

	private static FileContent contentOf(byte[] data) throws Exception {
		FileHash hash = FileHash.read(ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest(data)));
		ElementRevision revision = new ElementRevision(1L, 2L, new Node2((byte) 3, data.length, hash, false), false);
		return new FileContent(loadedNode(), revision, FileEntry3.createDefault(), null);
	}

	private File write(String name, String text) throws Exception {
		return Files.write(dir.resolve(name), text.getBytes(StandardCharsets.UTF_8)).toFile();
	}

	@Test
	void sameBytesCompareEqual() throws Exception {
		FileContent content = contentOf("hello world".getBytes(StandardCharsets.UTF_8));
		assertTrue(content.compare(write("a.txt", "hello world")));
	}

	@Test
	void otherBytesOfSameLengthDiffer() throws Exception {
		FileContent content = contentOf("hello world".getBytes(StandardCharsets.UTF_8));
		assertFalse(content.compare(write("b.txt", "hello World")));
		assertFalse(content.compare(write("c.txt", "hello world!")));
	}

	@Test
	void contentTurnsInvalidWhenTheFileMovesToAnotherBlob() throws Exception {
		FileContent content = contentOf("x".getBytes(StandardCharsets.UTF_8));
		assertTrue(content.isValid());
		content.refresh(new FileElement());
		assertFalse(content.isValid());
	}
}
