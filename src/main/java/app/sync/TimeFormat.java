package app.sync;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Currency;
import java.util.Date;
import java.util.Locale;

/**
 * Text forms of sizes, rates, counts, durations, dates, prices and hex bytes. Sizes use binary
 * units (1 KB = 1024 bytes) and read back with parseSize.
 */
public final class TimeFormat {

	private static final String[] SIZE_UNITS = { "B", "KB", "MB", "GB", "TB", "PB", "EB" };

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private TimeFormat() {
	}

	/** A byte size, as formatSize. */
	public static String format(long bytes) {
		return formatSize(bytes);
	}

	/** A byte size in the largest binary unit that keeps the value at 1 or more, e.g. "1.5 GB". */
	public static String formatSize(double bytes) {
		double value = Math.abs(bytes);
		int unit = 0;
		while (value >= 1024 && unit < SIZE_UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return (bytes < 0 ? "-" : "") + decimalFormat().format(value) + " " + SIZE_UNITS[unit];
	}

	/** A byte count, as formatSize. */
	public static String formatBytes(long bytes) {
		return formatSize(bytes);
	}

	/** A transfer rate in bytes per second, e.g. "12.5 KB/s". */
	public static String formatRate(long bytesPerSecond) {
		return formatSize(bytesPerSecond) + "/s";
	}

	/** A count with grouping separators, e.g. "12,345". */
	public static String formatAmount(long amount) {
		return NumberFormat.getIntegerInstance(Locale.US).format(amount);
	}

	/**
	 * Reads a size as formatSize writes it: a number, optionally followed by a unit (B, KB, MB,
	 * ... or K, M, G, ...), in any case. A number without a unit counts bytes.
	 *
	 * @throws NumberFormatException if the text is not such a size
	 */
	public static long parseSize(String text) {
		if (text == null) {
			throw new NumberFormatException("null");
		}
		String s = text.trim().toUpperCase(Locale.US);
		int end = s.length();
		while (end > 0 && Character.isLetter(s.charAt(end - 1))) {
			end--;
		}
		String unitText = s.substring(end).trim();
		String number = s.substring(0, end).trim();
		int unit = unitIndex(unitText);
		if (unit < 0 || number.isEmpty()) {
			throw new NumberFormatException("not a size: " + text);
		}
		double value = Double.parseDouble(number);
		if (value < 0 || Double.isNaN(value) || Double.isInfinite(value)) {
			throw new NumberFormatException("not a size: " + text);
		}
		return Math.round(value * Math.pow(1024, unit));
	}

	/**
	 * Checks that the text reads as a size.
	 *
	 * @throws NumberFormatException if parseSize would reject it
	 */
	public static void checkSize(String text) {
		parseSize(text);
	}

	private static int unitIndex(String unitText) {
		if (unitText.isEmpty() || unitText.equals("B")) {
			return 0;
		}
		for (int i = 1; i < SIZE_UNITS.length; i++) {
			if (unitText.equals(SIZE_UNITS[i]) || unitText.equals(SIZE_UNITS[i].substring(0, 1))) {
				return i;
			}
		}
		return -1;
	}

	/** At most two fraction digits, no grouping, a point as decimal separator. */
	private static NumberFormat decimalFormat() {
		return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
	}

	/** A duration as h:mm:ss, or m:ss under one hour. Negative durations get a leading "-". */
	public static String formatDuration(long millis) {
		String sign = millis < 0 ? "-" : "";
		long seconds = Math.abs(millis) / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds / 60) % 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, secs);
		}
		return String.format(Locale.US, "%s%d:%02d", sign, minutes, secs);
	}

	/** An age in its largest whole unit: ms, s, min, h or d, e.g. "42 s", "3 h". */
	public static String formatAge(long millis) {
		long abs = Math.abs(millis);
		String sign = millis < 0 ? "-" : "";
		if (abs < 1000) {
			return sign + abs + " ms";
		}
		if (abs < 60 * 1000L) {
			return sign + abs / 1000 + " s";
		}
		if (abs < 60 * 60 * 1000L) {
			return sign + abs / (60 * 1000L) + " min";
		}
		if (abs < 24 * 60 * 60 * 1000L) {
			return sign + abs / (60 * 60 * 1000L) + " h";
		}
		return sign + abs / (24 * 60 * 60 * 1000L) + " d";
	}

	/** Nanoseconds with a unit (ns, us, ms or s) and at most two fraction digits. */
	public static String formatNanos(long nanos) {
		String[] units = { "ns", "us", "ms", "s" };
		double value = Math.abs((double) nanos);
		int unit = 0;
		while (value >= 1000 && unit < units.length - 1) {
			value /= 1000;
			unit++;
		}
		return (nanos < 0 ? "-" : "") + decimalFormat().format(value) + " " + units[unit];
	}

	/** A wall-clock time in milliseconds since the epoch, as local "yyyy-MM-dd HH:mm:ss". */
	public static String formatTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** A date in the default locale's medium form. */
	public static String format(Date date) {
		return formatDate(date);
	}

	public static String formatDate(Date date) {
		return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
	}

	/** A price in the given ISO 4217 currency, in the default locale's currency form. */
	public static String formatPrice(double price, String currencyCode) {
		NumberFormat format = NumberFormat.getCurrencyInstance();
		Currency currency = Currency.getInstance(currencyCode);
		format.setCurrency(currency);
		format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
		format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
		return format.format(price);
	}

	/** Lower-case hex, two digits a byte. */
	public static String toHexString(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = HEX[(bytes[i] >> 4) & 0x0f];
			out[2 * i + 1] = HEX[bytes[i] & 0x0f];
		}
		return new String(out);
	}

	/**
	 * Reads hex in either case, two digits a byte.
	 *
	 * @throws IllegalArgumentException if the length is odd or a character is not a hex digit
	 */
	public static byte[] fromHexString(String hex) {
		if (hex.length() % 2 != 0) {
			throw new IllegalArgumentException("odd length: " + hex);
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				throw new IllegalArgumentException("not hex: " + hex);
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}
}
