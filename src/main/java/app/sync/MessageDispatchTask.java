package app.sync;

/**
 * Validates the folder selection and shows the result on the wizard.
 */
class MessageDispatchTask implements Runnable {
    final FolderSelectionPage owner;

    MessageDispatchTask(final FolderSelectionPage page) {
        owner = page;
    }


    @Override
    public void run() {
        // Assumes the wizard model is a FolderSelectionFacade. A null result leaves the current
        // message unchanged.
        final ValidationResult vr = ((FolderSelectionFacade) owner.wizard.getModel())
            .validate();
        if (vr != null) {
            owner.wizard.setMessage(vr.getLevel(), vr.getMessage());
        }
        // Buttons are refreshed whether or not a message was set.
        owner.wizard.updateButtons();
    }
}
