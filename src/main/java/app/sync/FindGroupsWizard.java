/*
 * Wizard whose base receives a group search facade built from the owner's session, while this
 * class lazily creates and caches its own search and summary facades on first request and reuses
 * them afterward; its dialog context is a FindGroupsContext over this wizard.
 */
package app.sync;

public class FindGroupsWizard extends WizardBase {

    private final ActionHost owner;

    private GroupSearchFacade searchFacade;

    private GroupSearchSummaryFacade summaryFacade;

    public FindGroupsWizard(ActionHost owner) {
        super(new GroupSearchFacade(owner.getSession()));
        this.owner = owner;
    }

    @Override
    protected PageHeader createHeader() {
        return new PageHeader(Messages3.getString("FindGroupsWizardFacade.header"));
    }

    @Override
    public String getTitle() {
        return Messages3.getString("FindGroupsWizardFacade.title");
    }

    @Override
    public DialogContext createContext() {
        return new FindGroupsContext(this);
    }

    public GroupSearchFacade getSearchFacade() {
        if (searchFacade == null) {
            // This is a separate instance from the one given to the superclass constructor.
            searchFacade = new GroupSearchFacade(owner.getSession());
        }
        return searchFacade;
    }

    public GroupSearchSummaryFacade getSummaryFacade() {
        if (summaryFacade == null) {
            summaryFacade = new GroupSearchSummaryFacade(owner);
        }
        return summaryFacade;
    }

    public ActionHost getOwner() {
        return owner;
    }

}
