package app.sync;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

/*
 Modifying the name text updates the model and refreshes the validation.
   */
class NameModifyListener implements ModifyListener {
    final AddPublicGroupDialog wizard;
    NameModifyListener(AddPublicGroupDialog wizard) {
        this.wizard = wizard;
      }

      @Override
      public void modifyText(ModifyEvent event) {
        ((GroupModel) wizard.getModel()).setName(wizard.nameText.getText());
        // Runs on every keystroke, so a delayed validation may be scheduled once per change.
        wizard.refresh();
      }
    }
