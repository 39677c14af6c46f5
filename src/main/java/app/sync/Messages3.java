/*
 * Looks up localized strings in resource bundles and formats them with MessageFormat. A single
 * instance holds the current bundle, an optional language-only fallback bundle and a per-locale
 * cache, and the static lookups go through it. A key is tried in the requested or current bundle,
 * then the fallback, then the default-language bundle, and the key itself is returned when none
 * has it. Separate helpers build link attributes and mark external links.
 */
package app.sync;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Messages3 {

	private static final Logger log = LoggerFactory.getLogger(Messages3.class);

	private static final Messages3 INSTANCE = new Messages3();

	public static Messages3 getInstance() {
		return INSTANCE;
	}

	private ResourceBundle bundle;
	private ResourceBundle fallbackBundle;
	/**
	 * Bundles keyed by locale; a HashMap with no locking.
	 */
	private final Map<Locale, ResourceBundle> bundleCache = new HashMap<Locale, ResourceBundle>();

	public void setLocale(final Locale locale) {
		bundle = getBundle(locale);
		// E.g. de_CH also loads de as fallback; a locale without a country leaves the fallback as
		// it was.
		if (locale.getCountry().length() > 0) {
			fallbackBundle = getBundle(new Locale(locale.getLanguage()));
		}
	}

	public static String getString(final String key) {
		return translateForLocale(key, (Locale) null);
	}

	public static String translateForLocale(final String key, final Locale locale) {
		return translateFormatted(key, locale, true);
	}

	public static String getString(final String key, final Object... params) {
		return translateWithParams(key, null, params);
	}

	public static String translateWithParams(final String key, final Locale locale, final Object... params) {
		return translateFormatted(key, locale, true, params);
	}

	public static String buildAnchor(final LinkType linkType, final String href) {
		// E.g. href "x" gives class="<type>" href="x", to be placed inside an anchor tag.
		return "class=\"" + linkType.getType() + "\" href=\"" + href + "\"";
	}

	// appends a " \u00bb" marker before the closing tag of every external link
	public static String markExternalLinks(final String text) {
		final String defaultText = text;
		String out = text;
		String keyStart = "<a class=\"" + LinkType.EXTERNAL.getType() + "\"";
		final String keyEnd = "</a>";
		final String boldEnd = " " + "\u00bb";
		int index = 0;
		try {
			// E.g. an external link ending in "Go</a>" becomes "Go »</a>"; a link with no closing
			// tag makes substring throw and the original text is returned.
			while (index < out.length() && index > -1) {
				index = out.indexOf(keyStart, index);
				if (index > -1) {
					final int end = out.indexOf(keyEnd, index);
					out = out.substring(0, end) + boldEnd + out.substring(end);
					// Resumes after the inserted marker and closing tag.
					index = end + boldEnd.length() + keyEnd.length();
				}
			}
		} catch (final Throwable e) {
			return defaultText;
		}
		return out;
	}

	public static String translateFormatted(final String message, final Locale locale, final boolean fallback,
			final Object... params) {
		final String proposedMsg = INSTANCE.lookupString(message, locale, fallback, true);
		// Null comes back only with fallback off; the key and the parameter list are returned
		// then.
		if (proposedMsg == null) {
			return message + ", " + Arrays.toString(params);
		}
		// A lookup that returned the key itself, with parameters given, yields e.g. "Err.X, [5]"
		// instead of formatting.
		if (proposedMsg.equals(message) && params != null && params.length > 0) {
			return message + ", " + Arrays.toString(params);
		}
		return formatMessage(proposedMsg, params);
	}

	private String lookupString(String key, Locale locale, boolean fallback, boolean debug) {
		try {
			// Order: requested or current bundle, fallback bundle, default bundle, then the key.
			return getBundle(locale).getString(key);
		} catch (final MissingResourceException e1) {
			try {
				if (fallback) {
					if (fallbackBundle != null) {
						try {
							return fallbackBundle.getString(key);
						} catch (final MissingResourceException e3) {
							// try the default locale next
						}
					}
					return getBundle(Language.DEFAULT).getString(key);
				} else {
					return null;
				}
			} catch (final MissingResourceException e2) {
				// Logged only when debug is asked for and verbose mode is off.
				if (debug && !Debug.verbose) {
					log.error("Missing Resource @translation locale: "
							+ (bundle != null ? bundle.getLocale() : "none"), e2);
				}
				return key;
			}
		}
	}

	private ResourceBundle getBundle(Locale locale) {
		if (locale == null) {
			// A null locale means the current bundle, or the default one before setLocale.
			return bundle == null ? getBundle(Language.DEFAULT) : bundle;
		} else {
			ResourceBundle ret = bundleCache.get(locale);
			if (ret == null) {
				try {
					final String base;
					// The default locale uses no suffix; others get e.g. "_de_CH" or "_de".
					if (Language.DEFAULT.equals(locale)) {
						base = "";
					} else {
						base = "_" + locale.getLanguage()
								+ (locale.getCountry().length() == 0 ? "" : "_" + locale.getCountry());
					}
					// Dev mode outside release, or verbose mode, uses an empty bundle instead of
					// the built-in messages.
					if (Debug.devMode && !Debug.releaseMode || Debug.verbose) {
						ret = new EmptyResourceBundle();
					} else {
						ret = new BuiltinResourceBundle(base, "LanladexMessages");
					}
					bundleCache.put(locale, ret);
				} catch (final IOException e1) {
					// The country bundle failed, so the language-only one, e.g. "_de", is tried
					// and cached under the full locale.
					if (locale.getCountry().length() != 0) {
						try {
							final String base;
							if (Language.DEFAULT.equals(locale)) {
								base = "";
							} else {
								base = "_" + locale.getLanguage();
							}
							if (Debug.devMode && !Debug.releaseMode || Debug.verbose) {
								ret = new EmptyResourceBundle();
							} else {
								ret = new BuiltinResourceBundle(base, "LanladexMessages");
							}
							bundleCache.put(locale, ret);
							return ret;
						} catch (IOException e) {
							// ignore this, go on with the default locale
						}
					}
					// A missing default bundle yields an empty bundle; other locales fall back to
					// the default, which is not cached under them.
					if (locale == Language.DEFAULT) {
						if (Debug.logMissing) {
							log.error("Missing Resource @translation", e1);
						}
						return new EmptyResourceBundle();
					} else {
						return getBundle(Language.DEFAULT);
					}
				}
			}
			return ret;
		}
	}

	public static String translate(final String message, final Object... params) {
		return formatMessage(message, params);
	}

	public static String formatMessage(final String message, final Object... params) {
		if (params != null && params.length != 0) {
			// In dev mode outside release, parameters are appended instead of formatted.
			if (Debug.devMode && !Debug.releaseMode) {
				return message + ", params: " + Arrays.toString(params);
			}
			// escape single quotes for MessageFormat, keeping quoted braces literal
			final String pattern = message.replace("'", "''").replace("''{''", "'{'").replace("''}''", "'}'");
			return MessageFormat.format(pattern, params);
		}
		return message;
	}

	public static Locale getCurrentLocale() {
		// The default locale applies until the application context is initialized.
		Locale locale = Language.DEFAULT;
		if (AppContext3.isInitialized()) {
			final AppContext3 settings = AppContext3.get();
			locale = settings.getSession().getPreferences().getLocale();
		}
		return locale;
	}
}
