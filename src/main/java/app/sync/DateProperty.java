package app.sync;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** A date as text (yyyy-MM-dd, UTC); empty for none. A text that is no such date is refused. */
public class DateProperty extends SettingBase<String> {

	public DateProperty(String label, int style) {
		super(label, style);
	}

	private static SimpleDateFormat format() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	/** The date as text; "" for the timestamp 0 (no date). */
	protected static String format(long timestamp) {
		return timestamp == 0 ? "" : format().format(new Date(timestamp));
	}

	@Override
	protected String toValue(Object value) throws FeedbackException {
		String text = value == null ? "" : value.toString().trim();
		if (!text.isEmpty()) parse(text);
		return text;
	}

	/** The date in milliseconds since 1970 (UTC); 0 when no date is given. */
	public long getTimestamp() throws FeedbackException {
		String text = getValue();
		return text == null || text.isEmpty() ? 0 : parse(text);
	}

	private static long parse(String text) throws FeedbackException {
		try {
			ParsePosition position = new ParsePosition(0);
			Date date = format().parse(text, position);
			if (date == null || position.getIndex() != text.length()) {
				throw new ParseException(text, position.getIndex());
			}
			return date.getTime();
		} catch (ParseException e) {
			throw new FeedbackException(Messages3.getString("Error.DateProperty.Invalid", text), e, false);
		}
	}
}
