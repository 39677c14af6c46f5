package app.sync;

/**
 * The logged-in account as the tray sees it: its action service, its settings on this machine and
 * the features its subscription offers.
 */
public class ItemRequest {

	private final BasicAccountActionService actionService;

	private final Session session;

	public ItemRequest(BasicAccountActionService actionService, AccountSettings settings, boolean backupSupport) {
		this.actionService = actionService;
		this.session = new Session(settings, new Features(backupSupport));
	}

	public BasicAccountActionService getActionService() {
		return actionService;
	}

	public Session getSession() {
		return session;
	}

	/** The account's session: its settings and features. */
	public static class Session {

		private final AccountSettings settings;
		private final Features features;

		Session(AccountSettings settings, Features features) {
			this.settings = settings;
			this.features = features;
		}

		public AccountSettings getSettings() {
			return settings;
		}

		public Features getFeatures() {
			return features;
		}
	}

	/** What the account's subscription offers. */
	public static class Features {

		private final boolean backupSupport;

		Features(boolean backupSupport) {
			this.backupSupport = backupSupport;
		}

		public boolean hasBackupSupport() {
			return backupSupport;
		}
	}
}
