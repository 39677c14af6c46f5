package app.sync;

/**
 * Precondition that the entered name needs to be different
 * from the original name.
 */
class ModifiedCheck implements Precondition
{

    final AddPublicGroupDialog wizard;

    ModifiedCheck(AddPublicGroupDialog wizard)
    {
        this.wizard = wizard;
    }

    /**
     * True when the names differ by any character, case included, since String.equals is exact.
     */
    public boolean check()
    {
        WizardModel model = (WizardModel) wizard.getModel();
        return !model.getEnteredName().equals(
                model.getOriginalName());
    }

}
