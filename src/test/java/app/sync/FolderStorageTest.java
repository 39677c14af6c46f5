package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class FolderStorageTest {

	static final class PlainFolder extends Folder {
		PlainFolder() {
		}

		PlainFolder(ChildKey id, Folder parent, ElementType name, long created, boolean shared) {
			super(id, parent, name, created, shared);
		}

		@Override
		public short getType() {
			return 99;
		}
	}

	/** Reads a stored folder: readFields runs once for the plain and once for the secure buffer. */
	private static PlainFolder read(ByteBuffer plain, ByteBuffer secure) {
		PlainFolder folder = new PlainFolder();
		folder.readFields(plain);
		folder.readFields(secure);
		return folder;
	}

	private static PlainFolder root() {
		ElementKey key = new ElementKey(new ChildKey((byte) 2, 3, 17));
		ByteBuffer plain = ByteBuffer.allocate(64);
		plain.put((byte) 1);
		plain.putInt(18);
		plain.putInt("key".hashCode());
		key.toBytes(plain);
		plain.put((byte) 0);
		plain.flip();
		ByteBuffer secure = ByteBuffer.wrap(new byte[] { 0, 0 });
		return read(plain, secure);
	}

	/**
	 * A folder made below a stored one (as the recycle bin is) is stored and read back with its
	 * key, parent, name and flags, through the Result fields and the folder's own.
	 */
	@Test
	void folderIsReadBackAsWritten() {
		PlainFolder root = root();
		PlainFolder trash = new PlainFolder(root.createId((byte) 27), root, ElementType.of("Trash"), 1234L, true);
		assertEquals(new ChildKey((byte) 27, 3, 17), trash.getId());
		assertEquals(root.getRootKey(), trash.getRootKey());

		ByteBuffer plain = ByteBuffer.allocate(4096);
		ByteBuffer secure = ByteBuffer.allocate(4096);
		trash.writeFields(plain, secure);
		plain.flip();
		secure.flip();
		PlainFolder back = read(plain, secure);

		assertEquals(trash.getKey(), back.getKey());
		assertEquals(trash.getKey().getRoot(), back.getKey().getRoot());
		assertEquals(root.getId(), back.getParentId());
		assertEquals(ElementType.of("Trash"), back.getName());
		assertEquals("Trash", back.getDisplayName());
		assertEquals(true, back.isShared());
		assertFalse(back.isDeleted());
		assertFalse(plain.hasRemaining());
		assertFalse(secure.hasRemaining());
	}
}
