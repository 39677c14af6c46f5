package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The check table (needs a display; CI runs it under Xvfb): checking the select-all row checks
 * every row that can be checked and tells the listener, and a header click sorts the rows below it.
 */
class CheckableTableTest {

	private static Display display;

	@BeforeAll
	static void setUp() {
		display = Display.getDefault();
		ServiceRegistry registry = new ServiceRegistry();
		registry.register(ImageSupportSettings.class, new ImageSupportSettings());
		AppHost.getInstance().setRegistry(registry);
	}

	@AfterAll
	static void tearDown() {
		display.dispose();
	}

	@Test
	void selectAllChecksTheEnabledRowsAndAHeaderClickSorts() {
		Shell shell = new Shell(display);
		List<Boolean> states = new ArrayList<Boolean>();
		CheckableTable table = new CheckableTable(shell, SWT.NONE, states::add, 1, false);
		table.addColumnSorters();
		table.setRows(Arrays.asList(new Row("All", true, true), new Row("bob", false, true), new Row("Ann", false, false)),
				new String[] { "Name" }, new int[] { -1 }, false);
		assertEquals(Fonts.getInstance().getBoldFont(), table.getItems()[0].getFont(), "select-all row in bold");

		TableItem all = table.getItems()[0];
		all.setChecked(true);
		Event check = new Event();
		check.item = all;
		check.detail = SWT.CHECK;
		table.getControl().notifyListeners(SWT.Selection, check);

		assertTrue(table.getItems()[1].getChecked(), "enabled row");
		assertFalse(table.getItems()[2].getChecked(), "disabled row");
		assertEquals(Arrays.asList(true), states);

		((org.eclipse.swt.widgets.Table) table.getControl()).getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals("All", table.getItems()[0].getText(0));
		assertEquals(Fonts.getInstance().getBoldFont(), table.getItems()[0].getFont(), "select-all row in bold after sorting");
		assertEquals("bob", table.getItems()[1].getText(0));
		assertEquals("Ann", table.getItems()[2].getText(0));
		shell.dispose();
	}

	private static final class Row implements ContactRow {
		private final String name;
		private final boolean first;
		private final boolean enabled;
		private boolean checked;

		Row(String name, boolean first, boolean enabled) {
			this.name = name;
			this.first = first;
			this.enabled = enabled;
		}

		public Object getCell(int column) {
			return name;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public boolean isFirst() {
			return first;
		}

		public boolean isChecked() {
			return checked;
		}

		public void setChecked(boolean checked) {
			this.checked = checked;
		}

		public void attach(CheckableTable table) {
		}

		public void widgetDisposed(DisposeEvent e) {
		}
	}
}
