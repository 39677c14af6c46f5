package app.sync;

/**
 * The keys of the preferences pages, which are also the keys of their titles in the messages.
 */
public final class PageKeys {

	private PageKeys() {
	}

	public static String notifications() {
		return "PreferencesDialog.page.notifications"; //$NON-NLS-1$
	}

	public static String profile() {
		return "PreferencesDialog.page.profile"; //$NON-NLS-1$
	}
}
