package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.presentation.browser.detailsview.DetailsView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The context menu of the browser's file rows (needs a display: Xvfb) offers the file actions that
 * apply to the selected row: upload for a file, restore for a trashed one only; chosen, restore
 * runs and tells the user that the folder can't take the file back (the element model can't
 * store it yet).
 */
class BrowserFileMenuTest {

	@TempDir
	Path dir;

	@AfterEach
	void logOut() {
		AccountRegistry.setInstance(null);
	}

	@Test
	void restoreFromTheRowsMenu() throws Exception {
		ByteArrayOutputStream told = new ByteArrayOutputStream();
		BrowserHost browser = BrowserTest.openBrowser(dir, new MessageOutput(new PrintStream(told, true, "UTF-8")));
		AccountRegistry registry = new AccountRegistry(null, null, new UserProfile(new UserName("alice", false)));
		registry.setTarget(new SyncManager3(registry, new TaskLocations(registry, registry.getDevices()), new TaskListeners()));
		RestoreParentActionTest.setOnline();
		List<FileEntry> entries = new ArrayList<FileEntry>();
		NodeContent folder = BrowserTest.folder(registry, entries);
		FileNode kept = RestoreParentActionTest.file(registry, 2, folder, true);
		FileNode trashed = RestoreParentActionTest.file(registry, 3, folder, false);
		entries.add(new FileEntry<FileNode>(folder, kept.getKey()));
		entries.add(new FileEntry<FileNode>(folder, trashed.getKey()));
		registry.addFactory(new ElementFactory() {
			public byte[] getElementTypes() { return new byte[] { 2, 99 }; }
			public ElementHandler create(ElementKey key) {
				return key.equals(kept.getKey()) ? kept : key.equals(trashed.getKey()) ? trashed : folder;
			}
		});

		browser.getNavigator().showFile(folder, kept);
		// logged in: the actions ask the session whether syncing is paused
		AccountRegistry.setInstance(registry);
		Table table = DetailsView.getTable(browser.getDetailsView());
		assertEquals(0, table.getSelectionIndex());
		assertEquals(Arrays.asList(ActionName.FILE_UPLOAD), entries(table));

		table.setSelection(1);
		assertEquals(Arrays.asList(ActionName.FILE_UPLOAD, ActionName.RESTORE_PARENT), entries(table));
		table.getMenu().getItem(1).notifyListeners(SWT.Selection, new Event());
		assertTrue(told.toString("UTF-8").contains("Items can't be restored in Photos"), told.toString("UTF-8"));
		browser.getShell().dispose();
	}

	/** A right click below the header (on the rows): the texts of the menu's entries for the selected row. */
	private static List<String> entries(Table table) {
		Point at = table.toDisplay(1, table.getHeaderHeight() + 1);
		Event click = new Event();
		click.x = at.x;
		click.y = at.y;
		table.notifyListeners(SWT.MenuDetect, click);
		List<String> texts = new ArrayList<String>();
		for (MenuItem item : table.getMenu().getItems()) {
			texts.add(item.getText());
		}
		return texts;
	}
}
