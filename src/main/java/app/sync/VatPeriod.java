/*
 * A rate with a start time in milliseconds since the epoch, given directly or parsed as yyyy-MM-dd
 * in the default time zone. Periods order by start, later first.
 */
package app.sync;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class VatPeriod implements Comparable<VatPeriod> {

	public final double rate;

	public final long startTime;
	
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	VatPeriod(double rate, String dateHuman) {
		this(rate, parseDate(dateHuman));
	}

	private final static long parseDate(String dateHuman) {
		try {
			Date date = DATE_FORMAT.parse(dateHuman);
			return date.getTime();
		} catch (ParseException e) {
			// An unparsable date string fails construction with an unchecked exception.
			throw new RuntimeException("This should not happen!", e);
		}
	}

	VatPeriod(double rate, long startTime) {
		this.rate = rate;
		this.startTime = startTime;
	}

	public int compareStart(VatPeriod o) {
		if (startTime == o.startTime) {
			return 0;
		} else if (startTime > o.startTime) {
			// The order is reversed: start 100 against 50 gives -1, so 100 sorts first.
			return -1;
		} else {
			return 1;
		}
	}
	
	@Override
	public String toString() {
		return String.format("%s(%s, %s)", VatPeriod.class.getSimpleName(), rate, startTime);
	}

	@Override
	public int compareTo(VatPeriod another) {
		return compareStart(another);
	}

}
