package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Restore with parent folders works on trashed items only: a readable item is left alone, a
 * trashed one the user may edit goes back into its folder (which the element model can't write
 * yet, so the user hears that).
 */
class RestoreParentActionTest {

	private static final byte TYPE = 99;

	private final AccountRegistry registry = new AccountRegistry(null, null, null);
	private final List<Exception> reported = new ArrayList<Exception>();

	@Test
	void onlyATrashedItemIsRestored() throws InterruptedException {
		setOnline();
		NodeContent folder = BrowserTest.folder(registry, key(1), null);
		folder.onEvent(element("Photos"), EventType.GENERAL, null);
		FileNode kept = file(registry, 2, folder, true);
		FileNode trashed = file(registry, 3, folder, false);
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { TYPE }; }
			public ElementHandler create(ElementKey key) {
				return key.equals(kept.getKey()) ? kept : key.equals(trashed.getKey()) ? trashed : folder;
			}
		});

		run(folder, kept);
		assertTrue(reported.isEmpty(), "a readable item is not restored");

		run(folder, trashed);
		assertEquals(1, reported.size());
		assertTrue(reported.get(0).getMessage().contains("Items can't be restored in Photos"), reported.get(0).getMessage());
	}

	private void run(NodeContent folder, FileNode node) {
		AbstractFileView<ViewContext> view = new AbstractFileView<ViewContext>(proxy(ViewContext.class, null),
				new FileEntry<FileNode>(folder, node.getKey()), null) {
			protected ViewFeature[] createFeatures() { return new ViewFeature[0]; }
			protected Image2 createPreviewImage() { return null; }
			public void onEvent(FileItem3 i, EventType type, Object data) { }
		};
		Selection selection = new Selection(folder, Collections.<AbstractFileView>singletonList(view));
		ActionHost host = proxy(ActionHost.class, (p, method, args) -> {
			if (method.getName().equals("report")) reported.add((Exception) args[0]);
			return null;
		});
		ActionParams params = proxy(ActionParams.class, (p, method, args) -> method.getName().equals("getSelection") ? selection : null);
		new RestoreParentAction().createAction(host, params).execute();
	}

	/**
	 * Without settings the storage service's connection fails at once and retries later; the
	 * restore needs it online, so it is set online between the tries.
	 */
	static void setOnline() throws InterruptedException {
		ConnectionStatus status = SharedProxy.getInstance().getStatus();
		for (int i = 0; i < 100 && (status.isConnecting() || status.isOnline()); i++) {
			Thread.sleep(50);
		}
		status.setOnline(true);
	}

	/** The file (key 99/1/id) in the parent; one not readable is trashed. */
	static FileNode file(AccountRegistry registry, int id, NodeContent parent, boolean readable) {
		FileNode node = new FileNode(registry, key(id)) {
			@Override public NodeContent getParent() { return parent; }
			@Override public long getModificationDateAt(long timestamp) { return 0; }
			@Override public long getSize() { return 0; }
			@Override public long getSizeAt(long timestamp) { return 0; }
			@Override public String getFormattedSize(long timestamp) { return ""; }
			@Override public byte getMediaType() { return 0; }
			@Override public boolean isFinalized() { return true; }
			@Override public boolean isReadable() { return readable; }
			@Override public boolean isWritable() { return true; }
			@Override public boolean isAccessible() { return true; }
			@Override public boolean isLocallyWritable() { return false; }
			@Override public boolean isOffline() { return false; }
			@Override public String getSharingDescription() { return ""; }
		};
		node.onEvent(element("file" + id), EventType.GENERAL, null);
		return node;
	}

	private static FileElement element(String name) {
		FileElement element = new FileElement() {
			@Override public Access getPermissions() { return Access.OWNER; }
		};
		element.rename(ElementType.of(name));
		return element;
	}

	static ElementKey key(int id) {
		return new ElementKey(new ChildKey(TYPE, 1, id));
	}

	/** A proxy answering what the handler gives, running default methods, and false or 0 for primitives. */
	@SuppressWarnings("unchecked")
	static <T> T proxy(Class<T> type, InvocationHandler handler) {
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, method, args) -> {
			if (method.isDefault()) return InvocationHandler.invokeDefault(p, method, args);
			Object result = handler == null ? null : handler.invoke(p, method, args);
			if (result == null && method.getReturnType() == boolean.class) return Boolean.FALSE;
			return result == null && method.getReturnType() == int.class ? Integer.valueOf(0) : result;
		});
	}
}
