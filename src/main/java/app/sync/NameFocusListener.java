/*
 * Copies the name into the model when the field loses focus. When it gains focus, it posts a
 * SelectAllTask to run later on the UI thread.
 */
package app.sync;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class NameFocusListener extends FocusAdapter {
    final AddPublicGroupDialog wizard;
    NameFocusListener(AddPublicGroupDialog wizard) {
        this.wizard = wizard;
      }

      @Override
      public void focusGained(FocusEvent focusEvent) {
        super.focusGained(focusEvent);
        // asyncExec runs the task only after this focus event has finished being processed.
        wizard.getDisplay().asyncExec(new SelectAllTask(this));
      }
         /*
       Changing the focus also updates the model and refreshes the validation.
     */
      @Override
      public void focusLost(FocusEvent focusEvent) {
        ((GroupModel) wizard.getModel()).setName(wizard.nameText.getText());
        wizard.refresh();
      }

  }
