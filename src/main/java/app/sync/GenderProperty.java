package app.sync;

import java.util.List;

/** The gender of the profile, one of Genders.NAMES; AccountInfoFacade.save stores its index. */
class GenderProperty extends ComboProperty<String> {

	private final AccountInfoFacade owner;

	GenderProperty(AccountInfoFacade owner, String label, int style, List<String> values) {
		super(label, style, values);
		this.owner = owner;
	}

	@Override
	protected String readValue() {
		byte gender = PersonalInfo.of(owner.getAccount()).getGender();
		return getValues().get(gender >= 0 && gender < getValues().size() ? gender : 0);
	}
}
