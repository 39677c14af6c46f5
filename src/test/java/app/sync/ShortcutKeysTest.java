package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

/** The shortcut table the browser's keys are looked up in: every binding is a key of its own, "" is none. */
class ShortcutKeysTest {

	@Test
	void everyBindingIsADistinctKey() throws Exception {
		Map<Integer, String> actions = new HashMap<Integer, String>();
		for (Method method : ShortcutKeys.class.getMethods()) {
			String binding = (String) method.invoke(new DefaultShortcutKeys());
			int key = BrowserHost.accelerator(binding);
			assertEquals(binding.isEmpty(), key == 0, method.getName());
			assertTrue(key == 0 || actions.put(key, method.getName()) == null, method.getName() + " " + actions.get(key));
		}
		assertEquals(SWT.CTRL | SWT.SHIFT | 'u', BrowserHost.accelerator(new DefaultShortcutKeys().uploadShortcut()));
		assertEquals(SWT.ALT | SWT.ARROW_UP, BrowserHost.accelerator(new DefaultShortcutKeys().parentFolderShortcut()));
	}
}
