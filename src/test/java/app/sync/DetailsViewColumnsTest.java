package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The details view's header menu (needs a display; CI runs it under Xvfb): checking a column adds
 * it at the end, unchecking removes it, and a sort column that is gone falls back to the first.
 */
class DetailsViewColumnsTest {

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
	void toggledColumnsAreShownAndTheSortColumnFollows() {
		Shell shell = new Shell(display);
		DetailsView view = new DetailsView(shell, SWT.NONE);
		Table table = DetailsView.getTable(view);
		HeaderMenuListener header = new HeaderMenuListener(view);
		MenuItem item = new MenuItem(new Menu(shell, SWT.POP_UP), SWT.CHECK);
		List<ColumnKey> selected = new ArrayList<ColumnKey>(DetailsView.getSelectedColumns(view));
		ColumnToggleListener toggle = new ColumnToggleListener(header, item, selected, ColumnKey.LABEL);

		item.setSelection(true);
		toggle.handleEvent(new Event());
		assertEquals(Arrays.asList(ColumnKey.NAME, ColumnKey.LABEL), DetailsView.getSelectedColumns(view));
		assertEquals(2, table.getColumnCount());
		assertEquals(ColumnKey.LABEL.getDisplayName(), table.getColumn(1).getText());

		DetailsView.setColumnIndex(view, 1);
		assertSame(table.getColumn(1), table.getSortColumn());

		item.setSelection(false);
		toggle.handleEvent(new Event());
		assertEquals(Arrays.asList(ColumnKey.NAME), DetailsView.getSelectedColumns(view));
		assertEquals(1, table.getColumnCount());
		assertEquals(0, DetailsView.getColumnIndex(view));
		assertSame(table.getColumn(0), table.getSortColumn());
		shell.dispose();
	}
}
