package app.sync;

import java.util.List;

/** A choice among values: set by index or by a value (or its text) of the list. */
public class ComboProperty<T> extends SettingBase<T> {

	private final List<T> values;

	public ComboProperty(String label, int style, List<T> values) {
		super(label, style);
		this.values = values;
	}

	public List<T> getValues() {
		return values;
	}

	/** Index of the chosen value in the list; -1 when none is chosen. */
	public int getSelectedIndex() {
		return values.indexOf(getValue());
	}

	@Override
	protected T toValue(Object value) throws FeedbackException {
		if (value instanceof Integer && (Integer) value >= 0 && (Integer) value < values.size()) {
			return values.get((Integer) value);
		}
		for (T choice : values) {
			if (choice.equals(value) || String.valueOf(choice).equals(String.valueOf(value))) return choice;
		}
		throw new FeedbackException(Messages3.getString("Error.ComboProperty.Invalid", String.valueOf(value)), false);
	}
}
