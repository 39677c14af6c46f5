package app.sync;

/**
 * String helpers.
 */
public final class StringUtil {

	private StringUtil() {
	}

	/** The parts with the separator between each two, e.g. {"ab", "cd"} and '-' give "ab-cd". */
	public static String join(String[] parts, char separator) {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				joined.append(separator);
			joined.append(parts[i]);
		}
		return joined.toString();
	}
}
