package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * A node's name is read once its element is loaded; a node whose load failed gives an
 * ItemException, which the friends summary catches to leave that friend's name out.
 */
class FriendsSummaryTest {

	private static FileNode node(int id) {
		return new FileNode(new AccountRegistry(null, null, null), new ElementKey(new ChildKey((byte) 26, 1, id))) {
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
	}

	@Test
	void loadedNodeGivesItsName() throws Exception {
		FileNode alice = node(1);
		FileElement element = new FileElement();
		element.rename(ElementType.of("Alice"));
		alice.onEvent(element, EventType.GENERAL, null);
		assertEquals("Alice", alice.getNameString());
	}

	@Test
	void failedLoadGivesItemException() {
		FileNode broken = node(2);
		broken.onError(new IOException("gone"));
		assertThrows(ItemException.class, broken::getNameString);
	}
}
