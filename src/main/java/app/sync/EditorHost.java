package app.sync;

import org.eclipse.swt.widgets.Control;

/**
 * An editor: the control that shows it (view) and its model. In mode 4 a change of the edited
 * text makes the controller select the model's selection again and refresh (EditorModifyListener).
 */
abstract class EditorHost {

	/** What the editor edits: the selected value, the editing mode and the controller. */
	interface Model {

		Object getSelection();

		int getMode();

		Controller getController();
	}

	/** Acts on the editor's model. */
	interface Controller {

		void select(Object selection);

		void refresh();
	}

	final Control view;

	EditorHost(Control view) {
		this.view = view;
	}

	abstract Model getModel();
}
