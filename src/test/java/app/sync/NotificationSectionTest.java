package app.sync;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The editor of a notification section (needs a display; CI runs it under Xvfb): its check box
 * shows the section's filter as all (checked), some (grayed) or none (clear), and clicking it turns
 * the section on for all or off.
 */
class NotificationSectionTest {

	private static Display display;

	@BeforeAll
	static void setUp() {
		display = Display.getDefault();
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	void checkBoxShowsAndSetsAllSomeOrNone() {
		FragmentStore lookup = (FragmentStore) Proxy.newProxyInstance(FragmentStore.class.getClassLoader(),
				new Class<?>[] { FragmentStore.class },
				(proxy, method, args) -> method.getReturnType() == List.class ? new ArrayList<Container>() : null);
		NotificationFilter filter = new NotificationFilter();
		filter.setEnabled(true);
		filter.setSelection(Collections.singletonList(new ChildKey((byte) 36, 1, 7)), false);
		NotificationSectionProperty section = new NotificationSectionProperty(lookup, filter, 2048,
				NotificationType.GROUPS_FILES);

		Shell shell = new Shell(display);
		SettingsEditorPane pane = new SettingsEditorPane(shell, section);
		// Some groups chosen.
		assertTrue(pane.checkbox.getGrayed());
		assertTrue(pane.checkbox.getSelection());

		// A click turns the section on for all groups.
		click(pane, true);
		assertTrue(filter.isAll());
		assertFalse(pane.checkbox.getGrayed());
		assertTrue(pane.checkbox.getSelection());

		// Another turns it off.
		click(pane, false);
		assertFalse(filter.isAny());
		assertFalse(pane.checkbox.getGrayed());
		assertFalse(pane.checkbox.getSelection());
		shell.dispose();
	}

	private static void click(SettingsEditorPane pane, boolean selected) {
		pane.checkbox.setSelection(selected);
		pane.checkbox.notifyListeners(SWT.Selection, new Event());
	}
}
