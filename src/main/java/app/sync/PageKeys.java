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

	public static String general() {
		return "PreferencesDialog.page.general"; //$NON-NLS-1$
	}

	public static String localData() {
		return "PreferencesDialog.page.localData"; //$NON-NLS-1$
	}

	public static String connection() {
		return "PreferencesDialog.page.connection"; //$NON-NLS-1$
	}

	public static String advanced() {
		return "PreferencesDialog.page.advanced"; //$NON-NLS-1$
	}

	public static String image() {
		return "PreferencesDialog.page.image"; //$NON-NLS-1$
	}

	public static String storage() {
		return "PreferencesDialog.page.storage"; //$NON-NLS-1$
	}
}
