package app.sync;

import java.util.Locale;

/**
 * Static access to the UI texts; the lookup, fallback and formatting are those of Messages3.
 */
public final class Messages {

	private Messages() {
	}

	public static String getString(final String key) {
		return Messages3.getString(key);
	}

	public static String getString(final String key, final Object... params) {
		return Messages3.getString(key, params);
	}

	public static String translateForLocale(final String key, final Locale locale) {
		return Messages3.translateForLocale(key, locale);
	}

	public static String translateWithParams(final String key, final Locale locale, final Object... params) {
		return Messages3.translateWithParams(key, locale, params);
	}

	/** Formats an already translated text with the given parameters. */
	public static String translate(final String message, final Object... params) {
		return Messages3.translate(message, params);
	}

	public static String format(final String message, final Object... params) {
		return Messages3.formatMessage(message, params);
	}

	/** The user's chosen locale, or the default one before the app context is set up. */
	public static Locale getLocale() {
		return Messages3.getCurrentLocale();
	}

	/** The attributes of an anchor of the given kind, to be placed in {@code <a ...>}. */
	public static String link(final LinkType linkType, final String href) {
		return Messages3.buildAnchor(linkType, href);
	}

	/** Marks every external link of the text. */
	public static String toHtml(final String text) {
		return Messages3.markExternalLinks(text);
	}
}
