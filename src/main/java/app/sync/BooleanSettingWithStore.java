/*
 * Each untyped SettingBase hook casts to Boolean and forwards to a typed method backed by
 * readBoolean and writeBoolean on the store. Unlike BooleanSetting, a description is passed to the
 * base class, and normalisation leaves the value unchanged.
 */
package app.sync;

/**
 * Adapter from {@link BooleanStoreAlt} to {@link SettingBase}.
 */
class BooleanSettingWithStore extends SettingBase {

	final ShowDialogPropertiesFacade group;
	private final BooleanStoreAlt store;

	BooleanSettingWithStore(ShowDialogPropertiesFacade group, String name, String description, int tooltip, BooleanStoreAlt store) {
		super(name, description, tooltip);
		this.group = group;
		this.store = store;
	}

	protected Boolean loadStored() {
		return store.readBoolean();
	}

	protected Boolean normalize(Boolean value) {
		return value;
	}

	protected void saveStored(Boolean value) {
		store.writeBoolean(value);
	}

	@Override
	protected void applyValue(Object value) {
		// A non-Boolean value fails this cast with ClassCastException before the store is touched.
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
