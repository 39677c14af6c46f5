package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class PropertiesPageTest {

	/** A folder (children given) or a file (size given), as a browser lists it. */
	private static FileItem3 item(final String name, final long size, final FileItem3... children) {
		Class<?> kind = children.length > 0 ? TreeNode.class : FileItem3.class;
		return (FileItem3) Proxy.newProxyInstance(kind.getClassLoader(), new Class<?>[] { kind }, (proxy, method, args) -> {
			if (method.isDefault()) {
				return InvocationHandler.invokeDefault(proxy, method, args);
			}
			switch (method.getName()) {
			case "listChildren": return children;
			case "getSize": return size;
			case "getDisplayName": case "getName": return name;
			case "hashCode": return System.identityHashCode(proxy);
			case "equals": return proxy == args[0];
			default: return null;
			}
		});
	}

	@Test
	void pageShowsWhatTheRunnerCountedUnderTheFolder() throws Exception {
		FileItem3 folder = item("docs", 0, item("a", 1024), item("sub", 0, item("b", 2048)));
		ActionHost host = (ActionHost) Proxy.newProxyInstance(ActionHost.class.getClassLoader(),
				new Class<?>[] { ActionHost.class }, (proxy, method, args) -> "getHost".equals(method.getName()) ? "browser" : null);

		PropertiesPage page = new PropertiesPage(folder, host);
		for (int i = 0; i < 100 && "".equals(page.getHeader().getSubtitle()); i++) {
			Thread.sleep(50);
		}

		assertEquals(TimeFormat.formatSize(3072) + ", 2 files, 2 folders", page.getHeader().getSubtitle());
		assertTrue(page.isFinished());
		assertEquals(4, page.getProgress());
		assertEquals(0, page.getRemaining());
	}
}
