package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.Date;

import org.junit.jupiter.api.Test;

/**
 * A file row of the browser shows its element's name and date and the name of the user whose
 * account holds it; a file no user's account holds (a company's) shows "..." as owner.
 */
class FileItemTest {

	private static final byte TYPE = 99;
	private static final long DATE = 1500000000000L;

	private final AccountRegistry registry = new AccountRegistry(null, null, null);

	@Test
	void rowShowsTheElementsValues() {
		registry.addFactory(new ElementFactoryImpl(registry));
		ChildKey user = new ChildKey((byte) 26, 1, 100);
		Fragment<?, ?, ?> owner = (Fragment<?, ?, ?>) registry.lookup(new ElementKey(user));
		owner.onEvent(new UserAccount(new ElementKey(user), new CryptoKeyPair()), EventType.GENERAL, null);
		FileNode mine = file(new ElementKey(user, new ChildKey(TYPE, 1, 1)), "report.pdf");
		FileNode companys = file(new ElementKey(new ChildKey((byte) 15, 1, 200), new ChildKey(TYPE, 1, 2)), "plan.pdf");
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { TYPE }; }
			public ElementHandler create(ElementKey key) { return key.equals(mine.getKey()) ? mine : companys; }
		});

		FileItem item = item(mine);
		assertEquals("report.pdf", item.getFileName());
		assertEquals(TimeFormat.formatDate(new Date(DATE)), item.getModifiedDate());
		assertEquals(owner.getName(), item.getOwnerName());
		assertEquals("...", item(companys).getOwnerName());
	}

	private FileItem item(FileNode node) {
		ViewContext context = (ViewContext) Proxy.newProxyInstance(ViewContext.class.getClassLoader(),
				new Class<?>[] { ViewContext.class }, (p, method, args) -> null);
		NodeContent folder = new AccountNode(registry, new ElementKey(new ChildKey((byte) 2, 1, 3)));
		return new FileItem(context, LinkedFileItem.forEntry(new FileEntry<FileNode>(folder, node.getKey())), null);
	}

	private FileNode file(ElementKey key, String name) {
		FileNode node = new FileNode(registry, key) {
			@Override public long getModificationDateAt(long timestamp) { return DATE; }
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
		FileElement element = new FileElement();
		element.rename(ElementType.of(name));
		node.onEvent(element, EventType.GENERAL, null);
		return node;
	}
}
