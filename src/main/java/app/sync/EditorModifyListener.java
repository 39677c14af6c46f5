/*
 * Reacts to an SWT text change by re-selecting the model's current selection through its
 * controller, refreshing the controller and updating the host's view, but only when a selection
 * exists and the model's mode equals 4.
 */
package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class EditorModifyListener implements ModifyListener{
	final EditorHost host;
	EditorModifyListener(EditorHost host){
		this.host = host;
	}
	@Override
	public void modifyText(ModifyEvent event) {
	     if (host.getModel().getSelection() != null && host.getModel().getMode() == 4) {
	         host.getModel().getController().select(host.getModel().getSelection());
	         host.getModel().getController().refresh();
	         host.view.update();
	     }
    }
}
