package app.sync;

/** The birth date of the profile; AccountInfoFacade.save stores it with gender and status. */
class BirthDateProperty extends DateProperty {

	private final AccountInfoFacade owner;

	BirthDateProperty(AccountInfoFacade owner, String label, int style) {
		super(label, style);
		this.owner = owner;
	}

	@Override
	protected String readValue() {
		return format(PersonalInfo.of(owner.getAccount()).getBirthDate());
	}
}
