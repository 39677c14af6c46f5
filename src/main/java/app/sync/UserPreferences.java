package app.sync;

import java.util.Locale;

/**
 * The user's choices for the UI: the language of its texts.
 */
public class UserPreferences {

	private volatile Locale locale = Language.DEFAULT;

	private final ViewPreferences viewPreferences = new ViewPreferences();

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public ViewPreferences getViewPreferences() {
		return viewPreferences;
	}
}
