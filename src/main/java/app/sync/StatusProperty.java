package app.sync;

import java.util.List;

/** The status of the profile; AccountInfoFacade.save stores it. */
class StatusProperty extends ComboProperty<OnlineStatus> {

	private final AccountInfoFacade owner;

	StatusProperty(AccountInfoFacade owner, String label, int style, List<OnlineStatus> values) {
		super(label, style, values);
		this.owner = owner;
	}

	@Override
	protected OnlineStatus readValue() {
		return PersonalInfo.of(owner.getAccount()).getStatus();
	}
}
