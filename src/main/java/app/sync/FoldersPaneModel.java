package app.sync;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;

/**
 * The widgets a folders pane lists its folders in: the folder tree, and the table that lists the
 * same rows when the pane shows a flat list.
 */
public interface FoldersPaneModel {
	Tree getTree();

	Table getTable();
}
