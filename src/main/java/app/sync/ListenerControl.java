package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * A view that a ListenerHolder refreshes. The callers name the refresh update or updateView; an
 * implementation overrides one of the two, and the other does the same.
 */
public interface ListenerControl {

	Control getControl();

	boolean isDisposed();

	default void update() {
		updateView();
	}

	default void updateView() {
		update();
	}
}
