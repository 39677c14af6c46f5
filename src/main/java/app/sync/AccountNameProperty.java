package app.sync;

/** The name the user logged in with: shown, not changed. */
class AccountNameProperty extends FragmentProperty {

	AccountNameProperty(AccountInfoFacade owner, String label, int style) {
		super(owner, label, style);
	}

	@Override
	protected String readName(Fragment fragment) {
		return fragment.getLoginName();
	}

	@Override
	protected String parseName(String name) throws FeedbackException {
		if (!name.equals(getValue())) throw new FeedbackException(Messages3.getString("Error.AccountName.ReadOnly"));
		return name;
	}

	@Override
	protected void writeName(String name, Fragment fragment) {
	}
}
