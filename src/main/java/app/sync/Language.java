package app.sync;

import java.util.Locale;

/**
 * The languages of the UI texts: DEFAULT is the language of the built-in messages without a
 * language suffix; locale is the locale of the system the program runs on.
 */
public final class Language {

	public static final Locale DEFAULT = Locale.ENGLISH;

	public static final Locale locale = Locale.getDefault();

	private Language() {
	}
}
