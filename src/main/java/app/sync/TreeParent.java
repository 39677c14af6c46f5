package app.sync;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * The parent of items of a folder tree (the tree itself or a folder's item): it filters and sorts
 * the children that are loaded and is told when one of them changes.
 */
public interface TreeParent extends ViewContext {

	ActionHost getActionHost();

	/** The folder whose children are the tree items; null for none. */
	NodeContent getContent();

	/** A child item changed. */
	void onItemChanged(AbstractFileView<?> source, EventType type);

	/** The children that are shown, of those listed. */
	List<FileItem3> filter(List<FileItem3> list);

	/** Puts the children in the order they are shown in. */
	void sort(List<FileItem3> list);

	/** Gives the view its status again. */
	void resetStatus(AbstractFileView<?> source);

	@Override
	default ActionHost getController() {
		return getActionHost();
	}

	/** The host's pane, where it is a control. */
	@Override
	default Control getControl() {
		Object pane = getActionHost().getPane();
		return pane instanceof Control ? (Control) pane : null;
	}

	/** Tree items open their target elements. */
	@Override
	default Scope getScope() {
		return Scope.TARGET;
	}

	@Override
	default boolean isReadOnlyView() {
		return !canDrop();
	}

	@Override
	default boolean isSharedView() {
		return false;
	}

	@Override
	default void updateStatus(AbstractFileView<?> view) {
		resetStatus(view);
	}

	@Override
	default void onItemEvent(AbstractFileView<?> view, EventType type) {
		onItemChanged(view, type);
	}
}
