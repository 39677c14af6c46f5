package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.ByteBuffer;
import java.util.Collections;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Remove block is offered for a blocked file only to the user the block lists, or to anyone
 * while unblock requests are allowed; a file without attributes is never offered it.
 */
class RemoveBlockActionTest {

	private static final byte TYPE = 99;
	private static final ChildKey ACCOUNT = new ChildKey((byte) 26, 1, 100);

	private final FragmentStore store = RestoreParentActionTest.proxy(FragmentStore.class, (p, method, args) -> {
		if (method.getName().equals("getKey")) return ACCOUNT;
		return method.getName().equals("getRepository") ? registry() : null;
	});
	private final AccountRegistry registry = new AccountRegistry(store, null, null);

	private AccountRegistry registry() {
		return registry;
	}

	@AfterEach
	void reset() {
		Session2.unblockAllowed = false;
	}

	@Test
	void blockedFileIsOfferedToWhomTheBlockListsOrWhileRequestsAreAllowed() throws ItemException {
		NodeContent folder = BrowserTest.folder(registry, key(1), null);
		FileNode plain = file(2, null);
		FileNode blockedForOthers = file(3, new ChildKey((byte) 2, 1, 7));
		FileNode blockedForMe = file(4, ACCOUNT);
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { TYPE }; }
			public ElementHandler create(ElementKey key) {
				for (FileNode node : new FileNode[] { plain, blockedForOthers, blockedForMe }) {
					if (key.equals(node.getKey())) return node;
				}
				return folder;
			}
		});

		assertFalse(action(folder, plain).isEnabled(), "a file without attributes");
		assertFalse(action(folder, blockedForOthers).isEnabled(), "blocked, not listed, no requests");
		assertTrue(action(folder, blockedForMe).isEnabled(), "the block lists the user");
		Session2.unblockAllowed = true;
		assertTrue(action(folder, blockedForOthers).isEnabled(), "unblock requests allowed");
	}

	private RemoveBlockAction action(NodeContent folder, FileNode node) {
		AbstractFileView<ViewContext> view = new AbstractFileView<ViewContext>(RestoreParentActionTest.proxy(ViewContext.class, null),
				new FileEntry<FileNode>(folder, node.getKey()), null) {
			protected ViewFeature[] createFeatures() { return new ViewFeature[0]; }
			protected Image2 createPreviewImage() { return null; }
			public void onEvent(FileItem3 i, EventType type, Object data) { }
		};
		Selection selection = new Selection(folder, Collections.<AbstractFileView>singletonList(view));
		ActionHost host = RestoreParentActionTest.proxy(ActionHost.class, (p, method, args) -> method.getName().equals("getSession") ? registry : null);
		ActionParams params = RestoreParentActionTest.proxy(ActionParams.class, (p, method, args) -> method.getName().equals("getSelection") ? selection : null);
		return (RemoveBlockAction) new RemoveBlockAction().createAction(host, params);
	}

	/** A file whose element carries the block attribute with blocker's key, or no attribute for null. */
	private FileNode file(int id, ChildKey blocker) {
		FileNode node = new FileNode(registry, key(id)) {
			@Override public long getModificationDateAt(long timestamp) { return 0; }
			@Override public long getSize() { return 0; }
			@Override public long getSizeAt(long timestamp) { return 0; }
			@Override public String getFormattedSize(long timestamp) { return ""; }
			@Override public byte getMediaType() { return 0; }
			@Override public boolean isFinalized() { return true; }
			@Override public boolean isReadable() { return true; }
			@Override public boolean isWritable() { return true; }
			@Override public boolean isAccessible() { return true; }
			@Override public boolean isLocallyWritable() { return false; }
			@Override public boolean isOffline() { return false; }
			@Override public String getSharingDescription() { return ""; }
		};
		FileElement element = new FileElement(key(id), key(1).getChildId(), ElementType.of("file" + id), 0);
		if (blocker != null) {
			ByteBuffer bytes = ByteBuffer.allocate(1 + 1 + ChildKey.SIZE);
			bytes.put((byte) 1).put(BlockInfo.ATTRIBUTE);
			blocker.toBytes(bytes);
			bytes.flip();
			element.setAttributes(AttributeSet.read(bytes));
		}
		node.onEvent(element, EventType.GENERAL, null);
		return node;
	}

	private static ElementKey key(int id) {
		return new ElementKey(new ChildKey(TYPE, 1, id));
	}
}
