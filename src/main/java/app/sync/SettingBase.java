package app.sync;

/**
 * One editable setting of a preferences page: a name, an optional description, the SWT style of
 * its editor and a value. The value is read from its store on first use (or by init), set through
 * setValue, which converts it, and written back by save.
 * <p>
 * Subclasses supply the store either through readValue/toValue/writeValue or through
 * loadValue/normalizeValue/applyValue; the first three default to the second three, which by
 * default keep the value in this object only.
 */
public abstract class SettingBase<T> {

	private final String name;
	private final String description;
	private final int style;

	private T value;
	private boolean loaded;
	private boolean modified;

	protected SettingBase(String name, int style) {
		this(name, null, style);
	}

	protected SettingBase(String name, String description, int style) {
		this.name = name;
		this.description = description;
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/** SWT style bits of the editor widget. */
	public int getStyle() {
		return style;
	}

	/** Reads the stored value, dropping a change not yet saved. */
	protected void init() {
		value = readValue();
		loaded = true;
		modified = false;
	}

	public T getValue() {
		if (!loaded) {
			init();
		}
		return value;
	}

	/** Converts the new value and keeps it until save. */
	public void setValue(Object newValue) throws FeedbackException {
		value = toValue(newValue);
		loaded = true;
		modified = true;
	}

	/** Writes a changed value to the store. */
	public void save() throws FeedbackException {
		if (modified) {
			writeValue(value);
			modified = false;
		}
	}

	protected T readValue() {
		return loadValue();
	}

	protected T toValue(Object value) throws FeedbackException {
		return normalizeValue(value);
	}

	protected void writeValue(T newValue) throws FeedbackException {
		applyValue(newValue);
	}

	protected T loadValue() {
		return value;
	}

	@SuppressWarnings("unchecked")
	protected T normalizeValue(Object value) {
		return (T) value;
	}

	protected void applyValue(T newValue) {
		value = newValue;
	}
}
