/*
 * The untyped SettingBase hooks cast to Boolean and forward to typed methods that read and write
 * the wrapped store, with normalisation passing the value through unchanged; a non-Boolean value
 * fails the cast with ClassCastException.
 */
package app.sync;

/**
 * Adapts {@link BooleanStore} to {@link SettingBase}.
 */
class BooleanSetting extends SettingBase {

	final ShowDialogPropertiesFacade group;
	private final BooleanStore store;

	BooleanSetting(ShowDialogPropertiesFacade group, String name, int tooltip, BooleanStore store) {
		super(name, tooltip);
		this.group = group;
		this.store = store;
	}

	protected Boolean loadStored() {
		return store.getBoolean();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void saveStored(Boolean value) {
		store.setBoolean(value);
	}

	/**
	 * Writes straight through to the store on every apply.
	 */
	@Override
	protected void applyValue(Object value) {
		saveStored((Boolean)value);
	}

	@Override
	protected Object normalizeValue(Object value) {
		return normalize((Boolean)value);
	}

	@Override
	protected Object loadValue() {
		return loadStored();
	}

	
}
