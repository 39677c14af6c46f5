package app.sync;

import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A browser view of a file item, shown in a view context.
 *
 * @param <V> the kind of context the view is shown in
 */
public abstract class ViewItem<V extends ViewContext> {
	protected static final Logger log = LoggerFactory.getLogger(ViewItem.class);

	private final V viewContext;
	private final FileItem3 item;

	protected ViewItem(V viewContext, FileItem3 item) {
		this.viewContext = viewContext;
		this.item = item;
	}

	public FileItem3 getItem() {
		return item;
	}

	public V getViewContext() {
		return viewContext;
	}

	/** The parent the view hangs under: its context. */
	public V getParentNode() {
		return viewContext;
	}

	/** True for a view of an element of an account, reached through a folder entry. */
	public boolean isLinkedItem() {
		return getItem() instanceof LinkedFileItem;
	}

	/** The element of a linked item; null for other items. */
	public FileNode getNode() throws ItemException {
		return linkedNode();
	}

	private FileNode linkedNode() {
		FileItem3 i = getItem();
		return i instanceof LinkedFileItem ? ((LinkedFileItem) i).getNode() : null;
	}

	/** The folder a linked item shows; null when it shows no folder. */
	public NodeContent getContent() {
		FileNode node = linkedNode();
		return node instanceof NodeContent ? (NodeContent) node : null;
	}

	/** The file element behind the item. */
	public FileNode getFile() throws ItemException {
		return getItem().getFile();
	}

	/** The element the view reads its state from and writes to: the item's file element. */
	public FileNode getSource() throws ItemException {
		return getFile();
	}

	public Access getAccess() {
		return getItem().getAccess();
	}

	public AppContext3 getApplication() {
		return AppContext3.get();
	}

	/**
	 * Whether the view is drawn highlighted: while notifications are pending on the element its
	 * item is read from.
	 */
	public boolean isHighlighted() {
		FileItem3 i = getItem();
		ChildKey source = i instanceof LinkedFileItem ? ((LinkedFileItem) i).getEntry().getId() : null;
		return new StateTracker(getApplication().getStateManager().getStore(), source).hasNotifications();
	}

	/** The item at the top of the tree the view's item lies in; the item itself when it is the top. */
	public FileItem3 getRootItem() {
		FileItem3 item = getItem();
		for (FileItem3 parent = item.getParentFolder(); parent != null; parent = parent.getParentFolder()) {
			item = parent;
		}
		return item;
	}

	public Control getControl() {
		return getViewContext().getControl();
	}
}
