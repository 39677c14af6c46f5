package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * Where browser views of files are shown (a list, a tree): its host, its control, and what it
 * allows. Views report their events and ask for their status through it.
 */
public interface ViewContext {

	/** The host window whose browser shows the views. */
	ActionHost getController();

	/** The control the views are drawn in; dialogs about a view open over it. */
	Control getControl();

	/** How far opening a view's item reaches. */
	Scope getScope();

	boolean isReadOnlyView();

	/** True when the views show what others share with the user. */
	boolean isSharedView();

	/** Largest file in bytes that may be dropped here. */
	long getSizeLimit();

	boolean canDrop();

	boolean canDelete();

	/** Works out the status of a view whose status is not known yet and sets it. */
	void updateStatus(AbstractFileView<?> view);

	/** A view's item had an event. */
	void onItemEvent(AbstractFileView<?> view, EventType type);
}
