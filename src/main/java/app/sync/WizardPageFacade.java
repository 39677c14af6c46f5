package app.sync;

/**
 * A wizard page's content: its title, its header and the validator that decides whether the page
 * may be confirmed. As a dialog model it has no message line: its header tells what it is for.
 */
public abstract class WizardPageFacade implements DialogModel {

	public abstract PageValidator createValidator();

	public abstract HeaderInfo getHeaderInfo();

	@Override
	public abstract String getTitle();

	@Override
	public String getMessage() {
		return null;
	}
}
