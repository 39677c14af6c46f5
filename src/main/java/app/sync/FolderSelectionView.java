package app.sync;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * The folder picker's tree: the folders below a root as tree items that load their children when
 * opened, listed and ordered by the picker's model. Choosing an item makes its folder the model's
 * selection and the current folder.
 */
public class FolderSelectionView implements TreeParent {

	private final FolderSelectionFacade listing;

	private final FolderSelectionState model;

	private final Tree tree;

	private final FileTreeItem rootItem;

	public FolderSelectionView(Composite parent, FolderSelectionFacade listing, TreeNode root) {
		this.listing = listing;
		this.model = new FolderSelectionState(listing.getOwner());
		tree = new Tree(parent, SWT.SINGLE | SWT.BORDER);
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.heightHint = 250;
		tree.setLayoutData(layoutData);
		rootItem = new FileTreeItem(this, root, new TreeItem(tree, SWT.NONE), Perspective.MY_FILES, false);
		tree.addListener(SWT.Expand, new Listener() {
			public void handleEvent(Event event) {
				((FileTreeItem) event.item.getData()).ensureLoaded();
			}
		});
		tree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileTreeItem item = getSelectedItem();
				if (item != null) {
					model.setCurrentFolder(item.getFileNode());
					FolderSelectionView.this.listing.setSelectedFolder(item.getFileNode());
				}
			}
		});
	}

	/** The control whose shell the picker's dialogs open over. */
	public static Control shellOf(FolderSelectionView view) {
		return view.tree;
	}

	/** The chosen tree item, or null. */
	public FileTreeItem getSelectedItem() {
		TreeItem[] selection = tree.getSelection();
		return selection.length == 1 ? (FileTreeItem) selection[0].getData() : null;
	}

	public FolderSelectionState getModel() {
		return model;
	}

	/** Opens the tree down to the folder and chooses it. */
	public void navigateTo(TreeNode folder) {
		FileTreeItem item = rootItem.setSortEnabledFor(listing.buildPathStack(folder));
		tree.setSelection(item.getTreeItem());
		model.setCurrentFolder(item.getFileNode());
		listing.setSelectedFolder(item.getFileNode());
	}

	@Override
	public Control getControl() {
		return tree;
	}

	@Override
	public ActionHost getActionHost() {
		return listing.getOwner();
	}

	@Override
	public NodeContent getContent() {
		return null;
	}

	@Override
	public void onItemChanged(AbstractFileView<?> source, EventType type) {
		listing.onEvent(source, type);
	}

	/** The tree shows folders only, as the browser's does; the listing's filter then picks among them. */
	@Override
	public List<FileItem3> filter(List<FileItem3> list) {
		list.removeIf(item -> !(item instanceof TreeNode));
		return listing.filterItems(list);
	}

	@Override
	public void sort(List<FileItem3> list) {
		listing.sort(list);
	}

	@Override
	public void resetStatus(AbstractFileView<?> source) {
		listing.onViewChanged(source);
	}

	@Override
	public long getSizeLimit() {
		return Long.MAX_VALUE;
	}

	@Override
	public boolean canDrop() {
		return false;
	}

	@Override
	public boolean canDelete() {
		return false;
	}
}
