package app.sync;

/** The phone number of the profile. */
class PhoneProperty extends ProfileTextProperty {

	PhoneProperty(AccountInfoFacade owner, String label, int style) {
		super(owner, label, style);
	}

	@Override
	protected String get(PersonalInfo info) {
		return info.getPhone();
	}

	@Override
	protected void set(PersonalInfo info, String text) {
		info.setPhone(text);
	}
}
