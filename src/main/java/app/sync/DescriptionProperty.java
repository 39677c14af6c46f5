package app.sync;

/** The description of the profile. */
class DescriptionProperty extends ProfileTextProperty {

	DescriptionProperty(AccountInfoFacade owner, String label, int style) {
		super(owner, label, style);
	}

	@Override
	protected String get(PersonalInfo info) {
		return info.getDescription();
	}

	@Override
	protected void set(PersonalInfo info, String text) {
		info.setDescription(text);
	}
}
