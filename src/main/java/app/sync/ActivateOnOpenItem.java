/*
 * A menu action that marks its dialog's state as active and then opens the dialog. The state is
 * changed first, so the dialog is active when open runs.
 */
package app.sync;

class ActivateOnOpenItem extends MenuAction
{

    final SystrayManager manager;
    private final ManagedDialog dialog;

    ActivateOnOpenItem(final SystrayManager manager, final String text,
        final String tooltipText, final ManagedDialog dialog) {
        super(text, tooltipText);
        this.manager = manager;
        this.dialog = dialog;
    }


    @Override
    public void activate() {
        this.dialog.getState().setActive(true);
        this.dialog.open();
    }

}
