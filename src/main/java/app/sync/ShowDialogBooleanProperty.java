/*
 * Adapts a BooleanStore to the SettingBase hooks: loadValue reads the store, normalizeValue passes
 * the value through unchanged, and applyValue writes it back. Both cast their Object argument to
 * Boolean, so any other type throws ClassCastException.
 */
package app.sync;

class ShowDialogBooleanProperty extends SettingBase {
	final ShowDialogPropertiesFacade facade;

	private final BooleanStore storable;

	ShowDialogBooleanProperty(ShowDialogPropertiesFacade facade, String key, String label, int resourceId, BooleanStore host) {
		super(key, label, resourceId);
		this.facade=facade;
		this.storable=host;
	}

	protected Boolean loadStored() {
		return storable.load();
	}

	protected Boolean normalize(Boolean savedValue) {
		return savedValue;
	}

	protected void saveStored(Boolean passedValue) {
		storable.save(passedValue);
	}

	@Override
	protected void applyValue(Object originalValue) {
		saveStored((Boolean)originalValue);
	}

	@Override
	protected Object normalizeValue(Object originalValue) {
		return normalize((Boolean)originalValue);
	}

	@Override
	protected Object loadValue() {
		return loadStored();
	}
}
