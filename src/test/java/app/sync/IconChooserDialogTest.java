package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The icon chooser over an icon folder (needs a display; CI runs it under Xvfb): OK stays off
 * until a row is chosen; OK takes the chosen icon, and the default row means no icon.
 */
class IconChooserDialogTest {

	@Test
	void okTakesTheChosenRowAndTheDefaultRowMeansNoIcon(@TempDir Path dir) throws Exception {
		AppHost.getInstance();
		new IconData(dir.toFile(), null).write("Blue", new ImageData(16, 16, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF)));
		IconModel model = new IconModel(dir.toFile());
		Shell owner = new Shell(Display.getDefault());
		try {
			assertEquals("Blue", choose(owner, model, 1));
			assertNull(choose(owner, model, 0));
		} finally {
			owner.dispose();
		}
	}

	private static String choose(Shell owner, IconModel model, int row) {
		IconChooserDialog dialog = new IconChooserDialog(owner, model);
		assertEquals(2, dialog.table.getItemCount());
		assertFalse(dialog.getFooter().getOkButton().isEnabled());
		dialog.table.select(row);
		dialog.table.notifyListeners(SWT.Selection, new Event());
		assertTrue(dialog.getFooter().getOkButton().isEnabled());
		dialog.getFooter().getOkButton().notifyListeners(SWT.Selection, new Event());
		dialog.close();
		return model.getSelectedIcon() == null ? null : model.getSelectedIcon().getName();
	}
}
