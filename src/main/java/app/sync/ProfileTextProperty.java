package app.sync;

/** A free text of the profile (description, phone, tags), trimmed when set. */
abstract class ProfileTextProperty extends FragmentProperty {

	ProfileTextProperty(AccountInfoFacade owner, String label, int style) {
		super(owner, label, style);
	}

	protected abstract String get(PersonalInfo info);

	protected abstract void set(PersonalInfo info, String text);

	@Override
	protected String readName(Fragment fragment) {
		return get(PersonalInfo.of(fragment));
	}

	@Override
	protected String parseName(String name) throws FeedbackException {
		return name.trim();
	}

	@Override
	protected void writeName(String name, Fragment fragment) throws FeedbackException {
		set(PersonalInfo.of(fragment), name);
	}
}
