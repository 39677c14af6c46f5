package app.sync;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class EditorModifyListenerTest {

	@Test
	void textChangeReselectsAndRefreshesOnlyInMode4() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			final List<String> calls = new ArrayList<String>();
			final int[] mode = { 4 };
			final EditorHost.Controller controller = new EditorHost.Controller() {
				public void select(Object selection) { calls.add("select " + selection); }
				public void refresh() { calls.add("refresh"); }
			};
			Text text = new Text(shell, SWT.SINGLE);
			EditorHost host = new EditorHost(text) {
				EditorHost.Model getModel() {
					return new EditorHost.Model() {
						public Object getSelection() { return "row"; }
						public int getMode() { return mode[0]; }
						public EditorHost.Controller getController() { return controller; }
					};
				}
			};
			text.addModifyListener(new EditorModifyListener(host));

			text.setText("a");
			mode[0] = 3;
			text.setText("b");

			assertEquals("[select row, refresh]", calls.toString());
		} finally {
			shell.dispose();
		}
	}
}
