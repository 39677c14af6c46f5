package app.sync;

/**
 * A text of the account's profile: read from the account by readName, checked and normalised by
 * parseName when set, and on save written into the account by writeName, which is then stored.
 */
abstract class FragmentProperty extends SettingBase<String> {

	private final AccountInfoFacade owner;

	FragmentProperty(AccountInfoFacade owner, String label, int style) {
		super(label, style);
		this.owner = owner;
	}

	protected abstract String readName(Fragment fragment);

	protected abstract String parseName(String name) throws FeedbackException;

	protected abstract void writeName(String name, Fragment fragment) throws FeedbackException;

	@Override
	protected String readValue() {
		return readName(owner.getAccount());
	}

	@Override
	protected String toValue(Object value) throws FeedbackException {
		return parseName(value == null ? "" : value.toString());
	}

	@Override
	protected void writeValue(String value) throws FeedbackException {
		writeName(value, owner.getAccount());
		try {
			owner.getAccount().storeProfile();
		} catch (ItemException e) {
			throw new FeedbackException(e);
		}
	}
}
