/*
 * Lists the app's perspectives and gives each a display label, welcome text, a normalized form and
 * a root-level flag. Labels come from a message bundle and are looked up by ordinal, so the label
 * array must follow the order of the constants.
 */
package app.sync;

public enum Perspective {
	
	MY_FILES, MY_CONTACTS, MY_GROUPS, MY_NEWS, MY_ROOF_DEVICES, MY_COMPANIES;

	/**
	 * Indexed by ordinal(): six entries, one per constant, in declaration order.
	 */
	private static final String[] labels = new String[] { Messages3.getString("EPerspective.Files"),
			Messages3.getString("EPerspective.Contacts"), Messages3.getString("EPerspective.Groups"), Messages3.getString("EPerspective.News"),
			Messages3.getString("EPerspective.Devices"), Messages3.getString("EPerspective.Companies")};

	@Override
	public String toString(){
		return this.getName();
	}

	public String getName() {
		if (this == MY_FILES) {
			try {
				// MY_FILES shows the session's display name, or the user name when that is null;
				// if getting the session throws, it falls through to the bundle label.
				Fragment session = AccountRegistry.getInstance().getSession();
				String service = session.getDisplayName();
				String userName = session.getUserName();
				return service != null?service:userName;
			} catch (ItemException | LocationException ignored) {
			}
		}else if (this == MY_COMPANIES){
			return "";
		}
		return labels[ordinal()];
	}

	/**
	 * Welcome text for this perspective from the i18n bundle; falls back to the name.
	 */
	public String getWelcomeMessage() {

		switch (this) {
		case MY_FILES:
			return Messages3.getString("WelcomeOverlay.home.message");
		case MY_CONTACTS:
			return Messages3.getString("WelcomeOverlay.friends.message");
		case MY_GROUPS:
			return Messages3.getString("WelcomeOverlay.groups.message");
		case MY_NEWS:
			return Messages3.getString("WelcomeOverlay.new.message");
		}
		// MY_ROOF_DEVICES and MY_COMPANIES have no welcome key and get getName(), which is "" for
		// MY_COMPANIES.
		return this.getName();
	}

	/**
	 * All other perspectives resolve to MY_FILES.
	 */
	public Perspective normalize() {
		switch (this) {
		case MY_FILES:
		case MY_CONTACTS:
		case MY_GROUPS:
		case MY_COMPANIES:
			return this;
		default:
			// Only MY_NEWS and MY_ROOF_DEVICES reach this branch.
			return MY_FILES;
		}
	}

	public boolean isRootLevel() {
		switch (this) {
		case MY_FILES:
		case MY_GROUPS:
		case MY_COMPANIES:
			return true;
		}
		// MY_CONTACTS, MY_NEWS and MY_ROOF_DEVICES are not root level.
		return false;
	}

}
